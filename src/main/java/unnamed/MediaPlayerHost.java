package unnamed;

import android.media.MediaPlayer;

import java.util.Vector;

/**
 * Holds the Android player behind a MediaPlayerImpl and the state it is in. Callbacks arrive
 * through MediaListener; events go to the registered MessageListeners.
 */
class MediaPlayerHost {
   MediaPlayer player;
   PlayerState state;
   final Events events;
   final Seeker seeker = new Seeker();
   private final MediaListener listener;
   private final String contentType;

   MediaPlayerHost(Player owner, String contentType) {
      this.events = new Events(owner);
      this.listener = new MediaListener(this);
      this.contentType = contentType;
      this.newInstance();
   }

   private void newInstance() {
      this.player = new MediaPlayer();
      this.player.setOnCompletionListener(this.listener);
      this.player.setOnErrorListener(this.listener);
      this.player.setOnSeekCompleteListener(this.listener);
      this.state = PlayerAction.newInstance.targetState;
   }

   /**
    * A state is entered only from one of the states it lists, so a late callback cannot undo a
    * newer state.
    */
   void setState(PlayerState next) {
      if(next.successors.contains(this.state)) {
         this.state = next;
      }
   }

   /**
    * Frees the Android player but keeps the state, so an Error stays visible until recover.
    */
   void release() {
      if(this.player != null) {
         this.player.release();
         this.player = null;
      }
   }

   /**
    * Replaces a failed player by a fresh one in Idle.
    */
   void recover() {
      this.release();
      this.newInstance();
   }

   void fail(Exception e) {
      this.setState(PlayerState.Error);
      this.release();
      this.events.post("error", e.toString());
   }

   String errorMessage(int what) {
      String reason;
      switch(what) {
      case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
         reason = "media server died";
         break;
      case MediaPlayer.MEDIA_ERROR_IO:
         reason = "I/O error";
         break;
      case MediaPlayer.MEDIA_ERROR_MALFORMED:
         reason = "malformed media";
         break;
      case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
         reason = "unsupported media";
         break;
      case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
         reason = "timed out";
         break;
      default:
         reason = "error " + what;
      }
      return reason + " (" + this.contentType + ")";
   }

   static class Events {
      private final Player source;
      private final Vector listeners = new Vector();

      Events(Player source) {
         this.source = source;
      }

      void add(MessageListener listener) {
         this.listeners.addElement(listener);
      }

      void post(String msgId, Object arg) {
         for(int i = 0; i < this.listeners.size(); ++i) {
            ((MessageListener)this.listeners.elementAt(i)).onMessage(this.source, msgId, arg);
         }
      }
   }

   /**
    * Lets seekTo wait for the asynchronous seek, at most a second.
    */
   static class Seeker {
      private boolean pending;

      synchronized void seek(MediaPlayer player, int position) {
         this.pending = true;
         player.seekTo(position);
         long end = System.currentTimeMillis() + 1000L;

         for(long left = 1000L; this.pending && left > 0L; left = end - System.currentTimeMillis()) {
            try {
               this.wait(left);
            } catch (InterruptedException e) {
               return;
            }
         }
      }

      synchronized void seekComplete() {
         this.pending = false;
         this.notifyAll();
      }
   }
}
