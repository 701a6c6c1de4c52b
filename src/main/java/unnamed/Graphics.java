/*
 * Wraps an Android Canvas bound to one bitmap with MIDP-style calls. Colours are forced opaque,
 * and images are drawn without filtering. The clip is swapped rather than narrowed by rolling back
 * the canvas save stack. Positions go through alignX and alignY, so the anchor flags pick which
 * point of the drawn box x and y name. drawRegion builds an affine matrix for the seven
 * non-identity transforms.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * MIDP-style drawing on an Android Canvas: anchors, one replaceable clip, opaque RGB colours and
 * the eight region transforms.
 */
public class Graphics
{
    /**
     * These anchor flags share the numbers of MIDP Graphics; a horizontal and a vertical flag are
     * ORed together, as in HCENTER | TOP.
     */
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;

    /**
     * These transform numbers are the same as in MIDP Sprite; values 4 to 7 turn the region a
     * quarter turn and swap its width and height.
     */
    public static final int TRANS_NONE = 0;
    public static final int TRANS_MIRROR_ROT180 = 1;
    public static final int TRANS_MIRROR = 2;
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_MIRROR_ROT270 = 4;
    public static final int TRANS_ROT90 = 5;
    public static final int TRANS_ROT270 = 6;
    public static final int TRANS_MIRROR_ROT90 = 7;

    private final Canvas canvas;
    private final Paint paint;
    /**
     * A separate paint for bitmaps with filtering off, so turned pixels are not smoothed.
     */
    private final Paint bitmapPaint;
    private final Rect src;
    private final Rect dst;
    private final RectF area;
    private final Matrix matrix;
    private final int width;
    private final int height;
    /**
     * The canvas save count under the current clip; restoring to it drops that clip.
     */
    private int baseSave;

    Graphics(Bitmap bitmap)
    {
        canvas = new Canvas(bitmap);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        paint = new Paint();
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(false);
        src = new Rect();
        dst = new Rect();
        area = new RectF();
        matrix = new Matrix();
        // The first save marks the unclipped state, which the setClip in reset restores before it
        // clips.
        baseSave = canvas.save();
        reset();
    }

    /**
     * Back to the state of a new context: black, clip covering the whole image.
     */
    void reset()
    {
        setColor(0);
        setClip(0, 0, width, height);
    }

    public void setColor(int rgb)
    {
        // Alpha is forced to 0xFF, so 0x123456 draws as 0xFF123456, and any alpha bits passed in
        // are overwritten.
        paint.setColor(0xFF000000 | rgb);
    }

    public void setColor(int red, int green, int blue)
    {
        // Each part is cut to 8 bits, so red 300 becomes 44.
        setColor((red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF);
    }

    public void setClip(int x, int y, int w, int h)
    {
        // Restoring first makes the new clip replace the previous one instead of intersecting with
        // it; the fresh save lets the next call undo this clip.
        canvas.restoreToCount(baseSave);
        baseSave = canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
    }

    public void fillRect(int x, int y, int w, int h)
    {
        // Empty or negative sizes draw nothing.
        if (w <= 0 || h <= 0)
            return;
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    public void fillRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight)
    {
        if (w <= 0 || h <= 0)
            return;
        area.set(x, y, x + w, y + h);
        // MIDP arcs are full widths and heights, while Android takes radii, so arcWidth 10 becomes
        // a 5 pixel radius.
        canvas.drawRoundRect(area, arcWidth / 2f, arcHeight / 2f, paint);
    }

    static int alignX(int x, int w, int anchor)
    {
        // Centering is tested before RIGHT, and LEFT or no flag leaves x as given. With x 100 and
        // width 30, HCENTER gives 85 and RIGHT gives 70; the half width rounds down, so width 31
        // moves x by 15.
        if ((anchor & HCENTER) != 0)
            return x - (w >> 1);
        if ((anchor & RIGHT) != 0)
            return x - w;
        return x;
    }

    static int alignY(int y, int h, int anchor)
    {
        // The same rule applies vertically: VCENTER wins over BOTTOM, and TOP leaves y as given.
        if ((anchor & VCENTER) != 0)
            return y - (h >> 1);
        if ((anchor & BOTTOM) != 0)
            return y - h;
        return y;
    }

    public void drawImage(GameImage image, int x, int y, int anchor)
    {
        Bitmap bitmap = image.getBitmap();
        canvas.drawBitmap(bitmap, alignX(x, bitmap.getWidth(), anchor), alignY(y, bitmap.getHeight(), anchor), bitmapPaint);
    }

    /**
     * Draws the region (sx, sy, w, h) of image turned by transform; the anchor applies to the
     * turned region, whose sides swap for the 90 and 270 degree transforms.
     */
    public void drawRegion(GameImage image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor)
    {
        // Transforms 4 to 7 all turn the region a quarter turn, so the drawn box is h wide and w
        // tall.
        boolean swap = transform >= TRANS_MIRROR_ROT270;
        int dw = swap ? h : w;
        int dh = swap ? w : h;
        x = alignX(x, dw, anchor);
        y = alignY(y, dh, anchor);
        src.set(sx, sy, sx + w, sy + h);
        if (transform == TRANS_NONE)
        {
            // With no transform, no matrix is needed and the region is copied at the same size.
            dst.set(x, y, x + w, y + h);
            canvas.drawBitmap(image.getBitmap(), src, dst, bitmapPaint);
            return;
        }
        // Each row maps a region point (u, v) to the turned region: dx = a u + b v + c,
        // dy = d u + e v + f.
        float a = 0, b = 0, c = 0, d = 0, e = 0, f = 0;
        switch (transform)
        {
            case TRANS_MIRROR_ROT180:
                a = 1; e = -1; f = h;
                break;
            case TRANS_MIRROR:
                a = -1; c = w; e = 1;
                break;
            case TRANS_ROT180:
                a = -1; c = w; e = -1; f = h;
                break;
            case TRANS_MIRROR_ROT270:
                b = 1; d = 1;
                break;
            case TRANS_ROT90:
                b = -1; c = h; d = 1;
                break;
            case TRANS_ROT270:
                b = 1; d = -1; f = w;
                break;
            case TRANS_MIRROR_ROT90:
                b = -1; c = h; d = -1; f = w;
                break;
            default:
                // Numbers outside 0 to 7 are rejected before anything is drawn.
                throw new IllegalArgumentException("transform " + transform);
        }
        // The anchored position is folded into the translation. For example, w 20 and h 10 with
        // TRANS_ROT90 centred on (50, 50) give x 45 and y 40. The region's corners (0, 0) and (20,
        // 10) then land at (55, 40) and (45, 60), filling a 10 by 20 box.
        matrix.setValues(new float[] {a, b, c + x, d, e, f + y, 0, 0, 1});
        // The destination is the region's own size at the origin; the matrix does all the placing.
        dst.set(0, 0, w, h);
        // The save and restore around concat undo the matrix while leaving baseSave and the clip
        // in place.
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(image.getBitmap(), src, dst, bitmapPaint);
        canvas.restore();
    }
}
