/*
 * Base shaping pass that swaps each glyph whose text is in getMarks with the glyph before it.
 */
package app.text.shaping;

import app.text.Glyph;

import java.util.List;

abstract class ShapingRuleBase implements ShapingRule
{
    private Glyph nextGlyph(List<Glyph> in, int fromIndex)
    {
        int idx = fromIndex + 1;
        if (idx < in.size())
        {
            return in.get(idx);
        } else
        {
            return null;
        }
    }

    @Override
    public void applyRules(List<Glyph> into)
    {
        List<String> marks = getMarks();
        for (int i = 0; i < into.size(); i++)
        {
            Glyph g = into.get(i);
            Glyph next = nextGlyph(into, i);
            if (next != null && marks.contains(next.text))
            {
                // The ++i skips the moved mark, so [K, M1, M2] becomes [M1, K, M2]; M2 stays after
                // K because the loop resumes past it.
                into.set(i, next);
                into.set(++i, g);
            }
        }
    }

    /**
     * Marks that are moved in front of the glyph they follow.
     */
    abstract List<String> getMarks();
}
