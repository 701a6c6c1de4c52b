/*
 * Declares what a media player offers: seeking, pause and resume, start and stop, volume, closing,
 * state and message listeners.
 */
package unnamed;

public interface Player {
   long seekTo(long position);

   void pausePlayback();

   void resumePlayback();

   void close();

   int getState();

   void start();

   void stop();

   void setVolume(int level);

   void addMessageListener(MessageListener listener);
}
