/*
 * Declares close, an activation toggle, play-state and volume queries.
 */
package unnamed;

public interface ScreenHost
{
	void close();

	boolean setActive(boolean b);

	boolean isPlaying();

	int getVolume();
}
