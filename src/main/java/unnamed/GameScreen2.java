/*
 * Holds the game's shared screen state in static fields and prepares the text, images, world and
 * score screens used for drawing. The constructor fills the static string table from a packed
 * resource. init rebuilds the per-session objects and ends with ImageLoader.finishLoading after
 * its image requests. drawSoftKeys draws the two soft-key labels from the loaded text resources
 * and records their ids.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class GameScreen2 {
	public static short width;
	public static short height;
	public static int soundItemTextId;
	public static int scrollY;
	public static byte smallFontHeight;
	public static byte largeFontHeight;
	public static boolean paused = false;
	public static boolean hasSavedData;
	public static boolean ready;
	public static int menuScreenId;
	public boolean keyHeld = false;
	public static int elapsed;
	public static String[] strings;	
	public static GameImage scrollArrowsImage;
	public static GameImage iconLeft;
	public static GameImage iconRight;
	public static int leftLabelId;
	public static int rightLabelId;
	public static int levelTotal;
	public static byte mode;
	public static int spare = 0;
	public static byte keyState;
	public static int heldKey;
	public static byte pendingState;
	public static byte currentSceneId;
	public static int tickCount;
	public static byte nextKey;
	public LeaderboardScreen scoreTable;
	public Config onlineScores;
	public static World world;	
	public static byte previousState = -1;
	public static byte currentState = -1;
	public static int level = 1;
	public static int totalScore;
	public static int lives = 1;
	public static byte difficulty = 1;
	public static String title = "";
	public static boolean debug = false;
	public static boolean soundOn;
	public static Viewport viewport;
	public static boolean transitionRunning;
	public static int hudTop;
	/**
	 * Captured when the object is built, so GameScreen.instance must already be set.
	 */
	public GameScreen engine = GameScreen.instance;
	public GameScreen2() {
		// The array must hold every line of resource 27648, since loadStrings writes one entry per
		// line without checking the length.
		strings = new String[ScreenLayout.panelHeight];
        loadStrings(27648, strings);
	}
	
	public static void loadWallpaper(int wallpaper) {
	}
	
	public void init() {
		
		paused = false;
		transitionRunning = false;
		world = new World();
		GameScreen.textResources = ImageLoader.loadTextResource(1026);
		engine.loadResource(1026);
		// The score screen survives repeated init calls; ready is set only when the screen is
		// first created after state 5.
		if (scoreTable == null) {
			scoreTable = new LeaderboardScreen(engine, this);
			if (previousState == 5) {
				ready = true;
			}
		}
		onlineScores = new Config(this);
		if (scrollArrowsImage == null) {
			scrollArrowsImage = ImageLoader.getImage(6144);
		}
		// Uses width and height, so they must be set before init runs.
		viewport = new Viewport(width, height);
		ImageLoader.finishLoading();
	}
	
	public void drawSoftKeys(int leftKey, int rightKey, Graphics gfx,boolean on) {
		gfx.setClip(0, 0, width, height);
		int bottom = height - 1;
		engine.loadingBar.setFont(GameScreen.spriteSheetB);
		// Each side is drawn only when its id is not -1 and resolves to a string. The left label
		// sits 3 pixels from the left edge and the right one 2 pixels in from the right edge, both
		// 3 pixels above the bottom.
		if (leftKey != -1 && GameScreen.textResources.getString(leftKey) != null) {
			String label = GameScreen.textResources.getString(leftKey);
			engine.loadingBar.layoutText(label);
			engine.loadingBar.drawString(gfx, label, 3, bottom - 3, 36);
		}
		
		if (rightKey != -1 && GameScreen.textResources.getString(rightKey) != null) {
			String label = GameScreen.textResources.getString(rightKey);
			engine.loadingBar.layoutText(label);
			engine.loadingBar.drawString(gfx, label, width - 2, bottom - 3, 40);
		}

		// The ids are stored even when they are -1 or unresolved, so they always reflect the last
		// call.
		leftLabelId = leftKey;
		rightLabelId = rightKey;
	}
	
	// One string per line; '~' stands for a line break and '$' ends the list.
	 public void loadStrings(int resId, String[] dest) {
	        byte[] data = ImageLoader.getBytes(resId);
	        ByteArrayInputStream in = new ByteArrayInputStream(data);
	        int index = 0;
	        int c = in.read();
	        while (((char) c) != '$') {
	            dest[index] = "";
	            // Example: bytes "Hi~you\r\nOK\n$" give dest[0] = "Hi", a newline and "you", then
	            // dest[1] = "OK".
	            while (c != 10 && ((char) c) != '\r') {
	                if (((char) c) == '~') {
	                    dest[index] = new StringBuilder(String.valueOf(dest[index])).append('\n').toString();
	                } else {
	                    dest[index] = new StringBuilder(String.valueOf(dest[index])).append((char) c).toString();
	                }
	                c = in.read();
	            }
	            // After a line ends, one following CR or LF is skipped, so a CRLF pair counts as a
	            // single break.
	            c = in.read();
	            if (c == 10 || ((char) c) == '\r') {
	                c = in.read();
	            }
	            index++;
	        }
	    }
}
