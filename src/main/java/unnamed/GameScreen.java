/*
 * Drives a touch game screen: while loadingScreen is set, each renderFrame call runs one
 * runLoadingStep stage and then drawLoadingScreen, which advances GameScreen2.elapsed and draws a
 * progress bar until 25 frames have passed. After that renderFrame paints the sceneManager and
 * sleeps so a frame takes about 100 ms. tickGameLogic consumes at most one touch event per call
 * and passes presses and releases to handlePress and handleRelease, which hit-test the static
 * button layout and slot rows and turn hits into sceneManager key codes chosen by scene id, menu
 * id and keyState. onSystemEvent keeps the stored screen size and stops and restarts sound and the
 * scene on suspend and resume.
 */
package unnamed;

import main.PoppingManiaMIDlet;

public class GameScreen extends GameCanvas {
   public static GameScreen instance;
   public static byte currentScene;
   public static boolean paused;
   public static boolean wasSuspended;
   public static SpriteTile[] spriteSheetA;
   public static SpriteTile[] spriteSheetB;
   public static SpriteTile[] spriteSheetC;
   public static StringTable textResources;
   public static TextWrapper textWrapper;
   public static boolean soundEnabled;
   public static boolean touchHandled;
   public static boolean touchReleased;
   public static GameImage bgImage;
   public static GameImage titleImage;
   public static GameImage cursorImage;
   public static byte selectedButton;
   public static boolean buttonPressed;
   public static int touchX;
   public static int touchY;
   public static int touchDelay;
   public static int selectedSlot;
   public static int[] slotY;
   public static int[] buttonX;
   public static int[] buttonY;
   public static boolean panelTouched;
   /**
    * Last delay computed by renderFrame; it keeps its old value on frames that do not sleep.
    */
   public static int sleepMillis = 0;
   public static int buttonSize = 70;
   public static int buttonMargin = 50;
   public static int slotX = 0;
   public static int slotWidth = 240;
   public static int slotHeight = 30;
   public static int topRowOffset = 60;
   public static int buttonCount = 19;
   public static byte buttonBottomLeft = 0;
   public static byte buttonBottomRight = 1;
   public static byte buttonTopLeft = 2;
   public static byte buttonTopMid = 3;
   public static byte buttonLeftMid = 4;
   public static byte buttonRightMid = 5;
   public static byte key1 = 6;
   public static byte key2 = 7;
   public static byte key3 = 8;
   public static byte key4 = 9;
   public static byte key5 = 10;
   public static byte key6 = 11;
   public static byte key7 = 12;
   public static byte key8 = 13;
   public static byte key9 = 14;
   public static byte key10 = 15;
   public static byte key11 = 16;
   public static byte buttonCornerLeft = 17;
   public static byte buttonCornerRight = 18;
   /**
    * Every button hit box uses this 50x50 size, whatever the button.
    */
   public static int hitWidth = 50;
   public static int hitHeight = 50;
   public static int wideWidth = 100;
   public static int wideHeight = 100;
   public static int padding = 50;
   public static byte gapSize = 12;
   public GameScreen2 gameState;
   public SceneManager sceneManager;
   public boolean sceneRunning;
   private boolean introDone;
   private boolean outroDone;
   int loadPercent;
   public ScrollText scrollText;
   int frameMillis;
   public BalloonGameScreen balloonScene;
   SceneOptions keyRepeatOptions;
   /**
    * Set only when playSound actually starts a sound.
    */
   int lastSoundId;
   private SoundPlayer softKeys;
   public BitmapFont loadingBar;
   byte touchPointer;
   int frameCount = 0;
   long startTime = 0L;
   long lastTime = 0L;
   int frameStep = 5;
   /**
    * True from construction until drawLoadingScreen has counted 25 frames; it selects loading or
    * scene rendering, blocks touch routing in handlePress and changes how suspend and resume are
    * handled.
    */
   boolean loadingScreen;
   /**
    * Resetting the loading counter to 0 makes drawLoadingScreen replay every runLoadingStep step from
    * the start.
    */
   public GameScreen(AndroidMidlet midlet) {
      super(midlet);
      instance = this;
      this.loadingScreen = true;
      wasSuspended = false;
      GameScreen2.elapsed = 0;
      currentScene = 1;
   }

