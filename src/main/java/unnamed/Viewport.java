package unnamed;

/**
 * The visible area, (0, 0) to (width, height). Regions that would land wholly outside it are
 * not drawn.
 */
public class Viewport
{
    private final int width;
    private final int height;

    public Viewport(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    /**
     * Draws the region (sx, sy, w, h) of image at (x, y) with a region transform; the anchor is
     * that of Graphics.drawRegion, 0 meaning top left.
     */
    public void drawRegion(Graphics g, GameImage image, int x, int y, int sx, int sy, int w, int h, int transform, int anchor)
    {
        int dw = transform >= Graphics.TRANS_MIRROR_ROT270 ? h : w;
        int dh = transform >= Graphics.TRANS_MIRROR_ROT270 ? w : h;
        int left = Graphics.alignX(x, dw, anchor);
        int top = Graphics.alignY(y, dh, anchor);
        if (left >= width || top >= height || left + dw <= 0 || top + dh <= 0)
            return;
        g.drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
    }
}
