/*
 * Tests multi-tap name entry. TextInput takes keys through onKey, applies them on handleTick and
 * relies on TextBuffer's timeout for repeated presses. setUp binds an activity, makes a GameScreen
 * without a host and starts input with empty text. press sends each key followed by one tick, so
 * every key is a separate frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.javaground.android.AndroidBridgeActivity;

/**
 * Name entry through TextInput and its TextBuffer, keys given as the score-entry screen gives them
 * ('0'..'9' for the digit keys, 3 for clear), one handleTick per frame.
 */
@RunWith(RobolectricTestRunner.class)
public class TextBufferTest {
   private GameScreen screen;
   private TextInput input;

   @Before
   public void setUp() {
      DisplayBridge.setActivity(Robolectric.buildActivity(AndroidBridgeActivity.class).get());
      screen = new GameScreen(null);
      input = new TextInput(screen);
      input.start("");
   }

   private void press(char... keys) {
      for (char key : keys) {
         input.onKey(key);
         input.handleTick();
      }
   }

   @Test
   public void repeatedDigitStepsThroughItsLettersAndAnotherDigitMovesOn() {
      // Three presses of 2 give "c", a fourth gives the digit itself and a fifth wraps back to
      // "a". A different digit keeps the letter and starts a new one, and four presses of 9 give
      // "z".
      press('2', '2', '2');
      assertEquals("c", input.getText());
      press('2');
      assertEquals("2", input.getText());
      press('2');
      assertEquals("a", input.getText());
      press('3', '9', '9', '9', '9');
      assertEquals("adz", input.getText());
      // Two presses within one frame still give one letter.
      input.onKey('4');
      input.onKey('4');
      input.handleTick();
      assertEquals("adzh", input.getText());
   }

   @Test
   public void sameDigitAfterTheTimeoutStartsANewLetter() throws InterruptedException {
      press('6');
      // Waiting past TIMEOUT keeps the first "m", so the second 6 starts a new letter instead of
      // giving "n".
      Thread.sleep(TextBuffer.TIMEOUT + 100);
      press('6');
      assertEquals("mm", input.getText());
   }

   @Test
   public void keyboardCharactersGoStraightIn() {
      press('2');
      // A typed character goes in unchanged and ends the pending letter, so the next 2 starts a
      // fresh "a".
      screen.onKeyPressed('x');
      input.handleTick();
      press('2');
      assertEquals("axa", input.getText());
   }

   @Test
   public void clearDeletesTheLastLetterAndClosesOnEmptyText() {
      press('2', '3');
      // Clear (char 3) deletes only while deletePending is set. Clearing empty text closes the
      // input.
      input.deletePending = true;
      press((char) 3);
      assertEquals("a", input.getText());
      input.deletePending = true;
      press((char) 3);
      assertEquals("", input.getText());
      assertTrue(input.isActive());
      input.deletePending = true;
      press((char) 3);
      assertFalse(input.isActive());
   }

   @Test
   public void atTheLengthLimitOnlyTheLastLetterCanStillChange() {
      // Five letters reach the limit. Pressing 6 again still steps the last letter from "m" to
      // "n", but another digit closes the input without adding a letter.
      press('2', '3', '4', '5', '6');
      assertEquals("adgjm", input.getText());
      press('6');
      assertTrue(input.isActive());
      assertEquals("adgjn", input.getText());
      press('7');
      assertFalse(input.isActive());
      assertEquals("adgjn", input.getText());
   }
}
