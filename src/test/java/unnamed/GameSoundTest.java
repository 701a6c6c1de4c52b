package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The menu's effect through the real game: the activity runs frame by frame to the sound question,
 * which is answered, then to the main menu; the Android players are watched through their shadows.
 */
public class GameSoundTest extends GameDriver {
   private final List<ShadowMediaPlayer> players = new ArrayList<>();

   @Before
   public void setUp() {
      ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
      launch();
   }

   /** Runs frames until loading has ended and the play scene is in the state, at most 200. */
   private void framesUntil(int state) {
      for (int i = 0; i < 200 && (GameScreen.instance.loadingScreen || PlayScreen.state != state); i++) {
         frames(1);
      }
      assertEquals(state, PlayScreen.state);
   }

   /** A key pressed for a frame and released for five. */
   private void key(int code) {
      keys(code);
      frames(4);
   }

   private List<DataSource> started() {
      List<DataSource> sources = new ArrayList<>();
      for (ShadowMediaPlayer player : players) {
         if (player.getState() == ShadowMediaPlayer.State.STARTED) {
            sources.add(player.getDataSource());
         }
      }
      return sources;
   }

   private void toMenu(int answer) {
      framesUntil(5);
      key(answer);
      framesUntil(3);
      key(KeyEvent.KEYCODE_5);
      framesUntil(10);
      assertEquals(1, GameScreen.instance.sceneManager.currentScreen());
   }

   @Test
   public void menuEffectStartsWithSoundOnAndAgainOnReturn() throws Exception {
      toMenu(FIRE);
      byte[] menuEffect = ImageLoader.getBytes(26626);
      List<DataSource> effect = new ArrayList<>();
      for (Path file : Files.walk(activity.getCacheDir().toPath()).filter(Files::isRegularFile).toList()) {
         if (Arrays.equals(menuEffect, Files.readAllBytes(file))) {
            effect.add(DataSource.toDataSource(file.toString()));
         }
      }
      assertEquals(1, effect.size());
      assertEquals(effect, started());
      // Once it has ended, leaving the main menu and coming back plays it again.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
      assertTrue(started().isEmpty());
      key(BACK);
      key(BACK);
      assertEquals(0, MenuScreen.screenId);
      assertEquals(effect, started());
   }

   @Test
   public void nothingPlaysWithSoundOff() {
      toMenu(BACK);
      assertTrue(started().isEmpty());
   }
}
