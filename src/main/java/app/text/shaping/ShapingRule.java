package app.text.shaping;

import app.text.Glyph;

import java.util.List;

/**
 * Rewrites or reorders a list of glyphs in place.
 */
public interface ShapingRule
{
    void applyRules(List<Glyph> into);
}
