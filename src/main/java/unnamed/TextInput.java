/*
 * Edits a short text through a TextBuffer. start copies the given text into both originalText and
 * text and turns the buffer on. onKey passes keys to the buffer and ends editing once the text
 * reaches LeaderboardScreen.maxNameLength, while handleTick, called repeatedly, reads the owner's
 * input and deletes, appends or closes. Keys pass from onKey to handleTick through lastKey.
 */
package unnamed;

/** 文字输入，绑定输入法缓冲 */
public class TextInput
{
    /** 输入法界面的大小写切换文字，"abc", "Abc", "ABC" */
    public static final String[] CASE_LABELS =  {"abc", "Abc", "ABC"};

    /** 原始文字内容 */
    private String originalText;

    /** 当前文字内容 */
    private String text;

    /** 是否激活输入状态 */
    private boolean active;

    /** 完成输入标志，finish时置true */
    public boolean cursorVisible;

    /** 宿主 */
    public GameCanvas owner;
    /**
     * Last code returned by onKey; handleTick acts on 8, 27 and 3, then sets it to -1 so each key
     * acts once.
     */
    public int lastKey;
    public boolean deletePending;
    public boolean commitPending;
    public TextBuffer buffer;
    /**
     * 构造函数
     * @param owner 宿主
     */
    public TextInput(GameCanvas owner)
    {
		deletePending = false;
		commitPending = false;
		this.owner = owner;
		buffer = new TextBuffer();
	}

    /** 获取原始文字 */
    public String getOriginalText()
    {
        return this.originalText;
    }

    /** 获取当前文字 */
    public String getText()
    {
        return this.text;
    }
	
	/**
	 * Returns true only while active. When onKey ends with code 8 or 27 it calls start, and the
	 * next tick sees that lastKey and closes editing.
	 */
	public boolean handleTick()
    {
		char typedChar = 0;
		if (active)
        {
			buffer.setInput(owner.getInput());
			typedChar = buffer.getLastChar();
            // Key 8 or 27 closes editing once and keeps the current text as the new original.
            if (lastKey == 8 || lastKey == 27)
            {
				lastKey = -1;
				commitPending = false;
				originalText = text;
				active = false;
				buffer.setActive(false);
			}
            else if (typedChar == 8 || typedChar == 127 || lastKey == 3 || deletePending)
            {
				// Backspace (8), delete (127), key 3 or a pending delete removes the last char;
				// deleting from empty text ends editing and keeps the empty text as the original.
				deletePending = false;
				lastKey = -1;
                if (text.length() > 0) {
                    text = text.substring(0, text.length() - 1);
                }
                else
                {
                    originalText = text;
                    active = false;
                    buffer.setActive(false);
                }
			}
            else if (typedChar != 32 && typedChar > 32)
            {
                // Only chars above space are added; when the buffer reports replacing, the new
                // char takes the place of the last one.
                if (buffer.isReplacing() && text.length() > 0)
                {
                    text = text.substring(0, text.length() - 1);
                }
                text = text + typedChar;
			}
			return true;
		}
		return false;
	}

    public int onKey(int keyCode)
    {
        if (active)
        {
            keyCode = buffer.handleKey(keyCode);
            int textLength = text.length();
            // At the length limit, input ends once the buffer has no pending time left or has just
            // confirmed a char, which clears that flag.
            if (textLength >= LeaderboardScreen.maxNameLength)
            {
                if (buffer.pendingTime <= 0)
                {
                    finish(false);
                }
                else if (buffer.charConfirmed)
                {
                    buffer.charConfirmed = false;
                    finish(false);
                }
            }
        }
        else if (owner.hasFlag((byte) 4) || deletePending)
        {
            // When inactive, owner flag 4 or a pending delete reopens editing on the current text.
            start(this.text);
        }

        lastKey = keyCode;

        if (keyCode == 8 || keyCode == 27)
        {
            GameScreen2.debug = false;
            start(this.text);
        }

        return keyCode;
    }

    /** 开始输入，传入原始内容 */
    public void start(String originalText)
    {
        this.active = true;
        this.originalText = originalText;
        this.text = originalText;
        buffer.setActive(true);
    }
    
    public boolean isActive()
    {
        return this.active;
    }
    public void finish(boolean bufferActive)
    {
        this.active = false;
        buffer.setActive(bufferActive);
        this.cursorVisible = true;
    }
}
