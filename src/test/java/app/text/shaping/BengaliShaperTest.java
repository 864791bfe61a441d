/*
 * Plain JUnit tests of BengaliShaper.applyRules and LengthComparator. A shaper is built from a
 * code-point metrics map and a text-to-glyph map, then rules are applied in place to a glyph list.
 * The tests check that a two-part vowel sign becomes two glyphs, with the first part placed before
 * the consonant. They check where each part is taken from, and that an ordinary prefix sign is
 * moved once.
 */
package app.text.shaping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.text.Glyph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BengaliShaperTest {
    /**
     * Reduces a glyph list to its texts, so order can be compared without Glyph having equals.
     */
    private static List<String> texts(List<Glyph> glyphs) {
        List<String> out = new ArrayList<>();
        for (Glyph g : glyphs) {
            out.add(g.text);
        }
        return out;
    }

    @Test
    public void splitsTwoPartVowelSignsAndMovesThePrefixBeforeTheConsonant() {
        Map<String, Glyph> glyphSet = new HashMap<>();
        glyphSet.put("\u09c7", new Glyph(5, 9, "\u09c7"));
        glyphSet.put("\u09be", new Glyph(4, 9, "\u09be"));
        Map<Integer, int[]> metrics = new HashMap<>();
        // Keyed by code point; the only entry is for the second part of the au sign, which is not
        // in glyphSet.
        metrics.put(0x9d7, new int[]{3, 9});
        BengaliShaper shaper = new BengaliShaper(metrics, glyphSet);

        List<Glyph> o = new ArrayList<>(Arrays.asList(new Glyph(6, 9, "\u0995"), new Glyph(0, 0, "\u09cb")));
        shaper.applyRules(o);
        assertEquals(Arrays.asList("\u09c7", "\u0995", "\u09be"), texts(o));
        // Identity check: the first part must be the glyph object from glyphSet, not a new one.
        assertTrue(o.get(0) == glyphSet.get("\u09c7"));

        // the au length mark comes from the metrics map
        List<Glyph> au = new ArrayList<>(Arrays.asList(new Glyph(6, 9, "\u0995"), new Glyph(0, 0, "\u09cc")));
        shaper.applyRules(au);
        assertEquals(Arrays.asList("\u09c7", "\u0995", "\u09d7"), texts(au));

        // a plain prefix mark is moved once, other glyphs stay in order
        List<Glyph> i = new ArrayList<>(Arrays.asList(new Glyph(6, 9, "\u0995"), new Glyph(2, 9, "\u09bf"),
                new Glyph(6, 9, "\u0996")));
        // The prefix sign after the first consonant moves before it, and the second consonant
        // keeps its place.
        shaper.applyRules(i);
        assertEquals(Arrays.asList("\u09bf", "\u0995", "\u0996"), texts(i));
    }

    /**
     * When the second part is in neither map, applying the rules throws a NullPointerException.
     */
    @Test(expected = NullPointerException.class)
    public void aSecondPartMissingFromBothSourcesFails() {
        new BengaliShaper(new HashMap<>(), new HashMap<>())
                .applyRules(new ArrayList<>(Arrays.asList(new Glyph(6, 9, "\u0995"), new Glyph(0, 0, "\u09cb"))));
    }

    @Test
    public void longerStringsComeFirstThenNaturalOrder() {
        List<String> words = new ArrayList<>(Arrays.asList("b", "ccc", "a", "dd"));
        words.sort(new LengthComparator());
        // "ccc" (3) before "dd" (2); "a" and "b" are both length 1, so natural order breaks the
        // tie.
        assertEquals(Arrays.asList("ccc", "dd", "a", "b"), words);
    }
}
