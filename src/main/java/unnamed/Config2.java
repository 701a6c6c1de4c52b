package unnamed;

/**
 * Play-field position that ScreenLayout lacks, fixed at class load from GameScreen2's size like
 * ScreenLayout's: the y where balloons are released and the spawner stands, 120 pixels above the
 * bottom so the tallest balloon string (ending 101 below it) stays on screen.
 */
public class Config2 {
   public static final int baseY = GameScreen2.height - 120;
}
