package unnamed;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.javaground.android.AndroidBridgeActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The game canvas. A loop thread runs frames (tick, render into the buffer, flush) while the
 * canvas is shown, paced by Settings; runFrame() runs one frame for a caller that drives the loop
 * itself (Settings.threaded false). Key values become game key numbers (1 up, 6 down, 2 left,
 * 5 right, 8 fire, 16-25 digits, 3 clear, 15 back, 27/29 soft keys), latched once per frame;
 * other printable characters are kept for getInput(). Records are files in the activity's files
 * directory, read and written through the static cursors below.
 */
public abstract class GameCanvas extends DoubleBufferScreen {
   public static byte[] loadedRecord;
   public static int readPos;
   public static byte[] saveBuffer;
   public static int writePos;
   private final AndroidMidlet midlet;
   private final int flags;
   private final Object keyLock = new Object();
   private final StringBuilder typed = new StringBuilder();
   private Thread loop;
   private boolean running = true;
   private boolean shown = true;
   private boolean sized;
   private int pendingPressed;
   private int pendingReleased;
   private int framePressed;
   private int frameReleased;
   private StringTable texts;

   protected GameCanvas(AndroidMidlet midlet) {
      super(true);
      this.midlet = midlet;
      Configuration config = DisplayBridge.getActivity().getResources().getConfiguration();
      this.flags = config.keyboard == Configuration.KEYBOARD_QWERTY ? 4 : 0;
   }

   public abstract void tickGameLogic();

   public abstract void renderFrame(Graphics graphics);

   /**
    * 0 once the canvas has its size, 1 hidden, 2 shown again, 5 sound may resume.
    */
   public void onSystemEvent(int event) {
      if (event == 1) {
         this.shown = false;
      } else if (event == 2) {
         this.shown = true;
      }
   }

   public synchronized void runFrame() {
      if (!this.sized) {
         if (this.getWidth() <= 0 || this.getHeight() <= 0) {
            return;
         }

         this.sized = true;
         this.onSystemEvent(0);
      }

      synchronized (this.keyLock) {
         this.framePressed = this.pendingPressed;
         this.frameReleased = this.pendingReleased;
         this.pendingPressed = 0;
         this.pendingReleased = 0;
      }

      this.tickGameLogic();
      this.renderFrame(this.getGraphics());
      this.flush();
   }

   private void runLoop() {
      while (true) {
         long start = System.currentTimeMillis();
         synchronized (this) {
            while (this.running && !this.shown) {
               try {
                  this.wait();
               } catch (InterruptedException e) {
                  return;
               }
            }

            if (!this.running) {
               return;
            }

            this.runFrame();
         }

         long frameTime = !this.sized || Settings.enabled && Settings.limitFrameRate ? Settings.frameDelay : 1L;
         long delay = Math.max(1L, frameTime - (System.currentTimeMillis() - start));
         try {
            Thread.sleep(delay);
         } catch (InterruptedException e) {
            return;
         }
      }
   }

   /**
    * Ends the loop thread for good.
    */
   public synchronized void stop() {
      this.running = false;
      this.notifyAll();
   }

   /**
    * State 3 ends the game: the loop stops and the midlet exits.
    */
   public void changeState(int state) {
      if (state == 3) {
         this.stop();
         DisplayBridge.getActivity().runOnUiThread(this.midlet::exit);
      }
   }

   @Override
   protected synchronized void onShow() {
      this.onSystemEvent(2);
      this.onSystemEvent(5);
      if (this.loop == null && this.running && Settings.threaded) {
         this.loop = new Thread(this::runLoop, "game-loop");
         this.loop.start();
      }
   }

   @Override
   protected synchronized void onHide() {
      this.onSystemEvent(1);
   }

   /**
    * Wakes the loop so the display is drawn again at once.
    */
   public synchronized void refreshDisplay() {
      this.notifyAll();
   }

   public int getScreenWidth() {
      return this.getWidth();
   }

   public int getScreenHeight() {
      return this.getHeight();
   }

   /**
    * 1 asks for portrait, anything else for landscape.
    */
   public void setOrientation(int orientation) {
      final AndroidBridgeActivity activity = DisplayBridge.getActivity();
      final int requested = orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
      activity.runOnUiThread(() -> activity.setRequestedOrientation(requested));
   }

   /**
    * Flag 4: the device has a full (qwerty) keyboard.
    */
   public boolean hasFlag(byte flag) {
      return (this.flags & flag) != 0;
   }

