/*
 * Lists media player operations, each with the state the player enters after it, or null where the
 * operation names none, and the states in which it may be called. isAllowedFor first calls recover
 * on a host in the Error state, then tests the host's resulting state against the list, so a call
 * can change the host as a side effect. reset lists Error explicitly, while release and
 * newInstance accept every value that PlayerState.copyValues returns.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public enum PlayerAction {
   setVolume(null, Arrays.asList(new PlayerState[]{PlayerState.Idle, PlayerState.Initialized, PlayerState.Stopped, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted})),
   start(PlayerState.Started, Arrays.asList(new PlayerState[]{PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted})),
   stop(PlayerState.Stopped, Arrays.asList(new PlayerState[]{PlayerState.Prepared, PlayerState.Started, PlayerState.Stopped, PlayerState.Paused, PlayerState.PlaybackCompleted})),
   setLooping(null, Arrays.asList(new PlayerState[]{PlayerState.Idle, PlayerState.Initialized, PlayerState.Stopped, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted})),
   setDataSource(PlayerState.Initialized, Arrays.asList(new PlayerState[]{PlayerState.Idle})),
   setAudioStreamType(null, Arrays.asList(new PlayerState[]{PlayerState.Idle, PlayerState.Initialized, PlayerState.Stopped, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted})),
   seekTo(null, Arrays.asList(new PlayerState[]{PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted})),
   /**
    * reset is accepted from every listed state, Error included, and its target state is Idle.
    */
   reset(PlayerState.Idle, Arrays.asList(new PlayerState[]{PlayerState.Idle, PlayerState.Initialized, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted, PlayerState.Error})),
   prepare(PlayerState.Prepared, Arrays.asList(new PlayerState[]{PlayerState.Initialized, PlayerState.Stopped})),
   prepareAsync(PlayerState.Preparing, Arrays.asList(new PlayerState[]{PlayerState.Initialized, PlayerState.Stopped})),
   pause(PlayerState.Paused, Arrays.asList(new PlayerState[]{PlayerState.Started, PlayerState.Paused})),
   getCurrentPosition(null, Arrays.asList(new PlayerState[]{PlayerState.Idle, PlayerState.Initialized, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted})),
   getDuration(null, Arrays.asList(new PlayerState[]{PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted})),
   isPlaying(null, Arrays.asList(new PlayerState[]{PlayerState.Idle, PlayerState.Initialized, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted})),
   release(PlayerState.End, Arrays.asList(PlayerState.copyValues())),
   newInstance(PlayerState.Idle, Arrays.asList(PlayerState.copyValues()));

   /**
    * Other classes in the package read this directly; it is null for setVolume, setLooping,
    * setAudioStreamType, seekTo and the getters.
    */
   final PlayerState targetState;
   private final List allowedStates;

   private PlayerAction(PlayerState targetState, List allowedStates) {
      this.targetState = targetState;
      this.allowedStates = allowedStates;
   }

   private boolean isStateAllowed(PlayerState state) {
      return this.allowedStates.contains(state);
   }

   /**
    * Example: start on a Paused host is allowed, but prepare on a Started host is refused, since
    * prepare lists only Initialized and Stopped.
    */
   public boolean isAllowedFor(MediaPlayerHost host) {
      if(host.state == PlayerState.Error) {
         host.recover();
      }

      return this.isStateAllowed(host.state);
   }
}