   /**
    * Both edges are inclusive, so a rectangle of width 50 from left 0 accepts px 0 through 50,
    * which is 51 columns.
    */
   public static boolean containsRect(int px, int py, int left, int top, int width, int height) {
      return px >= left && px <= left + width && py >= top && py <= top + height;
   }

   /**
    * Reads GameScreen2.width and height, so it must run after they are set; runLoadingStep sets
    * them before calling this at step 6. Only the edge buttons follow the screen size; the eleven
    * keypad buttons sit at fixed coordinates in rows of 4, 4 and 3, 55 pixels apart.
    */
   public static void initButtonLayout() {
      buttonX = new int[buttonCount];
      buttonY = new int[buttonCount];
      buttonX[buttonTopLeft] = 0;
      buttonY[buttonTopLeft] = 0;
      buttonX[buttonTopMid] = 0;
      buttonY[buttonTopMid] = 0;
      buttonX[0] = 0;
      // On a 320x480 screen the bottom-left button sits at (0, 420) and the bottom-right at (270,
      // 420).
      buttonY[0] = GameScreen2.height - topRowOffset;
      buttonX[buttonBottomRight] = GameScreen2.width - buttonMargin;
      buttonY[buttonBottomRight] = GameScreen2.height - topRowOffset;
      // With width 320 and height 480 the centre pair sits at x 120 and x 180, both at y 432.
      buttonX[buttonLeftMid] = (GameScreen2.width >> 1) - 40;
      buttonY[buttonLeftMid] = GameScreen2.height - 48;
      buttonX[buttonRightMid] = (GameScreen2.width >> 1) + 20;
      buttonY[buttonRightMid] = GameScreen2.height - 48;
      buttonX[buttonCornerLeft] = 0;
      buttonY[buttonCornerLeft] = 0;
      buttonX[buttonCornerRight] = GameScreen2.width - 80;
      buttonY[buttonCornerRight] = 0;
      buttonX[key1] = 48;
      buttonY[key1] = 206;
      buttonX[key2] = 103;
      buttonY[key2] = 206;
      buttonX[key3] = 158;
      buttonY[key3] = 206;
      buttonX[key4] = 213;
      buttonY[key4] = 206;
      buttonX[key5] = 48;
      buttonY[key5] = 261;
      buttonX[key6] = 103;
      buttonY[key6] = 261;
      buttonX[key7] = 158;
      buttonY[key7] = 261;
      buttonX[key8] = 213;
      buttonY[key8] = 261;
      // The third row starts 28 pixels further right, so its three keys fall between the four keys
      // above.
      buttonX[key9] = 76;
      buttonY[key9] = 316;
      buttonX[key10] = 131;
      buttonY[key10] = 316;
      buttonX[key11] = 186;
      buttonY[key11] = 316;
   }

   /**
    * Grows the hitWidth x hitHeight box by margin on every side around the button's stored
    * top-left corner; with margin 10 the bottom-left button at (0, 420) accepts x -10..60 and y
    * 410..480.
    */
   private boolean isButtonHit(int px, int py, int button, int margin) {
      int left = buttonX[button] - margin;
      int top = buttonY[button] - margin;
      int width = hitWidth + margin * 2;
      int height = hitHeight + margin * 2;
      return containsRect(px, py, left, top, width, height);
   }

   /**
    * Needs slotY to hold a top y for the given slot index; every row shares slotX and the 240x30
    * size.
    */
   private boolean isSlotHit(int px, int py, int slot) {
      int left = slotX;
      int top = slotY[slot];
      int width = slotWidth;
      int height = slotHeight;
      return containsRect(px, py, left, top, width, height);
   }

