/*
 * Tests LeaderboardScreen's score table and the progress it saves in record 1. setUp resets the
 * static state that GameScreen2 and PoppingManiaMIDlet share, attaches a screen through
 * GameDriver, builds a fresh board and opens name entry. Each test then adds scores and reads the
 * saved record back through savedTable, which parses it with GameScreen's static read cursor. The
 * third test shows that building a LeaderboardScreen loads record 1 back into GameScreen2's
 * fields, so those statics must be set before the board is built.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.PoppingManiaMIDlet;

/**
 * The score table and saved progress in record 1, on a GameScreen over an attached, not started,
 * bridge activity.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardScreenTest {
   /**
    * Rebuilt in every setUp and again in the third test, where construction is the step that
    * reloads the saved record.
    */
   private LeaderboardScreen board;

   @Before
   public void setUp() {
      // These statics outlive a single test, so each is reset before the board is built.
      // onlineEnabled is a string flag: with "false", addScore opens table screen 5 instead of
      // asking to send the score (compare the second test).
      GameScreen2.nextKey = 0;
      GameScreen2.keyState = 15;
      PoppingManiaMIDlet.saveLevelReached = true;
      PoppingManiaMIDlet.onlineEnabled = "false";
      GameDriver.attachedScreen();
      board = new LeaderboardScreen(GameScreen.instance, new GameScreen2());
      // Mirrors a finished game: entry is opened before any addScore call.
      board.beginNameEntry(0);
   }

   /** The table as saved: name and score of each filled slot, in order. */
   private List<String> savedTable() {
      // Saving first makes record 1 reflect the table as it stands now, not as it was last saved.
      board.saveGame();
      GameScreen.loadedRecord = GameScreen.instance.loadRecord(1);
      // Parsing starts at byte 6. The bytes before it are skipped and not checked here.
      GameScreen.readPos = 6;
      List<String> rows = new ArrayList<>();
      // Each of the maxEntries slots is a string and then a short. A slot with an empty name is
      // skipped, so rows lists only the filled slots in saved order.
      for (int i = 0; i < LeaderboardScreen.maxEntries; i++) {
         String name = GameScreen.readString();
         int score = GameScreen.readShort();
         if (!name.isEmpty()) {
            rows.add(name + " " + score);
         }
      }
      return rows;
   }

   @Test
   public void scoresAreSortedAndAFullTableReplacesItsLowest() {
      // Ten scores in scrambled order. The final assertion has ten rows after eleven adds, so the
      // table holds ten.
      for (int score : new int[] {30, 90, 10, 50, 70, 20, 100, 40, 80, 60}) {
         board.addScore("p" + score, score, 0);
      }
      // With online off, filling the table ends on screen 5 with the score marked as submitted.
      assertEquals(5, MenuScreen.screenId);
      assertTrue(LeaderboardScreen.scoreSubmitted);
      // 55 lands between 60 and 50 and pushes out 10, the lowest. Then 5 is below every entry of
      // the full table, so it is not kept.
      board.addScore("new", 55, 0);
      board.addScore("low", 5, 0);
      assertEquals(Arrays.asList("p100 100", "p90 90", "p80 80", "p70 70", "p60 60", "new 55", "p50 50", "p40 40", "p30 30", "p20 20"), savedTable());
   }

   @Test
   public void withOnlineScoresANewEntryAsksToSendIt() {
      // With online on and a URL set, addScore sets keyState to 16 and leaves screenId at the 0
      // set here, instead of opening the table.
      PoppingManiaMIDlet.onlineEnabled = "true";
      PoppingManiaMIDlet.onlineUrl = "http://scores";
      MenuScreen.screenId = 0;
      board.addScore("abc", 120, 0);
      assertEquals(16, GameScreen2.keyState);
      assertEquals(0, MenuScreen.screenId);
   }

   @Test
   public void savedProgressAndTableComeBackOnTheNextStart() {
      board.addScore("ann", 700, 0);
      board.addScore("bob", 900, 0);
      // Distinct values show which saved field feeds which restored field: mode 4 comes back as
      // difficulty, and totalScore 1234 comes back as both level and lives.
      GameScreen2.keyState = 9;
      GameScreen2.mode = 4;
      GameScreen2.totalScore = 1234;
      GameScreen2.currentState = 3;
      GameScreen2.previousState = 2;
      GameScreen2.hasSavedData = true;
      board.saveGame();
      byte[] saved = GameScreen.instance.loadRecord(1);

      // Every field is overwritten with other values, so the assertions below pass only if the
      // constructor reloaded them.
      GameScreen2.difficulty = 1;
      GameScreen2.level = 0;
      GameScreen2.lives = 0;
      GameScreen2.currentState = -1;
      GameScreen2.previousState = 0;
      GameScreen2.hasSavedData = false;
      board = new LeaderboardScreen(GameScreen.instance, new GameScreen2());
      assertEquals(4, GameScreen2.difficulty);
      assertEquals(1234, GameScreen2.level);
      assertEquals(1234, GameScreen2.lives);
      assertEquals(3, GameScreen2.currentState);
      assertEquals(2, GameScreen2.previousState);
      assertTrue(GameScreen2.hasSavedData);
      // Continuing takes the level and total back; saving again writes the same record.
      GameScreen2.mode = GameScreen2.difficulty;
      GameScreen2.totalScore = GameScreen2.lives;
      board.saveGame();
      // Byte-for-byte equality shows that loading and then saving again changes nothing in the
      // record.
      assertArrayEquals(saved, GameScreen.instance.loadRecord(1));
      assertEquals(Arrays.asList("bob 900", "ann 700"), savedTable());
   }
}
