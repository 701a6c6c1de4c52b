/*
 * Drives MenuScreen the way a user would, through GameDriver's key, tap and frame helpers on a
 * started activity. The @Before step reaches the main menu and then takes MenuScreen from index 1
 * of SceneManager's private screens array. The texts and cursor helpers read the section of the
 * menu's ListMenu that matches the current screenId, so each assertion checks which screen is open
 * and where the cursor is. The tests change statics in GameScreen2, MenuScreen and
 * PoppingManiaMIDlet directly to reach states such as saved progress or disabled flags.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;

import main.PoppingManiaMIDlet;

/**
 * The menu scene as a person uses it: the activity is started, frames run, the sound question is
 * answered and the title left, then keys and taps drive MenuScreen (all flags of the shipped
 * properties on).
 */
public class MenuScreenTest extends GameDriver {
   private MenuScreen menu;

   @Before
   public void startAtMainMenu() throws Exception {
      // Sound question: fire answers Yes; then any key leaves the title.
      toMainMenu(FIRE);
      // The screens array is private, so it is read through reflection.
      Field screens = SceneManager.class.getDeclaredField("screens");
      screens.setAccessible(true);
      menu = (MenuScreen)((ScreenBase[])screens.get(GameScreen.instance.sceneManager))[1];
   }

   /** Taps the middle of the list row shown in slot. */
   private void tapRow(int slot) {
      // x is the middle of the screen (160 at a width of 320), and y is the middle of that slot's
      // row as laid out by ListMenu.
      tap(GameScreen2.width >> 1, GameScreen.slotY[slot] + (GameScreen.slotHeight >> 1));
   }

   private int[] texts() {
      // depth is the number of items in the current section. Their text ids are read from the item
      // array starting at index 0.
      int[] texts = new int[menu.screenManager.itemRow[MenuScreen.screenId].depth];
      for (int i = 0; i < texts.length; i++) {
         texts[i] = menu.screenManager.item[i].textId;
      }
      return texts;
   }

   private int cursor() {
      // The count of the current section's row is the cursor index.
      return menu.screenManager.itemRow[MenuScreen.screenId].count;
   }

   @Test
   public void mainMenuWrapsOpensEachItemAndAsksBeforeExit() {
      // Play, Get More Games, Select Level, Options, Help, About, High Scores, Exit.
      assertArrayEquals(new int[] {14, 117, 24, 15, 16, 17, 18, 20}, texts());
      // Moving up from the first row wraps to the last (7), and moving down wraps back to 0.
      keys(UP);
      assertEquals(7, cursor());
      keys(DOWN);
      assertEquals(0, cursor());
      // opens[i] is the screenId that row i leads to. FIRE and keypad 5 alternate to show that
      // both select. The right soft key returns to 0 with the cursor still on the row just left.
      int[] opens = {7, 11, 12, 1, 2, 3, 8, 4};
      for (int item = 0; item < opens.length; item++) {
         keys(item % 2 == 0 ? FIRE : KeyEvent.KEYCODE_5);
         assertEquals(opens[item], MenuScreen.screenId);
         keys(RIGHT_SOFT);
         assertEquals(0, MenuScreen.screenId);
         assertEquals(item, cursor());
         keys(DOWN);
      }
      // BACK on the main menu asks before exiting (screen 4) instead of leaving at once.
      keys(BACK);
      assertEquals(4, MenuScreen.screenId);
   }

   @Test
   public void mainMenuLayoutFollowsTheFlags() {
      // setScreen(0, false) rebuilds the list from the flags. A more-games label swaps text 117
      // for 19, level select off removes 24, and more games off removes the row entirely.
      PoppingManiaMIDlet.levelSelectEnabled = false;
      PoppingManiaMIDlet.moreGamesLabel = "Other Games";
      menu.setScreen(0, false);
      assertArrayEquals(new int[] {14, 19, 15, 16, 17, 18, 20}, texts());
      PoppingManiaMIDlet.moreGamesEnabled = false;
      menu.setScreen(0, false);
      assertArrayEquals(new int[] {14, 15, 16, 17, 18, 20}, texts());
      PoppingManiaMIDlet.levelSelectEnabled = true;
      PoppingManiaMIDlet.onlineEnabled = "false";
      menu.setScreen(0, false);
      assertArrayEquals(new int[] {14, 24, 15, 16, 17, 18, 20}, texts());
      // Without online scores High Scores opens the local table itself.
      keys(UP, UP, FIRE);
      assertEquals(5, MenuScreen.screenId);
   }