   public static void destroy() {
      PoppingManiaMIDlet.getInstance().exit();
   }

   /**
    * The panel spans cloudSpacing pixels to the right of cloudStartX and runs from the top of the
    * screen down to cloudEndY.
    */
   private boolean isPanelHit(int px, int py) {
      int left = BalloonGameScreen.cloudStartX;
      int top = 0;
      int width = BalloonGameScreen.cloudSpacing;
      int height = BalloonGameScreen.cloudEndY;
      return containsRect(px, py, left, top, width, height);
   }

   @Override
   public void tickGameLogic() {
      int screenWidth = this.getWidth();
      // Key 15 during loading drops sceneRunning and calls changeState(3); this check runs
      // whatever the screen width.
      if(this.isKeyPressed((byte)15) && this.loadingScreen) {
         System.out.println("tickGameLogic");
         this.sceneRunning = false;
         this.changeState(3);
      }

      // Both touch flags are cleared at the start of each tick, before any event is read.
      touchReleased = false;
      touchHandled = false;
      // Input is routed only after step 11 has set sceneRunning and only when the canvas is
      // exactly 320 pixels wide; at other widths touches are ignored.
      if(this.sceneRunning && 320 == screenWidth) {
         // While a transition runs only releases are forwarded, so held keys can still be let go.
         if(!GameScreen2.transitionRunning) {
            this.forwardKeys();
            if(this.isKeyPressed((byte)15)) {
               this.sceneManager.pressKey(15);
            }

            // Only one pending touch event is consumed per tick: type 1 is a press, type 2 only
            // updates the coordinates and type 3 is a release, and each of them resets touchDelay.
            if(TouchInput.hasEvent()) {
               this.touchPointer = TouchInput.getPointerId();
               switch(TouchInput.getEventType()) {
               case 1:
                  touchX = TouchInput.getX();
                  touchY = TouchInput.getY();
                  this.handlePress(touchX, touchY);
                  touchDelay = 0;
                  return;
               case 2:
                  touchX = TouchInput.getX();
                  touchY = TouchInput.getY();
                  touchDelay = 0;
                  return;
               case 3:
                  touchX = TouchInput.getX();
                  touchY = TouchInput.getY();
                  this.handleRelease(touchX, touchY);
                  touchDelay = 0;
                  return;
               default:
                  return;
               }
            }
         } else {
            this.forwardReleasesOnly();
            return;
         }
      }

   }

   @Override
   public void onSystemEvent(int event) {
      // Event 0 forces portrait sizes: if the reported width exceeds the height the two are
      // swapped, so a 480x320 report is stored as width 320 and height 480.
      if(event == 0) {
         this.setOrientation(1);
         GameScreen2.width = (short)this.getScreenWidth();
         GameScreen2.height = (short)this.getScreenHeight();
         if(GameScreen2.width > GameScreen2.height) {
            GameScreen2.width = (short)this.getScreenHeight();
            GameScreen2.height = (short)this.getScreenWidth();
         }
      } else if(event == 1) {
         // Event 1 stops all sound; the scene is suspended only after loading and outside a
         // transition, and during loading the suspension is only recorded in wasSuspended.
         if(this.softKeys != null) {
            this.softKeys.stop(-1);
            this.softKeys.setEnabled(false);
         }

         if(!this.loadingScreen && !GameScreen2.transitionRunning) {
            this.sceneManager.suspend();
         }

         if(this.loadingScreen) {
            wasSuspended = true;
         }
      } else if(event == 2) {
         // Event 2 redraws, then resumes the scene unless the game is paused, still loading or in
         // a transition; event 5 turns the sound player back on.
         this.refreshDisplay();
         if(!paused && !this.loadingScreen && !GameScreen2.transitionRunning) {
            this.sceneManager.resume();
         }
      } else if(event == 5 && this.softKeys != null) {
         this.softKeys.setEnabled(true);
      }

      // Every event is passed on to the superclass after the local handling.
      super.onSystemEvent(event);
   }

