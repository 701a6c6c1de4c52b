package unnamed;

/**
 * Multi-tap letter entry for TextInput. Pressing one digit key again before TIMEOUT ms have
 * passed steps through its letter group and replaces the letter it gave last; another key or the
 * timeout confirms that letter. Characters typed on a keyboard go in as they are.
 */
public class TextBuffer
{
    static final String[] KEY_CHARS = {"0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    static final int TIMEOUT = 1000;

    /** Milliseconds the letter being stepped had left, as of the last key or setInput. */
    public int pendingTime;
    /** True when the last digit key confirmed a letter that was still being stepped. */
    public boolean charConfirmed;
    private boolean active;
    private boolean replacing;
    private char lastChar;
    private int tapKey = -1;
    private int tapIndex;
    private long tapTime;

    /**
     * Keys '0' to '9' give the first or next letter of their group; every key is returned as is.
     */
    public int handleKey(int keyCode)
    {
        if (!active || keyCode < '0' || keyCode > '9')
            return keyCode;
        updatePending();
        String group = KEY_CHARS[keyCode - '0'];
        if (keyCode == tapKey && pendingTime > 0)
        {
            tapIndex = (tapIndex + 1) % group.length();
            charConfirmed = false;
            // A letter not read yet is overwritten in place, so it keeps its replacing flag.
            if (lastChar == 0)
                replacing = true;
        }
        else
        {
            charConfirmed = pendingTime > 0;
            tapKey = keyCode;
            tapIndex = 0;
            replacing = false;
        }
        lastChar = group.charAt(tapIndex);
        tapTime = System.currentTimeMillis();
        return keyCode;
    }

    /**
     * Takes the character typed since the last call (0 for none), and runs the letter timeout.
     */
    public void setInput(char c)
    {
        updatePending();
        if (active && c != 0)
        {
            lastChar = c;
            replacing = false;
            tapKey = -1;
            pendingTime = 0;
        }
    }

    /**
     * The character given since the previous call, or 0; each one is returned once.
     */
    public char getLastChar()
    {
        char c = lastChar;
        lastChar = 0;
        return c;
    }

    /** True when the last character given replaces the one before it. */
    public boolean isReplacing()
    {
        return replacing;
    }

    public void setActive(boolean active)
    {
        this.active = active;
        lastChar = 0;
        replacing = false;
        tapKey = -1;
        pendingTime = 0;
        charConfirmed = false;
    }

    private void updatePending()
    {
        if (tapKey == -1)
        {
            pendingTime = 0;
            return;
        }
        pendingTime = (int) Math.max(0, TIMEOUT - (System.currentTimeMillis() - tapTime));
        if (pendingTime == 0)
            tapKey = -1;
    }
}
