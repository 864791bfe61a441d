/*
 * Shaping rule for Bengali glyph lists. It first replaces each glyph matching one of two two-part
 * vowel signs with two glyphs, the part in the checks and the second part, looked up by character
 * or built from metrics. Then it runs the base pass, which moves glyphs listed in getMarks in
 * front of the glyph they follow. The first part is itself listed in getMarks, so that pass also
 * moves it before the preceding glyph.
 */
package app.text.shaping;

import app.text.Glyph;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BengaliShaper extends ShapingRuleBase
{
    private final Map<Integer, int[]> myGlyphMetrics;
    private final Map<String, Glyph> myGlyphs;
    
    private static final String[] vowelSigns = new String[]{
            "\u09bf", "\u09c7", "\u09c8"
    };
    
    public BengaliShaper(Map<Integer, int[]> metrics, Map<String, Glyph> glyphSet)
    {
        this.myGlyphMetrics = metrics;
        this.myGlyphs = glyphSet;
    }
    
    @Override
    public void applyRules(List<Glyph> into)
    {
        int auLengthMark = 0x9d7; // ৗ
        int aaVowelSign = 0x9be; // া
        // The list grows during the loop; after a split, i next lands on the inserted second part,
        // which matches neither check.
        for (int i = 0; i < into.size(); i++)
        {
            Glyph g = into.get(i);
            int newIndex = 0;
            if (g.text.equals("\u09cb")) // ো
            {
                newIndex = aaVowelSign;
            } else if (g.text.equals("\u09cc")) // ৌ
            {
                newIndex = auLengthMark;
            } else
            {
                continue;
            }
            // Split the two-part vowel sign into ে followed by its second part
            char mark = (char) 0x9c7; // ে
            splitGlyph(i, into, mark, (char) newIndex);
        }
        super.applyRules(into);
    }
    
    private void splitGlyph(int at, List<Glyph> list, char first, char second)
    {
        // The list must support add, since a split lengthens it by one.
        Glyph gb = glyphFor(second);
        Glyph ga = glyphFor(first);
        list.set(at, ga);
        list.add(at + 1, gb);
    }
    
    private Glyph glyphFor(char c)
    {
        String s = String.valueOf(c);
        Glyph attempt = myGlyphs.get(s);
        if (attempt != null)
        {
            return attempt;
        }
        // A character with neither a glyph nor a metrics entry leaves metric null, so the array
        // access throws.
        int[] metric = myGlyphMetrics.get((int) c);
        return new Glyph(metric[0], metric[1], String.valueOf(c));
    }
    
    @Override
    List<String> getMarks()
    {
        return Arrays.asList(vowelSigns);
    }
    
}
