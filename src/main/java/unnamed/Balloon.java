package unnamed;

/**
 * The coordinates, frameOffset and kind are shorts, so values must fit in -32768..32767.
 */
public class Balloon {
   public int triggerY;
   public short x;
   public short y;
   public short frameOffset;
   public short kind;
   public boolean active;
   public boolean justHit;
}
