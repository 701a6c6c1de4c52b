package unnamed;

/**
 * The coordinates and sizes are shorts, so values must fit in -32768..32767.
 */
public class SpriteBounds {
   public int id;
   public short x;
   public short y;
   public short width;
   public short height;
   public boolean visible;
   public boolean flipped;
}
