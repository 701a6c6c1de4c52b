import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

/**
 * Builds the resource packs src/main/resources/packs/<pack>.rp from tools/packs/src.
 *
 * Inputs, named by resource id (pack = id >> 10, entry = id & 0x3FF):
 *   <id>.png  image (type -3)
 *   <id>.wav  sound (type 1)
 *   <id>.txt  raw bytes (type -7), except the text tables (TEXT_TABLES): one line per text id
 *             from 0, a literal \n in a line is a line break; stored as a StringTable (type -6).
 * Made here: the glyph sheets 12288, 12289, 13312 and the animations 10240 (arrow) and 10241
 * (shooter) with their images 10243 and 10245.
 *
 * Pack file: int '%RP%', then chunks (int id, int payload size, int version, payload):
 * 'RPHe' (int pack), 'VFSO' (int version, int count, per entry: byte type, byte 0, char id,
 * int size, int offset into the next payload), 'FSLM' (every entry's bytes). Missing entry
 * numbers below the highest get empty entries.
 *
 * Run from the project root: java tools/packs/PackBuilder.java [srcDir [outDir]]
 * The fonts are DejaVu Sans and Sans Bold from Debian's fonts-dejavu-core; -DfontDir=... names
 * another directory holding DejaVuSans.ttf and DejaVuSans-Bold.ttf.
 */
public class PackBuilder {
    static final int[] TEXT_TABLES = {1026};
    static final String FONT_DIR = System.getProperty("fontDir", "/usr/share/fonts/truetype/dejavu");

