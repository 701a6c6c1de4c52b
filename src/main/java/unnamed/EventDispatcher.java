/*
 * Forwards key, pointer, show and hide events to a ViewCanvas, one static method per handler.
 * Every method checks the canvas for null first, so dispatching with no canvas does nothing. The
 * ViewCanvas handlers are protected and empty by default, so this class, sharing the package, can
 * call them, and a subclass must override them to react.
 */
package unnamed;

public class EventDispatcher
{

  public static void dispatchKeyPressed(final ViewCanvas canvas, final int aKeyValue)
  {
    if (canvas != null)
    {
      canvas.onKeyPressed(aKeyValue);
    }
  }

  public static void dispatchPointerPressed(final ViewCanvas canvas, final int aX, final int aY)
  {
    if (canvas != null)
    {
      canvas.onPointerPressed(aX, aY);
    }
  }

  public static void dispatchHide(final ViewCanvas canvas)
  {
    if (canvas != null)
    {
      canvas.onHide();
    }
  }

  public static void dispatchKeyReleased(final ViewCanvas canvas, final int aKeyValue)
  {
    if (canvas != null)
    {
      canvas.onKeyReleased(aKeyValue);
    }
  }

  public static void dispatchPointerDragged(final ViewCanvas canvas, final int aX, final int aY)
  {
    if (canvas != null)
    {
      canvas.onPointerDragged(aX, aY);
    }
  }

  public static void dispatchShow(final ViewCanvas canvas)
  {
    if (canvas != null)
    {
      canvas.onShow();
    }
  }

  public static void dispatchPointerMoved(final ViewCanvas canvas, final int aX, final int aY)
  {
    if (canvas != null)
    {
      canvas.onPointerMoved(aX, aY);
    }
  }

  public static void dispatchPointerReleased(final ViewCanvas canvas, final int aX, final int aY)
  {
    if (canvas != null)
    {
      canvas.onPointerReleased(aX, aY);
    }
  }

}
