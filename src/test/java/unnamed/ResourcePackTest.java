/*
 * Checks the shipped packs by scanning the main source text with regexes for every resource and
 * text id that the code loads. Each id is then loaded through ImageLoader and checked according to
 * its kind: image, 95-glyph font, animation frames, WAV sound, string page or text table. Every
 * collected text id must be non-blank in each text table. A second test writes chunks in the
 * layout RpChunk.read expects, then checks how the header, media table, list chunk, unknown ids
 * and truncated chunks are read.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The packs that ship with the game, read as the game reads them: ImageLoader over RpChunk and
 * MediaResourceTable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourcePackTest {
   /** A resource id as the code writes it: the loading call, then the id or a sum of two. */
   private static final Pattern LOAD = Pattern.compile("(getImage|loadSprites|loadTextResource|loadResource|loadStrings"
         + "|loadFrames|imageIds = new int\\[\\]\\{|softKeys\\.load\\(\\d+, )\\(?(\\d+)(?: \\+ (\\d+))?");
   /** Text ids the code writes: getters, soft keys, list headers and soft keys, menu item arrays. */
   private static final Pattern TEXT = Pattern.compile("(?:getString|getText)\\((\\d+)\\)"
         + "|drawSoftKeys\\((-?\\d+), (-?\\d+)|renderHud\\(g, (\\d+), (-?\\d+)\\)"
         + "|initSection\\(\\w+, \\w+, \\w+, (-?\\d+)(?:, [^,]+){4}, (-?\\d+), (-?\\d+)\\)"
         + "|(?:items|menuItems|itemIds) = (?:new int\\[\\])?\\s*\\{([^}]*)\\}");
   /**
    * The lookbehind skips digits inside identifiers and after a second minus. The optional leading
    * minus lets -1 be matched and then dropped.
    */
   private static final Pattern NUMBER = Pattern.compile("(?<![\\w-])-?\\d+\\b");
   /** Sheets the game clips by fixed offsets: the smallest size those offsets need. */
   private static final int[][] CLIPPED = {{7168, 192, 713}, {10249, 192, 210}, {10244, 456, 116}, {6144, 2, 1}};

   @Before
   public void reset() {
      // ImageLoader is static, so finishLoading runs before each test, and the screen size is
      // fixed at 320x480.
      ImageLoader.finishLoading();
      GameScreen2.width = 320;
      GameScreen2.height = 480;
   }

   @Test
   public void everyIdTheCodeLoadsResolves() throws IOException {
      // The TreeMap sorts ids, and a later match for the same id overwrites the kind stored
      // earlier.
      Map<Integer, String> loads = new TreeMap<>();
      TreeSet<Integer> texts = new TreeSet<>();
      // Holds the image id of the last imageIds array seen. The next loadFrames match is paired
      // with it, which relies on the array appearing before loadFrames in the scanned text.
      int frameImage = -1;
      try (Stream<Path> files = Files.walk(Paths.get("src", "main", "java"))) {
         for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
            String code = new String(Files.readAllBytes(file), "UTF-8");
            for (Matcher m = LOAD.matcher(code); m.find(); ) {
               // The id is the first number plus the optional second one. For example,
               // "getImage(7168 + 3" gives 7171.
               int id = Integer.parseInt(m.group(2)) + (m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
               // Image ids listed in an imageIds array count as images, and softKeys.load ids
               // count as sounds.
               String kind = m.group(1).startsWith("imageIds") ? "getImage" : m.group(1).startsWith("softKeys") ? "sound" : m.group(1);
               loads.put(id, kind);
               if (m.group(1).startsWith("imageIds")) {
                  frameImage = id;
               } else if (kind.equals("loadFrames")) {
                  // The sheet id is stored in the kind string and read back later by
                  // substring(11), past the 11 characters of "loadFrames ".
                  loads.put(id, "loadFrames " + frameImage);
               }
            }
            for (Matcher m = TEXT.matcher(code); m.find(); ) {
               for (int g = 1; g <= m.groupCount(); g++) {
                  // Every group of a TEXT match is scanned for numbers, and a null group is
                  // treated as empty. Negative numbers, such as -1 for a missing soft key, are not
                  // text ids and are skipped.
                  for (Matcher n = NUMBER.matcher(m.group(g) == null ? "" : m.group(g)); n.find(); ) {
                     if (Integer.parseInt(n.group()) >= 0) {
                        texts.add(Integer.parseInt(n.group()));
                     }
                  }
               }
            }
         }
      }
      // Ids the code computes: the sound item, the more-games item, stage goals, banner texts.
      for (int id : new int[] {10, 11, 19, 116, 117}) {
         texts.add(id);
      }
      for (int id = 62; id <= 81; id++) {
         texts.add(id);
      }
      // Minimum counts make a regex that stops matching fail here instead of leaving the checks
      // below with nothing to check.
      assertTrue(loads.toString(), loads.size() >= 50 && loads.containsValue("loadStrings") && loads.containsValue("sound"));
      assertTrue(texts.toString(), texts.size() >= 80);

      for (Map.Entry<Integer, String> load : loads.entrySet()) {
         int id = load.getKey();
         String kind = load.getValue();
         if (kind.equals("getImage")) {
            GameImage image = ImageLoader.getImage(id);
            assertEquals(id + "", "png", ImageLoader.getExtension(id));
            assertTrue(id + "", image.getWidth() > 0 && image.getHeight() > 0);
         } else if (kind.equals("loadSprites")) {
            SpriteTile[] glyphs = ImageLoader.loadSprites(id);
            // One glyph for each of the 95 printable ASCII characters. All glyphs share the first
            // glyph's height and must lie inside their image.
            assertEquals(id + ": ASCII 32..126", 95, glyphs.length);
            for (SpriteTile glyph : glyphs) {
               assertTrue(id + "", glyph.width > 0 && glyph.height == glyphs[0].height);
               inside(id, glyph);
            }
         } else if (kind.startsWith("loadFrames")) {
            SpriteAnimation animation = new SpriteAnimation();
            // The sheet must be loaded before the frames, which refer to it.
            animation.loadImages(new int[] {Integer.parseInt(kind.substring(11))});
            animation.loadFrames(id);
            assertTrue(id + "", animation.sequences[0].frameCount > 0 && animation.getFrameHeight(0) > 0);
            for (SpriteTile tile : animation.sequences[0].tiles) {
               inside(id, tile);
            }
         } else if (kind.equals("sound")) {
            byte[] wav = ImageLoader.getBytes(id);
            assertEquals(id + "", "wav", ImageLoader.getExtension(id));
            // A WAV file needs more than the 44-byte header and must begin with the RIFF tag.
            assertTrue(id + "", wav.length > 44 && new String(wav, 0, 4, "US-ASCII").equals("RIFF"));
         } else if (kind.equals("loadStrings")) {
            // The array is sized to ScreenLayout.panelHeight lines for loadStrings to fill, and
            // the first line must not be empty.
            String[] lines = new String[ScreenLayout.panelHeight];
            new GameScreen2().loadStrings(id, lines);
            assertFalse(id + "", lines[0].isEmpty());
         } else {
            // The remaining kinds, loadTextResource and loadResource, are read as string tables.
            StringTable table = ImageLoader.loadTextResource(id);
            for (int text : texts) {
               assertFalse("text " + text, table.getString(text).trim().isEmpty());
            }
         }
      }
      // Each row is {id, minimum width, minimum height}. The width must also be even.
      for (int[] sheet : CLIPPED) {
         GameImage image = ImageLoader.getImage(sheet[0]);
         assertTrue(sheet[0] + "", image.getWidth() >= sheet[1] && image.getHeight() >= sheet[2] && image.getWidth() % 2 == 0);
      }
   }

   private static void inside(int id, SpriteTile tile) {
      assertTrue(id + " tile outside its image", tile.srcX >= 0 && tile.srcY >= 0
            && tile.srcX + tile.width <= tile.image.getWidth() && tile.srcY + tile.height <= tile.image.getHeight());
   }

   @Test
   public void chunksAndTableReadAsPacksAreWritten() throws IOException {
      // Builds, in memory, a stream of five chunks in the layout RpChunk.read expects.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      chunk(out, RpChunk.headerChunkId, new byte[] {0, 0, 0, 7});
      ByteArrayOutputStream table = new ByteArrayOutputStream();
      DataOutputStream t = new DataOutputStream(table);
      // The table payload is two ints, then for each entry a byte, a zero byte, a char id, an int
      // size and an int offset. The first byte decides the extension, as the assertions below
      // show.
      t.writeInt(1);
      t.writeInt(2);
      int[][] entries = {{-3, 7 << 10, 3, 0}, {1, 7 << 10 | 1, 2, 3}};
      for (int[] e : entries) {
         t.writeByte(e[0]);
         t.writeByte(0);
         t.writeChar(e[1]);
         t.writeInt(e[2]);
         t.writeInt(e[3]);
      }
      chunk(out, RpChunk.dataChunkId, table.toByteArray());
      chunk(out, RpChunk.listChunkId, new byte[] {1, 2, 3, 4, 5});
      chunk(out, RpChunk.fourCC('J', 'U', 'N', 'K'), new byte[1]);
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

      RpChunk header = RpChunk.read(in);
      assertTrue(header.matches(RpChunk.headerChunkId));
      assertArrayEquals(new byte[] {0, 0, 0, 7}, header.getBytes());
      // read returns a MediaResourceTable when the chunk carries the data chunk id.
      MediaResourceTable media = (MediaResourceTable) RpChunk.read(in);
      // Only the low ten bits pick the entry.
      assertEquals(3, media.getOffset(7 << 10 | 1));
      // 7 << 10 | 1 is 7169, whose low ten bits give entry 1, so asking for 1 alone gives the same
      // size. Entry index 2 is past the two entries written, so it throws.
      assertEquals(2, media.getSize(1));
      assertEquals("png", media.getExtension(7 << 10));
      assertEquals("wav", media.getExtension(7 << 10 | 1));
      assertThrows(ArrayIndexOutOfBoundsException.class, () -> media.getSize(7 << 10 | 2));
      assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, RpChunk.read(in).getBytes());
      // An unknown four-character id raises an IOException that names the id in quotes.
      IOException unknown = assertThrows(IOException.class, () -> RpChunk.read(in));
      assertTrue(unknown.getMessage(), unknown.getMessage().contains("'JUNK'"));

      // A chunk that claims more bytes than the stream holds.
      byte[] cut = {0x46, 0x53, 0x4C, 0x4D, 0, 0, 0, 9, 0, 0, 0, 1, 1, 2};
      assertThrows(EOFException.class, () -> RpChunk.read(new DataInputStream(new ByteArrayInputStream(cut))));

      // Through the loader: an entry past a shipped pack's table, a pack that does not ship.
      assertThrows(ArrayIndexOutOfBoundsException.class, () -> ImageLoader.getBytes(6144 + 1));
      assertThrows(RuntimeException.class, () -> ImageLoader.getBytes(5 << 10));
   }

   private static void chunk(DataOutputStream out, int id, byte[] payload) throws IOException {
      // Each chunk is written as: id, payload length, the int 1, then the payload.
      out.writeInt(id);
      out.writeInt(payload.length);
      out.writeInt(1);
      out.write(payload);
   }
}
