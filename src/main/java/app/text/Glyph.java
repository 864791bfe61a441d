package app.text;

/**
 * One shaped character: its text and the two metrics it was made from.
 */
public class Glyph
{
    /**
     * Only text is visible outside app.text; the two metrics stay package-private.
     */
    final int width;
    final int height;
    public final String text;
    
    public Glyph(int width, int height, String text)
    {
        this.width = width;
        this.height = height;
        this.text = text;
    }
}
