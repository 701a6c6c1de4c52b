/*
 * Lists media player states, each tied to a player state code and to a list of other states that
 * the static block fills once all constants exist.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Each state carries its J2ME player state code (0 closed, 200 realized, 300 prefetched, 400
 * started), read through getStateCode, and the list of states it may be entered from.
 */
public enum PlayerState
{
    Idle(200), Initialized(200), Preparing(200), Prepared(300), Started(400), Stopped(300), Paused(300), PlaybackCompleted(300), End(0), Error(200);
    /**
     * A raw list, null until the static block runs; Arrays.asList makes each one a fixed-size view
     * over its array.
     */
    List successors = null;

    /**
     * Each call returns a fresh array, so each list built from it has its own backing array.
     */
    public static PlayerState[] copyValues()
    {
        return values().clone();
    }

    private final int stateCode;

    private PlayerState(int stateCode)
    {
        this.stateCode = stateCode;
    }

    public int getStateCode()
    {
        return stateCode;
    }
    static
    {
        // Idle, End and Error list every state, themselves included.
        Idle.successors = Arrays.asList(copyValues());
        Initialized.successors = Arrays.asList(new PlayerState[] { Idle });
        Preparing.successors = Arrays.asList(new PlayerState[] { Initialized, Stopped });
        Prepared.successors = Arrays.asList(new PlayerState[] { Initialized, Preparing, Stopped });
        Started.successors = Arrays.asList(new PlayerState[] { Prepared, Paused, PlaybackCompleted, });
        Stopped.successors = Arrays.asList(new PlayerState[] { Prepared, Started, Paused, PlaybackCompleted });
        Paused.successors = Arrays.asList(new PlayerState[] { Started });
        PlaybackCompleted.successors = Arrays.asList(new PlayerState[] { Started });
        End.successors = Arrays.asList(copyValues());
        Error.successors = Arrays.asList(copyValues());
    }
}
