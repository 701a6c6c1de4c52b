/*
 * Checks BalloonGameScreen's rules by setting its fields and the GameScreen2 statics directly and
 * calling one method at a time, with no frame loop. Random levels are counted in GameScreen2.mode;
 * the fixed stages, chosen by nextKey 1, are counted in currentState. keyState 3 means play goes
 * on, 9 a clear, 8 a loss, and 25 or 24 the final screen of random or fixed play. The field helper
 * rebuilds the arrows and balloons and puts keyState back to 3, so several scenarios can follow
 * one another in one test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Play rules of BalloonGameScreen: stage end, level score, balloon stock and bunch bursts. The
 * screen is built on a GameScreen with sound off (so its sound calls do nothing) over an attached,
 * not started, bridge activity (configuration and record files), a GameScreen2 shared through
 * ScreenBase.sharedObject, and that GameScreen2's LeaderboardScreen for saving.
 */
@RunWith(RobolectricTestRunner.class)
public class BalloonGameScreenTest {
   /**
    * Rebuilt in each setUp, so no test sees another's fields.
    */
   private BalloonGameScreen screen;

   @Before
   public void setUp() {
      GameScreen.soundEnabled = false;
      // 0 selects the random-level rules; the fixed-stage tests set 1.
      GameScreen2.nextKey = 0;
      GameDriver.attachedScreen();
      GameScreen2 state = new GameScreen2();
      state.scoreTable = new LeaderboardScreen(GameScreen.instance, state);
      ScreenBase.sharedObject = state;
      screen = new BalloonGameScreen();
      // Set after the screen is built, so each test starts from these values whatever construction
      // left in them.
      GameScreen2.keyState = 3;
      GameScreen2.mode = 1;
      GameScreen2.currentState = 1;
      GameScreen2.previousState = 0;
      GameScreen2.totalScore = 0;
      GameScreen2.transitionRunning = false;
      GameScreen2.hasSavedData = false;
      BalloonGameScreen.singleBurst = false;
      BalloonGameScreen.doubleBurst = false;
      BalloonGameScreen.tripleBurst = false;
      // All six balloon groups start with no stock.
      BalloonGameScreen.balloonCounts = new int[6];
   }

   /** Sets up a running stage: one arrow slot may be in flight and one balloon may be up. */
   private void field(int ammo, int popped, int target, int balloonsLeft, boolean arrowInFlight, boolean balloonUp) {
      // Back to running, so a scenario is judged on its own even after an earlier one cleared or
      // lost.
      GameScreen2.keyState = 3;
      screen.ammo = ammo;
      screen.poppedCount = popped;
      screen.targetPops = target;
      screen.balloonsLeft = balloonsLeft;
      screen.score = 0;
      screen.comboBonus = 0;
      // Only slot 1 can hold an arrow in flight.
      screen.arrowFlying = new boolean[] {false, arrowInFlight, false};
      screen.balloons = new Balloon[4];
      for (int i = 0; i < 4; i++) {
         screen.balloons[i] = new Balloon();
      }
      // Only slot 2 is switched; the others keep a new Balloon's defaults.
      screen.balloons[2].active = balloonUp;
   }

   @Test
   public void levelClearsWhenTargetMetAndArrowsSpentOrScreenEmpty() {
      GameScreen2.mode = 2;
      // Level 2 cleared with no arrows left and none flying. totalScore gains 100, the clear bonus
      // alone, since score and ammo are both 0. mode moves on to 3 and previousState takes
      // currentState 1.
      field(0, 10, 10, 5, false, true);
      screen.checkStageEnd();
      assertEquals(9, GameScreen2.keyState);
      assertEquals(3, GameScreen2.mode);
      assertEquals(1, GameScreen2.previousState);
      assertTrue(GameScreen2.hasSavedData);
      assertEquals(100, GameScreen2.totalScore);

      // Arrows left and one in flight, but no balloon on screen.
      field(4, 10, 10, 5, true, false);
      screen.checkStageEnd();
      assertEquals(9, GameScreen2.keyState);
      assertEquals(4, GameScreen2.mode);

      // Target met, but an arrow is still flying and a balloon is up.
      field(0, 10, 10, 5, true, true);
      screen.checkStageEnd();
      assertEquals(3, GameScreen2.keyState);
      assertEquals(4, GameScreen2.mode);

      // The tenth level leads to the final screen.
      GameScreen2.mode = 10;
      field(0, 24, 24, 0, false, false);
      screen.checkStageEnd();
      assertEquals(25, GameScreen2.keyState);
      assertEquals(11, GameScreen2.mode);
   }

