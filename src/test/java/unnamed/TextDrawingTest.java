package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.javaground.android.AndroidBridgeActivity;

/**
 * Drawing rules the screens rest on: BitmapFont widths and anchors, TextWrapper's line breaks and
 * Graphics.drawRegion's transforms. Glyphs are solid 6x10 tiles (space 3 wide, '?' 4), so every drawn
 * box can be measured exactly.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextDrawingTest {
   private final BitmapFont font = new BitmapFont();
   private GameImage canvas;
   private Graphics g;

   @Before
   public void setUp() {
      GameImage sheet = GameImage.createImage(6, 10, Bitmap.Config.ARGB_8888);
      sheet.getGraphics().fillRect(0, 0, 6, 10);
      SpriteTile[] glyphs = new SpriteTile[95];
      for (int i = 0; i < glyphs.length; i++) {
         glyphs[i] = new SpriteTile();
         glyphs[i].load(new short[] {0, 0, 0, 0, (short) (i == 0 ? 3 : i == '?' - 32 ? 4 : 6), 10, 0, 0, 0, 1});
         glyphs[i].image = sheet;
      }
      font.setFont(glyphs);
      canvas = GameImage.createImage(100, 60, Bitmap.Config.ARGB_8888);
      g = canvas.getGraphics();
   }

   /** The box {left, top, right, bottom} of the drawn pixels in rows top..bottom, inclusive. */
   private int[] ink(int top, int bottom) {
      int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
      for (int y = top; y <= bottom; y++) {
         for (int x = 0; x < canvas.getWidth(); x++) {
            if (canvas.getBitmap().getPixel(x, y) != 0) {
               box = new int[] {Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
            }
         }
      }
      canvas.getBitmap().eraseColor(0);
      return box;
   }

   @Test
   public void fontWidthsAndAnchors() {
      assertEquals(15, font.stringWidth("a b"));
      assertEquals(18, font.stringWidth("ab\ncde"));
      assertEquals(20, font.stringHeight("ab\ncde"));
      // A character without a glyph is drawn and measured as '?'.
      assertEquals(4, font.charWidth('\u00e9'));

      font.drawString(g, "abc", 10, 10, Graphics.TOP | Graphics.LEFT);
      assertArrayEquals(new int[] {10, 10, 27, 19}, ink(0, 59));
      font.drawString(g, "abc", 50, 10, Graphics.TOP | Graphics.HCENTER);
      assertArrayEquals(new int[] {41, 10, 58, 19}, ink(0, 59));
      font.drawString(g, "abc", 50, 40, Graphics.BOTTOM | Graphics.RIGHT);
      assertArrayEquals(new int[] {32, 30, 49, 39}, ink(0, 59));
      font.drawString(g, "abc", 50, 30, Graphics.VCENTER | Graphics.HCENTER);
      assertArrayEquals(new int[] {41, 25, 58, 34}, ink(0, 59));
      // A second line starts again at the left edge, one font height lower.
      font.drawString(g, "abc\nd", 10, 10, Graphics.TOP | Graphics.LEFT);
      assertArrayEquals(new int[] {10, 20, 15, 29}, ink(20, 59));
   }

   @Test
   public void wrapperBreaksAtSpacesInsideLongWordsAndAtNewlines() {
      DisplayBridge.setActivity(Robolectric.buildActivity(AndroidBridgeActivity.class).get());
      TextWrapper wrapper = new TextWrapper(new GameScreen(null));
      wrapper.wrap(font, "aaa bbb ccc", 42);
      assertEquals(2, wrapper.getLineCount());
      assertEquals(20, wrapper.getHeight());
      // Each line is centred in the 42-wide box: "ccc", 18 wide, from x 12.
      wrapper.draw(g, 0, 0, Graphics.TOP | Graphics.HCENTER);
      assertArrayEquals(new int[] {12, 10, 29, 19}, ink(10, 19));

      wrapper.wrap(font, "abcdefghijk", 30);
      assertEquals(3, wrapper.getLineCount());
      wrapper.draw(g, 0, 0, Graphics.TOP | Graphics.LEFT);
      assertArrayEquals(new int[] {0, 20, 5, 29}, ink(20, 29));

      // Every '\n' breaks, an empty paragraph included, and text that fits stays on its line.
      wrapper.wrap(font, "a\n\nb c", 100);
      assertEquals(3, wrapper.getLineCount());
      wrapper.draw(g, 0, 0, Graphics.TOP | Graphics.LEFT);
      assertArrayEquals(new int[] {0, 20, 14, 29}, ink(20, 29));

      wrapper.reset();
      assertEquals(0, wrapper.getHeight());
   }

   @Test
   public void regionTransformsTurnTheRegionAndAnchorTheTurnedBox() {
      GameImage image = GameImage.createImage(4, 2, Bitmap.Config.ARGB_8888);
      image.getBitmap().eraseColor(0xFF0000FF);
      image.getBitmap().setPixel(1, 0, 0xFFFF0000);
      // The region (1, 0, 3, 2) has its red pixel at (0, 0). Per transform: where that pixel
      // lands in the turned box, and the box's width.
      int[][] expected = {{0, 0, 3}, {0, 1, 3}, {2, 0, 3}, {2, 1, 3}, {0, 0, 2}, {1, 0, 2}, {0, 2, 2}, {1, 2, 2}};
      for (int t = 0; t < 8; t++) {
         g.drawRegion(image, 1, 0, 3, 2, t, 10, 10, Graphics.TOP | Graphics.LEFT);
         int[] red = {-1, -1};
         for (int y = 10; y < 13; y++) {
            for (int x = 10; x < 13; x++) {
               if (canvas.getBitmap().getPixel(x, y) == 0xFFFF0000) {
                  red = new int[] {x - 10, y - 10};
               }
            }
         }
         int[] box = ink(0, 59);
         assertArrayEquals("transform " + t, new int[] {expected[t][0], expected[t][1], expected[t][2]},
               new int[] {red[0], red[1], box[2] - box[0] + 1});
         assertEquals("transform " + t, 10, box[0]);
      }
      g.drawRegion(image, 1, 0, 3, 2, Graphics.TRANS_ROT90, 40, 40, Graphics.BOTTOM | Graphics.RIGHT);
      assertArrayEquals(new int[] {38, 37, 39, 39}, ink(0, 59));
   }
}
