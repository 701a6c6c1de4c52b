package unnamed;

/**
 * Sound effects by slot index, played on a fixed number of channels. A channel plays one slot at a
 * time; a slot of lower priority does not cut off a higher one still playing there. Subclasses
 * make the players.
 */
public abstract class SoundPlayer implements MessageListener {
   private final IntHashMap sounds = new IntHashMap(16);
   private final Sound[] channels;
   private boolean enabled = true;

   private static final class Sound {
      Player player;
      int loops;
      int priority;
      int loopsLeft;
   }

   protected SoundPlayer(int channels) {
      this.channels = new Sound[channels];
   }

   /**
    * Makes a player for the resource.
    */
   protected abstract Player open(int resourceId);

   /**
    * Whether sound can be heard at all right now.
    */
   protected abstract boolean canPlay();

   /**
    * loops is how often the sound plays (0 or less: until stopped); priority decides which of two
    * sounds keeps a busy channel.
    */
   public void load(int index, int resourceId, int loops, int priority) {
      Sound old = (Sound)this.sounds.get(index);
      if(old != null) {
         this.stopSound(old);
         old.player.close();
      }

      Sound sound = new Sound();
      sound.player = this.open(resourceId);
      sound.loops = loops;
      sound.priority = priority;
      sound.player.addMessageListener(this);
      this.sounds.put(index, sound);
   }

   public boolean isLoaded(int index) {
      return this.sounds.get(index) != null;
   }

   public void play(int channel, int index) {
      Sound sound = (Sound)this.sounds.get(index);
      if(this.enabled && sound != null && this.canPlay()) {
         Sound current = this.channels[channel];
         if(current != null && current != sound && current.priority > sound.priority && this.isPlaying(channel)) {
            return;
         }

         this.stop(channel);
         this.channels[channel] = sound;
         sound.loopsLeft = sound.loops - 1;
         sound.player.start();
      }
   }

   public boolean isPlaying(int channel) {
      Sound sound = this.channels[channel];
      return sound != null && sound.player.getState() == PlayerState.Started.getStateCode();
   }

   /**
    * Stops one channel, or every channel for -1.
    */
   public void stop(int channel) {
      for(int i = 0; i < this.channels.length; ++i) {
         if((channel == -1 || channel == i) && this.channels[i] != null) {
            this.stopSound(this.channels[i]);
            this.channels[i] = null;
         }
      }
   }

   /**
    * A sound that has ended is left as it is, so that start plays it again from the beginning.
    */
   private void stopSound(Sound sound) {
      sound.loopsLeft = 0;
      if(sound.player.getState() == PlayerState.Started.getStateCode()) {
         sound.player.stop();
      }
   }

   /**
    * Disabling stops everything; nothing plays until enabled again.
    */
   public void setEnabled(boolean enabled) {
      if(!enabled) {
         this.stop(-1);
      }

      this.enabled = enabled;
   }

   /**
    * Replays a looping sound at its end; a failed player frees its channel.
    */
   public void onMessage(Player player, String msgId, Object arg) {
      for(int i = 0; i < this.channels.length; ++i) {
         Sound sound = this.channels[i];
         if(sound != null && sound.player == player) {
            if(msgId.equals("endOfMedia") && (sound.loops <= 0 || sound.loopsLeft-- > 0)) {
               player.start();
            } else if(msgId.equals("error")) {
               this.channels[i] = null;
            }
         }
      }
   }
}
