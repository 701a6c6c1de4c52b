package unnamed;

import java.util.Vector;

/**
 * A text broken into lines no wider than a given width: at spaces where it can, inside a word
 * that is wider than the whole line, and always at '\n'. The lines are drawn inside the box
 * from x to x + width, each aligned by the anchor's horizontal part.
 */
public class TextWrapper
{
    private BitmapFont font;
    private final Vector lines = new Vector();
    private int width;

    public TextWrapper(GameScreen core)
    {
        font = core.loadingBar;
    }

    public void wrap(BitmapFont font, String text, int width)
    {
        this.font = font;
        this.width = width;
        lines.removeAllElements();
        int start = 0;
        while (start <= text.length())
        {
            int end = text.indexOf('\n', start);
            if (end < 0)
                end = text.length();
            wrapParagraph(text.substring(start, end));
            start = end + 1;
        }
    }

    private void wrapParagraph(String text)
    {
        while (font.stringWidth(text) > width)
        {
            int cut = 0;
            int space = text.indexOf(' ');
            while (space > 0 && font.stringWidth(text.substring(0, space)) <= width)
            {
                cut = space;
                space = text.indexOf(' ', space + 1);
            }
            if (cut == 0)
            {
                cut = 1;
                while (cut < text.length() && font.stringWidth(text.substring(0, cut + 1)) <= width)
                    cut++;
                lines.addElement(text.substring(0, cut));
                text = text.substring(cut);
            }
            else
            {
                lines.addElement(text.substring(0, cut));
                text = text.substring(cut + 1);
            }
        }
        lines.addElement(text);
    }

    public void draw(Graphics g, int x, int y, int anchor)
    {
        if ((anchor & Graphics.HCENTER) != 0)
            x += width >> 1;
        else if ((anchor & Graphics.RIGHT) != 0)
            x += width;
        y = Graphics.alignY(y, getHeight(), anchor);
        int lineAnchor = Graphics.TOP | anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
        for (int i = 0; i < lines.size(); i++)
        {
            font.drawString(g, (String) lines.elementAt(i), x, y, lineAnchor);
            y += font.getHeight();
        }
    }

    public int getLineCount()
    {
        return lines.size();
    }

    public int getHeight()
    {
        return lines.size() * font.getHeight();
    }

    public void reset()
    {
        lines.removeAllElements();
    }
}
