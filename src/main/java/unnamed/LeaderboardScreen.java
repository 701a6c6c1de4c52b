/*
 * Runs high-score name entry and draws the local or online leaderboard. It also loads and saves
 * record 1, which holds game progress fields followed by the local score table. beginNameEntry
 * starts text input for a score, and update polls the inherited input on each tick. When input
 * ends, update passes the trimmed name to addScore, which inserts it into entries, sorts the row
 * in descending order and calls saveGame. drawLeaderboard chooses between the table, an
 * empty-table message and Config.serverResponse, based on prevScreen and the scene manager's
 * current screen. Most game state lives in static fields of GameScreen and GameScreen2.
 */
package unnamed;

import main.PoppingManiaMIDlet;

public class LeaderboardScreen extends TextInput
{
	/**
	 * addScore sets this when it switches to scene 1 itself, which happens on the local path or
	 * when the table is full. From then on drawLeaderboard offers soft key 7 instead of 1 for
	 * prevScreen 5.
	 */
	public static boolean scoreSubmitted;
	/**
	 * Sets both the number of slots in the row and the number of name and score pairs in record 1,
	 * so changing it changes the saved record layout.
	 */
	public static int maxEntries;
	/**
	 * A name longer than this is remembered in lastNameLength; update uses that to restart input
	 * once the text shrinks again.
	 */
	public static int maxNameLength;
	private GameScreen core;
	/**
	 * One row of maxEntries slots. loadGame and saveGame touch only row 0, so every row index
	 * used here must be 0.
	 */
	private ScoreEntry[][] entries;
	private long lastBlinkTime;
	public GameImage keypadImage;
	public GameImage pressedKeyImage;
	GameScreen2 state;
	/**
	 * Created anew by beginNameEntry and used by addScore to change scene, so beginNameEntry has
	 * to run before any score is added.
	 */
	ScreenBase gameFlow;
	
	static
	{
		maxEntries = 10;
		maxNameLength = 5;
		LeaderboardScreen.scoreSubmitted = false;
	}
	
	int lastRow = 2;
	public int score = 0;
	public String name = "";
	int lastNameLength = 0;
	int pendingCount = 0;
	
	public LeaderboardScreen(final GameScreen core, final GameScreen2 state) {
		super(core);
		this.state = state;
		this.core = core;
		// The row must exist before loadGame runs, because loadGame fills row 0 from record 1.
		this.entries = new ScoreEntry[1][LeaderboardScreen.maxEntries];
		loadGame();
	}
	
	/**
	 * Starts input with empty text, shows the cursor and begins a new blink cycle from the current
	 * time.
	 */
	public void beginNameEntry(final int score) {
		lastBlinkTime = System.currentTimeMillis();
		cursorVisible = true;
		this.score = score;
		start("");
		gameFlow = new ScreenBase();
	}
	
