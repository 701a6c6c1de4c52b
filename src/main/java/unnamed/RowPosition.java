package unnamed;

/**
 * A row position of a visible menu item; -1, -1 when unset.
 */
public class RowPosition {
   public int x;
   public int y;

   public void set(int x, int y) {
      this.x = x;
      this.y = y;
   }
}
