package com.javaground.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.DisplayBridge;
import unnamed.DoubleBufferScreen;
import unnamed.GameImage;
import unnamed.GameScreen;
import unnamed.ImageLoader;
import unnamed.Settings;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start on its Robolectric host (not a test): launches the activity at 320x480,
 * runs the game frame by frame and plays a script of inputs given in -Dscript, steps split by ';':
 * "wait MS", "key KEYCODE_NAME" (or a digit), "tap X,Y", "shot NAME" (writes NAME.png of the
 * frame the canvas flushes), "pause" and "resume" (the activity's). Pictures and log.txt go to
 * -Dout (target/start). With -Ddata=DIR the run starts on the records kept in DIR and leaves its
 * records there, so a second run finds what the first one saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class Start {
   static final String DEFAULT_SCRIPT = "wait 400; shot loading; wait 1200; shot sound-question; key KEYCODE_DPAD_CENTER; wait 500; shot title; key KEYCODE_5; wait 800; shot main-menu";

   private File out;
   private PrintWriter log;
   private AndroidBridgeActivity activity;
   private final List<ShadowMediaPlayer> players = new ArrayList<>();
   private final Set<ShadowMediaPlayer> playing = new HashSet<>();

   @Test
   public void run() throws Exception {
      out = new File(System.getProperty("out", "target/start"));
      out.mkdirs();
      log = new PrintWriter(new FileWriter(new File(out, "log.txt")), true);
      Settings.threaded = false;
      // The device: an id for the online scores, and media that the player shadow can play.
      android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "start-device");
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
      ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
      File data = System.getProperty("data") == null ? null : new File(System.getProperty("data"));
      if (data != null) {
         copyRecords(data, RuntimeEnvironment.getApplication().getFilesDir());
      }
      ActivityController<AndroidBridgeActivity> controller = Robolectric.buildActivity(AndroidBridgeActivity.class).setup();
      activity = controller.get();
      String script = System.getProperty("script", "");
      for (String step : (script.trim().isEmpty() ? DEFAULT_SCRIPT : script).split(";")) {
         String[] word = step.trim().split("\\s+", 2);
         say("> " + step.trim());
         if (word[0].equals("wait")) {
            frames(Long.parseLong(word[1]));
         } else if (word[0].equals("key")) {
            String name = word[1].matches("\\d") ? "KEYCODE_" + word[1] : word[1];
            int code = KeyEvent.keyCodeFromString(name);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            frames(0);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            frames(0);
         } else if (word[0].equals("tap")) {
            String[] at = word[1].split(",");
            touch(MotionEvent.ACTION_DOWN, at);
            frames(0);
            touch(MotionEvent.ACTION_UP, at);
            frames(0);
         } else if (word[0].equals("shot")) {
            shot(word[1]);
         } else if (word[0].equals("pause")) {
            controller.pause();
         } else if (word[0].equals("resume")) {
            controller.resume();
         }
         if (activity.isFinishing()) {
            say("the activity is finishing");
            break;
         }
      }
      controller.pause().stop().destroy();
      if (data != null) {
         copyRecords(activity.getFilesDir(), data);
         say("records kept in " + data);
      }
      log.close();
   }

   /** Copies the record files that GameCanvas.saveRecord writes from one folder to another. */
   private static void copyRecords(File from, File to) throws IOException {
      to.mkdirs();
      File[] records = from.listFiles((dir, name) -> name.startsWith("record"));
      for (File record : records == null ? new File[0] : records) {
         Files.copy(record.toPath(), new File(to, record.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
   }

   /** Runs frames for ms milliseconds, at least one, 40 ms apart at most as fast. */
   private void frames(long ms) throws Exception {
      long end = System.currentTimeMillis() + ms;
      do {
         long start = System.currentTimeMillis();
         GameScreen.instance.runFrame();
         // The Android clock stands still unless moved: a frame moves it by its time, so players end.
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(40, System.currentTimeMillis() - start)));
         sounds();
         for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            say("opened " + intent.getData());
         }
         long rest = 40 - (System.currentTimeMillis() - start);
         if (rest > 0) {
            Thread.sleep(rest);
         }
      } while (System.currentTimeMillis() < end && !activity.isFinishing());
   }

   /** Logs each pack sound whose player has just started. */
   private void sounds() throws Exception {
      for (ShadowMediaPlayer player : players) {
         if (player.getState() != ShadowMediaPlayer.State.STARTED) {
            playing.remove(player);
         } else if (playing.add(player)) {
            say("sound started: " + soundOf(player.getDataSource()));
         }
      }
   }

   /** The pack sound (26624..26628) whose temp file the player plays. */
   private String soundOf(DataSource source) throws Exception {
      try (Stream<Path> files = Files.walk(activity.getCacheDir().toPath())) {
         for (Path file : (Iterable<Path>) files::iterator) {
            if (DataSource.toDataSource(file.toString()).equals(source)) {
               for (int id = 26624; id <= 26628; id++) {
                  if (Arrays.equals(Files.readAllBytes(file), ImageLoader.getBytes(id))) {
                     return "" + id;
                  }
               }
            }
         }
      }
      return "?";
   }

   private void touch(int action, String[] at) {
      View view = DisplayBridge.getView();
      long now = SystemClock.uptimeMillis();
      MotionEvent event = MotionEvent.obtain(now, now, action, Float.parseFloat(at[0].trim()), Float.parseFloat(at[1].trim()), 0);
      view.dispatchTouchEvent(event);
      event.recycle();
   }

   private void shot(String name) throws Exception {
      Field buffer = DoubleBufferScreen.class.getDeclaredField("buffer");
      buffer.setAccessible(true);
      Bitmap bitmap = ((GameImage) buffer.get(GameScreen.instance)).getBitmap();
      File file = new File(out, name + ".png");
      try (FileOutputStream stream = new FileOutputStream(file)) {
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
      }
      say("wrote " + file);
   }

   private void say(String line) {
      System.out.println("[start] " + line);
      log.println(line);
   }
}
