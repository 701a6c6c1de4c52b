/*
 * Runs the main menu and its sub-screens. setScreen turns a numeric screen id into a ListMenu
 * section of text ids and icons. paintOverlay draws the backdrop, rising bubbles or a panel, then
 * the list, the ConnectingScreen or the leaderboard. onKeyEvent maps key actions to moving the
 * selection, the wallpaper slider, handleAction or handleCommand. Much of the state is static and
 * shared with GameScreen2 and GameScreen, and screenId is static so the current screen outlives
 * this instance. onFocusChanged(false) loads images, builds bubbles and allocates the list before
 * re-entering the current screen, and releaseImages undoes most of that before a scene change.
 */
package unnamed;

import main.PoppingManiaMIDlet;

public class MenuScreen extends ScreenBase {
  /**
   * Current screen id; static, so onFocusChanged can re-enter it, and GameScreen2.menuScreenId
   * mirrors it after each paint.
   */
  public static int screenId;
  /**
   * Wallpaper index on screen 12, kept in 1..5 by the left and right keys.
   */
  public static byte sliderValue = 1;
  /**
   * Screen shown before the latest setScreen; case 1 reads it.
   */
  int previousScreen;
  GameImage backgroundImage;
  GameImage bubbleImage;
  GameImage dialogImage;
  GameImage panelImage;
  /**
   * Seven slots reused as a ring; built by onFocusChanged(false) and dropped by releaseImages
   * except on screen 12.
   */
  Balloon[] bubbles;

  /**
   * Field initialisers run before the constructor body, so gameState is already set when ListMenu
   * and ConnectingScreen receive it; a shared object of another type throws ClassCastException.
   */
  GameScreen2 gameState = (GameScreen2)getSharedObject();
  GameScreen gameEngine;
  ListMenu screenManager;
  ConnectingScreen tutorialPanel;
  // horizontal offset of each bubble frame in the bubble sprite sheet
  public static final int[] offsetTable = {
    168, 144, 120, 96, 72, 48, 24, 0};
  /**
   * Set on every focus change and when backing out of screen 11; only the main menu with the
   * extra-games entry and no level select reads it, to decide whether to play sound 0.
   */
  private static boolean introPending = true;

  /**
   * Resets menu scroll and frame pacing, then builds the list menu and the connecting panel around
   * the shared gameState.
   */
  public MenuScreen() {
    Settings.frameDelay = 70L;
    Settings.limitFrameRate = true;
    gameEngine = GameScreen.instance;
    GameScreen2.scrollY = 0;
    screenManager = new ListMenu(gameState);
    tutorialPanel = new ConnectingScreen(gameState);
  }

