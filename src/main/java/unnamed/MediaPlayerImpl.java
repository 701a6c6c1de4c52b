package unnamed;

import android.net.Uri;

import java.io.File;

/**
 * A Player over an Android MediaPlayer. Every call is checked against the player's state
 * with PlayerAction; a refused call does nothing. The source is opened again after an error.
 */
public class MediaPlayerImpl implements Player {
   final MediaPlayerHost host;
   private final String path;
   private final int resourceId;
   private final boolean temp;

   /**
    * path is a local file or an http/rtsp address; a temp file is deleted on close.
    */
   public MediaPlayerImpl(String path, String contentType, int id, boolean temp) {
      this.host = new MediaPlayerHost(this, contentType);
      this.path = path;
      this.resourceId = 0;
      this.temp = temp;
      this.open();
   }

   public MediaPlayerImpl(int resourceId, String contentType, int id) {
      this.host = new MediaPlayerHost(this, contentType);
      this.path = null;
      this.resourceId = resourceId;
      this.temp = false;
      this.open();
   }

   public void addMessageListener(MessageListener listener) {
      this.host.events.add(listener);
   }

   private void open() {
      if(PlayerAction.setDataSource.isAllowedFor(this.host)) {
         try {
            if(this.path != null) {
               this.host.player.setDataSource(this.path);
            } else {
               Uri uri = Uri.parse("android.resource://" + DisplayBridge.getActivity().getPackageName() + "/" + this.resourceId);
               this.host.player.setDataSource(DisplayBridge.getActivity(), uri);
            }

            this.host.setState(PlayerAction.setDataSource.targetState);
         } catch (Exception e) {
            this.host.fail(e);
         }
      }
   }

   public long seekTo(long position) {
      if(!PlayerAction.seekTo.isAllowedFor(this.host)) {
         return -1L;
      }

      this.host.seeker.seek(this.host.player, (int)position);
      return (long)this.host.player.getCurrentPosition();
   }

   public void pausePlayback() {
      if(PlayerAction.pause.isAllowedFor(this.host)) {
         this.host.player.pause();
         this.host.setState(PlayerAction.pause.targetState);
      }
   }

   public void resumePlayback() {
      if(this.host.state == PlayerState.Paused) {
         this.start();
      }
   }

   public void close() {
      if(PlayerAction.release.isAllowedFor(this.host)) {
         this.host.release();
         this.host.setState(PlayerAction.release.targetState);
         if(this.temp) {
            new File(this.path).delete();
         }
      }
   }

   public int getState() {
      return this.host.state.getStateCode();
   }

   /**
    * Opens and prepares the source first when the state needs it, so start also plays again
    * after stop, completion or a recovered error.
    */
   public void start() {
      this.open();
      if(PlayerAction.prepare.isAllowedFor(this.host)) {
         try {
            this.host.player.prepare();
            this.host.setState(PlayerAction.prepare.targetState);
         } catch (Exception e) {
            this.host.fail(e);
            return;
         }
      }

      if(PlayerAction.start.isAllowedFor(this.host)) {
         this.host.player.start();
         this.host.setState(PlayerAction.start.targetState);
      }
   }

   public void stop() {
      if(PlayerAction.stop.isAllowedFor(this.host)) {
         this.host.player.stop();
         this.host.setState(PlayerAction.stop.targetState);
      }
   }

   public void setVolume(int level) {
      if(PlayerAction.setVolume.isAllowedFor(this.host)) {
         float volume = (float)level / 100.0F;
         this.host.player.setVolume(volume, volume);
      }
   }
}
