package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;

/**
 * The game scene as a person plays it: the activity is started and run frame by frame, sound is
 * declined, the title left, and keys and taps go in from the main menu on. The game's clock is
 * Robolectric's and its Random is seeded, so a run plays the same way each time. Levels are played
 * by aim: the archer follows the highest balloon in reach and fires when in line.
 */
public class BalloonGameJobsTest extends GameDriver {
   private BalloonGameScreen game;

   @Before
   public void startAtMainMenu() {
      toMainMenu(BACK);
      game = GameScreen.instance.balloonScene;
      BalloonGameScreen.random = new java.util.Random(1);
   }

   private void slot(int row) {
      tap(GameScreen.slotX + 10, GameScreen.slotY[row] + 5);
   }

   /** From play, pause and quit to the main menu. */
   private void quit() {
      to(1, LEFT_SOFT);
      keys(UP, FIRE, LEFT_SOFT);
      frames(2);
   }

   /** Keys, then frames until the game is in the state with its transition done. */
   private void to(int state, int... codes) {
      keys(codes);
      for (int i = 0; i < 40 && (GameScreen2.keyState != state || GameScreen2.transitionRunning); i++) {
         frames(1);
      }
      assertEquals(state, GameScreen2.keyState);
   }

   /** Main menu, Play, the mode (0 Classic, 1 Challenge), to the first level or stage intro. */
   private void startMode(int nextKey) {
      keys(FIRE);
      if (nextKey == 1) {
         keys(DOWN);
      } else {
         to(14, FIRE);
      }
      to(4, FIRE);
      assertEquals(nextKey, GameScreen2.nextKey);
   }

   /** Plays by aim until the stage ends or the pops are reached; Challenge aims at its target only. */
   private void play(int pops) {
      int held = -1;
      for (int i = 0; i < 3000 && GameScreen2.keyState == 3 && game.poppedCount < pops; i++) {
         Balloon target = null;
         for (Balloon b : game.balloons) {
            if (b.active && b.y >= 0 && b.y < 300 && (target == null || b.y < target.y)
                  && (GameScreen2.nextKey == 0 || b.kind == game.stageTargets[GameScreen2.currentState - 1])) {
               target = b;
            }
         }
         int want = target == null ? BalloonGameScreen.shooterY : Math.max(30, Math.min(280, target.y + 5));
         int move = want < BalloonGameScreen.shooterY - 5 ? UP : want > BalloonGameScreen.shooterY + 5 ? DOWN : -1;
         if (move != held) {
            send(KeyEvent.ACTION_UP, held);
            send(KeyEvent.ACTION_DOWN, move);
            held = move;
         }
         if (move == -1 && target != null && !(game.arrowFlying[0] || game.arrowFlying[1] || game.arrowFlying[2])) {
            keys(FIRE);
         }
         frames(1);
      }
      send(KeyEvent.ACTION_UP, held);
      frames(1);
   }

   /** Spends every arrow over the balloons' heads. */
   private void miss() {
      hold(UP, 60);
      send(KeyEvent.ACTION_DOWN, FIRE);
      for (int i = 0; i < 600 && GameScreen2.keyState == 3; i++) {
         frames(1);
      }
      send(KeyEvent.ACTION_UP, FIRE);
   }

   @Test
   public void arcadeLevelIsPlayedByKeysAndTouch() {
      startMode(0);
      assertEquals(8, game.targetPops);
      to(3, FIRE);
      Balloon first = game.balloons[0];
      int startY = first.y;
      hold(DOWN, 4);
      frames(2);
      assertEquals(150, BalloonGameScreen.shooterY);
      assertTrue(first.y < startY);
      // Touching the cloud panel above the archer moves him up while the finger stays.
      touch(300, 20, 3);
      frames(2);
      assertEquals(125, BalloonGameScreen.shooterY);
      // Below him, down; lifting the finger lets go of that key too.
      touch(300, 300, 0);
      assertEquals(-1, game.lastKey);
      keys(FIRE);
      frames(20);
      assertEquals(17, game.ammo);
      hold(FIRE, 20);
      int left = game.ammo;
      assertTrue(left < 15);
      frames(20);
      assertEquals(left, game.ammo);
      play(2);
      assertTrue(game.poppedCount >= 2);
      assertTrue(game.score > 0);
   }

   @Test
   public void clearedLevelSummarisesAndLostLevelRetries() {
      startMode(0);
      to(3, FIRE);
      play(99);
      to(9);
      assertEquals(2, GameScreen2.mode);
      assertEquals(game.score + game.ammoBonus + game.perfectBonus, GameScreen2.levelTotal);
      assertEquals(GameScreen2.levelTotal, GameScreen2.totalScore);
      to(19, FIRE);
      to(4, FIRE);
      assertEquals(10, game.targetPops);
      to(3, FIRE);
      miss();
      to(8);
      assertEquals(0, game.ammo);
      to(4, LEFT_SOFT);
      assertEquals(2, GameScreen2.mode);
      assertEquals(18, game.ammo);
      assertEquals(0, game.poppedCount);
      // Submit, then Menu from the name entry: the keypad's touch boxes stay with the game.
      to(3, FIRE);
      miss();
      to(15, RIGHT_SOFT);
      keys(RIGHT_SOFT);
      frames(2);
      tap(GameScreen.buttonX[GameScreen.key5] + 10, GameScreen.buttonY[GameScreen.key5] + 20);
      assertEquals(1, GameScreen.instance.sceneManager.currentScreen());
      assertEquals(0, MenuScreen.screenId);
   }

