package com.javaground.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import main.PoppingManiaMIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.DisplayBridge;
import unnamed.GameScreen;
import unnamed.GameScreen2;
import unnamed.MenuScreen;
import unnamed.PlayScreen;
import unnamed.Settings;

/**
 * The start on its host: activity, midlet, canvas, loading, sound question, title, main menu, and
 * the key, touch and visibility paths into the scenes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class GameStartTest {
   private ActivityController<AndroidBridgeActivity> controller;
   private AndroidBridgeActivity activity;

   @Before
   public void reset() {
      Settings.threaded = false;
      MenuScreen.screenId = 0;
      GameScreen2.scrollY = 0;
      GameScreen2.keyState = 0;
      GameScreen2.level = 1;
      GameScreen.soundEnabled = false;
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
   }

   @After
   public void stop() {
      Settings.threaded = false;
      if (controller != null && !activity.isDestroyed()) {
         controller.pause().stop().destroy();
      }
   }

   private void launch() {
      controller = Robolectric.buildActivity(AndroidBridgeActivity.class).setup();
      activity = controller.get();
   }

   private void frames(int n) {
      for (int i = 0; i < n; i++) {
         GameScreen.instance.runFrame();
         shadowOf(Looper.getMainLooper()).idle();
      }
   }

   /** Launches and runs the loading to the sound question. */
   private void toSoundQuestion() {
      launch();
      frames(30);
      assertEquals(0, GameScreen.instance.sceneManager.currentScreen());
      assertEquals(5, PlayScreen.state);
   }

   private void key(int code) {
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
      frames(1);
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
      frames(1);
   }

   private void tap(int x, int y) {
      for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
         long now = SystemClock.uptimeMillis();
         MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
         DisplayBridge.getView().dispatchTouchEvent(event);
         event.recycle();
         frames(1);
      }
   }

   @Test
   public void activityStartsTheMidletAndLoadingLeadsToTheMainMenu() {
      launch();
      assertSame(activity, DisplayBridge.getActivity());
      assertEquals(AndroidBridgeActivity.n().get("MIDlet-Name"), PoppingManiaMIDlet.appName);
      assertTrue(PoppingManiaMIDlet.moreGamesEnabled);
      assertSame(GameScreen.instance, DisplayBridge.getCanvas());
      assertSame(DisplayBridge.getView(), ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0));
      assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
      frames(10);
      assertTrue(GameScreen2.elapsed > 5 && GameScreen2.elapsed < 25);
      assertFalse(GameScreen.instance.sceneRunning);
      frames(20);
      assertEquals(5, PlayScreen.state);
      key(KeyEvent.KEYCODE_DPAD_CENTER);
      assertTrue(GameScreen.soundEnabled);
      assertEquals(3, PlayScreen.state);
      key(KeyEvent.KEYCODE_5);
      assertEquals(1, GameScreen.instance.sceneManager.currentScreen());
      assertEquals(1, GameScreen2.lastKey);
   }

   @Test
   public void keysReachTheSceneAndBackNeverFinishesTheActivity() {
      toSoundQuestion();
      key(KeyEvent.KEYCODE_DPAD_DOWN);
      assertEquals(1, GameScreen2.scrollY);
      key(KeyEvent.KEYCODE_DPAD_UP);
      assertEquals(0, GameScreen2.scrollY);
      // A letter is typed text, not a game key.
      key(KeyEvent.KEYCODE_A);
      assertEquals('a', GameScreen.instance.getInput());
      assertEquals(0, GameScreen2.scrollY);
      // Back answers No here; a back request without key events leaves the title.
      key(KeyEvent.KEYCODE_BACK);
      assertFalse(GameScreen.soundEnabled);
      assertEquals(3, PlayScreen.state);
      activity.onBackPressed();
      frames(2);
      assertEquals(1, GameScreen.instance.sceneManager.currentScreen());
      assertFalse(activity.isFinishing());
   }

   @Test
   public void tapsAnswerTheSoundQuestionAndLeaveTheTitle() {
      GameScreen.soundEnabled = true;
      toSoundQuestion();
      tap(GameScreen.slotX + 20, GameScreen.slotY[1] + 5);
      assertFalse(GameScreen.soundEnabled);
      assertEquals(11, GameScreen2.scrollX);
      assertEquals(3, PlayScreen.state);
      tap(10, 10);
      frames(1);
      assertEquals(1, GameScreen.instance.sceneManager.currentScreen());
   }

   @Test
   public void hidingSuspendsTheSceneAndShowingResumesIt() {
      toSoundQuestion();
      controller.pause();
      key(KeyEvent.KEYCODE_DPAD_DOWN);
      assertEquals(0, GameScreen2.scrollY);
      controller.resume();
      key(KeyEvent.KEYCODE_DPAD_DOWN);
      assertEquals(1, GameScreen2.scrollY);
      // Into play (sound off, title, Play, Classic, two intros): hiding then showing pauses it.
      for (int code : new int[] {KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER}) {
         key(code);
         for (int i = 0; i < 40 && GameScreen2.loaded; i++) {
            frames(1);
         }
      }
      assertEquals(3, GameScreen2.keyState);
      controller.pause();
      frames(2);
      assertEquals(3, GameScreen2.keyState);
      controller.resume();
      frames(2);
      assertEquals(1, GameScreen2.keyState);
   }

   @Test
   public void loopThreadRunsTheGameAndEndsOnDestroy() throws InterruptedException {
      Settings.threaded = true;
      launch();
      Thread loop = null;
      for (Thread thread : Thread.getAllStackTraces().keySet()) {
         if (thread.getName().equals("game-loop")) {
            loop = thread;
         }
      }
      long end = System.currentTimeMillis() + 10000;
      while (!GameScreen.instance.sceneRunning && System.currentTimeMillis() < end) {
         Thread.sleep(20);
      }
      assertEquals(0, GameScreen.instance.sceneManager.currentScreen());
      controller.pause().stop().destroy();
      loop.join(2000);
      assertFalse(loop.isAlive());
   }

   @Test
   public void savedRecordSurvivesARestart() {
      toSoundQuestion();
      GameScreen2.totalScore = 1234;
      GameScreen.instance.gameState.menu.saveScores();
      controller.pause().stop().destroy();
      GameScreen2.level = 0;
      toSoundQuestion();
      assertEquals(1234, GameScreen2.level);
   }
}
