package unnamed;

import java.util.Vector;

/**
 * Every TextFont made so far, in the order they were made.
 */
public class FontRegistry
{
    private static final Vector fonts = new Vector();

    public static void register(TextFont font)
    {
        fonts.addElement(font);
    }
}
