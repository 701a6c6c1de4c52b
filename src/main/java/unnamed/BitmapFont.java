package unnamed;

/**
 * Text drawn from glyph tiles: tile i is the character (char) (32 + i), its width the advance;
 * all tiles share one height. Characters without a tile are drawn as '?'. A '\n' starts a new
 * line under the first.
 */
public class BitmapFont
{
    private SpriteTile[] glyphs;
    private String laidOut;
    private int[] laidOutGlyphs;

    public void setFont(SpriteTile[] glyphs)
    {
        this.glyphs = glyphs;
        laidOut = null;
    }

    private int glyphIndex(char c)
    {
        int index = c - 32;
        if (index < 0 || index >= glyphs.length)
            index = '?' - 32;
        return index;
    }

    public int getHeight()
    {
        return glyphs[0].height;
    }

    public int charWidth(char c)
    {
        return glyphs[glyphIndex(c)].width;
    }

    /**
     * The widest line.
     */
    public int stringWidth(String text)
    {
        int widest = 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '\n')
            {
                width = 0;
                continue;
            }
            width += charWidth(c);
            if (width > widest)
                widest = width;
        }
        return widest;
    }

    public int stringHeight(String text)
    {
        int lines = 1;
        for (int i = 0; i < text.length(); i++)
        {
            if (text.charAt(i) == '\n')
                lines++;
        }
        return lines * getHeight();
    }

    /**
     * Turns text into glyph indices, -1 for a line break; kept until the text or the font
     * changes, so drawing the same text again skips this.
     */
    public int[] layoutText(String text)
    {
        if (text.equals(laidOut))
            return laidOutGlyphs;
        int[] indices = new int[text.length()];
        for (int i = 0; i < indices.length; i++)
        {
            char c = text.charAt(i);
            indices[i] = c == '\n' ? -1 : glyphIndex(c);
        }
        laidOut = text;
        laidOutGlyphs = indices;
        return indices;
    }

    public void drawString(Graphics g, String text, int x, int y, int anchor)
    {
        x = Graphics.alignX(x, stringWidth(text), anchor);
        y = Graphics.alignY(y, stringHeight(text), anchor);
        int[] indices = layoutText(text);
        int lineX = x;
        for (int i = 0; i < indices.length; i++)
        {
            if (indices[i] < 0)
            {
                lineX = x;
                y += getHeight();
                continue;
            }
            SpriteTile glyph = glyphs[indices[i]];
            glyph.draw(g, lineX, y, 0);
            lineX += glyph.width;
        }
    }
}
