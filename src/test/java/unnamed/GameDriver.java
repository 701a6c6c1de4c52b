package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;

import com.javaground.android.AndroidBridgeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The real game driven as a person uses it, for the tests that extend it: the bridge activity is
 * started at 320x480 with no loop thread, frames are run by hand, and keys and touches go in
 * through the activity and the canvas view. The game's classes read Robolectric's clock, which
 * each frame moves on by 40 ms, so timing does not hang on the machine's speed. Each test starts
 * and ends with the statics as the first run has them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi", instrumentedPackages = "unnamed")
public abstract class GameDriver {
   public static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
         LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
         FIRE = KeyEvent.KEYCODE_DPAD_CENTER, BACK = KeyEvent.KEYCODE_BACK,
         LEFT_SOFT = KeyEvent.KEYCODE_MENU, RIGHT_SOFT = KeyEvent.KEYCODE_CALL;
   protected ActivityController<AndroidBridgeActivity> controller;
   protected AndroidBridgeActivity activity;

   @Before
   public void resetGame() {
      Settings.threaded = false;
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
      firstRunStatics();
   }

   @After
   public void stopGame() {
      Settings.threaded = false;
      if (controller != null && !activity.isDestroyed()) {
         controller.pause().stop().destroy();
      }
      firstRunStatics();
   }

   /** The statics the tests read, as a program start has them. */
   protected static void firstRunStatics() {
      GameScreen.soundEnabled = false;
      MenuScreen.screenId = 0;
      GameScreen2.scrollY = 0;
      GameScreen2.keyState = 0;
      GameScreen2.nextKey = 0;
      GameScreen2.mode = 1;
      GameScreen2.difficulty = 1;
      GameScreen2.level = 1;
      GameScreen2.lives = 1;
      GameScreen2.totalScore = 0;
      GameScreen2.currentState = -1;
      GameScreen2.previousState = -1;
      GameScreen2.hasSavedData = false;
      GameScreen2.iconLeft = null;
      GameScreen2.iconRight = null;
      LeaderboardScreen.scoreSubmitted = false;
   }

   /** Sets up the activity, which starts the midlet. */
   protected void launch() {
      controller = Robolectric.buildActivity(AndroidBridgeActivity.class).setup();
      activity = controller.get();
   }

   /** Launches, runs the loading, answers the sound question and leaves the title. */
   protected void toMainMenu(int answer) {
      launch();
      frames(30);
      keys(answer, FIRE);
      frames(2);
      assertEquals(1, GameScreen.instance.sceneManager.currentScreen());
   }

   protected void frames(int n) {
      for (int i = 0; i < n; i++) {
         GameScreen.instance.runFrame();
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
      }
   }

   /** A key event; a negative code sends nothing. */
   protected void send(int action, int code) {
      if (code >= 0) {
         activity.dispatchKeyEvent(new KeyEvent(action, code));
      }
   }

   /** Each key pressed for a frame and released for a frame. */
   protected void keys(int... codes) {
      for (int code : codes) {
         hold(code, 0);
      }
   }

   /** A key held for n frames more than its press frame. */
   protected void hold(int code, int n) {
      send(KeyEvent.ACTION_DOWN, code);
      frames(n + 1);
      send(KeyEvent.ACTION_UP, code);
      frames(1);
   }

   /** A finger held for n frames more than its press frame. */
   protected void touch(int x, int y, int n) {
      for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
         long now = SystemClock.uptimeMillis();
         MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
         DisplayBridge.getView().dispatchTouchEvent(event);
         event.recycle();
         frames(action == MotionEvent.ACTION_DOWN ? n + 1 : 1);
      }
   }

   protected void tap(int x, int y) {
      touch(x, y, 0);
   }

   /**
    * For the scene tests that do not start the activity: a 320x480 GameScreen over an attached,
    * not started, bridge activity.
    */
   public static GameScreen attachedScreen() {
      GameScreen2.width = 320;
      GameScreen2.height = 480;
      DisplayBridge.setActivity(Robolectric.buildActivity(AndroidBridgeActivity.class).get());
      return new GameScreen(null);
   }
}