   @Test
   public void playLocksChallengeAndClassicEntersTheGame() {
      // Play opens screen 7 with two rows, 94 and 95. With no stage reached, the second row opens
      // explanation screen 13 instead of a game.
      tapRow(0);
      assertEquals(7, MenuScreen.screenId);
      assertArrayEquals(new int[] {94, 95}, texts());
      // No stage reached yet: Challenge explains its lock, Back returns to the choice.
      tapRow(1);
      assertEquals(13, MenuScreen.screenId);
      keys(BACK);
      assertEquals(7, MenuScreen.screenId);
      tapRow(0);
      // The switch to scene 2 happens on the next frame, not at the tap. Classic sets mode 1.
      frames(1);
      assertEquals(2, GameScreen.instance.sceneManager.currentScreen());
      assertEquals(2, GameScreen2.currentSceneId);
      assertEquals(1, GameScreen2.mode);
   }

   @Test
   public void savedProgressAsksToContinueAndNoStartsAfresh() {
      // Difficulty and mode set to 3 make the choice of Play then Classic ask on screen 10. The
      // right soft key answers No and starts over at difficulty 1 and level 0.
      GameScreen2.difficulty = 3;
      GameScreen2.mode = 3;
      keys(FIRE, FIRE);
      assertEquals(10, MenuScreen.screenId);
      keys(RIGHT_SOFT);
      frames(1);
      assertEquals(2, GameScreen.instance.sceneManager.currentScreen());
      assertEquals(1, GameScreen2.difficulty);
      assertEquals(0, GameScreen2.level);
   }

   @Test
   public void optionsToggleSoundAndResetClearsSavedProgress() {
      // Options is the fourth row. Selecting the sound row toggles soundEnabled and swaps its text
      // between 10 and 11, and soundItemTextId follows the swap. A tap toggles it back.
      keys(DOWN, DOWN, DOWN, FIRE);
      assertEquals(1, MenuScreen.screenId);
      assertTrue(GameScreen.soundEnabled);
      assertArrayEquals(new int[] {10, 12}, texts());
      keys(FIRE);
      assertEquals(11, GameScreen2.soundItemTextId);
      assertFalse(GameScreen.soundEnabled);
      assertArrayEquals(new int[] {11, 12}, texts());
      tapRow(0);
      assertEquals(10, GameScreen2.soundItemTextId);
      assertTrue(GameScreen.soundEnabled);
      // Nothing saved: the reset row takes neither the cursor nor a tap.
      keys(DOWN);
      assertEquals(0, cursor());
      tapRow(1);
      assertEquals(1, MenuScreen.screenId);

      // A finished game puts a name in the table and saves it with the progress flag.
      LeaderboardScreen scores = GameScreen.instance.gameState.scoreTable;
      scores.beginNameEntry(150);
      scores.addScore("ANN", 150, 0);
      assertTrue(new String(GameScreen.instance.loadRecord(1), StandardCharsets.ISO_8859_1).contains("ANN"));
      // Once something is saved, the reset row can be chosen. DOWN then FIRE opens confirmation
      // screen 9. LEFT_SOFT confirms, returns to Options, clears hasSavedData and rewrites the
      // record without the name.
      keys(DOWN, FIRE);
      assertEquals(9, MenuScreen.screenId);
      keys(LEFT_SOFT);
      assertEquals(1, MenuScreen.screenId);
      assertFalse(GameScreen2.hasSavedData);
      assertFalse(new String(GameScreen.instance.loadRecord(1), StandardCharsets.ISO_8859_1).contains("ANN"));
      // The flag is set by hand and then loadGame re-reads the reset record, which turns it back
      // to false.
      GameScreen2.hasSavedData = true;
      scores.loadGame();
      assertFalse(GameScreen2.hasSavedData);
   }

   @Test
   public void aPopupHidesTheMenuUntilTheCanvasIsShownAgain() {
      // A Popup shown through ScreenRouter hides the canvas, so keys do not move the cursor.
      // Showing GameScreen.instance again restores input.
      ScreenRouter router = ScreenRouter.getInstance(PoppingManiaMIDlet.getInstance());
      router.show(new Popup("Note"));
      keys(DOWN);
      assertEquals(0, cursor());
      router.show(GameScreen.instance);
      keys(DOWN);
      assertEquals(1, cursor());
   }

