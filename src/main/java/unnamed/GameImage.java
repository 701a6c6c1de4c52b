package unnamed;

import android.graphics.Bitmap;

/**
 * An image over an Android Bitmap. getGraphics hands out the image's one drawing context, reset
 * to black with the clip covering the whole image.
 */
public class GameImage
{
    private final Bitmap bitmap;
    private Graphics graphics;

    GameImage(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public static GameImage createImage(int width, int height, Bitmap.Config config)
    {
        return new GameImage(Bitmap.createBitmap(width, height, config));
    }

    public Graphics getGraphics()
    {
        if (graphics == null)
            graphics = new Graphics(bitmap);
        else
            graphics.reset();
        return graphics;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public int getWidth()
    {
        return bitmap.getWidth();
    }

    public int getHeight()
    {
        return bitmap.getHeight();
    }
}
