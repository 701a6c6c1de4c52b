/*
 * Holds shared screen layout values and flags; the offsets are computed from GameScreen2's size
 * when the class loads, and the constructor sets barHeight from the screen height.
 */
package unnamed;

public class ScreenLayout {


  public static int barHeight;
  public static int panelHeight = 458;
  public static final int bottomY200 = GameScreen2.height - 200;
  public static final int rightX25 = GameScreen2.width - 25;
  public static final int rightX44 = GameScreen2.width - 44;
  public static final int bottomY63 = GameScreen2.height - 63;
  public static final int bottomY83 = GameScreen2.height - 83;
  // Where balloons are released, 120 above the bottom so the longest string (101 below) stays
  // on screen.
  public static final int baseY = GameScreen2.height - 120;
  public static boolean paused = false;

  public static boolean loaded = false;

  public static boolean hidden = false;
  public static boolean active = false;

  public ScreenLayout()
  {
    // The first threshold the height reaches wins, so a height of 500 gives 55; below 427,
    // barHeight keeps its previous value.
    if (GameScreen2.height >= 569)
    {
      barHeight = 25;
    }
    else if (GameScreen2.height >= 533)
    {
      barHeight = 45;
    }
    else if (GameScreen2.height >= 480)
    {
      barHeight = 55;
    }
    else if (GameScreen2.height >= 427)
    {
      barHeight = 115;
    }
  }
}
