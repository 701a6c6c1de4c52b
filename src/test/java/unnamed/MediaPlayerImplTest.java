/*
 * Tests MediaPlayerImpl as created through MediaCache, with Robolectric's ShadowMediaPlayer
 * standing behind each android MediaPlayer. setUp binds the bridge activity, starts the cache
 * under a suite name and gives every data source media info, so the shadow accepts any URI. The
 * player's state machine is checked through host.state, and callbacks through a message listener.
 * The tests also check how each URI kind becomes a data source and how the cache's temp files are
 * removed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;

import com.javaground.android.AndroidBridgeActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerImplTest {
   private AndroidBridgeActivity activity;
   /**
    * Each message is recorded as its id plus whether the reported source was the player itself.
    */
   private final List<String> events = new ArrayList<>();

   @Before
   public void setUp() {
      activity = Robolectric.buildActivity(AndroidBridgeActivity.class).get();
      DisplayBridge.setActivity(activity);
      MediaCache.initCache("Test", "suite 1");
      // MediaInfo(500, 0) gives a 500 ms duration with no preparation delay, so the shadow accepts
      // any data source.
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
   }

   private MediaPlayerImpl listened(String uri) {
      MediaPlayerImpl player = (MediaPlayerImpl) MediaCache.createFromUri(uri);
      player.addMessageListener((source, msgId, arg) -> events.add(msgId + ":" + (source == player)));
      return player;
   }

   @Test
   public void illegalCallIsRefusedAndLeavesTheState() {
      MediaPlayerImpl player = listened("file:///sdcard/pop.wav");
      // Pause is refused in Initialized and the state stays put. From Stopped, pause is refused
      // the same way.
      player.pausePlayback();
      assertEquals(PlayerState.Initialized, player.host.state);
      player.start();
      assertEquals(400, player.getState());
      player.stop();
      player.pausePlayback();
      assertEquals(PlayerState.Stopped, player.host.state);
   }

   @Test
   public void completionReachesListener() {
      MediaPlayerImpl player = listened("file:///sdcard/pop.wav");
      player.start();
      // The shadow fires completion, and the listener gets endOfMedia with the player as source.
      shadowOf(player.host.player).invokeCompletionListener();
      assertEquals(List.of("endOfMedia:true"), events);
      assertEquals(PlayerState.PlaybackCompleted, player.host.state);
   }

   @Test
   public void errorReachesListenerAndPlayerRecovers() {
      MediaPlayerImpl player = listened("file:///sdcard/pop.wav");
      player.start();
      // The failed android player is kept so the next start can be shown to use a new one.
      MediaPlayer failed = player.host.player;
      shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_IO, 0);
      assertEquals(List.of("error:true"), events);
      assertEquals(PlayerState.Error, player.host.state);
      // Starting again from Error builds a new android MediaPlayer and reaches Started.
      player.start();
      assertTrue(player.host.player != failed);
      assertEquals(PlayerState.Started, player.host.state);
   }

   @Test
   public void uriKindsPickTheirSource() {
      assertEquals(DataSource.toDataSource("/sdcard/a.wav"), sourceOf("FILE:///sdcard/a.wav"));
      assertEquals(DataSource.toDataSource("http://localhost/a.mp3"), sourceOf("http://localhost/a.mp3"));
      assertEquals(DataSource.toDataSource("rtsp://localhost/a"), sourceOf("rtsp://localhost/a"));
      int id = activity.getResources().getIdentifier("beep", "raw", activity.getPackageName());
      DataSource raw = DataSource.toDataSource(activity, Uri.parse("android.resource://" + activity.getPackageName() + "/" + id));
      assertEquals(raw, sourceOf("apk://res/raw/Beep.wav"));
      assertEquals(raw, sourceOf("/beep.wav"));
   }

   private DataSource sourceOf(String uri) {
      // Each call creates a new player, so every URI is checked on its own.
      return shadowOf(((MediaPlayerImpl) MediaCache.createFromUri(uri)).host.player).getDataSource();
   }

   @Test
   public void tempFilesAreCleared() {
      // The folder name comes from the suite name given to initCache, with its space as an
      // underscore.
      File dir = new File(activity.getCacheDir(), "suite_1/media");
      Player first = MediaCache.createFromStream(new ByteArrayInputStream(new byte[] {1, 2}), "audio/x-wav");
      MediaCache.createFromStream(new ByteArrayInputStream(new byte[] {3}), "audio/x-wav");
      // Each stream is written to its own temp file.
      assertEquals(2, dir.list().length);
      first.close();
      // Closing the first player deletes its file, leaving only the second stream's media1.tmp.
      assertEquals(List.of("media1.tmp"), List.of(dir.list()));
      MediaCache.clearCache();
      // clearCache removes the folder itself, not just its files.
      assertFalse(dir.exists());
   }
}