	/**
	 * prevScreen 5 and 12 show the local table, and 6 and 17 show state.input. Each is only
	 * drawn when currentScreen() is 1 or 2 respectively.
	 */
	public void drawLeaderboard(final Graphics g, final int prevScreen) {
		final int n = GameScreen2.width >> 1;
		final int n2 = GameScreen2.height >> 1;
		core.loadingBar.setFont(GameScreen.spriteSheetB);
		// n3 is a quarter of the font height and serves as spacing; n4 is one full line.
		final int n3 = core.loadingBar.getHeight() >> 2;
		core.loadingBar.setFont(GameScreen.spriteSheetB);
		final int n4 = core.loadingBar.getHeight();
		final int n5 = LeaderboardScreen.maxEntries * n4 + n4 + n3 + (n4 << 1);
		// The row width n7 is a 15-space gap plus sample widths of a five-letter name and a
		// five-digit score. n10 is the x that centers this row on screen.
		final int n6 = core.loadingBar.stringWidth("               ");
		final int measure = core.loadingBar.stringWidth("alvin");
		final int measure2 = core.loadingBar.stringWidth("99999");
		final int n7 = n6 + measure + measure2;
		int n8;
		// Title y by screen height. Heights below 427 fall back to 170, the same as 569 and above;
		// for example, a height of 480 gives 130.
		if (GameScreen2.height >= 569) {
			n8 = 170;
		}
		else if (GameScreen2.height >= 533) {
			n8 = 150;
		}
		else if (GameScreen2.height >= 480) {
			n8 = 130;
		}
		else if (GameScreen2.height >= 427) {
			n8 = 100;
		}
		else {
			n8 = 170;
		}
		// Rows start one line below the column headers, which sit at n8 + n3 + n4. With n4 = 20
		// and n8 = 130, the headers are at y 155 and row j is at y 175 + 20j.
		final int n9 = n8 + n3 + (n4 << 1);
		final int n10 = GameScreen2.width - n7 >> 1;
		String s;
		// s is used below through s.equals, so only the four prevScreen and screen pairs listed
		// above are expected here.
		if ((prevScreen == 5 && core.sceneManager.currentScreen() == 1) || (prevScreen == 12 && core.sceneManager.currentScreen() == 2)) {
			if (prevScreen == 5 && core.sceneManager.currentScreen() == 1) {
				s = core.getText(18);
			}
			else {
				s = core.getText(18);
			}
		}
		else if ((prevScreen == 6 && core.sceneManager.currentScreen() == 1) || (prevScreen == 17 && core.sceneManager.currentScreen() == 2)) {
			s = core.getText(49);
		}
		else {
			s = null;
		}
		core.loadingBar.setFont(GameScreen.spriteSheetB);
		core.loadingBar.drawString(g, s, GameScreen2.width >> 1, n8, 17);
		if (!s.equals("leaderboard")) {
			core.loadingBar.stringWidth(s);
			g.setClip(0, 0, GameScreen2.width, GameScreen2.height);
		}
		core.loadingBar.setFont(GameScreen.spriteSheetB);
		final String text = core.getText(35);
		final int measure3 = core.loadingBar.stringWidth(text);
		final String text2 = core.getText(42);
		final int measure4 = core.loadingBar.stringWidth(text2);
		// n12 centers the name header over the first column, and names are placed from that
		// header's midpoint n12 + measure3 / 2.
		final int n12 = n10 + (measure - measure3 >> 1);
		core.loadingBar.drawString(g, text, n12, n8 + n3 + n4, 20);
		// The score header is centered within the last column, whose width is measure2.
		core.loadingBar.drawString(g, text2, n10 + measure + n6 + (measure2 - measure4 >> 1), n8 + n3 + n4, 20);
		// The table is drawn only when its source has at least one entry. Otherwise the
		// empty-table message or Config.serverResponse is shown.
		if ((prevScreen != 5 && prevScreen != 12 || this.entries[GameScreen2.nextKey][0] != null) && (prevScreen != 6 && prevScreen != 17 || state.onlineScores.itemCount != 0)) {
			if ((prevScreen == 5 && core.sceneManager.currentScreen() == 1) || (prevScreen == 12 && core.sceneManager.currentScreen() == 2)) {
				for (int j = 0; j < this.entries[GameScreen2.nextKey].length; ++j) {
					if (this.entries[GameScreen2.nextKey][j] != null) {
						core.loadingBar.setFont(GameScreen.spriteSheetB);
						core.loadingBar.drawString(g, this.entries[GameScreen2.nextKey][j].text, n12 + (measure3 >> 1), n9 + n4 * j, 17);
						// Scores are right-aligned: x is the row's right edge n10 + n7 minus the
						// width of the score text.
						final int n13 = n10 + n7 - core.loadingBar.stringWidth("" + this.entries[GameScreen2.nextKey][j].count);
						core.loadingBar.drawString(g, "" + this.entries[GameScreen2.nextKey][j].count, n13, n9 + n4 * j, 20);
					}
				}
				// prevScreen 12 always passes soft key 7. prevScreen 5 passes 7 once
				// scoreSubmitted is set and 1 before that.
				if (prevScreen == 12) {
					state.drawSoftKeys(-1, 7, g, false);
					return;
				}
				if (prevScreen == 5) {
					if (LeaderboardScreen.scoreSubmitted) {
						state.drawSoftKeys(-1, 7, g, false);
						return;
					}
					state.drawSoftKeys(-1, 1, g, false);
				}
				return;
			}
			if ((prevScreen == 6 && core.sceneManager.currentScreen() == 1) || (prevScreen == 17 && core.sceneManager.currentScreen() == 2)) {
				// The list is drawn only when Config.serverResponse is "YES". Any other value is itself shown
				// as the message on a cleared screen.
				if (Config.serverResponse.equals("YES")) {
					for (int j = 0; j < state.onlineScores.records.length; ++j) {
						// Only the first itemCount records are drawn, even if later slots are
						// filled. Online names are placed at n10 rather than centered as local
						// names are.
						if (state.onlineScores.records[j] != null && j < state.onlineScores.itemCount) {
							core.loadingBar.setFont(GameScreen.spriteSheetB);
							core.loadingBar.drawString(g, state.onlineScores.records[j].text, n10, n9 + n4 * j, 20);
							final int n13 = n10 + n7 - core.loadingBar.stringWidth("" + state.onlineScores.records[j].count);
							core.loadingBar.drawString(g, "" + state.onlineScores.records[j].count, n13, n9 + n4 * j, 20);
						}
					}
					if (prevScreen == 17) {
						state.drawSoftKeys(-1, 7, g, false);
						return;
					}
					if (prevScreen == 6) {
						state.drawSoftKeys(-1, 1, g, false);
					}
					return;
				}
				g.setColor(16315532);
				g.fillRect(0, 0, GameScreen2.width, GameScreen2.height);
				core.loadingBar.setFont(GameScreen.spriteSheetB);
				core.loadingBar.drawString(g, Config.serverResponse, GameScreen2.width >> 1, GameScreen2.height >> 1, 17);
				if (prevScreen == 17) {
					state.drawSoftKeys(-1, 7, g, false);
				}
				else if (prevScreen == 6) {
					state.drawSoftKeys(-1, 1, g, false);
				}
			}
		}
		else if ((Config.serverResponse.equals("YES") && (prevScreen == 6 || prevScreen == 17)) || prevScreen == 5 || prevScreen == 12) {
			core.loadingBar.setFont(GameScreen.spriteSheetB);
			final int n11 = n2 - core.loadingBar.getHeight();
			core.loadingBar.drawString(g, GameScreen.textResources.getString(40), n, n11, 17);
			// Screens 12 and 17 pass 7 as the first soft key. Screens 5 and 6 pass 7 as the second
			// once scoreSubmitted is set, and 1 otherwise.
			if (prevScreen != 5 && prevScreen != 6) {
				state.drawSoftKeys(7, -1, g, false);
			}
			else if (LeaderboardScreen.scoreSubmitted) {
				state.drawSoftKeys(-1, 7, g, false);
			}
			else {
				state.drawSoftKeys(-1, 1, g, false);
			}
		}
		else {
			g.setColor(16315532);
			g.fillRect(0, 0, GameScreen2.width, GameScreen2.height);
			core.loadingBar.setFont(GameScreen.spriteSheetB);
			core.loadingBar.drawString(g, Config.serverResponse, GameScreen2.width >> 1, GameScreen2.height >> 1, 17);
			if (prevScreen != 5 && prevScreen != 6) {
				state.drawSoftKeys(-1, 7, g, false);
			}
			else {
				state.drawSoftKeys(-1, 1, g, false);
			}
		}
	}
	