  /**
   * Configures screen id in the list menu. id -1 means the main menu, with both screen ids zeroed
   * and a forced row reset. previousScreen is taken before screenId changes. The defaults below (8
   * slots, mode 0, a frame for 6 items) are overridden by cases that lay out their own item count,
   * and ids with no case keep only those defaults.
   */
  void setScreen(int id, boolean reset) {
    if(id == -1) {
      id = this.previousScreen = 0;
      screenId = 0;
      reset = true;
    }
    previousScreen = screenId;
    screenId = id;
    screenManager.setVisibleSlots(8);
    screenManager.setMode(0);
    // With reset false, as onFocusChanged passes, the row keeps its position, which onFocusChanged
    // then overwrites from scrollY.
    if(reset) screenManager.itemRow[id].reset();
    screenManager.layoutFrame(6);
    ConnectingScreen.requestScreen = id;
    switch(id) {
      case 1:
        // Sounds stop only when arriving from the main menu.
        if(previousScreen == 0) gameEngine.stopSounds();
        // soundItemTextId holds the text id of the sound item; handleCommand flips it between 10 and 11.
        int[] menuItems = {
          GameScreen2.soundItemTextId, 12        };
        int[] menuIcons = {
          1, 9        };
        // Every list follows one order: layoutFrame for the item count, then initSection, then
        // layoutSection with the same arrays.
        int size = menuItems.length;
        screenManager.layoutFrame(size);
        screenManager.initSection(id, menuItems, menuIcons, 15, -1, size, -1, 0, -1, 1);
        screenManager.layoutSection(id, menuItems, size);
        break;
      case 0: {
        // moreGamesLabel must be non-null. The first label constant maps to text 116, the second
        // to 117, and any other label to 19.
        if (PoppingManiaMIDlet.moreGamesEnabled) {
          int moreGamesText = 116;
          if (!PoppingManiaMIDlet.moreGamesLabel.equalsIgnoreCase("MORE GLU GAMES")) {
            if (PoppingManiaMIDlet.moreGamesLabel.equalsIgnoreCase("GET MORE GAMES")) {
              moreGamesText = 117;
            } else {
              moreGamesText = 19;
            }
          }
          if (PoppingManiaMIDlet.levelSelectEnabled) {
            final int[] items = { 14, moreGamesText, 24, 15, 16, 17, 18, 20 };
            final int[] icons = { 7, 11, 12, 1, 2, 3, 8, 4 };
            // The icon beside text 18 is 8 when online play is enabled with a non-empty URL, else
            // 5; onlineEnabled must be non-null. Its index shifts with the list: 6 here, 5 or 4 in
            // the shorter lists.
            if (PoppingManiaMIDlet.onlineEnabled.equals("true") && PoppingManiaMIDlet.onlineUrl != null && !PoppingManiaMIDlet.onlineUrl.equals("")) {
              icons[6] = 8;
            }
            else {
              icons[6] = 5;
            }
            final int count = items.length;
            this.screenManager.layoutFrame(count);
            this.screenManager.initSection(id, items, icons, -1, -1, count, -1, -1, -1, -1);
            this.screenManager.layoutSection(id, items, count);
            gameEngine.playSound((byte)0);
          }
          else {
            final int[] items = { 14, moreGamesText, 15, 16, 17, 18, 20 };
            final int[] icons = { 7, 11, 1, 2, 3, 8, 4 };
            if (PoppingManiaMIDlet.onlineEnabled.equals("true") && PoppingManiaMIDlet.onlineUrl != null && !PoppingManiaMIDlet.onlineUrl.equals("")) {
              icons[5] = 8;
            }
            else {
              icons[5] = 5;
            }
            final int count = items.length;
            this.screenManager.layoutFrame(count);
            this.screenManager.initSection(id, items, icons, -1, -1, count, -1, -1, -1, -1);
            this.screenManager.layoutSection(id, items, count);
            // Only this variant gates the opening sound on introPending; the other main-menu lists
            // always play it.
            if (MenuScreen.introPending) {
              gameEngine.playSound((byte)0);
            }
          }
          break;
        }
        if (!PoppingManiaMIDlet.levelSelectEnabled) {
          final int[] items = { 14, 15, 16, 17, 18, 20 };
          final int[] icons = { 7, 1, 2, 3, 8, 4 };
          if (PoppingManiaMIDlet.onlineEnabled.equals("true") && PoppingManiaMIDlet.onlineUrl != null && !PoppingManiaMIDlet.onlineUrl.equals("")) {
            icons[4] = 8;
          }
          else {
            icons[4] = 5;
          }
          final int count = items.length;
          this.screenManager.layoutFrame(count);
          this.screenManager.initSection(id, items, icons, -1, -1, count, -1, -1, 0, -1);
          this.screenManager.layoutSection(id, items, count);
          gameEngine.playSound((byte)0);
          break;
        }
        // With level select, text 24 with icon 12 comes second.
        final int[] items = { 14, 24, 15, 16, 17, 18, 20 };
        final int[] icons = { 7, 12, 1, 2, 3, 8, 4 };
        if (PoppingManiaMIDlet.onlineEnabled.equals("true") && PoppingManiaMIDlet.onlineUrl != null && !PoppingManiaMIDlet.onlineUrl.equals("")) {
          icons[5] = 8;
        }
        else {
          icons[5] = 5;
        }
        final int count = items.length;
        this.screenManager.layoutFrame(count);
        this.screenManager.initSection(id, items, icons, -1, -1, count, -1, -1, 0, -1);
        this.screenManager.layoutSection(id, items, count);
        gameEngine.playSound((byte)0);
        break;
      }
      case 4:
        gameEngine.stopSounds();
        
        // Text 23 is wrapped to the screen width less 30 pixels, and its wrapped height sets the
        // prompt's vertical position.
        GameScreen.textWrapper.wrap(gameEngine.loadingBar, GameScreen.textResources.getString(23), GameScreen2.width - 30);
        ListMenu.promptHeight = GameScreen.textWrapper.getHeight();
        // Shift binds looser than subtraction, so the whole remainder is halved. For example,
        // height 320, largeFontHeight 40 and promptHeight 60 give (320 - 20 - 60) >> 1 = 120.
        ListMenu.promptTop = (GameScreen2.height - (GameScreen2.largeFontHeight >> 1) - ListMenu.promptHeight >> 1);
        screenManager.initSection(id, null, null, -1, -1, 0, -1, 0, 2, 3);
        break;
      case 9: {
        gameEngine.stopSounds();
        // This counts the text lines that fit: frame height minus two large font heights, divided
        // by smallFontHeight, which must be non-zero. For example, height 200, largeFontHeight 20
        // and smallFontHeight 16 give 10, so setText gets 15.
        int lines = FixedMath.abs((this.screenManager.cur.height - (GameScreen2.largeFontHeight << 1)) / GameScreen2.smallFontHeight);
        final String text = GameScreen.textResources.getString(13);
        this.gameEngine.scrollText.setText(text, 5 + lines);
        this.screenManager.initSection(id, null, null, -1, 0, -1, 1, 1, 2, 3);
        break;
      }
      case 10: {
        gameEngine.stopSounds();
        int lines = FixedMath.abs((this.screenManager.cur.height - (GameScreen2.largeFontHeight << 1)) / GameScreen2.smallFontHeight);
        final String text = GameScreen.textResources.getString(43);
        this.gameEngine.scrollText.setText(text, 5 + lines);
        this.screenManager.initSection(id, null, null, -1, 0, -1, -1, -1, 2, 3);
        break;
      }
      case 11: {
        gameEngine.stopSounds();
        int lines = FixedMath.abs((this.screenManager.cur.height - (GameScreen2.largeFontHeight << 1)) / GameScreen2.smallFontHeight);
        final String text = GameScreen.textResources.getString(41);
        this.gameEngine.scrollText.setText(text, 5 + lines);
        this.screenManager.initSection(id, null, null, -1, -1, 0, 0, 0, 2, 3);
        break;
      }
      case 8: {
        gameEngine.stopSounds();
        final int[] items = { 46, 49 };
        
        final int[] icons = { 5, 6 };
        final int count = items.length;
        this.screenManager.layoutFrame(count);
        this.screenManager.initSection(id, items, icons, 18, -1, count, -1, 0, -1, 1);
        this.screenManager.layoutSection(id, items, count);
        break;
      }
      case 5:
        gameEngine.stopSounds();
        // Setting done here makes paintOverlay draw the leaderboard rather than the connecting
        // panel.
        this.tutorialPanel.done = true;
        // With online play configured, the section uses 46 and 8 in place of 18 and 0.
        if (PoppingManiaMIDlet.onlineEnabled.equals("true") && (PoppingManiaMIDlet.onlineUrl != null)) {
          if (!PoppingManiaMIDlet.onlineUrl.equals("")) {
            this.screenManager.initSection(id, null, null, 46, -1, 0, -1, 8, -1, 1);
            break;
          }
        }
        this.screenManager.initSection(id, null, null, 18, -1, 0, -1, 0, -1, 1);
        break;
      case 6:
        // Starts the panel's request; paintOverlay shows the panel until its done flag is set.
        this.tutorialPanel.startRequest();
        this.screenManager.initSection(id, null, null, 49, -1, 0, -1, 8, -1, 1);
        break;
      case 3: {
        gameEngine.stopSounds();
        // Joins the app name, text 29 with the version property, and text 30 on three lines; a
        // missing version property appears as null.
        final String text = PoppingManiaMIDlet.appName + "\n" + GameScreen.textResources.getString(29) + PoppingManiaMIDlet.midlet.getAppProperty("MIDlet-Version") + "\n" + GameScreen.textResources.getString(30);
        // Unlike the text screens above, this count is used without FixedMath.abs; screen 3 passes
        // it as is and screen 2 adds 1.
        final int lines = (this.screenManager.cur.height - (GameScreen2.largeFontHeight << 1)) / GameScreen2.smallFontHeight;
        
        this.gameEngine.scrollText.setText(text, 0 + lines);
        this.screenManager.initSection(id, null, null, 17, -1, 0, -1, 0, -1, 1);
        break;
      }
      case 2: {
        gameEngine.stopSounds();
        final int lines = (this.screenManager.cur.height - (GameScreen2.largeFontHeight << 1)) / GameScreen2.smallFontHeight;
        
        final String text = GameScreen.textResources.getString(55);
        this.gameEngine.scrollText.setText(text, 1 + lines);
        this.screenManager.initSection(id, null, null, 16, -1, 0, -1, 0, -1, 1);
        break;
      }
      case 7: {
        gameEngine.stopSounds();
        final int[] items = { 94, 95 };
        final int[] icons = new int[2];
        final int count = items.length;
        this.screenManager.layoutFrame(count);
        // The two icons follow difficulty and currentState. Difficulty 3 with currentState 2 gives
        // 10 and 10, and difficulty 2 with -1 gives 10 and 13. Difficulty 1 with 2 gives -1 and
        // 10, with 1 gives -1 and -1, and with -1 gives -1 and 13. For other pairs, such as
        // currentState 0, only layoutFrame runs.
        if (GameScreen2.currentState > 0 && GameScreen2.difficulty > 1) {
          icons[0] = 10;
          icons[1] = 10;
          this.screenManager.initSection(id, items, icons, 93, -1, count, -1, 0, -1, 1);
          this.screenManager.layoutSection(id, items, count);
          break;
        }
        if (GameScreen2.difficulty > 1 && GameScreen2.currentState == -1) {
          icons[0] = 10;
          icons[1] = 13;
          this.screenManager.initSection(id, items, icons, 93, -1, count, -1, 0, -1, 1);
          this.screenManager.layoutSection(id, items, count);
          break;
        }
        if (GameScreen2.difficulty == 1 && GameScreen2.currentState > 1) {
          icons[0] = -1;
          icons[1] = 10;
          this.screenManager.initSection(id, items, icons, 93, -1, count, -1, 0, -1, 1);
          this.screenManager.layoutSection(id, items, count);
          break;
        }
        if (GameScreen2.difficulty == 1 && GameScreen2.currentState == 1) {
          icons[0] = -1;
          icons[1] = -1;
          this.screenManager.initSection(id, items, icons, 93, -1, count, -1, 0, -1, 1);
          this.screenManager.layoutSection(id, items, count);
          break;
        }
        if (GameScreen2.difficulty == 1 && GameScreen2.currentState == -1) {
          icons[0] = -1;
          icons[1] = 13;
          this.screenManager.initSection(id, items, icons, 93, -1, count, -1, 0, -1, 1);
          this.screenManager.layoutSection(id, items, count);
          break;
        }
        break;
      }
      case 12:
        gameEngine.stopSounds();
        // The slider restarts at 1. The arrow images are loaded once and kept in GameScreen2 until
        // handleAction clears them.
        sliderValue = 1;
        this.screenManager.initSection(id, null, null, 24, -1, 0, -1, 0, -1, 1);
        if (GameScreen2.iconLeft == null) {
          GameScreen2.iconLeft = ImageLoader.getImage(16384 + 6144);
        }
        if (GameScreen2.iconRight == null) {
          GameScreen2.iconRight = ImageLoader.getImage(16385 + 6144);
        }
        // screenId is already 12, so releaseImages frees only the bubble and panel images and
        // keeps the background and dialog drawn on this screen.
        this.releaseImages();
        GameScreen2.loadWallpaper(sliderValue);
        break;
          
      case 13: {
        int lines = FixedMath.abs((this.screenManager.cur.height - (GameScreen2.largeFontHeight << 1)) / GameScreen2.smallFontHeight);
        final String text = GameScreen.textResources.getString(83);
        this.gameEngine.scrollText.setText(text, 5 + lines);
        this.screenManager.initSection(id, null, null, -1, -1, 0, -1, 7, -1, 1);
        break;
      }
      default:
        break;
    }
  }

