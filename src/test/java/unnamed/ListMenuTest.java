/*
 * Tests ListMenu's cursor movement, its scrolling window of visible items and its dropping of -1
 * entries. setUp fixes the static screen size and font height that ListMenu reads, then allocates
 * room for 12 items in 4 sections. load runs the three setup calls in the order they need: frame
 * layout, section contents, then section layout, all for section 0.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ListMenu's cursor rules on section 0 of a 12-item, 4-section list with 16-pixel rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ListMenuTest {
   private ListMenu menu;

   @Before
   public void setUp() {
      // 320x480 with a 16-pixel font gives the 8-row window and the 24-pixel row spacing asserted
      // below.
      GameScreen2.width = 320;
      GameScreen2.height = 480;
      GameScreen2.largeFontHeight = 16;
      GameScreen2.keyState = 0;
      menu = new ListMenu(null);
      menu.allocate(12, 4);
   }

   private void load(int... texts) {
      menu.layoutFrame(texts.length);
      menu.initSection(0, texts, null, -1, -1, texts.length, -1, -1, -1, -1);
      menu.layoutSection(0, texts, texts.length);
   }

   @Test
   public void windowOfEightScrollsWithTheCursor() {
      // Twelve items with a window of eight. The cursor at 8 scrolls the window by one to 1..8.
      // Going past 11 wraps to 0 and resets the window. Moving up from 0 wraps to 11 with the
      // window ending there, at 4..11. Eight more moves up reach 3, and the window follows so that
      // 3 sits at its top.
      load(100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111);
      assertEquals(8, menu.visibleItemCount);
      for (int i = 0; i < 8; i++) {
         menu.moveDown(0);
      }
      assertEquals(8, menu.itemRow[0].count);
      assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8}, menu.visibleItem);
      for (int i = 0; i < 4; i++) {
         menu.moveDown(0);
      }
      // Past the last item: back to the top.
      assertEquals(0, menu.itemRow[0].count);
      assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7}, menu.visibleItem);
      menu.moveUp(0);
      assertEquals(11, menu.itemRow[0].count);
      assertArrayEquals(new int[] {4, 5, 6, 7, 8, 9, 10, 11}, menu.visibleItem);
      for (int i = 0; i < 8; i++) {
         menu.moveUp(0);
      }
      assertEquals(3, menu.itemRow[0].count);
      assertArrayEquals(new int[] {3, 4, 5, 6, 7, 8, 9, 10}, menu.visibleItem);
   }

   @Test
   public void minusOneEntriesAreDropped() {
      // The -1 entries are dropped and the rest are packed from slot 0. Slot 3 keeps -1, and depth
      // counts only the three kept items.
      load(3, -1, 7, 9, -1);
      assertEquals(3, menu.item[0].textId);
      assertEquals(7, menu.item[1].textId);
      assertEquals(9, menu.item[2].textId);
      assertEquals(-1, menu.item[3].textId);
      assertEquals(3, menu.itemRow[0].depth);
      // One touch row per item shown, a row and a half apart.
      assertEquals(3, GameScreen.slotY.length);
      // 24 is 1.5 times the 16-pixel font height.
      assertEquals(24, GameScreen.slotY[1] - GameScreen.slotY[0]);
      // Three moves down from 0 over three items wrap back to 0.
      menu.moveDown(0);
      menu.moveDown(0);
      menu.moveDown(0);
      assertEquals(0, menu.itemRow[0].count);
   }
}