	/**
	 * The first null slot of row n takes the pair. If every slot is filled, the last slot, which
	 * holds the lowest score while the row stays sorted, is overwritten only when count beats it.
	 * For example, a full table ending in 300 ignores 250 but takes 400, and sorting then moves
	 * 400 up. The full-table path switches scene whether or not anything was replaced.
	 */
	public void addScore(final String s, final int count, final int n) {
		int i = 0;
		boolean b = false;
		while (i < this.entries[n].length) {
			if (this.entries[n][i] == null) {
				b = true;
				this.entries[n][i] = new ScoreEntry();
				this.entries[n][i].text = s;
				this.entries[n][i].count = count;
				// With an online URL configured, this branch only sets keyState to 16 and leaves
				// the scene and scoreSubmitted unchanged. The score is still sorted and saved
				// below.
				if (PoppingManiaMIDlet.onlineEnabled.equals("true") && PoppingManiaMIDlet.onlineUrl != null && !PoppingManiaMIDlet.onlineUrl.equals("")) {
					GameScreen2.keyState = 16;
					break;
				}
				MenuScreen.screenId = 5;
				GameScreen2.scrollY = 0;
				gameFlow.changeScene(1, true);
				LeaderboardScreen.scoreSubmitted = true;
				break;
			}
			else {
				if (i == this.entries[n].length - 1) {
					b = true;
					if (this.entries[n][i].count < count) {
						this.entries[n][i].text = s;
						this.entries[n][i].count = count;
					}
					MenuScreen.screenId = 5;
					GameScreen2.scrollY = 0;
					gameFlow.changeScene(1, true);
					LeaderboardScreen.scoreSubmitted = true;
				}
				++i;
			}
		}
		this.sortEntries(false, n);
		// b stays false only when the row has no slots; otherwise every call writes the record.
		if (b) {
			GameScreen2.hasSavedData = true;
			this.saveGame();
		}
	}
	
