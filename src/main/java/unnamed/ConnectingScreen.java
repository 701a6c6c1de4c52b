/*
 * Shows a "Connecting" label with animated dots while a worker thread sends an online-scores
 * request. startRequest runs run() on a new thread, which picks the request from requestScreen,
 * resets GameScreen2.tickCount and clears Config.serverResponse. paint watches those shared values
 * and sets done once a response string arrives or the count reaches 200.
 */
package unnamed;

/**
 * Draws "Connecting" with growing dots while run() sends the request picked by requestScreen.
 */
public class ConnectingScreen extends ScreenBase
  implements Runnable
{
  GameScreen2 game;
  String dots = ".";
  GameScreen resources = GameScreen.instance;
  int dotTicks;
  public boolean done;
  public Thread thread;
  /**
   * run() reads this on the worker thread, so it must be set before startRequest; values other
   * than 18 and 6 send nothing.
   */
  public static int requestScreen;

  public ConnectingScreen(GameScreen2 game)
  {
    this.game = game;
  }

  public void startRequest()
  {
    try
    {
      this.thread = new Thread(this);
      this.thread.start();
      this.done = false;
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void paint(Graphics graphics)
  {
    try
    {
      // Each paint draws the dots and then appends one, so the label cycles through one to five
      // dots: the sixth paint sees dotTicks 5 and starts again at one.
      if (this.dotTicks > 4)
      {
        this.dotTicks = 0;
        this.dots = ".";
      }
      this.resources.loadingBar.drawString(graphics, "Connecting", GameScreen2.width >> 1, (GameScreen2.height >> 1) - 10, 17);
      BitmapFont font = this.resources.loadingBar;
      String str = "" + this.dots;
      font.drawString(graphics, str, (GameScreen2.width >> 1) + (this.resources.loadingBar.stringWidth("Connecting") >> 1), (GameScreen2.height >> 1) - 10, 20);
      this.dotTicks += 1;
      this.dots = this.dots.concat(".");
      // stop the animation once the request has finished or failed
      if ((GameScreen2.tickCount == 200) || (Config.serverResponse.equals("YES")) || (Config.serverResponse.equals("NO")) || (Config.serverResponse.equals("Connection Error.")))
      {
        this.dotTicks = 0;
        this.done = true;
        if (GameScreen2.keyState == 18)
          GameScreen2.keyState = 17;
      }
      this.game.drawSoftKeys(-1, 1, graphics, false);
      return;
    }
    catch (Exception e)
    {
    }
  }

  public void run()
  {
    try
    {
      switch (requestScreen)
      {
      case 18:
        // Resetting the count here makes paint's 200-tick stop count from this request.
        GameScreen2.tickCount = 0;
        GameScreen2.soundOn = false;
        this.game.onlineScores.beginRequest();
        Config.serverResponse = "";
        // The name and score are attached only when a non-empty userId is set.
        if ((Config.userId != null) && (Config.userId.length() > 0))
          this.game.onlineScores.addParam(this.game.scoreTable.name, "" + this.game.scoreTable.score);
        this.game.onlineScores.sendRequest();
        return;
      case 6:
        GameScreen2.tickCount = 0;
        GameScreen2.soundOn = false;
        Config.serverResponse = "";
        this.game.onlineScores.beginRequest();
        this.game.onlineScores.sendRequest();
        return;
      }
    }
    catch (Exception e)
    {
    }
  }
}
