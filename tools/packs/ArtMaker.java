import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Writes the placeholder source data of the resource packs into tools/packs/src/: plain images
 * (one solid shape per picture or sheet region), the text table 1026.txt, the string list
 * 27648.txt and short tones. Run from the project root: java tools/packs/ArtMaker.java
 */
public class ArtMaker {
    static final Path OUT = Paths.get("tools", "packs", "src");
    /** Balloon kinds 0..10: black, red, blue, green, yellow, purple, orange, grey, pink, brown, teal. */
    static final int[] KIND = {0x202020, 0xE02020, 0x2050E0, 0x20A020, 0xF0D000, 0x8030C0,
        0xF08000, 0x909090, 0xFF70C0, 0x9A5A20, 0x008B8B};
    /** Sheet 7168 columns of the single kinds 0..7 (BalloonGameScreen.balloonOffsets). */
    static final int[] COLUMN = {168, 144, 120, 96, 72, 48, 24, 0};
    /** Burst rows (adjustAimForKind's aimOffset) of kinds 0..8 in sheet 7168. */
    static final int[] BURST_ROW = {514, 446, 378, 310, 242, 174, 106, 38, 582};
    /** Heights of the glyph sheets 13312 and 12289; they place the name-entry keypad. */
    static final int FONT_A_H = 22, FONT_B_H = 17;
    static final int W = 320, H = 480, TALL = 569;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Files.createDirectories(OUT);
        images();
        texts();
        sounds();
    }

    static void images() throws Exception {
        save(4096, screen(TALL, 0xCDE6F2));
        save(4097, screen(H, 0xCDE6F2));
        save(7169, screen(TALL, 0xB4DCF5));
        save(18434, screen(H, 0xB4DCF5));
        save(15361, screen(TALL, 0xF8DCC0));
        save(18432, screen(H, 0xF8DCC0));
        save(16384, screen(TALL, 0xDCD0F2));
        save(18433, screen(H, 0xDCD0F2));
        save(9216, panelOn(screen(TALL, 0xF2C4C4), 0xFBE6E6));
        save(9217, panelOn(screen(H, 0xF2C4C4), 0xFBE6E6));
        save(9218, panelOn(screen(TALL, 0xC4EEC4), 0xE6FAE6));
        save(9219, panelOn(screen(H, 0xC4EEC4), 0xE6FAE6));

        // Up arrow in the left half, down arrow in the right half (ScrollText.drawArrow). Only 8
        // high: the up arrow is drawn two heights above the text, below the help screen's title.
        BufferedImage img = image(32, 8);
        Graphics2D g = gfx(img, 0x2040A0);
        g.fillPolygon(new Polygon(new int[]{1, 8, 15}, new int[]{8, 0, 8}, 3));
        g.fillPolygon(new Polygon(new int[]{17, 24, 31}, new int[]{0, 8, 0}, 3));
        save(6144, img);

        save(7168, balloonSheet());
        save(10249, bunchSheet());

        // Row marker: a steel bar that stops arrows; the hit mark is a spark where one struck.
        img = image(12, 22);
        gfx(img, 0x37474F).fillRect(0, 0, 12, 22);
        save(10242, img);
        img = image(14, 14);
        gfx(img, 0xFF4000).fillPolygon(star(7, 7, 3, 7));
        save(10248, img);

        // Banner carriers under the banner: miss (0..113), praise (114..227), three left (228..455).
        img = image(456, 116);
        g = gfx(img, 0x808080);
        g.fillOval(12, 78, 90, 36);
        g.setColor(new Color(0x30A030));
        g.fillOval(126, 78, 90, 36);
        g.setColor(new Color(0xF08000));
        g.fillRoundRect(240, 78, 204, 36, 16, 16);
        save(10244, img);
        img = image(220, 44);
        gfx(img, 0xFFE070).fillRoundRect(0, 0, 220, 44, 16, 16);
        save(10247, img);

        // Balloon cart: ready, moving (drawn 50 px lower for one frame), empty.
        img = image(60, 40);
        gfx(img, 0xC04040).fillRoundRect(0, 0, 60, 40, 12, 12);
        save(11264, img);
        img = image(60, 20);
        gfx(img, 0xE08060).fillRoundRect(0, 0, 60, 20, 10, 10);
        save(11265, img);
        img = image(60, 30);
        gfx(img, 0x9A9A9A).fillRoundRect(0, 0, 60, 30, 10, 10);
        save(10246, img);

        img = image(64, 64);
        gfx(img, 0xFFC020).fillOval(0, 0, 64, 64);
        save(15360, img);
        save(17408, ground());
        img = image(64, 32);
        gfx(img, 0xFAFAFA).fillOval(0, 0, 64, 32);
        save(24576, img);

        save(12292, frame(300, 240, 0xE8F0FF, 0x3050A0));
        save(14342, frame(300, 440, 0xF6EED8, 0x8A6A3A));
        int[] intro = {0xFFF0C0, 0xE0F4FF, 0xF0E0FF, 0xE0FFE0, 0xFFE0E0, 0xF0F0F0};
        for (int i = 0; i < intro.length; i++) {
            img = frame(260, 300, intro[i], 0x606060);
            word(gfx(img, 0x202020), "Pop the balloons!", 130, 150, 18);
            save(14336 + i, img);
        }

        // Wallpaper slider arrows.
        img = image(24, 24);
        gfx(img, 0x2040A0).fillPolygon(new Polygon(new int[]{22, 2, 22}, new int[]{2, 12, 22}, 3));
        save(22528, img);
        img = image(24, 24);
        gfx(img, 0x2040A0).fillPolygon(new Polygon(new int[]{2, 22, 2}, new int[]{2, 12, 22}, 3));
        save(22529, img);

        save(25600, keypad());
        // Pressed key, drawn over the keypad: see-through so the key's label stays readable.
        img = image(50, 50);
        g = gfx(img, 0);
        g.setColor(new Color(255, 140, 0, 140));
        g.fillRoundRect(0, 0, 50, 50, 12, 12);
        save(25601, img);

        // Title: bottom-aligned on the screen; the loading bar runs at y = height - 264.
        img = screen(H, 0xB4DCF5);
        g = gfx(img, 0xE02020);
        g.fillOval(100, 40, 120, 150);
        save(28672, img);
        img = image(14, 16);
        gfx(img, 0xE02020).fillOval(0, 0, 14, 16);
        save(28673, img);
    }

    /**
     * The hill, drawn at the bottom right 10 px from the edge. The HUD numbers stand at x 266 of
     * it, arrows left at y 7 and balloons popped at y 27; an arrow and a balloon mark each row.
     */
    static BufferedImage ground() {
        BufferedImage img = image(300, 90);
        Graphics2D g = gfx(img, 0xA8D88A);
        g.fillRoundRect(0, 0, 300, 120, 60, 60);
        g.setColor(new Color(0x505860));
        g.fillRect(244, 15, 16, 2);
        g.fillPolygon(new Polygon(new int[]{240, 246, 246}, new int[]{16, 12, 20}, 3));
        g.setColor(new Color(KIND[1]));
        g.fillOval(246, 27, 12, 15);
        return img;
    }

    /** Heads 24x32 in row 0, the string at (120, 33), burst rows of three frames, kind 8 at (0, 638). */
    static BufferedImage balloonSheet() {
        BufferedImage img = image(192, 713);
        Graphics2D g = gfx(img, 0);
        for (int k = 0; k < COLUMN.length; k++) {
            g.setColor(new Color(KIND[k]));
            g.fillOval(COLUMN[k] + 2, 1, 20, 28);
        }
        g.setColor(new Color(0x505050));
        g.fillRect(121, 33, 1, 38);
        for (int k = 0; k < BURST_ROW.length; k++) {
            burst(g, KIND[k], BURST_ROW[k]);
        }
        g.setColor(new Color(KIND[8]));
        g.fillOval(0, 638, 50, 40);
        return img;
    }

    /** Bunch of three (kind 10) at x 0 and of two (kind 9) at x 50, each 50x75; bursts at rows 75 and 142. */
    static BufferedImage bunchSheet() {
        BufferedImage img = image(192, 210);
        Graphics2D g = gfx(img, KIND[10]);
        for (int i = 0; i < 3; i++) {
            g.fillOval(10, i * 24, 30, 26);
        }
        g.setColor(new Color(KIND[9]));
        g.fillOval(54, 0, 28, 24);
        g.fillOval(54, 23, 28, 24);
        burst(g, KIND[10], 75);
        burst(g, KIND[9], 142);
        return img;
    }

    /** Frames at (62, y+2) 56x50, (0, y) 62x56 and (124, y) 68x68, as renderGameplay clips them. */
    static void burst(Graphics2D g, int rgb, int y) {
        g.setColor(new Color(rgb).brighter());
        g.fillPolygon(star(62 + 28, y + 2 + 25, 14, 24));
        g.fillPolygon(star(31, y + 28, 17, 28));
        g.fillPolygon(star(124 + 34, y + 34, 20, 33));
    }

    static Polygon star(int cx, int cy, int r1, int r2) {
        Polygon p = new Polygon();
        for (int i = 0; i < 16; i++) {
            double a = Math.PI * i / 8;
            int r = i % 2 == 0 ? r2 : r1;
            p.addPoint(cx + (int) Math.round(r * Math.sin(a)), cy - (int) Math.round(r * Math.cos(a)));
        }
        return p;
    }

    /**
     * Name-entry keypad, drawn centred at y = n6 + 51 + height/2 (LeaderboardScreen.drawNameEntry);
     * its keys sit under the touch boxes of GameScreen.initButtonLayout.
     */
    static BufferedImage keypad() {
        int left = (W >> 1) - 120;
        int top = 101 + 2 * FONT_A_H + 3 * FONT_B_H;
        BufferedImage img = image(240, 200);
        Graphics2D g = gfx(img, 0xC8C8C8);
        g.fillRoundRect(0, 0, 240, 200, 16, 16);
        int[][] keys = {{48, 206}, {103, 206}, {158, 206}, {213, 206}, {48, 261}, {103, 261},
            {158, 261}, {213, 261}, {76, 316}, {131, 316}, {186, 316}};
        String[] labels = {"1", "2 abc", "3 def", "4 ghi", "5 jkl", "6 mno", "7 pqrs", "8 tuv",
            "9 wxyz", "0", "Del"};
        for (int i = 0; i < keys.length; i++) {
            int x = keys[i][0] - left, y = keys[i][1] - top;
            g.setColor(new Color(0xF4F4F4));
            g.fillRoundRect(x, y, 50, 50, 12, 12);
            g.setColor(new Color(0x202020));
            word(g, labels[i], x + 25, y + 25, 11);
        }
        return img;
    }

    static BufferedImage screen(int h, int rgb) {
        BufferedImage img = new BufferedImage(W, h, BufferedImage.TYPE_INT_RGB);
        gfx(img, rgb).fillRect(0, 0, W, h);
        return img;
    }

    static BufferedImage panelOn(BufferedImage img, int rgb) {
        gfx(img, rgb).fillRoundRect(20, 60, W - 40, img.getHeight() - 120, 24, 24);
        return img;
    }

    static BufferedImage frame(int w, int h, int fill, int border) {
        BufferedImage img = image(w, h);
        Graphics2D g = gfx(img, border);
        g.fillRoundRect(0, 0, w, h, 24, 24);
        g.setColor(new Color(fill));
        g.fillRoundRect(4, 4, w - 8, h - 8, 20, 20);
        return img;
    }

    static BufferedImage image(int w, int h) {
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    static Graphics2D gfx(BufferedImage img, int rgb) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(rgb));
        return g;
    }

    /** Text centred on (cx, cy) in DejaVu Sans Bold. */
    static void word(Graphics2D g, String text, int cx, int cy, int size) {
        g.setFont(new Font("DejaVu Sans", Font.BOLD, size));
        FontMetrics m = g.getFontMetrics();
        g.drawString(text, cx - m.stringWidth(text) / 2, cy + (m.getAscent() - m.getDescent()) / 2);
    }

    static void save(int id, BufferedImage img) throws Exception {
        ImageIO.write(img, "png", OUT.resolve(id + ".png").toFile());
    }

    /** Text table source, line n = text id n; a line break inside a text is written as \n. */
    static final String[] TEXT = new String[120];
    static {
        String[][] t = {
            {"0", "Select"}, {"1", "Back"}, {"2", "Yes"}, {"3", "No"}, {"8", "Enable sound?"}, {"9", "Press any key"},
            {"5", "OK"}, {"6", "Send your score to the online score table?"}, {"7", "Menu"},
            {"10", "Sound: On"}, {"11", "Sound: Off"}, {"12", "Reset Game"},
            {"13", "Erase your saved levels and all high scores?"},
            {"14", "Play"}, {"15", "Options"}, {"16", "Help"}, {"17", "About"},
            {"18", "High Scores"}, {"19", "More Games"}, {"20", "Exit"}, {"21", "Resume"},
            {"22", "Quit"}, {"23", "Do you want to exit the game?"}, {"24", "Select Level"},
            {"29", "Version "}, {"30", "A balloon-shooting game.\\nThanks for playing!"},
            {"34", "Submit"}, {"35", "Name"}, {"36", "Your score"}, {"37", "Enter your name"},
            {"38", "Next"}, {"40", "No scores yet"},
            {"41", "Visit the more games page in your browser?"}, {"42", "Score"},
            {"43", "Continue from your saved progress? Choose No to start from the beginning."},
            {"44", "Quit to the main menu? The progress in this level will be lost."},
            {"46", "Local Scores"}, {"48", "Try again"}, {"49", "Online Scores"},
            {"52", "Pop "}, {"53", "balloons to clear this level."}, {"54", "Level Summary"},
            {"55", "Your archer is at the right side. Move him up and down with the arrow keys,"
                + " or touch above or below him. Press fire or tap anywhere else to shoot."
                + "\\n\\nClassic: pop the number of balloons shown before your arrows run out."
                + " Arrows left over give a bonus.\\n\\nChallenge: pop only the balloons the"
                + " stage names. Halfway there you get one more arrow.\\n\\nRed, blue, green,"
                + " yellow, purple, orange: 20 points.\\nBlack: minus 5 points, balloons speed"
                + " up.\\nGrey: 10 points, balloons slow down.\\nPink: 10 points and 3 more"
                + " arrows.\\nBrown and teal bunches: hit them low to pop them all.\\n\\nBars"
                + " stop your arrows."},
            {"56", "Tap a key again for the next letter."}, {"57", "Paused. Tap to continue."},
            {"58", "Score"}, {"59", "Arrow bonus"}, {"60", "Perfect bonus"}, {"61", "Total"},
            {"62", "Pop 4 pink balloons with 4 arrows."},
            {"63", "Pop 3 red balloons with 3 arrows."},
            {"64", "Pop 5 orange balloons with 5 arrows."},
            {"65", "Pop 4 teal bunches with 4 arrows."},
            {"66", "Pop 5 blue balloons with 5 arrows."},
            {"67", "Pop 6 red balloons with 6 arrows."},
            {"68", "Pop 4 black balloons with 4 arrows."},
            {"69", "Pop 3 teal bunches with 3 arrows."},
            {"70", "Pop 5 pink balloons with 5 arrows."},
            {"71", "Pop 3 black balloons with 3 arrows."},
            {"72", "Great shot!"}, {"73", "Well done!"}, {"74", "Awesome!"}, {"75", "Sharp eye!"},
            {"76", "On fire!"}, {"77", "Missed!"}, {"78", "Take your time!"}, {"79", "Aim better!"},
            {"80", "Oops!"}, {"81", "Steady now!"}, {"82", "Three balloons left!"},
            {"83", "Reach level 4 in Classic mode to open Challenge mode."}, {"84", "Stage"},
            {"85", "Congratulations! You have cleared all the stages."},
            {"86", "Congratulations! You have cleared all ten levels."},
            {"88", "Level cleared!"}, {"89", "Stage cleared!\\nOn to the next one."},
            {"91", "A new wallpaper is unlocked!"}, {"93", "Game Mode"}, {"94", "Classic"},
            {"95", "Challenge"}, {"99", "You made the score table! Enter your name next."},
            {"116", "More Games"}, {"117", "Get More Games"}, {"119", "Level "},
        };
        java.util.Arrays.fill(TEXT, "");
        for (String[] e : t) {
            TEXT[Integer.parseInt(e[0])] = e[1];
        }
    }

    /** 1026.txt, and 27648.txt for GameScreen2.loadStrings: the same texts, '~' for a break, '$' ends. */
    static void texts() throws Exception {
        StringBuilder table = new StringBuilder();
        StringBuilder list = new StringBuilder();
        for (String s : TEXT) {
            table.append(s).append('\n');
            list.append(s.isEmpty() ? " " : s.replace("\\n", "~")).append('\n');
        }
        list.append("$\n");
        Files.write(OUT.resolve("1026.txt"), table.toString().getBytes(StandardCharsets.US_ASCII));
        Files.write(OUT.resolve("27648.txt"), list.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /** 4 lost, 1 pop, 0 menu, 2 sound on, 3 cleared (GameScreen.loadSounds channels). */
    static void sounds() throws Exception {
        tone(26624, 220, 0.40);
        tone(26625, 880, 0.12);
        tone(26626, 523, 0.35);
        tone(26627, 660, 0.15);
        tone(26628, 784, 0.40);
    }

    static void tone(int id, double hz, double seconds) throws Exception {
        int rate = 8000;
        int n = (int) (rate * seconds);
        byte[] pcm = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            double env = Math.min(1.0, Math.min(i, n - 1 - i) / (rate * 0.01));
            int v = (int) (env * 9000 * Math.sin(2 * Math.PI * hz * i / rate));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        AudioFormat format = new AudioFormat(rate, 16, 1, true, false);
        AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(pcm), format, n);
        File file = OUT.resolve(id + ".wav").toFile();
        AudioSystem.write(in, AudioFileFormat.Type.WAVE, file);
    }
}