	/**
	 * Exchange sort over row n. For each i, the slot is swapped with any later j that should come
	 * first, so slot i ends up holding the maximum (b false, descending) or minimum (b true,
	 * ascending) of the rest. Pairs that include a null are skipped, so nulls keep their positions
	 * while the scores sort around them: [100, null, 300] becomes [300, null, 100].
	 */
	public void sortEntries(final boolean b, final int n) {
		int i = 0;
		if (!b) {
			while (i < this.entries[n].length) {
				for (int j = i + 1; j < this.entries[n].length; ++j) {
					if (this.entries[n][i] != null && this.entries[n][j] != null && this.entries[n][i].count < this.entries[n][j].count) {
						final ScoreEntry textRecord = this.entries[n][i];
						this.entries[n][i] = this.entries[n][j];
						this.entries[n][j] = textRecord;
					}
				}
				++i;
			}
		}
		else {
			while (i < this.entries[n].length) {
				for (int k = i + 1; k < this.entries[n].length; ++k) {
					if (this.entries[n][i] != null && this.entries[n][k] != null && this.entries[n][i].count > this.entries[n][k].count) {
						final ScoreEntry textRecord2 = this.entries[n][i];
						this.entries[n][i] = this.entries[n][k];
						this.entries[n][k] = textRecord2;
					}
				}
				++i;
			}
		}
	}
	
	/**
	 * Field order must match saveGame: difficulty, level, currentState, optional previousState,
	 * hasSavedData, then maxEntries pairs of name and score.
	 */
	public void loadGame() {
		// Reading starts at offset 0 of the freshly loaded record.
		GameScreen.readPos = 0;
		GameScreen.loadedRecord = this.core.loadRecord(1);
		if (GameScreen.loadedRecord != null) {
			GameScreen2.difficulty = GameScreen.readByte();
			GameScreen2.level = GameScreen.readShort();
			// The stored short is loaded into both level and lives.
			GameScreen2.lives = GameScreen2.level;
			GameScreen2.currentState = GameScreen.readByte();
			// previousState is only in the record when saveLevelReached is set. The flag must
			// match its value at save time, or every later field is read from the wrong place.
			if (PoppingManiaMIDlet.saveLevelReached) {
				GameScreen2.previousState = GameScreen.readByte();
			}
			GameScreen2.hasSavedData = GameScreen.readBoolean();
			System.out.println("loadgame.level..." + GameScreen2.difficulty);
			System.out.println("loadgame.score..." + GameScreen2.level);
			for (int i = 0; i <= 0; ++i) {
				for (int j = 0; j < this.entries[0].length; ++j) {
					final String string = GameScreen.readString();
					final int int1 = GameScreen.readShort();
					// An empty name marks an unused slot, and a slot that is already filled is
					// kept. The pair is still read either way, so later pairs stay aligned.
					if (!string.equals("") && this.entries[0][j] == null) {
						this.entries[0][j] = new ScoreEntry();
						this.entries[0][j].text = string;
						this.entries[0][j].count = int1;
						System.out.println("loadgame.level...0 " + j + " " + this.entries[0][j].text + " " + this.entries[0][j].count);
					}
				}
			}
		}
		else {
			System.out.println("Unable to load");
			// With no record, existing entries are cleared through clear() but stay in the array.
			for (int k = 0; k <= 0; ++k) {
				for (int l = 0; l < this.entries[GameScreen2.nextKey].length; ++l) {
					if (this.entries[0][l] != null) {
						this.entries[0][l].clear();
					}
				}
			}
		}
		// A difficulty above 10 falls back to 1, whether it came from the record or from memory.
		if (GameScreen2.difficulty > 10) {
			GameScreen2.difficulty = 1;
		}
	}
	