   @Test
   public void levelIsLostWhenArrowsOrBalloonsRunOutShortOfTarget() {
      GameScreen2.mode = 1;
      // 7 of 8 pops, no arrows left and none flying: the level is lost even with 5 balloons in
      // stock and one up, and mode stays 1.
      field(0, 7, 8, 5, false, true);
      screen.checkStageEnd();
      assertEquals(8, GameScreen2.keyState);
      assertEquals(1, GameScreen2.mode);

      // 3 arrows left, but no stock and no balloon up, so nothing more can pop.
      field(3, 5, 8, 0, false, false);
      screen.checkStageEnd();
      assertEquals(8, GameScreen2.keyState);

      // The last arrow may still pop something.
      field(0, 7, 8, 5, true, true);
      screen.checkStageEnd();
      assertEquals(3, GameScreen2.keyState);
      // Nothing was added, since the lost level above had score 0.
      assertEquals(0, GameScreen2.totalScore);
   }

   @Test
   public void fixedStageEndsOnTargetAndIsLostWhenArrowsRunOut() {
      // Fixed stages are counted in currentState instead of mode.
      GameScreen2.nextKey = 1;
      GameScreen2.currentState = 3;
      // Target met with 2 arrows left and a balloon up still clears here, unlike the random
      // levels; the stage moves on and a transition starts.
      field(2, 5, 5, 4, false, true);
      screen.checkStageEnd();
      assertEquals(9, GameScreen2.keyState);
      assertEquals(4, GameScreen2.currentState);
      assertTrue(GameScreen2.transitionRunning);

      // Cleared so the first clear's flag carries into no later check.
      GameScreen2.transitionRunning = false;
      // Here only the arrow in flight holds the clear back.
      field(2, 5, 5, 4, true, true);
      screen.checkStageEnd();
      assertEquals(3, GameScreen2.keyState);

      field(0, 3, 5, 4, false, true);
      screen.checkStageEnd();
      assertEquals(8, GameScreen2.keyState);
      // A loss leaves the stage count where it was.
      assertEquals(4, GameScreen2.currentState);

      GameScreen2.currentState = 10;
      field(0, 3, 3, 0, false, false);
      screen.checkStageEnd();
      // Stage 10 ends on 24, one below random play's final-screen value of 25.
      assertEquals(24, GameScreen2.keyState);
      assertEquals(11, GameScreen2.currentState);
      // Fixed clears add nothing to totalScore: the stage 3 clear above had 2 arrows left and
      // still left it at 0.
      assertEquals(0, GameScreen2.totalScore);
      // An arrow still flying under the final screen pops no stage's target.
      assertFalse(shoot(8, 110));
   }

   @Test
   public void levelScoreAddsClearAmmoAndPerfectBonuses() {
      GameScreen2.mode = 1;
      // 18 arrows, 5 left, combo 2: 15 pops are perfect.
      field(5, 15, 8, 0, false, false);
      GameScreen2.keyState = 9;
      screen.score = 40;
      screen.comboBonus = 2;
      // Trace: the ammo bonus is 5 x 10 = 50. 18 - 5 = 13 arrows were fired, and 13 plus combo 2
      // reaches the 15 pops, so the 1000 perfect bonus is paid. 40 points plus the 100 clear bonus
      // gives 140, for a levelTotal of 1190 that is added to totalScore.
      screen.computeLevelScore();
      assertEquals(50, screen.ammoBonus);
      assertEquals(1000, screen.perfectBonus);
      assertEquals(140 + 50 + 1000, GameScreen2.levelTotal);
      assertEquals(1190, GameScreen2.totalScore);

      field(5, 14, 8, 0, false, false);
      GameScreen2.keyState = 9;
      screen.score = 40;
      screen.comboBonus = 2;
      // 14 pops is one short of fired arrows plus combo, so there is no perfect bonus: 140 + 50 =
      // 190.
      screen.computeLevelScore();
      assertEquals(0, screen.perfectBonus);
      assertEquals(190, GameScreen2.levelTotal);

      // No arrow fired: no perfect bonus however many pops.
      field(18, 2, 8, 0, false, false);
      GameScreen2.keyState = 9;
      screen.score = 40;
      // All 18 arrows unused gives an ammo bonus of 180; combo is back to 0 from field.
      screen.computeLevelScore();
      assertEquals(0, screen.perfectBonus);
      assertEquals(40 + 100 + 180, GameScreen2.levelTotal);

      // A lost level keeps only its own points.
      field(3, 15, 8, 0, false, false);
      // keyState 8 marks the level lost, so only its score counts.
      GameScreen2.keyState = 8;
      screen.score = 40;
      screen.computeLevelScore();
      assertEquals(0, screen.ammoBonus);
      assertEquals(0, screen.perfectBonus);
      assertEquals(40, GameScreen2.levelTotal);
      // totalScore has summed every levelTotal of this test.
      assertEquals(1190 + 190 + 320 + 40, GameScreen2.totalScore);
   }

