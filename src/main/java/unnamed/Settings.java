package unnamed;

/**
 * Frame pacing of the game loop. While enabled and limitFrameRate are both set, a frame takes at
 * least frameDelay ms. With threaded false the canvas starts no loop thread and its owner calls
 * GameCanvas.runFrame() itself.
 */
public class Settings {
   public static long frameDelay = 50L;
   public static boolean limitFrameRate;
   public static boolean enabled;
   public static boolean threaded = true;
}