   @Test
   public void helpScrollsByKeysAndArrowsAboutFits() {
      // Help is the fifth row and opens screen 2. Each DOWN scrolls by one lineHeight, with
      // negative offsets. The top-left button scrolls up one line and the top-middle button
      // scrolls down one line; +25 aims inside each button. Three UPs from -2 lines stop at 0, so
      // scrolling stops at the top.
      ScrollText text = GameScreen.instance.scrollText;
      keys(DOWN, DOWN, DOWN, DOWN, FIRE);
      assertEquals(2, MenuScreen.screenId);
      assertTrue(text.canScrollDown);
      assertFalse(text.canScrollUp);
      keys(DOWN, DOWN);
      assertEquals(-2 * text.lineHeight, text.scrollOffset);
      tap(GameScreen.buttonX[GameScreen.buttonTopLeft] + 25, GameScreen.buttonY[GameScreen.buttonTopLeft] + 25);
      assertEquals(-text.lineHeight, text.scrollOffset);
      tap(GameScreen.buttonX[GameScreen.buttonTopMid] + 25, GameScreen.buttonY[GameScreen.buttonTopMid] + 25);
      assertEquals(-2 * text.lineHeight, text.scrollOffset);
      keys(UP, UP, UP);
      assertEquals(0, text.scrollOffset);
      // Back by the right soft-key corner; About's few lines fit without arrows.
      tap(GameScreen2.width - 20, GameScreen2.height - 20);
      assertEquals(0, MenuScreen.screenId);
      keys(DOWN, FIRE);
      assertEquals(3, MenuScreen.screenId);
      assertFalse(text.canScrollDown);
   }

   @Test
   public void highScoresOfferLocalAndOnlineAndShowTheLocalTable() {
      // Two moves up from row 0 reach High Scores. With online on, it opens choice screen 8 (rows
      // 46 and 49), whose first row shows the local table. BACK returns one screen at a time.
      keys(UP, UP, FIRE);
      assertEquals(8, MenuScreen.screenId);
      assertArrayEquals(new int[] {46, 49}, texts());
      tapRow(0);
      assertEquals(5, MenuScreen.screenId);
      keys(BACK);
      assertEquals(8, MenuScreen.screenId);
      keys(BACK);
      assertEquals(0, MenuScreen.screenId);
   }

   @Test
   public void exitYesFinishesTheActivity() {
      keys(BACK);
      assertEquals(4, MenuScreen.screenId);
      // On the exit question, RIGHT_SOFT declines and returns to the menu. A tap near the
      // lower-left corner accepts and finishes the activity.
      keys(RIGHT_SOFT);
      assertEquals(0, MenuScreen.screenId);
      assertFalse(activity.isFinishing());
      keys(BACK);
      tap(20, GameScreen2.height - 20);
      assertTrue(activity.isFinishing());
   }

   @Test
   public void moreGamesOpensTheAddressFromTheProperties() throws Exception {
      // Get More Games is row 1 and opens screen 11. LEFT_SOFT confirms and returns to the menu.
      keys(DOWN, FIRE);
      assertEquals(11, MenuScreen.screenId);
      keys(LEFT_SOFT);
      assertEquals(0, MenuScreen.screenId);
      Intent opened = null;
      // The loop gives the launch up to 50 rounds, each a 10 ms sleep plus idling the main looper,
      // before the intent is checked.
      for (int i = 0; i < 50 && opened == null; i++) {
         Thread.sleep(10);
         shadowOf(Looper.getMainLooper()).idle();
         opened = shadowOf(activity).getNextStartedActivity();
      }
      assertEquals(Intent.ACTION_VIEW, opened.getAction());
      // The address is the one set in the properties the game reads.
      assertEquals("http://localhost:8765/more-games", String.valueOf(opened.getData()));
   }

   @Test
   public void levelSliderStepsOneToFiveAndWraps() {
      // Select Level is row 2 and opens slider screen 12 at 1. LEFT from 1 wraps to 5 and RIGHT
      // from 5 wraps to 1.
      keys(DOWN, DOWN, FIRE);
      assertEquals(12, MenuScreen.screenId);
      assertEquals(1, MenuScreen.sliderValue);
      keys(LEFT);
      assertEquals(5, MenuScreen.sliderValue);
      keys(RIGHT);
      assertEquals(1, MenuScreen.sliderValue);
      keys(RIGHT, RIGHT);
      assertEquals(3, MenuScreen.sliderValue);
      // The touch arrows under the slider: the right one (past the left one's box), then the left.
      tap((GameScreen2.width >> 1) + 60, GameScreen2.height - 30);
      assertEquals(4, MenuScreen.sliderValue);
      tap((GameScreen2.width >> 1) - 40, GameScreen2.height - 30);
      assertEquals(3, MenuScreen.sliderValue);
      keys(BACK);
      assertEquals(0, MenuScreen.screenId);
      // Leaving the slider clears iconLeft.
      assertEquals(null, GameScreen2.iconLeft);
   }
}