   // Each call performs the loading step that matches the current loading frame.
   public void runLoadingStep() {
      // The screen size is re-read on every loading frame, without the portrait swap that
      // onSystemEvent applies.
      GameScreen2.width = (short)this.getScreenWidth();
      GameScreen2.height = (short)this.getScreenHeight();
      if(this.loadingScreen) {
         // The title and cursor images are loaded once; drawLoadingScreen, which runs right after
         // this call, draws with both.
         if(titleImage == null) {
            titleImage = ImageLoader.getImage(28672);
         }

         if(cursorImage == null) {
            cursorImage = ImageLoader.getImage(28673);
         }
      }

      // Steps depend on earlier ones: 6 uses the sprites from 5, 7 uses gameState from 4, 9 uses
      // keyRepeatOptions from 8, and 11 uses the screens from 9. The counter starts at 0 and steps
      // 0-3 and 10 do nothing.
      if(GameScreen2.elapsed == 4) {
         // Step 4 clears the pause and outro flags, then creates the shared game state and the
         // scene manager and registers the state under id 6.
         this.outroDone = false;
         paused = false;
         this.gameState = new GameScreen2();
         this.sceneManager = new SceneManager();
         this.sceneManager.setGame(6, this.gameState);
      }

      if(GameScreen2.elapsed == 5) {
         spriteSheetB = ImageLoader.loadSprites(12289);
         spriteSheetA = ImageLoader.loadSprites(13312);
         spriteSheetC = ImageLoader.loadSprites(12288);
      }

      if(GameScreen2.elapsed == 6) {
         this.loadingBar = new BitmapFont();
         this.loadingBar.setFont(spriteSheetB);
         GameScreen2.smallFontHeight = (byte)this.loadingBar.getHeight();
         this.loadingBar.setFont(spriteSheetB);
         this.loadingBar.setFont(spriteSheetA);
         GameScreen2.largeFontHeight = (byte)this.loadingBar.getHeight();
         TouchInput.setPointerEnabled(true);
         TouchInput.setDragEnabled(false);
         initButtonLayout();
      }

      if(GameScreen2.elapsed == 7) {
         textWrapper = new TextWrapper(this);
         this.gameState.init();
         this.scrollText = new ScrollText(this);
      }

      if(GameScreen2.elapsed == 8) {
         // Step 8 loads the sounds and builds repeat options with a 70 ms delay; step 9 passes
         // them only to screen 0, while screens 1 and 2 get null.
         this.loadSounds();
         this.keyRepeatOptions = new SceneOptions();
         this.keyRepeatOptions.repeatEnabled = true;
         this.keyRepeatOptions.continuous = true;
         this.keyRepeatOptions.delayMillis = 70L;
      }

      if(GameScreen2.elapsed == 9) {
         this.sceneManager.addScreen(0, new PlayScreen(), this.keyRepeatOptions);
         this.sceneManager.addScreen(1, new MenuScreen(), null);
         this.balloonScene = new BalloonGameScreen();
         this.sceneManager.addScreen(2, this.balloonScene, null);
      }

      if(GameScreen2.elapsed == 11) {
         // Step 11 shows screen 0 and sets sceneRunning, so touches are routed from then on,
         // although the loading bar keeps drawing until the counter reaches 25.
         this.sceneManager.showScreen(0, true);
         GameScreen2.currentSceneId = 0;
         this.introDone = false;
         this.sceneRunning = true;
      }

   }

