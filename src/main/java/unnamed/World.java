package unnamed;

/**
 * Frame clock: update() marks the start of a frame, getFrameTime() is the time since then, and
 * reset() stops the clock so the frame time reads 0 until the next update.
 */
public class World {
   private long frameStart;

   public void update() {
      this.frameStart = System.currentTimeMillis();
   }

   public void reset() {
      this.frameStart = 0L;
   }

   public int getFrameTime() {
      if (this.frameStart == 0L) {
         return 0;
      }

      return (int)(System.currentTimeMillis() - this.frameStart);
   }
}