   @Test
   public void challengeOpensAtLevelFourAndPlaysFixedStages() {
      keys(FIRE, DOWN, FIRE);
      frames(2);
      assertEquals(13, MenuScreen.screenId);
      keys(RIGHT_SOFT, RIGHT_SOFT);
      frames(2);
      startMode(0);
      for (int tries = 0; tries < 12 && GameScreen2.mode < 4; tries++) {
         to(3, FIRE);
         play(99);
         frames(12);
         if (GameScreen2.keyState == 8) {
            to(4, LEFT_SOFT);
         } else {
            to(4, FIRE, FIRE);
         }
      }
      assertEquals(1, GameScreen2.currentState);
      to(3, FIRE);
      quit();
      startMode(1);
      assertEquals(4, game.ammo);
      assertEquals(4, game.targetPops);
      to(3, FIRE);
      play(2);
      // Half the stage's pops give one more arrow.
      assertEquals(4 - game.shotsFired + 1, game.ammo);
      play(99);
      to(9);
      assertEquals(2, GameScreen2.currentState);
      to(4, FIRE);
      assertEquals(3, game.ammo);
      // A lost stage offers only the menu: nothing is submitted, the total stays.
      to(3, FIRE);
      miss();
      to(8);
      int total = GameScreen2.totalScore;
      keys(RIGHT_SOFT);
      frames(2);
      assertEquals(1, GameScreen.instance.sceneManager.currentScreen());
      assertEquals(8, GameScreen2.keyState);
      assertEquals(total, GameScreen2.totalScore);
   }

   @Test
   public void pauseMenuWorksByKeysAndTouchAndWhenHidden() {
      startMode(0);
      to(3, FIRE);
      keys(DOWN);
      int y = BalloonGameScreen.shooterY;
      to(1, LEFT_SOFT);
      assertEquals(0, BalloonGameScreen.currentMenu);
      keys(DOWN, FIRE);
      assertTrue(GameScreen.soundEnabled);
      assertEquals(10, GameScreen2.soundItemTextId);
      keys(DOWN, FIRE);
      assertEquals(2, BalloonGameScreen.currentMenu);
      keys(RIGHT_SOFT);
      assertEquals(0, BalloonGameScreen.currentMenu);
      to(3, BACK);
      assertEquals(y, BalloonGameScreen.shooterY);
      assertEquals(18, game.ammo);
      controller.pause();
      frames(2);
      controller.resume();
      to(1);
      slot(0);
      to(3);
      to(1, LEFT_SOFT);
      slot(3);
      assertEquals(3, BalloonGameScreen.currentMenu);
      keys(RIGHT_SOFT);
      assertEquals(0, BalloonGameScreen.currentMenu);
      slot(3);
      keys(LEFT_SOFT);
      frames(2);
      assertEquals(1, GameScreen.instance.sceneManager.currentScreen());
      assertEquals(0, MenuScreen.screenId);
   }

   @Test
   public void nameEntryPutsTheScoreInTheTableAndAsksToSendIt() {
      startMode(0);
      to(3, FIRE);
      play(2);
      miss();
      to(8);
      int total = game.score;
      to(15, RIGHT_SOFT);
      LeaderboardScreen entry = GameScreen.instance.gameState.scoreTable;
      assertEquals(total, entry.score);
      keys(FIRE);
      frames(2);
      assertEquals(15, GameScreen2.keyState);
      assertTrue(entry.isActive());
      // After that OK on the empty name, a letter typed first still goes in.
      keys(KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_2);
      // The on-screen keypad's "3 def" key.
      touch(GameScreen.buttonX[GameScreen.key3] + 5, GameScreen.buttonY[GameScreen.key3] + 5, 0);
      keys(KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_DEL);
      frames(2);
      assertEquals("obd", entry.name);
      to(16, FIRE);
      // The saved record: level, total, stage, highest level, saved flag, then the table.
      GameScreen.loadedRecord = GameScreen.instance.loadRecord(1);
      GameScreen.readPos = 6;
      assertEquals("obd", GameScreen.readString());
      assertEquals(total, GameScreen.readShort());
      keys(RIGHT_SOFT);
      frames(2);
      assertEquals(1, GameScreen.instance.sceneManager.currentScreen());
      assertEquals(0, MenuScreen.screenId);
   }

   @Test
   public void savedLevelAndTotalSurviveARestart() {
      startMode(0);
      to(3, FIRE);
      play(99);
      to(9);
      int total = GameScreen2.totalScore;
      controller.pause().stop().destroy();
      // A program start: the statics as the first run has them.
      firstRunStatics();
      startAtMainMenu();
      // Stages are open from level 4 on; clearing one keeps the saved Classic level and total.
      GameScreen2.currentState = 1;
      startMode(1);
      to(3, FIRE);
      play(99);
      to(9);
      assertEquals(2, GameScreen2.difficulty);
      assertEquals(total, GameScreen2.level);
      controller.pause().stop().destroy();
      firstRunStatics();
      startAtMainMenu();
      keys(FIRE, FIRE);
      frames(2);
      assertEquals(10, MenuScreen.screenId);
      to(14, LEFT_SOFT);
      assertEquals(2, GameScreen2.mode);
      assertEquals(total, GameScreen2.totalScore);
   }
}
