/*
 * Routes MediaPlayer callbacks to the host, ignoring any player other than the host's current one.
 * Completion sets PlaybackCompleted and posts endOfMedia. An error sets Error, releases the host
 * and posts its message, and seek completion goes to the seeker.
 */
package unnamed;

import android.media.MediaPlayer;

class MediaListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener
{
	final MediaPlayerHost owner;
	
	MediaListener(final MediaPlayerHost owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCompletion(final MediaPlayer mediaPlayer) {
		if (mediaPlayer == this.owner.player) {
			this.owner.setState(PlayerState.PlaybackCompleted);
			this.owner.events.post("endOfMedia", -1L);
		}
	}
	
	@Override
	public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
		final boolean b = false;
		boolean b2;
		if (mediaPlayer != this.owner.player) {
			b2 = b;
		}
		else {
			this.owner.setState(PlayerState.Error);
			this.owner.release();
			final String string = this.owner.errorMessage(what);
			this.owner.events.post("error", string);
			// Returning true tells MediaPlayer the error was handled, so it does not call
			// onCompletion afterwards.
			b2 = true;
		}
		return b2;
	}
	
	@Override
	public void onSeekComplete(final MediaPlayer mediaPlayer) {
		if (mediaPlayer == this.owner.player) {
			this.owner.seeker.seekComplete();
		}
	}
}