   public void loadSounds() {
      // The player is created on the first call, and each of the five channels is loaded only if
      // it is not loaded yet, so a repeat call skips finished channels.
      if(this.softKeys == null) {
         this.softKeys = new AndroidSoundPlayer(this, 7);
      }

      if(!this.softKeys.isLoaded(0)) {
         this.softKeys.load(0, 26626, 1, 1);
      }

      if(!this.softKeys.isLoaded(1)) {
         this.softKeys.load(1, 26625, 1, 1);
      }

      if(!this.softKeys.isLoaded(2)) {
         this.softKeys.load(2, 26627, 1, 1);
      }

      if(!this.softKeys.isLoaded(3)) {
         this.softKeys.load(3, 26628, 1, 1);
      }

      if(!this.softKeys.isLoaded(4)) {
         this.softKeys.load(4, 26624, 1, 1);
      }

      ImageLoader.finishLoading();
   }

   public void stopSounds() {
      if(this.softKeys != null) {
         this.softKeys.stop(-1);
         this.softKeys.setEnabled(false);
      }

   }

   public void playSound(byte soundId) {
      // Plays only when soundEnabled is set and channel 0 is idle; a request made while channel 0
      // plays is dropped rather than queued, and lastSoundId keeps the previous id. The player is
      // created and loaded on demand.
      if(soundEnabled) {
         if(this.softKeys == null) {
            this.loadSounds();
         }

         if(!this.softKeys.isPlaying(0)) {
            this.softKeys.setEnabled(true);
            this.softKeys.play(0, soundId);
            this.lastSoundId = soundId;
         }
      }

   }

