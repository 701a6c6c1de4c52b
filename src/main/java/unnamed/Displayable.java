package unnamed;

/**
 * Anything the ScreenRouter can show: the game canvas or a popup.
 */
public abstract class Displayable {
   public abstract int getWidth();

   public abstract int getHeight();

   public abstract boolean isShown();

   protected abstract void onPointerPressed(int x, int y);
}