	/**
	 * Only resets memory. Nothing is written until saveGame runs.
	 */
	public void resetGame() {
		GameScreen2.mode = 1;
		GameScreen2.difficulty = 1;
		GameScreen2.hudTop = 0;
		GameScreen2.level = 0;
		GameScreen2.totalScore = 0;
		GameScreen2.currentState = -1;
		GameScreen2.previousState = 0;
		GameScreen2.ready = false;
		GameScreen2.hasSavedData = false;
		GameScreen2.lives = 0;
		// Empties row 0, so the next saveGame writes every slot as an empty pair.
		for (int i = 0; i <= 0; ++i) {
			for (int j = 0; j < this.entries[0].length; ++j) {
				if (this.entries[0][j] != null) {
					this.entries[0][j] = null;
				}
			}
		}
	}
	
	public void saveGame() {
		// A new 512-byte buffer is filled from offset 0 on every save.
		GameScreen.writePos = 0;
		GameScreen.saveBuffer = new byte[512];
		// mode is what gets written as difficulty, and loadGame reads it back into difficulty.
		GameScreen2.difficulty = GameScreen2.mode;
		// With keyState 9, both level and lives take totalScore. Otherwise lives keeps the old
		// level first.
		if (GameScreen2.keyState == 9) {
			GameScreen2.level = GameScreen2.totalScore;
			GameScreen2.lives = GameScreen2.level;
		}
		else {
			GameScreen2.lives = GameScreen2.level;
			GameScreen2.level = GameScreen2.totalScore;
		}
		GameScreen.writeByte(GameScreen2.difficulty);
		GameScreen.writeShort(GameScreen2.level);
		GameScreen.writeByte(GameScreen2.currentState);
		if (PoppingManiaMIDlet.saveLevelReached) {
			GameScreen.writeByte(GameScreen2.previousState);
			// ready is set in memory only; it is not part of the record.
			if (GameScreen2.previousState == 5) {
				GameScreen2.ready = true;
			}
		}
		GameScreen.writeBoolean(GameScreen2.hasSavedData);
		for (int i = 0; i <= 0; ++i) {
			for (int j = 0; j < this.entries[0].length; ++j) {
				// Every slot is written whether filled or not, so loadGame can read maxEntries
				// pairs in the same order.
				if (this.entries[0][j] != null) {
					GameScreen.writeString(this.entries[0][j].text);
					GameScreen.writeShort(this.entries[0][j].count);
					System.out.println("loadgame.level...0 " + j + " " + this.entries[0][j].text + " " + this.entries[0][j].count);
				}
				else {
					// Null slots are written as an empty name with score 0, which loadGame
					// skips.
					GameScreen.writeString("");
					GameScreen.writeShort(0);
				}
			}
		}
		this.core.saveRecord(1, GameScreen.saveBuffer);
		// These clamps run after writing, so an out-of-range difficulty or currentState is stored
		// as it is and only corrected in memory. loadGame clamps difficulty again.
		if (GameScreen2.difficulty > 10) {
			GameScreen2.difficulty = 1;
			GameScreen2.mode = GameScreen2.difficulty;
		}
		if (GameScreen2.currentState > 10) {
			GameScreen2.currentState = 1;
		}
	}
	
	public void paint(final Graphics g) {
		drawNameEntry(g);
	}
	
