/*
 * Renders into an offscreen RGB_565 bitmap the size of the view, and flush copies that bitmap to
 * the surface.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class DoubleBufferScreen extends ViewCanvas {

    private GameImage buffer;
    private Rect bounds;
    private Canvas canvas;

    boolean fullscreen;

    protected DoubleBufferScreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        bounds = new Rect();
        // Registers itself with DisplayBridge on construction.
        DisplayBridge.setCanvas(this);
    }

    /**
     * Keeps the bitmap when the size is unchanged; otherwise it recycles the old one, freeing its
     * pixels, before allocating a new one.
     */
    private void resizeBuffer(int width, int height) {
        if(buffer != null) {
            if(buffer.getWidth() == width && buffer.getHeight() == height){
                return;
            }
            buffer.getBitmap().recycle();
        }

        buffer = GameImage.createImage(width,  height, Bitmap.Config.RGB_565);
    }

    protected Graphics getGraphics() {
        if(buffer == null || buffer.getHeight() != getHeight() || buffer.getWidth() != getWidth()) {
            resizeBuffer(getWidth(), getHeight());
        }
        return buffer.getGraphics();
    }

    /**
     * Does nothing when there is no surface holder or no lockable canvas. The buffer exists only
     * after getGraphics has run, so that call must come first.
     */
    public void flush() {

        SurfaceHolder sh = DisplayBridge.getSurfaceHolder();
        if(sh == null) {
            return;
        }
        canvas = sh.lockCanvas();

        if(canvas != null) {
            canvas.drawBitmap(buffer.getBitmap(), 0, 0, null);

            // unlock the canvas.
            sh.unlockCanvasAndPost(canvas);

        }

    }
}
