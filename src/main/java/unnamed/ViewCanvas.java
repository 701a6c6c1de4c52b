package unnamed;

import android.util.AndroidRuntimeException;
import android.view.View;

/**
 * Canvas backed by the bridge's Android view. Size and visibility come from that view, and the
 * event callbacks default to doing nothing.
 */
public abstract class ViewCanvas extends Displayable
{

  private static boolean fullScreen = false;

  protected ViewCanvas()
  {
  }

  /**
   * Switches to full screen mode when fs is true.
   * @param fs does the full screen.
   */
  public void setFullScreen(final boolean fs)
  {
    // Passing false does nothing rather than leaving full screen. An AndroidRuntimeException from
    // the activity is swallowed.
    if (fs)
    {
      try
      {
        DisplayBridge.getActivity().enterFullScreen();
      } catch (AndroidRuntimeException e)
      {
        // ignored
      }
    }
  }

  /**
   * This method returns current height of the canvas.
   */
  @Override
  public int getHeight()
  {
    // Android reports 0 until the view has been laid out.
    return DisplayBridge.getView().getHeight();
  }

  /**
   * This method returns current width of the canvas.
   */
  @Override
  public int getWidth()
  {
    return DisplayBridge.getView().getWidth();
  }

  /**
   * Returns true if the view is shown and has a non-zero size.
   * @return true if this Canvas is currently shown on the display
   */
  @Override
  public boolean isShown()
  {
    View view = DisplayBridge.getView();
    // A zero size also counts as not shown, since a view can be visible yet 0 by 0 before layout.
    return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
  }
  protected void onShow()
  {
  }

  protected void onHide()
  {
  }
  protected void onKeyPressed(int aKeyValue)
  {
  }

  protected void onKeyReleased(int aKeyValue)
  {
  }
  
  @Override
  protected void onPointerPressed(int aX, int aY)
  {
  }
  protected void onPointerMoved(int aX, int aY)
  {
  }
  protected void onPointerDragged(int aX, int aY)
  {
  }
  protected void onPointerReleased(int aX, int aY)
  {
  }
}