   @Test
   public void balloonStockIsSplitByGroupAndTakenByKind() {
      screen.balloonsLeft = 15;
      screen.distributeBalloons();
      // 15 balloons split as 12 + 1 + 1 + 0 + 0 + 1 and 28 as 20 + 2 + 2 + 1 + 1 + 2; in both
      // cases the counts sum to balloonsLeft.
      assertArrayEquals(new int[] {12, 1, 1, 0, 0, 1}, BalloonGameScreen.balloonCounts);
      screen.balloonsLeft = 28;
      screen.distributeBalloons();
      assertArrayEquals(new int[] {20, 2, 2, 1, 1, 2}, BalloonGameScreen.balloonCounts);
      GameScreen2.nextKey = 1;
      screen.distributeBalloons();
      // Fixed stages ignore balloonsLeft and give each group 6.
      assertArrayEquals(new int[] {6, 6, 6, 6, 6, 6}, BalloonGameScreen.balloonCounts);

      // Random draws take only kinds whose group has stock.
      GameScreen2.nextKey = 0;
      screen.balloonsLeft = 10;
      BalloonGameScreen.balloonCounts = new int[] {0, 0, 0, 0, 1, 0};
      // Only group 4 has stock, so its kind 8 is drawn.
      assertEquals(8, screen.pickBalloonKind());
      BalloonGameScreen.balloonCounts = new int[] {2, 0, 0, 0, 0, 0};
      short kind = screen.pickBalloonKind();
      // Group 0 gives one of the kinds 1 to 6, and its count drops by one.
      assertTrue(kind >= 1 && kind <= 6);
      assertEquals(1, BalloonGameScreen.balloonCounts[0]);
      GameScreen2.nextKey = 1;
      screen.balloonsLeft = 0;
      BalloonGameScreen.balloonCounts = new int[] {0, 0, 0, 0, 0, 1};
      // In fixed stages group 5 gives kind 0, even with balloonsLeft at 0.
      assertEquals(0, screen.pickBalloonKind());
      assertEquals(0, BalloonGameScreen.balloonCounts[5]);

      // Under 4 balloons left, the first group with stock gives its kind; none left gives 6.
      GameScreen2.nextKey = 0;
      screen.balloonsLeft = 2;
      BalloonGameScreen.balloonCounts = new int[] {0, 0, 0, 2, 0, 0};
      // Group 3 is the first with stock and gives kind 7.
      assertEquals(7, screen.pickBalloonKind());
      BalloonGameScreen.balloonCounts = new int[6];
      assertEquals(6, screen.pickBalloonKind());
   }

