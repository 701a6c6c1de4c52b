/*
 * Tests the game's start on its Android host by driving the activity with the helpers it inherits:
 * launch, a frame count, key and tap input, and the activity controller. Each test first reaches
 * the sound question, the state PlayScreen reports as 5 on screen 0, and then checks one path out
 * of it by reading the game's static fields. The paths are keys, taps, back, hiding and showing
 * the activity, and the threaded game loop.
 */
package com.javaground.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import main.PoppingManiaMIDlet;

import org.junit.Test;

import unnamed.DisplayBridge;
import unnamed.GameDriver;
import unnamed.GameScreen;
import unnamed.GameScreen2;
import unnamed.PlayScreen;
import unnamed.Settings;

/**
 * The start on its host: activity, midlet, canvas, loading, sound question, title, main menu, and
 * the key, touch and visibility paths into the scenes.
 */
public class GameStartTest extends GameDriver {
   /** Launches and runs the loading to the sound question. */
   private void toSoundQuestion() {
      launch();
      frames(30);
      // Thirty frames are enough for the loading to reach the sound question; the tests that
      // follow start from this point.
      assertEquals(0, GameScreen.instance.sceneManager.currentScreen());
      assertEquals(5, PlayScreen.state);
   }

   @Test
   public void activityStartsTheMidletAndLoadingLeadsToTheMainMenu() {
      launch();
      assertSame(activity, DisplayBridge.getActivity());
      assertEquals(AndroidBridgeActivity.getAppProperties().get("MIDlet-Name"), PoppingManiaMIDlet.appName);
      assertTrue(PoppingManiaMIDlet.moreGamesEnabled);
      assertSame(GameScreen.instance, DisplayBridge.getCanvas());
      assertSame(DisplayBridge.getView(), ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0));
      assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
      frames(10);
      // After ten frames the loading is still running, so elapsed must fall in this window and no
      // scene may be running yet.
      assertTrue(GameScreen2.elapsed > 5 && GameScreen2.elapsed < 25);
      assertFalse(GameScreen.instance.sceneRunning);
      frames(20);
      assertEquals(5, PlayScreen.state);
      keys(FIRE);
      assertTrue(GameScreen.soundEnabled);
      assertEquals(3, PlayScreen.state);
      // Key 5 leaves the title (state 3) for the main menu, screen 1, with scene 1.
      keys(KeyEvent.KEYCODE_5);
      assertEquals(1, GameScreen.instance.sceneManager.currentScreen());
      assertEquals(1, GameScreen2.currentSceneId);
   }

   @Test
   public void keysReachTheSceneAndBackNeverFinishesTheActivity() {
      toSoundQuestion();
      keys(DOWN);
      assertEquals(1, GameScreen2.scrollY);
      keys(UP);
      assertEquals(0, GameScreen2.scrollY);
      // A letter is typed text, not a game key.
      keys(KeyEvent.KEYCODE_A);
      assertEquals('a', GameScreen.instance.getInput());
      assertEquals(0, GameScreen2.scrollY);
      // Back answers No here; a back request without key events leaves the title.
      keys(BACK);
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
      // Row 1 of the answer slots is No: the tap turns sound off even though it was on, and the
      // sound item text becomes 11.
      tap(GameScreen.slotX + 20, GameScreen.slotY[1] + 5);
      assertFalse(GameScreen.soundEnabled);
      assertEquals(11, GameScreen2.soundItemTextId);
      assertEquals(3, PlayScreen.state);
      tap(10, 10);
      frames(1);
      assertEquals(1, GameScreen.instance.sceneManager.currentScreen());
   }

   @Test
   public void hidingSuspendsTheSceneAndShowingResumesIt() {
      toSoundQuestion();
      // While the activity is paused, keys do not reach the scene, so scrollY stays 0 until it is
      // resumed.
      controller.pause();
      keys(DOWN);
      assertEquals(0, GameScreen2.scrollY);
      controller.resume();
      keys(DOWN);
      assertEquals(1, GameScreen2.scrollY);
   }

   @Test
   public void loopThreadRunsTheGameAndEndsOnDestroy() throws InterruptedException {
      // Threaded mode runs frames on its own thread, which is found by its name "game-loop".
      Settings.threaded = true;
      launch();
      Thread loop = null;
      for (Thread thread : Thread.getAllStackTraces().keySet()) {
         if (thread.getName().equals("game-loop")) {
            loop = thread;
         }
      }
      // Polls for up to ten seconds until that thread has started a scene.
      long end = System.currentTimeMillis() + 10000;
      while (!GameScreen.instance.sceneRunning && System.currentTimeMillis() < end) {
         Thread.sleep(20);
      }
      assertEquals(0, GameScreen.instance.sceneManager.currentScreen());
      controller.pause().stop().destroy();
      // Destroying the activity must end the loop within the two-second join.
      loop.join(2000);
      assertFalse(loop.isAlive());
   }
}