  /**
   * Draws the centred background, then a screen-specific layer, then the content. Screen 12 shows
   * the dialog only when sliderValue exceeds previousState, and without level select it falls
   * through to the panel.
   */
  @Override
  public void paintOverlay(final Graphics graphics) {
    graphics.drawImage(backgroundImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
    if (screenId == 0 || screenId == 7 || screenId == 8 || screenId == 1) {
      // Bubbles advance once per paint, 2 pixels each.
      this.updateBubbles();
      this.drawBubbles(graphics);
    }
    else if (PoppingManiaMIDlet.levelSelectEnabled && screenId == 12) {
      if (sliderValue > GameScreen2.previousState) {
        graphics.drawImage(dialogImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
      }
    }
    else if (screenId == 4 || screenId == 9 || screenId == 13 || screenId == 11 || (screenId == 6 && !this.tutorialPanel.done) || screenId == 10) {
      graphics.drawImage(dialogImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
    }
    else {
      graphics.drawImage(panelImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
    }
    if (screenId != 5 && screenId != 6) {
      // drawBubbles leaves a small clip set, so the full-screen clip is restored before the items
      // are drawn.
      graphics.setClip(0, 0, GameScreen2.width, GameScreen2.height);
      this.screenManager.paintItems(graphics, screenId);
    }
    else {
      // nextKey is cleared on every paint of screens 5 and 6.
      GameScreen2.nextKey = 0;
      if (!this.tutorialPanel.done) {
        this.tutorialPanel.paint(graphics);
      }
      else {
        graphics.drawImage(panelImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
        this.gameState.scoreTable.drawLeaderboard(graphics, screenId);
      }
    }
    GameScreen2.menuScreenId = screenId;
  }

  @Override
  public void onVisibilityChanged(boolean b) {
    // Hiding drops only the background, which loadImages reloads on the next
    // onFocusChanged(false).
    if (!b && backgroundImage != null) {
      backgroundImage = null;
    }
  }

  /**
   * Each active bubble is drawn in two clipped parts: a 24 by 32 body from the sheet shifted left
   * by frameOffset, and a 3 by 38 string strip below it, taken from sheet position 120, 33. For
   * example, a bubble at 50, 100 clips the body to 50, 100 and the string to 62, 132, drawing the
   * sheet at -58, 99.
   */
  public void drawBubbles(final Graphics graphics) {
    for (int i = 0; i < this.bubbles.length; ++i) {
      if (this.bubbles[i].active) {
        graphics.setClip(this.bubbles[i].x, this.bubbles[i].y, 24, 32);
        graphics.drawImage(this.bubbleImage, this.bubbles[i].x - this.bubbles[i].frameOffset, this.bubbles[i].y, 20);
        graphics.setClip(this.bubbles[i].x + 12, this.bubbles[i].y + 32, 3, 38);
        graphics.drawImage(this.bubbleImage, this.bubbles[i].x + 12 - 120, this.bubbles[i].y + 32 - 33, 20);
      }
    }
  }

  /**
   * Sets introPending on any change. With b false it loads images, creates the bubbles once,
   * allocates the list, re-enters the current screen without a reset and restores that row's count
   * from GameScreen2.scrollY.
   */
  @Override
  public void onFocusChanged(boolean b) {
    MenuScreen.introPending = true;
    if (!b) {
      this.loadImages();
      if (bubbles == null) {
        bubbles = new Balloon[7];
        for (int i = 0; i < 7; ++i) {
          this.bubbles[i] = new Balloon();
          this.bubbles[i].triggerY = 0;
          this.bubbles[i].active = true;
          this.bubbles[i].frameOffset = 0;
          this.bubbles[i].x = 0;
          this.bubbles[i].y = 0;
          this.bubbles[i].kind = 0;
        }
        this.initBubble(0);
        // All seven slots start active at y 0, so the first update moves slots 1 to 6 above the
        // top and deactivates them. That leaves only slot 0, placed at y 320, rising.
        this.bubbles[0].y = 320;
      }
      this.screenManager.allocate(8, 15);
      this.setScreen(screenId, false);
      this.screenManager.itemRow[screenId].count = GameScreen2.scrollY;
    }
  }

  /**
   * Action 15 on the main menu opens screen 4; anywhere else it becomes 29 and goes to
   * handleAction.
   */
  @Override
  protected void onKeyEvent(int fireAction) {
    if (fireAction == 15) {
      if (screenId == 0) {
        screenId = 4;
        this.setScreen(4, false);
        return;
      }
      fireAction = 29;
    }
    switch (fireAction) {
      case 1:
      case 18: {
        // Up and down move the list selection, but scroll the text on screens 2 and 3.
        if (screenId != 2 && screenId != 3) {
          this.screenManager.moveUp(screenId);
          return;
        }
        this.gameEngine.scrollText.scroll(true);
        return;
      }
      case 2:
      case 20:
        if (PoppingManiaMIDlet.levelSelectEnabled && screenId == 12) {
          // Left steps the slider down and wraps below 1, reloading the wallpaper; for example 1
          // becomes 5 and 3 becomes 2.
          if (sliderValue <= 1) {
            sliderValue = 5;
          }
          else {
            sliderValue = (byte)(sliderValue - 1);
          }
          GameScreen2.loadWallpaper(sliderValue);
        }
        return;
      case 5:
      case 22:
        if (PoppingManiaMIDlet.levelSelectEnabled && screenId == 12) {
          if (sliderValue >= 5) {
            sliderValue = 1;
          }
          else {
            sliderValue = (byte)(sliderValue + 1);
          }
          GameScreen2.loadWallpaper(sliderValue);
          // Unlike the left keys, this break reaches the handleCommand check after the switch, so
          // stepping right on the slider also runs handleCommand.
          break;
        }
        return;
      case 6:
      case 24: {
        if (screenId != 2 && screenId != 3) {
          this.screenManager.moveDown(screenId);
          return;
        }
        this.gameEngine.scrollText.scroll(false);
        return;
      }
      case 15:
      case 29: {
        this.handleAction();
        return;
      }
      // Fire and action 21 only run handleCommand, and skip it on screens 9, 4, 10 and 11.
      case 8:
      case 21:
        break;
      case 27:
        // Action 27 runs handleCommand on every screen, including those the check below skips.
        this.handleCommand();
        return;
      default:
        return;
    }
    if (screenId != 9 && screenId != 4 && screenId != 10 && screenId != 11) {
      this.handleCommand();
    }
  }

  /**
   * Loads only images that are still null. The background resource depends on whether the screen
   * is at least 533 pixels tall.
   */
  public void loadImages() {
    if (bubbleImage == null) {
      bubbleImage = ImageLoader.getImage(7168);
    }
    if (backgroundImage == null) {
      if (GameScreen2.height >= 533) {
        backgroundImage = ImageLoader.getImage(4096);
      }
      else {
        backgroundImage = ImageLoader.getImage(4097);
      }
    }
    if (panelImage == null) {
      panelImage = ImageLoader.getImage(12288 + 2054);
    }
    if (dialogImage == null) {
      dialogImage = ImageLoader.getImage(12288 + 4);
    }
  }

  /**
   * Each active bubble moves up 2 pixels. Once it has risen triggerY above the bottom, the next
   * slot in the ring of seven is released if that slot is idle.
   */
  public void updateBubbles() {
    for (int i = 0; i < bubbles.length; ++i) {
      if (bubbles[i].active) {
        bubbles[i].y -= 2;
        // If randomBelow returns 0, triggerY stays 0 and is drawn again on the next update. For
        // example, height 320 and triggerY 50 release the next slot once y is at most 270, which
        // is 25 updates after starting at 320.
        if (bubbles[i].triggerY == 0 && bubbles[i % 7].active) {
          bubbles[i].triggerY = BalloonGameScreen.randomBelow(GameScreen2.height >> 2);
        }
        // once this bubble has risen far enough, release the next one
        if (bubbles[i].triggerY != 0 && GameScreen2.height - bubbles[i].y >= bubbles[i].triggerY && !bubbles[(i + 1) % 7].active) {
          initBubble((i + 1) % 7);
        }
        // Leaving the top clears the slot so that the bubble before it can re-initialise it.
        if (bubbles[i].y < 0 && bubbles[i].active) {
          bubbles[i].active = false;
          bubbles[i].y = 0;
          bubbles[i].triggerY = 0;
        }
      }
    }
  }

  /**
   * Adds the clock to a random value below 7 and reduces the sum modulo 7, giving a kind from 0 to
   * 6 while the sum is non-negative; kind indexes offsetTable.
   */
  public short randomBubbleSlot() {
    return (short)((System.currentTimeMillis() + BalloonGameScreen.randomBelow(7)) % 7L);
  }

  /**
   * The bubble and panel images are always dropped. Off screen 12 the bubbles, dialog and
   * background go too, so the next onFocusChanged(false) rebuilds the bubbles with only slot 0
   * rising.
   */
  public void releaseImages() {
    if (bubbleImage != null) {
      bubbleImage = null;
    }
    if (panelImage != null) {
      panelImage = null;
    }
    if (screenId != 12) {
      if (bubbles != null) {
        for (int i = 0; i < 7; ++i) {
          if (bubbles[i] != null) {
            bubbles[i] = null;
          }
        }
        bubbles = null;
      }
      if (dialogImage != null) {
        dialogImage = null;
      }
      if (backgroundImage != null) {
        backgroundImage = null;
      }
    }
  }

  /**
   * Back action. Screen 10 first starts a game: nextKey 0 begins afresh at difficulty 1 and level
   * 0, otherwise currentState becomes 1; the game is saved and scene 2 opens. releaseImages runs
   * while screenId is still 10, so every menu image and the bubbles are freed. Any screen with a
   * back target then resets the tick count, the panel and sound, and moves there.
   */
  void handleAction() {
    LeaderboardScreen.scoreSubmitted = false;
    if (screenId == 10) {
      GameScreen2.elapsed = 0;
      GameScreen2.pendingState = 1;
      if (GameScreen2.nextKey == 0) {
        GameScreen2.difficulty = 1;
        GameScreen2.level = 0;
        GameScreen2.totalScore = 0;
        GameScreen2.levelTotal = 0;
        GameScreen2.mode = 1;
      }
      else {
        GameScreen2.currentState = 1;
      }
      gameEngine.gameState.scoreTable.saveGame();
      changeScene(2, true);
      releaseImages();
      if (GameScreen2.currentState == -1 && GameScreen2.difficulty <= 1 && GameScreen2.previousState <= 0) {
        GameScreen2.hasSavedData = false;
      }
    }
    if (PoppingManiaMIDlet.levelSelectEnabled && screenId == 12) {
      // setScreen(12) dropped the bubble and panel images and loaded the arrow images; leaving
      // clears the arrows and reloads the menu images.
      GameScreen2.iconLeft = null;
      GameScreen2.iconRight = null;
      this.loadImages();
    }
    if (screenId == 11) {
      MenuScreen.introPending = true;
    }
    if (screenManager.hasBackTarget(screenId)) {
      GameScreen2.tickCount = 0;
      this.tutorialPanel.done = false;
      this.tutorialPanel.thread = null;
      GameScreen2.soundOn = true;
      this.setScreen(screenManager.getBackTarget(screenId), false);
    }
  }

  /**
   * Select action. The slot selected in GameScreen is stored as the row's position first, so the
   * item lookups below read the chosen item. After the screen-specific step, the screen's select
   * target, if any, is shown.
   */
  void handleCommand() {
    screenManager.itemRow[screenId].count = GameScreen.selectedSlot;
    switch (screenId) {
      case 1:
        // Text ids -1 and -2 mark items with no action here.
        if (screenManager.item[screenManager.itemRow[screenId].count].textId != -1 && screenManager.item[screenManager.itemRow[screenId].count].textId != -2) {
          switch (screenManager.item[screenManager.itemRow[screenId].count].textId) {
            case 10:
              GameScreen2.soundItemTextId = 11;
              GameScreen.soundEnabled = false;
              gameEngine.stopSounds();
              break;
            case 11:
              GameScreen2.soundItemTextId = 10;
              GameScreen.soundEnabled = true;
              gameEngine.stopSounds();
              // Turning sound on stops any playing sound, then plays sound 2.
              gameEngine.playSound((byte)2);
              break;
            case 12:
              // While hasSavedData is false this returns before the navigation below.
              if (!GameScreen2.hasSavedData) {
                return;
              }
              break;
          }
        }
        break;
      case 7:
        switch (screenManager.item[screenManager.itemRow[screenId].count].textId) {
          // A new game starts only at difficulty 1, and continue works only when currentState is
          // 1. Otherwise only nextKey is recorded; stages also take the saved Classic level and
          // total, which saving a stage writes back.
          case 94:
            GameScreen2.nextKey = 0;
            if (GameScreen2.difficulty == 1) {
              GameScreen2.level = 0;
              GameScreen2.totalScore = 0;
              GameScreen2.mode = 1;
              GameScreen2.currentSceneId = 2;
              GameScreen2.elapsed = 0;
              GameScreen2.pendingState = 1;
              changeScene(2, true);
              releaseImages();
            }
            break;
          case 95:
            GameScreen2.nextKey = 1;
            GameScreen2.mode = GameScreen2.difficulty;
            GameScreen2.totalScore = GameScreen2.lives;
            if (GameScreen2.currentState == 1) {
              GameScreen2.elapsed = 0;
              GameScreen2.nextKey = 1;
              GameScreen2.currentSceneId = 2;
              changeScene(2, true);
              releaseImages();
            }
            break;
        }
        break;
      case 10:
        GameScreen2.currentSceneId = 2;
        GameScreen2.elapsed = 0;
        GameScreen2.pendingState = 1;
        if (GameScreen2.nextKey == 0) {
          // Difficulties above 10 fall back to mode 1, level 0. Otherwise mode follows difficulty,
          // and level restarts from lives, which is also stored as totalScore.
          if (GameScreen2.difficulty > 10) {
            GameScreen2.mode = 1;
            GameScreen2.level = 0;
          }
          else {
            GameScreen2.mode = GameScreen2.difficulty;
            GameScreen2.level = (GameScreen2.totalScore = GameScreen2.lives);
          }
        }
        else if (GameScreen2.currentState != -1 && GameScreen2.currentState > 10) {
          // On continue, a currentState above 10 restarts at 1; -1 and values up to 10 are kept.
          GameScreen2.currentState = 1;
        }
        changeScene(2, true);
        releaseImages();
        break;
      case 9:
        // The saved game is reset and written straight away.
        gameState.scoreTable.resetGame();
        gameState.scoreTable.saveGame();
        break;
      case 4:
        // screenId becomes 0 before the select-target lookup below, so that lookup uses the main
        // menu's target.
        screenId = 0;
        GameScreen.destroy();
        break;
      case 11:
        gameEngine.stopSounds();
        // MenuTask runs on its own thread with this screen.
        new Thread(new MenuTask(this)).start();
        break;
    }
    if (screenManager.hasSelectTarget(screenId)) {
      final int iconId = screenManager.getSelectTarget(screenId);
      // reset is true only when the target differs, so reselecting the current screen keeps its
      // position.
      this.setScreen(iconId, iconId != screenId);
    }
  }


  /**
   * A bubble starts at the bottom edge with a random x and frame. triggerY 0 means its gap is
   * drawn on the next update.
   */
  public void initBubble(final int index) {
    bubbles[index].kind = randomBubbleSlot();
    bubbles[index].x = (short)BalloonGameScreen.randomBelow(GameScreen2.width);
    bubbles[index].y = GameScreen2.height;
    // For example, kind 3 gives frameOffset 96, so drawBubbles shifts the sheet 96 pixels left.
    bubbles[index].frameOffset = (short)MenuScreen.offsetTable[bubbles[index].kind];
    bubbles[index].active = true;
    bubbles[index].triggerY = 0;
  }
}