   @Test
   public void anArrowStillFlyingAsStageTwoClearsMeetsNoRowMarkers() {
      GameScreen2.nextKey = 1;
      GameScreen2.currentState = 2;
      screen.init();
      for (int step = 1; step <= 5; step++) {
         screen.loadImages(3, step);
      }
      field(0, 3, 3, 0, true, false);
      // Clears stage 2 with slot 1's arrow still in flight, moving currentState to 3 before the
      // next frame.
      screen.checkStageEnd();
      assertEquals(9, GameScreen2.keyState);
      assertEquals(3, GameScreen2.currentState);
      GameScreen2.viewport = new Viewport(320, 480);
      // A shot update and draw on a 320x480 bitmap now runs for stage 3 with that arrow; it must
      // finish without error and leave slot 1 flying.
      screen.updateShotsAndBanner(new Graphics(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
      assertTrue(screen.arrowFlying[1]);
   }

   @Test
   public void screensBelow427TallGetTheShorterRowLists() {
      // 400 is below 427, so the shorter lists are used.
      GameScreen2.height = 400;
      screen.loadRowPositions(6);
      assertArrayEquals(new int[] {113, 137, 188, 212}, screen.rowYs);
      screen.loadRowPositions(7);
      assertEquals(3, screen.rowYs.length);
      screen.loadRowPositions(9);
      assertEquals(5, screen.rowYs.length);
      screen.loadRowPositions(10);
      assertEquals(3, screen.rowYs.length);
   }

   /** Puts one balloon of the kind at (50, 100) and shoots a 10x5 arrow box at arrowY. */
   private boolean shoot(int kind, int arrowY) {
      // field sets 5 arrows and a target of 8, and zeroes score, combo and popped count, so each
      // shot's counts are its own.
      field(5, 0, 8, 0, false, true);
      Balloon balloon = screen.balloons[2];
      balloon.kind = (short) kind;
      balloon.x = 50;
      balloon.y = 100;
      // Cleared so the flags show only this shot's burst.
      BalloonGameScreen.singleBurst = false;
      BalloonGameScreen.doubleBurst = false;
      BalloonGameScreen.tripleBurst = false;
      screen.arrowRect = new IntRect();
      // The box starts at the balloon's x, so only arrowY decides which part of the bunch is hit.
      screen.arrowRect.set(50, arrowY, 10, 5);
      return screen.checkBalloonHits();
   }

   @Test
   public void bunchBurstsByWhereTheArrowHits() {
      // Kind 10 hit low at y 150: the whole bunch of three goes, scoring 140 with combo 2.
      assertTrue(shoot(10, 150));
      assertFalse(screen.balloons[2].active);
      assertTrue(BalloonGameScreen.tripleBurst);
      assertEquals(3, screen.poppedCount);
      assertEquals(140, screen.score);
      assertEquals(2, screen.comboBonus);

      // At y 130 two pop for 90, and the balloon stays up as kind 1, with its frame offset
      // switched to match.
      assertTrue(shoot(10, 130));
      assertTrue(screen.balloons[2].active);
      assertEquals(1, screen.balloons[2].kind);
      assertEquals(BalloonGameScreen.balloonOffsets[1], screen.balloons[2].frameOffset);
      assertEquals(2, screen.poppedCount);
      assertEquals(90, screen.score);

      // At y 110 only one pops, scoring 0, and kind 9 is left.
      assertTrue(shoot(10, 110));
      assertTrue(screen.balloons[2].active);
      assertEquals(9, screen.balloons[2].kind);
      assertEquals(BalloonGameScreen.balloonOffsets[9], screen.balloons[2].frameOffset);
      assertEquals(1, screen.poppedCount);
      assertEquals(0, screen.score);

      // Kind 9 hit at y 113 loses both of its balloons for 90.
      assertTrue(shoot(9, 113));
      assertFalse(screen.balloons[2].active);
      assertEquals(2, screen.poppedCount);
      assertEquals(90, screen.score);

      // At y 105 only one goes, and kind 1 is left.
      assertTrue(shoot(9, 105));
      assertTrue(screen.balloons[2].active);
      assertEquals(1, screen.balloons[2].kind);
      assertEquals(1, screen.poppedCount);

      // In fixed stages a bunch always bursts whole and only the stage's target kind counts.
      GameScreen2.nextKey = 1;
      GameScreen2.currentState = 1;
      // Kind 10 is not stage 1's target: the bunch still bursts at y 110, but nothing counts and
      // false is returned.
      assertFalse(shoot(10, 110));
      assertFalse(screen.balloons[2].active);
      assertTrue(BalloonGameScreen.tripleBurst);
      assertEquals(0, screen.poppedCount);
      // Kind 8 counts in stage 1.
      assertTrue(shoot(8, 110));
      assertEquals(1, screen.poppedCount);
   }
}