	public void drawNameEntry(final Graphics g) {
		final int n = (GameScreen2.largeFontHeight << 1) + GameScreen2.smallFontHeight + GameScreen2.smallFontHeight + (GameScreen2.smallFontHeight << 1) + ListMenu.lineGap * 6;
		final int n1 = GameScreen2.height - n >> 1;
		final String string = GameScreen.textResources.getString(36);
		final String string2 = "" + this.score;
		final String string3 = GameScreen.textResources.getString(37);
		final String name = this.name;
		final String string4 = GameScreen.textResources.getString(56);
		// Vertical stack of title, score, prompt, name and trailing text. With lineGap 4, large
		// font 20 and small font 12, the lines fall at y 24, 44, 64, 92 and 120.
		final int n2 = ListMenu.lineGap + 20;
		final int n3 = n2 + GameScreen2.largeFontHeight;
		final int n4 = GameScreen2.smallFontHeight + n3 + (ListMenu.lineGap << 1);
		final int n5 = GameScreen2.largeFontHeight + n4 + (ListMenu.lineGap << 1);
		final int n6 = (GameScreen2.smallFontHeight << 1) + n5 + ListMenu.lineGap;
		core.loadingBar.setFont(GameScreen.spriteSheetB);
		// n7 centers the typed name, and the cursor bar is drawn at the name's right end.
		final int n7 = GameScreen2.width - core.loadingBar.stringWidth(name) >> 1;
		final short width = GameScreen2.width;
		final int scrollStep = ListMenu.lineGap;
		final int scrollStep2 = ListMenu.lineGap;
		final int scrollStep3 = ListMenu.lineGap;
		final int scrollStep4 = ListMenu.lineGap;
		final int scrollStep5 = ListMenu.lineGap;
		core.loadingBar.setFont(GameScreen.spriteSheetB);
		core.loadingBar.drawString(g, string, GameScreen2.width >> 1, n2, 17);
		core.loadingBar.setFont(GameScreen.spriteSheetB);
		core.loadingBar.drawString(g, string2, GameScreen2.width >> 1, n3, 17);
		core.loadingBar.setFont(GameScreen.spriteSheetB);
		core.loadingBar.drawString(g, string3, GameScreen2.width >> 1, n4, 17);
		core.loadingBar.setFont(GameScreen.spriteSheetB);
		core.loadingBar.drawString(g, name, n7, n5, 20);
		core.loadingBar.drawString(g, string4, GameScreen2.width >> 1, n6, 17);
		if (cursorVisible) {
			g.setColor(-16777216);
			g.fillRect(core.loadingBar.stringWidth(this.name) + n7, n5, 2, GameScreen2.smallFontHeight);
		}
		// The first soft key 5 is only offered once at least one character has been typed.
		if (this.name.length() > 0) {
			state.drawSoftKeys(5, 7, g, false);
		}
		else {
			state.drawSoftKeys(-1, 7, g, false);
		}
		// Keypad images are loaded on the first paint.
		if (this.keypadImage == null) {
			this.keypadImage = ImageLoader.getImage(25600);
			this.pressedKeyImage = ImageLoader.getImage(25601);
		}
		g.drawImage(this.keypadImage, GameScreen2.width >> 1, n6 + (this.keypadImage.getHeight() >> 1) + 51, 3);
		if (GameScreen.buttonPressed) {
			// While a button is pressed, its highlight is drawn at the coordinates stored for the
			// selected button.
			g.drawImage(this.pressedKeyImage, GameScreen.buttonX[GameScreen.selectedButton], GameScreen.buttonY[GameScreen.selectedButton], 20);
		}
	}
	
	public void update() {
		// All work happens only on ticks where handleTick returns true.
		if (this.handleTick()) {
			this.name = this.getText();
			// A length past maxNameLength is recorded. When a later tick sees shorter text, the
			// marker is cleared and start is called with the current text. With a limit of 5, a
			// sixth character records 6, and deleting back to five characters restarts input with
			// those five.
			if (this.name.length() > LeaderboardScreen.maxNameLength) {
				this.lastNameLength = this.name.length();
			}
			else if (this.lastNameLength > this.name.length()) {
				this.lastNameLength = 0;
				this.start(this.name);
			}
			// Once input is no longer active, getOriginalText gives the final name. An empty name
			// or one starting with a space restarts entry; any other name is trimmed and submitted
			// to row nextKey.
			if (!this.isActive()) {
				this.name = this.getOriginalText();
				System.out.println(this.name);
				if (this.name.equals("") || " ".equals("" + this.name.charAt(0))) {
					this.start("");
				}
				else {
					this.addScore(this.name.trim(), this.score, GameScreen2.nextKey);
				}
			}
			// The cursor hides once 500 ms of a cycle have passed, and a new visible cycle starts
			// after 1000 ms. Starting from t = 0, it is hidden from 501 ms and shown again, with
			// the clock reset, at 1001 ms.
			if (System.currentTimeMillis() - this.lastBlinkTime > 500L && this.cursorVisible) {
				this.cursorVisible = false;
			}
			else if (System.currentTimeMillis() - this.lastBlinkTime > 1000L) {
				this.lastBlinkTime = System.currentTimeMillis();
				this.cursorVisible = true;
			}
		}
	}
}