   public void handlePress(int px, int py) {
      // The checks run in order and the first hit returns, so a tap on a soft button never reaches
      // the slot or keypad tests. While loading or paused nothing is routed; a tap while paused
      // only clears paused and resumes the scene manager at the end.
      if(!this.loadingScreen && !paused) {
         // In PlayScreen state 3 a tap anywhere sends 21 and moves the state to 10.
         if(PlayScreen.state == 3) {
            this.sceneManager.pressKey(21);
            PlayScreen.state = 10;
            return;
         }

         // Soft-button presses use a 10-pixel margin; the left button also responds while keyState
         // is 3, even when it has no label.
         if((GameScreen2.leftLabelId != -1 || GameScreen2.keyState == 3) && this.isButtonHit(px, py, 0, 10)) {
            this.sceneManager.pressKey(27);
            return;
         }

         if(GameScreen2.rightLabelId != -1 && this.isButtonHit(px, py, buttonBottomRight, 10)) {
            this.sceneManager.pressKey(29);
            return;
         }

         // In PlayScreen state 5 a row tap sets both selectedSlot and GameScreen2.scrollY to the
         // row index before confirming with 27.
         if(PlayScreen.state == 5) {
            for(int slot = 0; slot < slotY.length; ++slot) {
               if(this.isSlotHit(px, py, slot)) {
                  selectedSlot = slot;
                  GameScreen2.scrollY = slot;
                  this.sceneManager.pressKey(27);
                  return;
               }
            }
         }

         if(GameScreen2.currentSceneId == 1) {
            // Menus 0, 1, 7 and 8 treat rows as choices; menus 2 and 3 map the two top buttons to
            // keys 1 and 6, and menu 12 maps the centre pair to 2 and 5, all with a 20-pixel
            // margin.
            if(GameScreen2.menuScreenId == 0 || GameScreen2.menuScreenId == 1 || GameScreen2.menuScreenId == 7 || GameScreen2.menuScreenId == 8) {
               for(int slot = 0; slot < slotY.length; ++slot) {
                  if(this.isSlotHit(px, py, slot)) {
                     // Menu 1 ignores slot 1 unless GameScreen2.hasSavedData is set.
                     if(GameScreen2.menuScreenId == 1 && slot == 1 && !GameScreen2.hasSavedData) {
                        return;
                     }

                     selectedSlot = slot;
                     this.sceneManager.pressKey(27);
                     return;
                  }
               }
            }

            if(GameScreen2.menuScreenId == 2 || GameScreen2.menuScreenId == 3) {
               if(this.isButtonHit(px, py, buttonTopLeft, 20)) {
                  this.sceneManager.pressKey(1);
                  return;
               }

               if(this.isButtonHit(px, py, buttonTopMid, 20)) {
                  this.sceneManager.pressKey(6);
                  return;
               }
            }

            if(GameScreen2.menuScreenId == 12) {
               if(this.isButtonHit(px, py, buttonLeftMid, 20)) {
                  this.sceneManager.pressKey(2);
                  return;
               }

               if(this.isButtonHit(px, py, buttonRightMid, 20)) {
                  this.sceneManager.pressKey(5);
                  return;
               }
            }
         }

         if(GameScreen2.currentSceneId == 2) {
            if(GameScreen2.keyState == 3) {
               if(this.isPanelHit(px, py)) {
                  int pressedKey;
                  // py is compared with BalloonGameScreen.shooterY: above sends 1, below sends 6
                  // and equal sends 0. The same value goes into heldKey.
                  if(py < BalloonGameScreen.shooterY) {
                     pressedKey = 1;
                  } else if(py > BalloonGameScreen.shooterY) {
                     pressedKey = 6;
                  } else {
                     pressedKey = 0;
                  }

                  this.sceneManager.pressKey(pressedKey);
                  GameScreen2.heldKey = pressedKey;
                  this.gameState.keyHeld = true;
                  panelTouched = true;
                  return;
               }

               // A tap outside the panel sends 8 and records 21 as the held key; there is no
               // return here, so the later checks still run, but their keyState tests do not match
               // 3.
               this.sceneManager.pressKey(8);
               GameScreen2.heldKey = 21;
               this.gameState.keyHeld = true;
            }

            // In keyState 1 rows confirm with 27, and in menu 2 only, the top buttons send 1 and 6
            // with no margin.
            if(GameScreen2.keyState == 1) {
               for(int slot = 0; slot < slotY.length; ++slot) {
                  // Row taps are disabled while currentMenu is 3.
                  if(this.isSlotHit(px, py, slot) && BalloonGameScreen.currentMenu != 3) {
                     selectedSlot = slot;
                     this.sceneManager.pressKey(27);
                     return;
                  }
               }

               if(BalloonGameScreen.currentMenu == 2) {
                  if(this.isButtonHit(px, py, buttonTopLeft, 0)) {
                     this.sceneManager.pressKey(1);
                     return;
                  }

                  if(this.isButtonHit(px, py, buttonTopMid, 0)) {
                     this.sceneManager.pressKey(6);
                     return;
                  }
               }
            }
         }

         // The eleven keypad tests run without returning, but with margin 0 the 50-pixel boxes sit
         // 55 pixels apart and leave 5-pixel gaps, so at most one matches. key1 to key9 send 17 to
         // 25, key10 sends 16 and key11 sends 3.
         if(GameScreen2.currentSceneId == 2 && GameScreen2.keyState == 15) {
            if(this.isButtonHit(px, py, key10, 0)) {
               this.sceneManager.pressKey(16);
               selectedButton = key10;
               buttonPressed = true;
            }

            if(this.isButtonHit(px, py, key1, 0)) {
               this.sceneManager.pressKey(17);
               selectedButton = key1;
               buttonPressed = true;
            }

            if(this.isButtonHit(px, py, key2, 0)) {
               this.sceneManager.pressKey(18);
               selectedButton = key2;
               buttonPressed = true;
            }

            if(this.isButtonHit(px, py, key3, 0)) {
               this.sceneManager.pressKey(19);
               selectedButton = key3;
               buttonPressed = true;
            }

            if(this.isButtonHit(px, py, key4, 0)) {
               this.sceneManager.pressKey(20);
               selectedButton = key4;
               buttonPressed = true;
            }

            if(this.isButtonHit(px, py, key5, 0)) {
               this.sceneManager.pressKey(21);
               selectedButton = key5;
               buttonPressed = true;
            }

            if(this.isButtonHit(px, py, key6, 0)) {
               this.sceneManager.pressKey(22);
               selectedButton = key6;
               buttonPressed = true;
            }

            if(this.isButtonHit(px, py, key7, 0)) {
               this.sceneManager.pressKey(23);
               selectedButton = key7;
               buttonPressed = true;
            }

            if(this.isButtonHit(px, py, key8, 0)) {
               this.sceneManager.pressKey(24);
               selectedButton = key8;
               buttonPressed = true;
            }

            if(this.isButtonHit(px, py, key9, 0)) {
               this.sceneManager.pressKey(25);
               selectedButton = key9;
               buttonPressed = true;
            }

            if(this.isButtonHit(px, py, key11, 0)) {
               this.sceneManager.pressKey(3);
               selectedButton = key11;
               buttonPressed = true;
            }
         }
      }

      if(paused) {
         paused = false;
         this.sceneManager.resume();
      }

   }