   private static int toGameKey(int value) {
      switch(value) {
      case -1:
         return 1;
      case -2:
         return 6;
      case -3:
         return 2;
      case -4:
         return 5;
      case -5:
      case '\n':
         return 8;
      case '\b':
         return 3;
      case -9:
         return 15;
      case -8:
         return 27;
      case -10:
         return 29;
      default:
         if (value >= '0' && value <= '9') {
            return 16 + value - '0';
         }

         return -1;
      }
   }

   @Override
   protected void onKeyPressed(int value) {
      int key = toGameKey(value);
      synchronized (this.keyLock) {
         if (key >= 0) {
            this.pendingPressed |= 1 << key;
         } else if (value > ' ' && this.typed.length() < 16) {
            this.typed.append((char)value);
         }
      }
   }

   @Override
   protected void onKeyReleased(int value) {
      int key = toGameKey(value);
      if (key >= 0) {
         synchronized (this.keyLock) {
            this.pendingReleased |= 1 << key;
         }
      }
   }

   /**
    * True when the key went down since the previous frame.
    */
   public boolean isKeyPressed(byte key) {
      return (this.framePressed & 1 << key) != 0;
   }

   /**
    * The oldest character typed and not read yet, or 0.
    */
   public char getInput() {
      synchronized (this.keyLock) {
         if (this.typed.length() == 0) {
            return 0;
         }

         char c = this.typed.charAt(0);
         this.typed.deleteCharAt(0);
         return c;
      }
   }

   /**
    * Passes this frame's presses and releases to the scenes. The press of key 15 is left to the
    * subclass, which forwards it itself. A held key keeps the game active with its number in
    * GameScreen2.heldKey, as a held touch does.
    */
   public void forwardKeys() {
      for (int key = 0; key < 32; ++key) {
         if (key != 15 && (this.framePressed & 1 << key) != 0) {
            GameScreen2.heldKey = key;
            GameScreen.instance.gameState.keyHeld = true;
            ScreenBase.sceneHost.pressKey(key);
         }
      }

      this.releaseKeys();
   }

   /**
    * Passes only the releases, so no key stays held, and drops pending touches.
    */
   public void forwardReleasesOnly() {
      this.releaseKeys();
      TouchInput.clear();
   }

   private void releaseKeys() {
      for (int key = 0; key < 32; ++key) {
         if ((this.frameReleased & 1 << key) != 0) {
            GameScreen.instance.gameState.keyHeld = false;
            ScreenBase.sceneHost.releaseKey(key);
         }
      }
   }

   @Override
   protected void onPointerPressed(int x, int y) {
      TouchInput.addEvent(1, x, y);
   }

   @Override
   protected void onPointerDragged(int x, int y) {
      TouchInput.addEvent(2, x, y);
   }

   @Override
   protected void onPointerReleased(int x, int y) {
      TouchInput.addEvent(3, x, y);
   }

   public void loadResource(int id) {
      this.texts = ImageLoader.loadTextResource(id);
   }

   public String getText(int id) {
      return this.texts.getString(id);
   }

   private static File recordFile(int id) {
      return new File(DisplayBridge.getActivity().getFilesDir(), "record" + id);
   }

   /**
    * The stored record, or null when there is none.
    */
   public byte[] loadRecord(int id) {
      File file = recordFile(id);
      if (!file.exists()) {
         return null;
      }

      byte[] data = new byte[(int)file.length()];
      try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
         in.readFully(data);
         return data;
      } catch (IOException e) {
         return null;
      }
   }

   public void saveRecord(int id, byte[] data) {
      try (FileOutputStream out = new FileOutputStream(recordFile(id))) {
         out.write(data);
      } catch (IOException e) {
         System.out.println("Unable to save record " + id);
      }
   }

   public static byte readByte() {
      return loadedRecord[readPos++];
   }

   // low byte comes first, as in DataReader
   public static short readShort() {
      byte low = readByte();
      return DataReader.toShort(readByte(), low);
   }

   public static boolean readBoolean() {
      return readByte() != 0;
   }

   public static String readString() {
      int length = readShort();
      String text = new String(loadedRecord, readPos, length, StandardCharsets.UTF_8);
      readPos += length;
      return text;
   }

   public static void writeByte(byte value) {
      saveBuffer[writePos++] = value;
   }

   public static void writeShort(int value) {
      writeByte((byte)value);
      writeByte((byte)(value >> 8));
   }

   public static void writeBoolean(boolean value) {
      writeByte((byte)(value ? 1 : 0));
   }

   public static void writeString(String text) {
      byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
      writeShort(bytes.length);
      System.arraycopy(bytes, 0, saveBuffer, writePos, bytes.length);
      writePos += bytes.length;
   }
}