    static final Map<Integer, Integer> types = new TreeMap<>();
    static final Map<Integer, byte[]> entries = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        File src = new File(args.length > 0 ? args[0] : "tools/packs/src");
        File out = new File(args.length > 1 ? args[1] : "src/main/resources/packs");
        File[] files = src.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                int dot = name.indexOf('.');
                if (dot <= 0 || !name.substring(0, dot).matches("\\d+"))
                    continue;
                int id = Integer.parseInt(name.substring(0, dot));
                byte[] data = Files.readAllBytes(f.toPath());
                switch (name.substring(dot + 1)) {
                    case "png": add(id, -3, data); break;
                    case "wav": add(id, 1, data); break;
                    case "txt":
                        if (isTextTable(id))
                            add(id, -6, stringTable(new String(data, StandardCharsets.UTF_8)));
                        else
                            add(id, -7, data);
                        break;
                    default: throw new IOException("Unknown input kind: " + name);
                }
            }
        }
        // Item font, small font (soft keys, body text), HUD numbers.
        add(13312, -12, glyphSheet("DejaVuSans-Bold.ttf", 18, 0x6F170B));
        add(12289, -12, glyphSheet("DejaVuSans.ttf", 13, 0x1A1F4A));
        add(12288, -12, glyphSheet("DejaVuSans-Bold.ttf", 16, 0x0D2A6B));
        animations();

        out.mkdirs();
        for (File old : out.listFiles())
            if (old.getName().endsWith(".rp"))
                old.delete();
        Map<Integer, List<Integer>> packs = new TreeMap<>();
        for (int id : entries.keySet())
            packs.computeIfAbsent(id >> 10, k -> new java.util.ArrayList<>()).add(id);
        for (Map.Entry<Integer, List<Integer>> p : packs.entrySet()) {
            byte[] bytes = pack(p.getKey(), p.getValue());
            Files.write(new File(out, p.getKey() + ".rp").toPath(), bytes);
            System.out.println(p.getKey() + ".rp: " + p.getValue().size() + " entries, " + bytes.length + " bytes");
        }
    }

    static boolean isTextTable(int id) {
        for (int t : TEXT_TABLES)
            if (t == id)
                return true;
        return false;
    }

    static void add(int id, int type, byte[] data) throws IOException {
        if (entries.containsKey(id))
            throw new IOException("Resource " + id + " given twice");
        types.put(id, type);
        entries.put(id, data);
    }

    /** u16 count, then per string a short length and its UTF-8 bytes. */
    static byte[] stringTable(String text) throws IOException {
        String[] lines = text.split("\r?\n", -1);
        int count = lines.length;
        if (count > 0 && lines[count - 1].isEmpty())
            count--;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeChar(count);
        for (int i = 0; i < count; i++) {
            byte[] s = lines[i].replace("\\n", "\n").getBytes(StandardCharsets.UTF_8);
            out.writeShort(s.length);
            out.write(s);
        }
        return bytes.toByteArray();
    }

    static byte[] pack(int pack, List<Integer> ids) throws IOException {
        int count = (ids.get(ids.size() - 1) & 0x3FF) + 1;
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(table);
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        t.writeInt(1);
        t.writeInt(count);
        for (int e = 0; e < count; e++) {
            int id = pack << 10 | e;
            byte[] data = entries.getOrDefault(id, new byte[0]);
            t.writeByte(types.getOrDefault(id, -7));
            t.writeByte(0);
            t.writeChar(id);
            t.writeInt(data.length);
            t.writeInt(list.size());
            list.write(data);
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.writeInt(fourCC("%RP%"));
        chunk(out, "RPHe", new byte[] {(byte) (pack >> 24), (byte) (pack >> 16), (byte) (pack >> 8), (byte) pack});
        chunk(out, "VFSO", table.toByteArray());
        chunk(out, "FSLM", list.toByteArray());
        return file.toByteArray();
    }

    static int fourCC(String s) {
        return s.charAt(0) << 24 | s.charAt(1) << 16 | s.charAt(2) << 8 | s.charAt(3);
    }

    static void chunk(DataOutputStream out, String id, byte[] payload) throws IOException {
        out.writeInt(fourCC(id));
        out.writeInt(payload.length);
        out.writeInt(1);
        out.write(payload);
    }

    static void tile(DataOutputStream out, int posX, int posY, int srcX, int srcY, int w, int h) throws IOException {
        int[] values = {posX, posY, srcX, srcY, w, h, 0, 0, 0, 1};
        for (int v : values)
            out.writeShort(v);
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * Glyphs for ASCII 32..126 in rows of up to 256 pixels; tile i is (char) (32 + i), as wide as
     * its advance, as high as the font's ascent + descent. Entry: u16 count, tiles, sheet PNG.
     */
    static byte[] glyphSheet(String file, int size, int rgb) throws Exception {
        Font font = Font.createFont(Font.TRUETYPE_FONT, new File(FONT_DIR, file)).deriveFont((float) size);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D pg = probe.createGraphics();
        pg.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        FontMetrics fm = pg.getFontMetrics(font);
        int height = fm.getAscent() + fm.getDescent();
        int[] x = new int[95], y = new int[95], w = new int[95];
        int cx = 0, cy = 0;
        for (int i = 0; i < 95; i++) {
            w[i] = fm.charWidth((char) (32 + i));
            if (cx + w[i] > 256) {
                cx = 0;
                cy += height;
            }
            x[i] = cx;
            y[i] = cy;
            cx += w[i];
        }
        pg.dispose();
        BufferedImage sheet = new BufferedImage(256, cy + height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = sheet.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        g.setFont(font);
        g.setColor(new Color(rgb));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(95);
        for (int i = 0; i < 95; i++) {
            g.setClip(x[i], y[i], w[i], height);
            g.drawString(String.valueOf((char) (32 + i)), x[i], y[i] + fm.getAscent());
            tile(out, 0, 0, x[i], y[i], w[i], height);
        }
        g.dispose();
        out.write(png(sheet));
        System.out.println("font " + file + " " + size + ": height " + height);
        return bytes.toByteArray();
    }

    /** Frames entry: u16 sequences; per sequence u16 frames, u8 columns, u8 rows, u8 image slot, tiles. */
    static void animations() throws IOException {
        // Arrow, 40x7, pointing left. Painted at x - 140, y = arrow y: frame f sits at screen x
        // 285 - 30 f, 27 below the arrow y: a shot starts 15 above the shooter's top, so the
        // arrow flies at the height of the one on the 30-high bow. Frame 0 stays on the bow.
        BufferedImage arrow = new BufferedImage(40, 7, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = arrow.createGraphics();
        g.setColor(new Color(0x7A4A1E));
        g.fillRect(6, 3, 30, 2);
        g.setColor(new Color(0x505860));
        g.fillPolygon(new int[] {0, 7, 7}, new int[] {3, 0, 6}, 3);
        g.setColor(new Color(0xC02020));
        g.fillPolygon(new int[] {32, 40, 37}, new int[] {3, 0, 3}, 3);
        g.fillPolygon(new int[] {32, 40, 37}, new int[] {3, 6, 3}, 3);
        g.dispose();
        add(10243, -3, png(arrow));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeShort(12);
        out.write(new byte[] {1, 1, 0});
        for (int f = 0; f < 12; f++)
            tile(out, 285 - 30 * f + 140, 27, 0, 0, 40, 7);
        add(10240, -12, bytes.toByteArray());

        // Shooter: a bow facing left, four 40x30 frames (rest, drawing, full draw, loosed).
        // Painted at x - 35, y = its top: the box spans screen x 275..315, around the line at 295.
        BufferedImage bow = new BufferedImage(160, 30, BufferedImage.TYPE_INT_ARGB);
        g = bow.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int[] pull = {0, 6, 12, 0};
        for (int f = 0; f < 4; f++) {
            int ox = 40 * f;
            g.setClip(ox, 0, 40, 30);
            g.setColor(new Color(0x6B3A12));
            g.setStroke(new BasicStroke(5));
            g.drawArc(ox + 5, 3, 30, 24, 90, 180);
            g.setColor(new Color(0x202020));
            g.setStroke(new BasicStroke(1));
            g.drawLine(ox + 20, 2, ox + 20 + pull[f], 15);
            g.drawLine(ox + 20 + pull[f], 15, ox + 20, 28);
            if (f == 1 || f == 2) {
                g.drawImage(arrow, ox + 20 + pull[f] - 34, 12, ox + 20 + pull[f], 17, 0, 1, 34, 6, null);
            }
        }
        g.dispose();
        add(10245, -3, png(bow));
        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeShort(4);
        out.write(new byte[] {1, 1, 0});
        for (int f = 0; f < 4; f++)
            tile(out, 275 + 35, 0, 40 * f, 0, 40, 30);
        add(10241, -12, bytes.toByteArray());
    }
}