   @Override
   public void renderFrame(Graphics graphics) {
      if(!this.loadingScreen) {
         // The text top sits at (height - largeFontHeight) >> 1, since subtraction binds tighter
         // than the shift. For example, 480 and 20 give 230.
         if(paused) {
            // A paused frame shows a white background with string 57 from the string table,
            // centred on half the width.
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, GameScreen2.width, GameScreen2.height);
            this.loadingBar.setFont(spriteSheetB);
            BitmapFont font = this.loadingBar;
            String text = textResources.getString(57);
            int x = GameScreen2.width >> 1;
            int y = GameScreen2.height - GameScreen2.largeFontHeight >> 1;
            font.drawString(graphics, text, x, y, 17);
            return;
         }

         // If sceneRunning is false after loading, nothing is drawn at all.
         if(this.sceneRunning) {
            this.sceneManager.paint(graphics);
            this.frameMillis = GameScreen2.world.getFrameTime();
            // Frames are stretched to about 100 ms: a 30 ms frame sleeps 70 ms, while a time of 0
            // or of 100 ms and over means no sleep. An interrupted sleep is ignored.
            if(this.frameMillis > 0 && this.frameMillis < 100) {
               sleepMillis = 100 - this.frameMillis;

               try {
                  Thread.sleep(sleepMillis);
                  return;
               } catch (Exception e) {
                  return;
               }
            }

            return;
         }
      } else {
         // runLoadingStep runs before drawLoadingScreen increments the counter, so each step sees the
         // value from before the increment.
         this.runLoadingStep();
         this.drawLoadingScreen(graphics);
      }

   }

   public void handleRelease(int px, int py) {
      // Both input flags are cleared on every release, whatever was hit. These tests use margin 0,
      // a smaller area than the 10-pixel margin used on press for the soft buttons, and
      // loadingScreen and paused do not gate them.
      panelTouched = false;
      buttonPressed = false;
      if(this.isButtonHit(px, py, 0, 0)) {
         this.sceneManager.releaseKey(27);
      }

      if(this.isButtonHit(px, py, buttonBottomRight, 0)) {
         this.sceneManager.releaseKey(29);
      }

      if(GameScreen2.currentSceneId == 2) {
         if(GameScreen2.keyState == 3) {
            // Only a held 1 or 6 is released, and only if the finger lifts inside the panel;
            // otherwise keyHeld is just cleared, and a held 0 or 21 never gets a release key.
            if(this.isPanelHit(px, py) && GameScreen2.heldKey == 1) {
               this.sceneManager.releaseKey(1);
               this.gameState.keyHeld = false;
               return;
            }

            if(this.isPanelHit(px, py) && GameScreen2.heldKey == 6) {
               this.sceneManager.releaseKey(6);
               this.gameState.keyHeld = false;
               return;
            }

            this.gameState.keyHeld = false;
         }

         if(GameScreen2.keyState == 1) {
            for(int slot = 0; slot < slotY.length; ++slot) {
               if(this.isSlotHit(px, py, slot)) {
                  selectedSlot = slot;
                  this.sceneManager.releaseKey(27);
                  return;
               }
            }

            if(BalloonGameScreen.currentMenu == 2) {
               if(this.isButtonHit(px, py, buttonTopLeft, 0)) {
                  this.sceneManager.releaseKey(1);
                  return;
               }

               if(this.isButtonHit(px, py, buttonTopMid, 0)) {
                  this.sceneManager.releaseKey(6);
                  return;
               }
            }
         }
      }

      // Unlike the press path, keypad releases are sent in keyState 15 whatever the current scene
      // id.
      if(GameScreen2.keyState == 15) {
         if(this.isButtonHit(px, py, key10, 0)) {
            this.sceneManager.releaseKey(16);
         }

         if(this.isButtonHit(px, py, key1, 0)) {
            this.sceneManager.releaseKey(17);
         }

         if(this.isButtonHit(px, py, key2, 0)) {
            this.sceneManager.releaseKey(18);
         }

         if(this.isButtonHit(px, py, key3, 0)) {
            this.sceneManager.releaseKey(19);
         }

         if(this.isButtonHit(px, py, key4, 0)) {
            this.sceneManager.releaseKey(20);
         }

         if(this.isButtonHit(px, py, key5, 0)) {
            this.sceneManager.releaseKey(21);
         }

         if(this.isButtonHit(px, py, key6, 0)) {
            this.sceneManager.releaseKey(22);
         }

         if(this.isButtonHit(px, py, key7, 0)) {
            this.sceneManager.releaseKey(23);
         }

         if(this.isButtonHit(px, py, key8, 0)) {
            this.sceneManager.releaseKey(24);
         }

         if(this.isButtonHit(px, py, key9, 0)) {
            this.sceneManager.releaseKey(25);
         }

         if(this.isButtonHit(px, py, key11, 0)) {
            this.sceneManager.releaseKey(3);
         }
      }

   }

   public void drawLoadingScreen(Graphics graphics) {
      graphics.setColor(16315532);
      graphics.fillRect(0, 0, GameScreen2.width, GameScreen2.height);
      // The counter stops at 100; loadPercent is four times the counter, clamped to 100, so
      // elapsed 10 gives 40 and 25 or more gives 100.
      if(GameScreen2.elapsed < 100) {
         ++GameScreen2.elapsed;
      }

      this.loadPercent = FixedMath.abs(GameScreen2.elapsed * 100 / 25);
      if(this.loadPercent >= 100) {
         this.loadPercent = 100;
      }

      graphics.setColor(16777215);
      // Integer division rounds the width down to whole hundreds: width 320 gives a bar length of
      // 250, and barX is ((320 - 250) >> 1) + 50 = 85; height 480 gives barY 216.
      int barLength = GameScreen2.width / 100 * 100 - 50;
      int barY = GameScreen2.height - 264;
      int barX = (GameScreen2.width - barLength >> 1) + 50;
      int imageHeight = titleImage.getHeight();
      int screenHeight = GameScreen2.height;
      // The title image is drawn so its bottom edge meets the bottom of the screen; a 600-pixel
      // image on a 480-pixel screen starts at y -120.
      graphics.drawImage(titleImage, 0, -(imageHeight - screenHeight), 20);
      graphics.setColor(203055);
      // The bar grows by barLength / 100 pixels per percent from a 50-pixel start, from 50 to 250
      // at width 320; the cursor runs 50 pixels further right and 16 pixels above the bar.
      int barWidth = 50 + this.loadPercent * (barLength / 100);
      graphics.fillRoundRect(barX, barY, barWidth, 11, 11, 11);
      int cursorX = 100 + this.loadPercent * (barLength / 100);
      int cursorY = barY - 15 - 1;
      graphics.drawImage(cursorImage, cursorX, cursorY, 20);
      // The loading screen ends after 25 frames; steps 12 to 24 have no work, so frames 13 to 25
      // only draw the bar.
      if(GameScreen2.elapsed >= 25) {
         this.loadingScreen = false;
      }

   }
}
