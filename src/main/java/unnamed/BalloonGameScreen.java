package unnamed;

import java.util.Random;

import main.PoppingManiaMIDlet;

public class BalloonGameScreen extends ScreenBase {
   /**
    * Vertical position of the shooter, shared statically. init sets it to 120, and moveSlider
    * shifts it by 5 per step after its callers check that it stays within 30..bottomY200. New
    * arrows start at shooterY - 15 on a key press and at shooterY - 5 on auto-fire.
    */
   public static int shooterY;
   /**
    * Pause-menu section on show: switchMenu builds section 0 (an item list), 2 (scrolling text) or
    * 3 (a wrapped prompt). paint draws overlayImage behind section 3 and backdropImage behind the
    * others, and renderGameplay skips moving the spawner while section 3 is open.
    */
   public static int currentMenu;
   /**
    * Cloud layout values written by computeCloudBounds, which runs in step 5 of the play-state
    * load, once cloudImage and the shooter frames are both loaded.
    */
   public static int cloudStartX;
   public static int cloudStartY;
   public static int cloudSpacing;
   public static int cloudEndY;
   /**
    * One generator shared by every instance; the constructor creates it only while it is still
    * null, and randomBelow, updateBalloons and init all draw from it.
    */
   public static Random random;
   /**
    * Remaining stock per balloon group, six entries filled by distributeBalloons. pickBalloonKind
    * maps kinds 1-6 to group 0, 9 to group 1, 10 to group 2, 7 to group 3, 8 to group 4 and 0 to
    * group 5, and decrements the group it takes a kind from.
    */
   public static int[] balloonCounts;
   /**
    * Burst flags set by checkBalloonHits for the latest hit. While any of the three is set,
    * renderGameplay draws the two-frame hit effect from balloonImage instead of stringImage; all
    * three are cleared together once hitFrame reaches 2.
    */
   public static boolean doubleBurst;
   public static boolean tripleBurst;
   public static boolean singleBurst;
   public static int pendingAction = 0;
   /**
    * Horizontal offset into the balloon sprite sheet for each kind 0..11, filled by the static
    * block. spawnBalloon copies the entry for a balloon's kind into frameOffset, and drawBalloons
    * draws the sheet at x - frameOffset inside a clip so only that kind's cell shows.
    */
   public static final int[] balloonOffsets;
   GameImage overlayImage;
   public GameImage backdropImage;
   int groundY;
   /**
    * Per arrow slot, whether that arrow has hit a balloon during its current flight. A second hit
    * by the same arrow adds to comboBonus, and when the flight ends the flag decides between
    * counting a hit streak and a miss streak.
    */
   boolean[] hitFlags;
   /**
    * Y positions of the marker rows for the current level or stage, all drawn at x 215. It stays
    * null for levels without rows, and drawRowMarkers and findBowRowY are only reached when rows
    * exist.
    */
   int[] rowYs;
   int previousMenu;
   ListMenu menu;
   /**
    * Banner speed in pixels per frame: +10 moves it right after starting just off the left edge,
    * -10 moves it left after starting at x 320, and 0 means no banner runs.
    */
   byte bannerDirection;
   boolean bannerActive;
   int bannerDelay;
   boolean hitEffectActive;
   boolean animToggle;
   boolean paused;
   /**
    * Counts of consecutive arrows that missed or hit; one is zeroed whenever the other grows.
    * Three in a row raise a banner when more than 6 balloons are left to spawn, and both return to
    * 0 when the banner leaves the screen.
    */
   byte streakMisses;
   byte streakHits;
   /**
    * Extra pops beyond one per shot: bunch bursts, several balloons in one hit check, an arrow
    * that hits again, and +3 from a kind-8 hit. computeLevelScore adds it to the shots used when
    * deciding the perfect bonus.
    */
   byte comboBonus;
   /**
    * X of the scrolling text in state 23; set to the screen width on entry and moved 2 pixels left
    * per frame by paint.
    */
   short scrollX;
   /**
    * Bounds of the arrow being tested. updateShotsAndBanner replaces it with each flying arrow's
    * frame bounds before findBowRowY, drawHitMark and checkBalloonHits read it, so it always
    * refers to the last arrow processed.
    */
   IntRect arrowRect;
   GameImage skyImage;
   GameImage sunImage;
   GameImage groundImage;
   GameImage balloonImage;
   GameImage stringImage;
   int bowOffsetY;
   int hitX;
   int hitY;
   int score;
   /**
    * Length in pixels of the vertical line drawn at rightX25 from y 18. init sets it to 103 and
    * moveSlider changes it by the same amount as shooterY.
    */
   int lineHeight;
   /**
    * Vertical offset into the effect sheet for the current hit effect, set per balloon kind by
    * adjustAimForKind; renderGameplay subtracts it from hitY so the clip shows that kind's row of
    * cells.
    */
   int aimOffset;
   int ammoBonus;
   int perfectBonus;
   int pendingBonus;
   /**
    * Spawn count at which balloons speed up: balloonsLeft / 5 taken at level setup. With 15
    * balloons it is 3, so the spawn that leaves 3 in stock adds 1 to balloonSpeed.
    */
   byte speedThreshold;
   /**
    * Balloons still to be spawned, not balloons on screen. spawnBalloon decrements it, and
    * updateBalloons and checkBalloonHits only spawn while it is above 0.
    */
   int balloonsLeft;
   int targetPops;
   /**
    * Pixels each active balloon rises per frame. It starts at 2; level-mode kind-0 hits add 2 up
    * to 5, kind-7 hits take 1 (never below 1) for a run of spawns, and reaching speedThreshold
    * adds 1.
    */
   int balloonSpeed;
   /**
    * Frame of the two-frame hit effect, 0 or 1 while drawn, back to 0 once it reaches 2.
    */
   int hitFrame;
   byte blinkTimer;
   /**
    * False makes renderGameplay move the spawner and draw aimHintImage on the next frame; it then
    * becomes true and blinkTimer counts 25 frames of aimImage before the next move.
    */
   boolean msgShown;
   /**
    * Left x of the spawner sprite near the bottom, from which new balloons start. randomDriftX
    * only returns steps that keep it above 0 and its right edge short of width - 147.
    */
   int spawnX;
   int poppedCount;
   /**
    * Arrows left. Each shot takes one; a level-mode kind-8 hit gives 3 back, and a fixed stage
    * gives 1 back when pops reach half of the stage's count.
    */
   int ammo;
   int shotCount;
   int shotFrame;
   boolean shotActive;
   /**
    * Three arrow slots used as a ring: the next shot takes slot shotsFired % 3, so the fourth shot
    * reuses the first shot's slot.
    */
   boolean[] arrowFlying;
   short[] arrowFrames;
   int[] arrowYs;
   int dotStartX;
   int dotSize;
   GameImage bannerImage;
   GameImage bannerTailImage;
   GameImage aimHintImage;
   GameImage aimImage;
   GameImage introImage;
   GameImage resultImage;
   GameImage backgroundImage;
   GameImage emptyImage;
   GameImage rowMarkerImage;
   GameImage hitMarkImage;
   GameImage cloudImage;
   SpriteAnimation shooterAnimation;
   SpriteAnimation[] balloonAnimations;
   Balloon[] balloons;
   public int slowCounter;
   public boolean slowed;
   public boolean driftLeft;
   String bannerText;
   /**
    * Next index into the current fixed stage's 12-entry pattern; spawnBalloon stops spawning once
    * it reaches 12.
    */
   short puzzleCursor = 0;
   /**
    * Per fixed stage, both the starting ammo and targetPops, since init sets both from the same
    * entry. Each pattern row in spawnBalloon holds its stage's target kind exactly this many
    * times.
    */
   byte[] stageAmmo = new byte[]{4, 3, 5, 4, 5, 6, 4, 3, 5, 3};
   /**
    * Per fixed stage, the balloon kind that counts as a pop; checkBalloonHits compares a hit
    * balloon's kind with the entry at currentState - 1.
    */
   byte[] stageTargets;
   /**
    * Starting ammo per level, indexed by mode - 1; computeLevelScore also reads it to work out how
    * many shots were used.
    */
   byte[] levelAmmo;
   int shotsFired;
   int pendingHits;
   int idleTicks;
   String label;
   int bannerX;
   /**
    * Background picked last, 0..2 from init, which loadImages uses to choose skyImage. The
    * constructor sets -1 so the first pick can be any of the three.
    */
   byte lastPattern;
   /**
    * Frame counter for the sideways sway in updateBalloons; wobbleEnabled switches the sway on and
    * off within its cycle.
    */
   public byte wobbleTimer;
   public boolean wobbleEnabled;
   /**
    * Loading-dot state: drawTransition draws dotCount squares, colours the first dotFilled of
    * them, and sets dotSize once to 4% of the width.
    */
   int dotFilled;
   long renderStart;
   long lastRender;
   int dotCount;
   GameScreen2 gameState;
   ScreenLayout layout;
   ConnectingScreen network;
   GameScreen assets;

   /**
    * Fetches the shared game state and puts the shared flags into play state 3 at level 1 (mode
    * 1). The final lastPattern = -1 overrides the 0 set above, so the first init may pick any
    * background.
    */
   public BalloonGameScreen() {
      this.stageTargets = new byte[]{8, 1, 6, 10, 2, 1, 0, 10, 8, 0};
      this.levelAmmo = new byte[]{18, 18, 20, 20, 20, 20, 25, 25, 28, 28};
      this.shotsFired = 0;
      this.pendingHits = 0;
      this.idleTicks = 0;
      this.label = "";
      this.bannerX = 0;
      this.lastPattern = 0;
      this.wobbleTimer = 0;
      this.wobbleEnabled = true;
      this.dotFilled = 0;
      this.renderStart = 0L;
      this.lastRender = 0L;
      this.dotCount = 5;
      this.gameState = (GameScreen2)this.getSharedObject();
      this.layout = new ScreenLayout();
      GameScreen2.keyState = 3;
      Settings.enabled = true;
      this.network = new ConnectingScreen(this.gameState);
      GameScreen2.mode = 1;
      this.assets = GameScreen.instance;
      if (random == null) {
         random = new Random();
      }

      this.lastPattern = -1;
   }

   /**
    * Result lies in 0..bound-1: the absolute value of a random int taken modulo bound, so bound 2
    * gives 0 or 1 and bound 20 gives 0..19.
    */
   public static int randomBelow(int bound) {
      return FixedMath.abs(random.nextInt()) % bound;
   }

   /**
    * Per-frame entry. Outside a transition the world, the game logic and then the drawing run in
    * that order. During a transition the dots screen is drawn and the images for the state being
    * entered are loaded piece by piece, keyed by GameScreen2.elapsed.
    */
   @Override
   public void paintOverlay(Graphics g) {
      if (!GameScreen2.transitionRunning) {
         GameScreen2.world.update();
         this.update();
         this.paint(g);
      } else {
         this.renderTransition(g);
         // Entering the stage intro (4) frees the state-14 intro image, and entering play (3)
         // frees the intro images. loadImages for state 3 loads one group per step 1..5, so the
         // play images arrive over five frames of the transition.
         if (GameScreen2.keyState == 4) {
            this.releaseImagesForState(14);
            this.loadImages(4, GameScreen2.elapsed);
         } else if (GameScreen2.keyState == 3) {
            this.releaseImagesForState(4);
            this.loadImages(3, GameScreen2.elapsed);
         } else if (GameScreen2.keyState == 9) {
            // A fixed-stage clear saves once, on step 6 of its transition.
            if (GameScreen2.elapsed == 6) {
               this.gameState.scoreTable.saveGame();
               GameScreen2.hasSavedData = true;
            }
         } else if (GameScreen2.keyState != 24 && GameScreen2.keyState != 25) {
            this.releaseImagesForState(3);
         }

         // elapsed runs 0..10, so a transition lasts 11 frames before transitionRunning is cleared and
         // elapsed returns to 0.
         ++GameScreen2.elapsed;
         if (GameScreen2.elapsed > 10) {
            GameScreen2.transitionRunning = false;
            GameScreen2.elapsed = 0;
            // A fixed-stage clear plays sound 3 when its transition ends; level-mode clears play
            // it directly in checkStageEnd.
            if (GameScreen2.nextKey == 1 && GameScreen2.keyState == 9) {
               this.assets.playSound((byte)3);
            }
         }
      }

   }

   /**
    * Draws the result panel centred, then a message chosen by game kind and keyState, then the two
    * soft-key labels passed in. For fixed stages 24 means all stages done, 9 a cleared stage and 8
    * a loss; for level mode 25 means all levels done, with 9 and 8 as before.
    */
   public void renderHud(Graphics g, int leftLabel, int rightLabel) {
      g.drawImage(this.resultImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
      this.assets.loadingBar.setFont(GameScreen.spriteSheetA);
      if (GameScreen2.nextKey == 1) {
         if (GameScreen2.keyState == 24) {
            GameScreen.textWrapper.wrap(this.assets.loadingBar, GameScreen.textResources.getString(85), GameScreen2.width);
            GameScreen.textWrapper.draw(g, GameScreen2.width >> 6, (GameScreen2.height >> 1) - 25, 17);
         } else {
            if (GameScreen2.keyState == 9) {
               GameScreen.textWrapper.wrap(this.assets.loadingBar, GameScreen.textResources.getString(89), GameScreen2.width);
               GameScreen.textWrapper.draw(g, GameScreen2.width >> 6, -this.assets.loadingBar.getHeight() + (GameScreen2.height >> 1), 17);
            }

            if (GameScreen2.keyState == 8) {
               // Centres the text vertically inside the banner drawn at y 5: a 40-pixel banner and
               // 20-pixel text give (40 - 20) / 2 + 5 = 15.
               int textY = (this.bannerImage.getHeight() - this.assets.loadingBar.stringHeight(GameScreen.textResources.getString(48) + "?")) / 2 + 5;
               // The banner graphic is drawn only for variant ids 100 and 102; the text is drawn
               // in every case.
               if (PoppingManiaMIDlet.variantIds[PoppingManiaMIDlet.variantIndex] == 100 || PoppingManiaMIDlet.variantIds[PoppingManiaMIDlet.variantIndex] == 102) {
                  g.drawImage(this.bannerImage, GameScreen2.width >> 1, 5, 17);
               }

               int textWidth = this.assets.loadingBar.stringWidth(GameScreen.textResources.getString(48) + "?");
               // Horizontal centring as (width - textWidth) >> 1, since - binds tighter than >>:
               // width 240 and text 100 give x 70.
               this.drawText(g, GameScreen.textResources.getString(48) + "?", GameScreen2.width - textWidth >> 1, textY);
            }
         }
      } else if (GameScreen2.keyState == 25) {
         GameScreen.textWrapper.wrap(this.assets.loadingBar, GameScreen.textResources.getString(86), GameScreen2.width);
         // Placed two font heights above the centre line, then 12 pixels lower.
         GameScreen.textWrapper.draw(g, GameScreen2.width >> 6, -(this.assets.loadingBar.getHeight() << 1) + (GameScreen2.height >> 1) + 12, 17);
      } else {
         if (PoppingManiaMIDlet.variantIds[PoppingManiaMIDlet.variantIndex] == 100 || PoppingManiaMIDlet.variantIds[PoppingManiaMIDlet.variantIndex] == 102) {
            g.drawImage(this.bannerImage, GameScreen2.width >> 1, 5, 17);
         }

         if (GameScreen2.keyState == 9) {
            int textWidth = this.assets.loadingBar.stringWidth(GameScreen.textResources.getString(88));
            int textY = (this.bannerImage.getHeight() - this.assets.loadingBar.stringHeight(GameScreen.textResources.getString(88))) / 2 + 5;
            this.drawText(g, GameScreen.textResources.getString(88), GameScreen2.width - textWidth >> 1, textY);
         }

         if (GameScreen2.keyState == 8) {
            int textWidth = this.assets.loadingBar.stringWidth(GameScreen.textResources.getString(48) + "?");
            int textY = (this.bannerImage.getHeight() - this.assets.loadingBar.stringHeight(GameScreen.textResources.getString(48) + "?")) / 2 + 5;
            this.drawText(g, GameScreen.textResources.getString(48) + "?", GameScreen2.width - textWidth >> 1, textY);
         }
      }

      this.gameState.drawSoftKeys(leftLabel, rightLabel, g, false);
   }

   /**
    * Draws one character at a time and advances x by that character's width, so spacing stays
    * normal while each glyph gets its own vertical jitter. For "AB" at x 10 with 'A' 8 wide, 'B'
    * is drawn at x 18.
    */
   public void drawText(Graphics g, String text, int x, int y) {
      for(int index = 0; index < text.length(); ++index) {
         char ch = text.charAt(index);
         String chText = String.valueOf(ch);
         // each character jumps randomly by two pixels
         int charY = y + (randomBelow(2) == 1 ? 0 : 2);
         this.assets.loadingBar.drawString(g, chText, x, charY, 20);
         x = this.assets.loadingBar.charWidth(ch) + x;
      }

   }

   /**
    * Draws each active balloon in two clipped passes: its cell, then a 3x38 string strip below it.
    * Kinds 10 and 9 use 50x75 cells of balloonImage, kind 8 a 50x75 cell of stringImage, and all
    * other kinds 24x32 cells of stringImage.
    */
   public void drawBalloons(Graphics g, Balloon[] sprites) {
      for(int index = 0; index < sprites.length; ++index) {
         // Balloons marked justHit by checkBalloonHits are skipped, so a partly burst bunch
         // disappears for one frame before it is drawn with its smaller cell.
         if (sprites[index].active && !sprites[index].justHit) {
            if (sprites[index].kind == 10) {
               // The clip limits drawing to one cell; shifting the sheet left by frameOffset puts
               // this kind's cell inside that clip.
               g.setClip(sprites[index].x, sprites[index].y, 50, 75);
               g.drawImage(this.balloonImage, sprites[index].x - sprites[index].frameOffset, sprites[index].y, 20);
               g.setClip(sprites[index].x + 25, sprites[index].y + 75, 3, 38);
               g.drawImage(this.stringImage, sprites[index].x + 25 - 120, sprites[index].y + 75 - 33, 20);
            } else if (sprites[index].kind == 9) {
               g.setClip(sprites[index].x, sprites[index].y, 50, 75);
               g.drawImage(this.balloonImage, sprites[index].x - sprites[index].frameOffset, sprites[index].y, 20);
               // A kind-9 bunch has its string 7 pixels further left and 28 pixels higher than a
               // kind-10 bunch.
               g.setClip(sprites[index].x + 25 - 7, sprites[index].y + 37 + 10, 3, 38);
               g.drawImage(this.stringImage, sprites[index].x + 25 - 120 - 7, sprites[index].y + 10 + 37 - 33, 20);
            } else if (sprites[index].kind == 8) {
               g.setClip(sprites[index].x, sprites[index].y, 50, 75);
               g.drawImage(this.stringImage, sprites[index].x - 0, sprites[index].y - 638, 20);
               // Kind 8's string sits 35 pixels higher than kind 10's.
               g.setClip(sprites[index].x + 25, sprites[index].y + 75 - 35, 3, 38);
               g.drawImage(this.stringImage, sprites[index].x + 25 - 120, sprites[index].y + 75 - 33 - 35, 20);
            } else {
               // Single balloons use a 24x32 cell, with the string centred 12 pixels in and
               // starting at the cell's bottom edge.
               g.setClip(sprites[index].x, sprites[index].y, 24, 32);
               g.drawImage(this.stringImage, sprites[index].x - sprites[index].frameOffset, sprites[index].y, 20);
               g.setClip(sprites[index].x + 12, sprites[index].y + 32, 3, 38);
               g.drawImage(this.stringImage, sprites[index].x + 12 - 120, sprites[index].y + 32 - 33, 20);
            }
         }

         // Cleared for every slot each frame, so justHit hides a balloon only on the frame after
         // its hit.
         sprites[index].justHit = false;
      }

   }

   /**
    * When hidden, drops the image references so the images can be reclaimed; introImage and the
    * sprite animations are kept. Images come back only through loadImages.
    */
   @Override
   public void onVisibilityChanged(boolean visible) {
      if (!visible) {
         if (this.emptyImage != null) {
            this.emptyImage = null;
         }

         if (this.skyImage != null) {
            this.skyImage = null;
         }

         if (this.sunImage != null) {
            this.sunImage = null;
         }

         if (this.groundImage != null) {
            this.groundImage = null;
         }

         if (this.stringImage != null) {
            this.stringImage = null;
         }

         if (this.resultImage != null) {
            this.resultImage = null;
         }

         if (this.bannerImage != null) {
            this.bannerImage = null;
         }

         if (this.bannerTailImage != null) {
            this.bannerTailImage = null;
         }

         if (this.balloonImage != null) {
            this.balloonImage = null;
         }

         if (this.aimImage != null) {
            this.aimImage = null;
         }

         if (this.aimHintImage != null) {
            this.aimHintImage = null;
         }

         if (this.rowMarkerImage != null) {
            this.rowMarkerImage = null;
         }

         if (this.hitMarkImage != null) {
            this.hitMarkImage = null;
         }

         if (this.backgroundImage != null) {
            this.backgroundImage = null;
         }

         if (this.overlayImage != null) {
            this.overlayImage = null;
         }

         if (this.backdropImage != null) {
            this.backdropImage = null;
         }
      }

   }

   /**
    * Overlap test for two rectangles. Horizontally the edges must overlap strictly, but vertically
    * touching counts: first at y 0 with height 10 against second at y 10 gives 10 >= 10, a hit,
    * while the same layout along x gives 10 > 10, no hit.
    */
   boolean intersects(IntRect first, IntRect second) {
      if (first.x + first.width > second.x && first.x < second.x + second.width) {
         return first.y + first.height >= second.y && first.y < second.y + second.height;
      } else {
         return false;
      }
   }

   /**
    * Drops the images loadImages fetched for a given state, so the two methods must be changed
    * together when images are added. Case 3 also stops and releases the shooter animation and the
    * arrow animation array, whose three entries hold one shared object.
    */
   public void releaseImagesForState(int state) {
      switch(state) {
      case 3:
         if (this.emptyImage != null) {
            this.emptyImage = null;
         }

         if (this.skyImage != null) {
            this.skyImage = null;
         }

         if (this.sunImage != null) {
            this.sunImage = null;
         }

         if (this.groundImage != null) {
            this.groundImage = null;
         }

         if (this.stringImage != null) {
            this.stringImage = null;
         }

         if (this.backdropImage != null) {
            this.backdropImage = null;
         }

         if (this.resultImage != null) {
            this.resultImage = null;
         }

         if (this.bannerImage != null) {
            this.bannerImage = null;
         }

         if (this.bannerTailImage != null) {
            this.bannerTailImage = null;
         }

         if (this.overlayImage != null) {
            this.overlayImage = null;
         }

         if (this.balloonImage != null) {
            this.balloonImage = null;
         }

         if (this.aimImage != null) {
            this.aimImage = null;
         }

         if (this.aimHintImage != null) {
            this.aimHintImage = null;
         }

         if (this.rowMarkerImage != null) {
            this.rowMarkerImage = null;
         }

         if (this.hitMarkImage != null) {
            this.hitMarkImage = null;
         }

         if (this.shooterAnimation != null) {
            this.shooterAnimation.stop();
            this.shooterAnimation.release();
            this.shooterAnimation = null;
         }

         if (this.balloonAnimations != null) {
            for(int index = 0; index < 3; ++index) {
               if (this.balloonAnimations[index] != null) {
                  this.balloonAnimations[index].stop();
                  this.balloonAnimations[index].release();
                  this.balloonAnimations[index] = null;
               }
            }

            this.balloonAnimations = null;
         }

         if (this.cloudImage != null) {
            this.cloudImage = null;
         }
         break;
      case 4:
         if (this.backgroundImage != null) {
            this.backgroundImage = null;
         }

         if (this.overlayImage != null) {
            this.overlayImage = null;
         }
         break;
      case 8:
      case 9:
         // States 8 and 9 drop these three references whether or not they are set.
         this.resultImage = null;
         this.backgroundImage = null;
         this.bannerImage = null;
         break;
      case 14:
         if (this.introImage != null) {
            this.introImage = null;
         }
         break;
      case 15:
         if (this.backgroundImage != null) {
            this.backgroundImage = null;
         }

         if (this.backdropImage != null) {
            this.backdropImage = null;
         }
         break;
      case 21:
         if (this.backdropImage != null) {
            this.backdropImage = null;
         }

         if (this.overlayImage != null) {
            this.overlayImage = null;
         }
         break;
      case 23:
         // The promo state holds no images of its own here, so nothing is dropped.
         if (PoppingManiaMIDlet.promoEnabled) {
         }
         break;
      default:
         break;
      }

   }

   /**
    * Sets aimOffset, the row of the hit-effect sheet for this kind, and applies the kind's effect.
    * Offsets for kinds 0..7 fall by 68 per kind, from 514 to 38. The +20 for kinds 1-6 and +10 for
    * kind 7 apply in both game kinds; the other score, speed and ammo effects only in level mode.
    */
   public void adjustAimForKind(int kind) {
      switch(kind) {
      case 0:
         if (GameScreen2.nextKey != 1) {
            // A level-mode kind-0 hit costs 5 points and raises the speed by 2, capped at 5: speed
            // 4 becomes 6 and is cut back to 5.
            this.score -= 5;
            this.balloonSpeed += 2;
            if (this.balloonSpeed > 5) {
               this.balloonSpeed = 5;
            }
         }

         this.aimOffset = 514;
         break;
      case 1:
         this.score += 20;
         this.aimOffset = 446;
         break;
      case 2:
         this.score += 20;
         this.aimOffset = 378;
         break;
      case 3:
         this.score += 20;
         this.aimOffset = 310;
         break;
      case 4:
         this.score += 20;
         this.aimOffset = 242;
         break;
      case 5:
         this.score += 20;
         this.aimOffset = 174;
         break;
      case 6:
         this.score += 20;
         this.aimOffset = 106;
         break;
      case 7:
         this.score += 10;
         this.slowCounter = 0;
         // In level mode the slowdown lasts until spawnBalloon has counted slowCounter past 6,
         // then one unit of speed comes back; speed 1 drops to 0 and is raised back to 1.
         if (GameScreen2.nextKey == 1) {
            this.slowed = false;
         } else {
            this.slowed = true;
            --this.balloonSpeed;
            if (this.balloonSpeed == 0) {
               this.balloonSpeed = 1;
            }
         }

         this.aimOffset = 38;
         break;
      case 8:
         if (GameScreen2.nextKey != 1) {
            // Kind 8 in level mode adds 3 arrows and the same 3 to comboBonus, so the
            // perfect-bonus check still balances.
            this.score += 10;
            this.ammo += 3;
            this.comboBonus += 3;
         }

         this.aimOffset = 582;
         break;
      case 9:
         this.aimOffset = 142;
         break;
      case 10:
         this.aimOffset = 75;
         break;
      default:
         break;
      }

   }

   public void updateSliderPlay() {
      if (GameScreen2.keyState == 3) {
         // Holding up (1 or 18) or down (6 or 24) moves the shooter 5 pixels a frame, kept within
         // 30..bottomY200.
         if (this.gameState.keyHeld && (GameScreen2.heldKey == 1 || GameScreen2.heldKey == 18) && shooterY > 30) {
            this.moveSlider(-5);
         } else if (this.gameState.keyHeld && (GameScreen2.heldKey == 6 || GameScreen2.heldKey == 24) && shooterY < ScreenLayout.bottomY200) {
            this.moveSlider(5);
         }

         // The end check waits while a hit effect or banner is showing, so the last pop and the
         // banner finish before the result state begins.
         if (!this.hitEffectActive && !this.bannerActive) {
            this.checkStageEnd();
         }

         // Balloons move after the end check, so a level that ends this frame still takes one more
         // movement step.
         this.updateBalloons();
      }

   }

   /**
    * Works out the level total into GameScreen2.levelTotal and adds it to totalScore. A lost
    * level (state 8) gets neither the clear bonus nor the ammo bonus.
    */
   public void computeLevelScore() {
      this.perfectBonus = 0;
      this.ammoBonus = 0;
      // Perfect when pops reach the shots used plus comboBonus, and only if at least one shot was
      // used. Level 1 starts with 18 arrows: ending with 3 left and comboBonus 2 needs 17 pops,
      // giving score + 100 plus ammoBonus 30 and perfectBonus 1000.
      if (GameScreen2.keyState != 8) {
         this.score += 100;
         this.ammoBonus = this.ammo * 10;
         // Kind-8 hits add 3 to both ammo and comboBonus, so they leave the required pop count
         // unchanged.
         if (this.poppedCount >= this.levelAmmo[GameScreen2.mode - 1] - this.ammo + this.comboBonus) {
            if (this.levelAmmo[GameScreen2.mode - 1] != this.ammo) {
               this.perfectBonus = 1000;
            }
         } else {
            this.perfectBonus = 0;
         }
      }

      // levelTotal holds this level's total, which drawStageSummary shows.
      GameScreen2.levelTotal = this.score + this.ammoBonus + this.perfectBonus;
      GameScreen2.totalScore += GameScreen2.levelTotal;
   }

   /**
    * Returns a signed step of 20..49 pixels for the spawner. The size is redrawn from 0..49 until
    * it is at least 20, then the direction is drawn; a step that would put spawnX at or below 0,
    * or the aim image's right edge at or past width - 147, starts the draw over. With spawnX at 5
    * no leftward step is accepted.
    */
   public int randomDriftX() {
      while(true) {
         int drift = 0;
         int direction = randomBelow(2);

         for(; drift < 20; drift = randomBelow(50)) {
         }

         if (direction == 0) {
            if (this.spawnX - drift <= 0) {
               continue;
            }

            drift = -drift;
         } else if (this.spawnX + drift + this.aimImage.getWidth() >= GameScreen2.width - 147) {
            continue;
         }

         return drift;
      }
   }

   /**
    * Returns arrowRect.y if the arrow overlaps any marker row, else -1. Each row is a rectangle at
    * x 215 with the marker's width and its height less 2, the same x that drawRowMarkers uses, so
    * the drawn markers are what stop arrows.
    */
   public int findBowRowY() {
      IntRect rowRect = new IntRect();
      int width = this.rowMarkerImage.getWidth();
      int height = this.rowMarkerImage.getHeight() - 2;
      int y = -1;

      for(int row = 0; row < this.rowYs.length; ++row) {
         rowRect.set(215, this.rowYs[row], width, height);
         if (this.intersects(this.arrowRect, rowRect)) {
            y = this.arrowRect.y;
            break;
         }
      }

      return y;
   }

   /**
    * Tests each active balloon as a 35x51 box against arrowRect and returns whether a hit counted.
    * Fixed stages remove any balloon that is hit but count only the stage's target kind as a pop;
    * level mode counts every hit and lets the arrow's height split bunches of kind 10 and 9. Each
    * hit also starts the hit effect at the balloon, marks it justHit and plays sound 1.
    */
   public boolean checkBalloonHits() {
      IntRect balloonRect = new IntRect();
      int hitCount = 0;
      boolean hit = false;
      int remainingKind = 0;

      for(int index = 0; index < this.balloons.length; ++index) {
         if (this.balloons[index].active) {
            balloonRect.set(this.balloons[index].x, this.balloons[index].y, 35, 51);
            if (this.intersects(balloonRect, this.arrowRect)) {
               if (GameScreen2.nextKey == 1) {
                  // currentState is 1-based here; the bound check keeps it within the 10 entries
                  // of stageTargets.
                  if (GameScreen2.currentState <= this.stageTargets.length && this.stageTargets[GameScreen2.currentState - 1] == this.balloons[index].kind) {
                     ++this.poppedCount;
                     hit = true;
                  }

                  this.adjustAimForKind(this.balloons[index].kind);
                  if (this.balloons[index].kind == 10) {
                     tripleBurst = true;
                  } else if (this.balloons[index].kind == 9) {
                     doubleBurst = true;
                  }

                  this.balloons[index].active = false;
                  this.balloons[index].triggerY = 0;
               } else {
                  // Kind 10 is split by how far below the balloon's top the arrow is: past +48
                  // bursts all three, past +24 two, otherwise one. An arrow at y + 30 makes a
                  // double burst: +90 score, poppedCount +1 here and +1 below, and the balloon
                  // stays up as kind 1 with kind 1's cell.
                  if (this.balloons[index].kind == 10) {
                     if (this.arrowRect.y > this.balloons[index].y + 24) {
                        if (this.arrowRect.y > this.balloons[index].y + 48) {
                           tripleBurst = true;
                           this.score += 140;
                           this.poppedCount += 2;
                           this.comboBonus += 2;
                           System.out.println("Three balloons burst.");
                        } else {
                           doubleBurst = true;
                           this.score += 90;
                           this.balloons[index].frameOffset = (short)balloonOffsets[1];
                           ++this.poppedCount;
                           ++this.comboBonus;
                           System.out.println("Two balloons burst.");
                           remainingKind = 1;
                        }
                     } else {
                        singleBurst = true;
                        this.balloons[index].frameOffset = (short)balloonOffsets[9];
                        System.out.println("Single balloon burst.");
                        remainingKind = 9;
                     }
                  } else if (this.balloons[index].kind == 9) {
                     // Kind 9 splits at y + 12: lower bursts both for +90, higher bursts one and
                     // leaves a kind-1 balloon.
                     if (this.arrowRect.y > this.balloons[index].y + 12) {
                        doubleBurst = true;
                        ++this.poppedCount;
                        ++this.comboBonus;
                        this.score += 90;
                     } else {
                        singleBurst = true;
                        this.balloons[index].frameOffset = (short)balloonOffsets[1];
                        remainingKind = 1;
                     }
                  }

                  // a bunch that was only partly burst stays in the air as a smaller bunch
                  if (this.balloons[index].kind == 10 && !tripleBurst || this.balloons[index].kind == 9 && !doubleBurst) {
                     this.balloons[index].active = true;
                     // adjustAimForKind still sees the bunch's kind, so the effect uses the
                     // bunch's row before the kind is replaced.
                     this.adjustAimForKind(this.balloons[index].kind);
                     this.balloons[index].kind = (short)remainingKind;
                  } else {
                     // Other kinds and fully burst bunches leave the air; triggerY 0 lets
                     // updateBalloons draw a new trigger when the slot is used again.
                     this.adjustAimForKind(this.balloons[index].kind);
                     this.balloons[index].active = false;
                     this.balloons[index].triggerY = 0;
                  }

                  // Every level-mode hit counts one pop here, on top of any extra counted for
                  // bursts.
                  ++this.poppedCount;
                  hit = true;
               }

               this.hitX = this.balloons[index].x;
               this.hitY = this.balloons[index].y;
               this.hitEffectActive = true;

               // If the hit left all four slots empty, the first free slot is refilled at once
               // (slot = 4 ends the loop after one spawn) and updateBalloons runs an extra step,
               // so play goes on without waiting for a trigger height.
               int activeIndex;
               for(activeIndex = 0; activeIndex < 4 && !this.balloons[activeIndex].active; ++activeIndex) {
               }

               if (activeIndex == 4) {
                  for(int slot = 0; slot < 4; ++slot) {
                     if (!this.balloons[slot].active && this.balloonsLeft > 0) {
                        this.spawnBalloon(slot);
                        this.updateBalloons();
                        slot = 4;
                     }
                  }
               }

               this.balloons[index].justHit = true;
               this.hitFrame = 0;
               ++hitCount;
               this.assets.playSound((byte)1);
            }
         }
      }

      // Several balloons in one check add one combo per extra balloon: three hits add 2.
      if (hitCount > 1) {
         this.comboBonus += hitCount - 1;
      }

      return hit;
   }

   /**
    * Splits balloonsLeft across the six groups in level mode: 60% to group 0, 10% to groups 1, 2
    * and 5, 5% to groups 3 and 4, each rounded down, with the remainder added to group 0. For 15
    * balloons the shares are 9, 1, 1, 0, 0 and 1 (sum 12), so group 0 ends at 12. Fixed stages put
    * 6 in every group, since their pattern decides where the target kind falls.
    */
   public void distributeBalloons() {
      if (GameScreen2.nextKey == 0) {
         int total = 0;

         for(int group = 0; group < 6; ++group) {
            switch(group) {
            case 0:
               balloonCounts[group] = FixedMath.abs(this.balloonsLeft * 60 / 100);
               break;
            case 1:
            case 2:
            case 5:
               balloonCounts[group] = FixedMath.abs(this.balloonsLeft * 10 / 100);
               break;
            case 3:
            case 4:
               balloonCounts[group] = FixedMath.abs(this.balloonsLeft * 5 / 100);
               break;
            default:
               break;
            }

            total += balloonCounts[group];
         }

         if (total < this.balloonsLeft) {
            balloonCounts[0] = this.balloonsLeft - total + balloonCounts[0];
         }
      } else {
         for(int group = 0; group < 6; ++group) {
            balloonCounts[group] = 6;
         }
      }

   }

   /**
    * Sets the spawn count and pop target for level GameScreen2.mode, resets poppedCount and speed,
    * and derives speedThreshold. init sets ammo from levelAmmo just before calling this. For a
    * mode outside 1..10 the previous counts stay.
    */
   public void setupStageParams() {
      this.balloonSpeed = 2;
      switch(GameScreen2.mode) {
      case 1:
         this.balloonsLeft = 15;
         this.targetPops = 8;
         break;
      case 2:
         this.balloonsLeft = 15;
         this.targetPops = 10;
         break;
      case 3:
         this.balloonsLeft = 18;
         this.targetPops = 10;
         break;
      case 4:
         // Level 4 also saves the game, first turning a currentState of -1 into 1.
         if (GameScreen2.currentState == -1) {
            GameScreen2.currentState = 1;
         }

         this.gameState.scoreTable.saveGame();
         GameScreen2.hasSavedData = true;
         this.balloonsLeft = 18;
         this.targetPops = 12;
         break;
      case 5:
         this.balloonsLeft = 20;
         this.targetPops = 12;
         break;
      case 6:
         this.balloonsLeft = 20;
         this.targetPops = 15;
         break;
      case 7:
         this.balloonsLeft = 25;
         this.targetPops = 18;
         break;
      case 8:
         this.balloonsLeft = 25;
         this.targetPops = 20;
         break;
      case 9:
         this.balloonsLeft = 28;
         this.targetPops = 22;
         break;
      case 10:
         this.balloonsLeft = 28;
         this.targetPops = 24;
         break;
      default:
         break;
      }

      this.poppedCount = 0;
      // Fifth of the spawn count, rounded down: 18 balloons give 3, 28 give 5.
      this.speedThreshold = (byte)FixedMath.abs(this.balloonsLeft / 5);
   }

   /**
    * Rebuilds rowYs for a level or fixed stage. Only 3..10 have rows; for 1, 2 or anything else
    * rowYs stays null, and callers respect this by checking mode > 2 or the matching stage number.
    * The copy loops give rowYs its own array.
    */
   void loadRowPositions(int level) {
      if (this.rowYs != null) {
         this.rowYs = null;
      }

      int[] positions;
      int index;
      switch(level) {
      case 3:
         positions = new int[]{80, 139, 163};
         this.rowYs = new int[positions.length];

         for(index = 0; index < positions.length; ++index) {
            this.rowYs[index] = positions[index];
         }
         break;
      case 4:
         positions = new int[]{54, 78, 142, 166, 216};
         this.rowYs = new int[positions.length];

         for(index = 0; index < positions.length; ++index) {
            this.rowYs[index] = positions[index];
         }
         break;
      case 5:
         positions = new int[]{49, 74, 128, 152, 203};
         this.rowYs = new int[positions.length];

         for(index = 0; index < positions.length; ++index) {
            this.rowYs[index] = positions[index];
         }
         break;
      case 6:
         // Levels 6, 7, 9 and 10 pick a row list by screen height: 533 or more gets the longer
         // list, below that the shorter one.
         if (GameScreen2.height >= 569) {
            positions = new int[]{113, 137, 188, 212, 274, 298, 322};
         } else if (GameScreen2.height >= 533) {
            positions = new int[]{113, 137, 188, 212, 274, 298, 322};
         } else if (GameScreen2.height >= 480) {
            positions = new int[]{113, 137, 188, 212};
         } else if (GameScreen2.height >= 427) {
            positions = new int[]{113, 137, 188, 212};
         } else {
            positions = new int[]{113, 137, 188, 212};
         }

         this.rowYs = new int[positions.length];

         for(index = 0; index < positions.length; ++index) {
            this.rowYs[index] = positions[index];
         }
         break;
      case 7:
         if (GameScreen2.height >= 569) {
            positions = new int[]{107, 166, 219, 274, 310};
         } else if (GameScreen2.height >= 533) {
            positions = new int[]{107, 166, 219, 274, 310};
         } else if (GameScreen2.height >= 480) {
            positions = new int[]{107, 166, 219};
         } else if (GameScreen2.height >= 427) {
            positions = new int[]{107, 166, 219};
         } else {
            positions = new int[]{107, 166, 219};
         }

         this.rowYs = new int[positions.length];

         for(index = 0; index < positions.length; ++index) {
            this.rowYs[index] = positions[index];
         }
         break;
      case 8:
         positions = new int[]{47, 99, 123, 147, 203, 227};
         this.rowYs = new int[positions.length];

         for(index = 0; index < positions.length; ++index) {
            this.rowYs[index] = positions[index];
         }
         break;
      case 9:
         if (GameScreen2.height >= 569) {
            positions = new int[]{93, 117, 169, 193, 231, 283, 307, 331, 355};
         } else if (GameScreen2.height >= 533) {
            positions = new int[]{93, 117, 169, 193, 231, 283, 307, 331, 355};
         } else if (GameScreen2.height >= 480) {
            positions = new int[]{93, 117, 181, 206, 231};
         } else if (GameScreen2.height >= 427) {
            positions = new int[]{93, 117, 181, 206, 231};
         } else {
            positions = new int[]{93, 117, 181, 206, 231};
         }

         this.rowYs = new int[positions.length];

         for(index = 0; index < positions.length; ++index) {
            this.rowYs[index] = positions[index];
         }
         break;
      case 10:
         if (GameScreen2.height >= 569) {
            positions = new int[]{23, 60, 102, 127};
         } else if (GameScreen2.height >= 533) {
            positions = new int[]{23, 60, 102, 127};
         } else if (GameScreen2.height >= 480) {
            positions = new int[]{23, 102, 127};
         } else if (GameScreen2.height >= 427) {
            positions = new int[]{23, 102, 127};
         } else {
            positions = new int[]{23, 102, 127};
         }

         this.rowYs = new int[positions.length];

         for(index = 0; index < positions.length; ++index) {
            this.rowYs[index] = positions[index];
         }
         break;
      default:
         break;
      }

   }

   /**
    * Decides whether the level or stage is won or lost and switches keyState. The two scans end
    * with activeIndex equal to balloons.length when no balloon is active and flyingIndex equal to
    * arrowFlying.length when no arrow is in flight. Win is checked before loss, so reaching
    * exactly the target with the other conditions met is a win.
    */
   public void checkStageEnd() {
      int activeIndex;
      for(activeIndex = 0; activeIndex < this.balloons.length && !this.balloons[activeIndex].active; ++activeIndex) {
      }

      int flyingIndex;
      for(flyingIndex = 0; flyingIndex < this.arrowFlying.length && !this.arrowFlying[flyingIndex]; ++flyingIndex) {
      }

      if (GameScreen2.nextKey == 0) {
         // Level mode wins with the target reached and either no ammo and no arrow in flight, or
         // no balloon in the air.
         if (this.ammo == 0 && this.poppedCount >= this.targetPops && flyingIndex == this.arrowFlying.length || this.poppedCount >= this.targetPops && this.balloons.length == activeIndex) {
            this.computeLevelScore();
            // previousState follows mode / 2 until it reaches 5: clearing level 5 stores 2 before
            // mode becomes 6.
            if (GameScreen2.previousState < 5) {
               GameScreen2.previousState = (byte)(GameScreen2.mode / 2);
            }

            // After level 10 mode becomes 11 and state 25 ends the run; otherwise state 9 shows
            // the clear and saves the game.
            ++GameScreen2.mode;
            if (GameScreen2.mode > 10) {
               GameScreen2.keyState = 25;
               this.assets.playSound((byte)3);
            } else {
               GameScreen2.keyState = 9;
               this.gameState.scoreTable.saveGame();
               GameScreen2.hasSavedData = true;
               this.assets.playSound((byte)3);
            }
         } else if ((this.ammo == 0 && flyingIndex == this.arrowFlying.length || this.ammo >= 0 && this.balloonsLeft <= 0 && this.balloons.length == activeIndex) && this.poppedCount <= this.targetPops) {
            GameScreen2.keyState = 8;
            this.assets.playSound((byte)4);
         }
      } else if (this.poppedCount >= this.targetPops && flyingIndex == this.arrowFlying.length || this.poppedCount >= this.targetPops && this.balloons.length == activeIndex) {
         ++GameScreen2.currentState;
         if (GameScreen2.currentState > 10) {
            GameScreen2.keyState = 24;
            this.assets.playSound((byte)3);
         } else {
            GameScreen2.keyState = 9;
            GameScreen2.transitionRunning = true;
         }
      } else if ((this.ammo == 0 && flyingIndex == this.arrowFlying.length || this.ammo >= 0 && this.balloonsLeft <= 0 && this.balloons.length == activeIndex) && this.poppedCount <= this.targetPops) {
         GameScreen2.keyState = 8;
         this.assets.playSound((byte)4);
      }

      if (GameScreen2.keyState == 9 || GameScreen2.keyState == 8 || GameScreen2.keyState == 24 || GameScreen2.keyState == 25) {
         if (GameScreen2.nextKey == 8) {
            this.releaseImagesForState(3);
         }

         // Loads the result-screen images for the state just entered.
         this.loadImages(GameScreen2.keyState, GameScreen2.elapsed);
      }

   }

   /**
    * Acts on the item chosen in the pause menu. The section's cursor is first copied from
    * GameScreen.selectedSlot, and items with text id -1 or -2 do nothing. resumed = 1 skips the
    * section's select target, which is used when play resumes.
    */
   public void handleMenuSelect(int key) {
      this.menu.itemRow[currentMenu].count = GameScreen.selectedSlot;
      int resumed;
      selection:
      switch(currentMenu) {
      case 0:
         if (this.menu.item[this.menu.itemRow[currentMenu].count].textId != -1 && this.menu.item[this.menu.itemRow[currentMenu].count].textId != -2) {
            switch(this.menu.item[this.menu.itemRow[currentMenu].count].textId) {
            // Text ids 10 and 11 are the two labels of the sound item; choosing one stores the
            // other, and the item's select target is section 0 itself, so switchMenu rebuilds the
            // list with the new label and without resetting the cursor.
            case 10:
               GameScreen2.soundItemTextId = 11;
               GameScreen.soundEnabled = false;
               this.assets.stopSounds();
               resumed = 0;
               break selection;
            case 11:
               GameScreen2.soundItemTextId = 10;
               GameScreen.soundEnabled = true;
               this.assets.stopSounds();
               this.assets.playSound((byte)2);
               break;
            case 21:
               // Id 21 resumes play: state 3 with the soft-key labels cleared, after freeing the
               // state-21 pause images.
               this.paused = false;
               GameScreen2.world.reset();
               this.releaseImagesForState(21);
               GameScreen2.keyState = 3;
               GameScreen2.leftLabelId = -1;
               GameScreen2.rightLabelId = -1;
               resumed = 1;
               break selection;
            default:
               break;
            }

            resumed = 0;
            break;
         }

         resumed = 0;
         break;
      case 3:
         // In section 3, keys 8 and 21 return without action and the remaining key, 27, leaves for
         // scene 1 with pause and play images freed.
         if (key != 8 && key != 21) {
            MenuScreen.screenId = 0;
            GameScreen2.scrollY = 0;
            this.changeScene(1, true);
            this.releaseImagesForState(21);
            this.releaseImagesForState(3);
            GameScreen2.keyState = -1;
            resumed = 0;
            break;
         }

         return;
      default:
         resumed = 0;
         break;
      }

      // A target different from the current section resets its cursor; returning to the same
      // section keeps it.
      if (resumed == 0 && this.menu.hasSelectTarget(currentMenu)) {
         int target = this.menu.getSelectTarget(currentMenu);
         this.switchMenu(target, target != currentMenu);
      }

   }

   /**
    * Cloud layout: two cloud widths left of rightX25, spaced four widths apart.
    */
   public void computeCloudBounds() {
      cloudStartX = ScreenLayout.rightX25 - (this.cloudImage.getWidth() << 1);
      cloudStartY = 0;
      // A cloud 30 pixels wide gives cloudStartX = rightX25 - 60 and cloudSpacing 120.
      cloudSpacing = this.cloudImage.getWidth() << 2;
      // The shift applies to the whole sum, because + binds tighter than <<. A bottomY200 of
      // 200, frame height 30 and cloud height 20 give 250 << 6 = 16000.
      cloudEndY = ScreenLayout.bottomY200 + this.shooterAnimation.getFrameHeight(0) + this.cloudImage.getHeight() << 6;
   }

   /**
    * shooterY and lineHeight change together, so the line keeps ending at the shooter.
    */
   public void moveSlider(int delta) {
      // No clamp here: onKeyEvent and updateSliderPlay check shooterY > 30 or < bottomY200 before
      // each 5-pixel step, so from 120 the top stop is exactly 30, after 18 steps.
      shooterY += delta;
      this.lineHeight += delta;
   }

   @Override
   public void onKeyPressed(int key) {
   }

   /**
    * Opens pause-menu section menuId; -1 means section 0 with a reset cursor. Section 0 lists text
    * ids 21, the current sound label, 16 and 22 with select targets none, 0, 2 and 3; section 2
    * shows scrolling text and section 3 a wrapped prompt.
    */
   public void switchMenu(int menuId, boolean reset) {
      this.assets.loadingBar.setFont(GameScreen.spriteSheetB);
      if (menuId == -1) {
         this.previousMenu = 0;
         currentMenu = 0;
         menuId = 0;
         reset = true;
      }

      this.previousMenu = currentMenu;
      currentMenu = menuId;
      this.menu.setVisibleSlots(8);
      this.menu.setMode(0);
      if (reset) {
         this.menu.itemRow[menuId].reset();
      }

      this.menu.layoutFrame(5);
      switch(menuId) {
      case 0: {
         int[] itemIds = new int[]{21, GameScreen2.soundItemTextId, 16, 22};
         int[] targets = new int[]{-1, 0, 2, 3};
         int count = itemIds.length;
         this.menu.initSection(menuId, itemIds, targets, -1, -1, count, -1, -1, -1, -1);
         this.menu.layoutSection(menuId, itemIds, count);
         break;
      }
      case 2: {
         // Lines that fit in the frame: height 200, largeFontHeight 10 and smallFontHeight 20 give 9,
         // and the content gets one more.
         int visibleLines = FixedMath.abs((this.menu.cur.height - (GameScreen2.largeFontHeight << 1)) / GameScreen2.smallFontHeight);
         String text = GameScreen.textResources.getString(55);
         this.assets.scrollText.setText(text, visibleLines + 1);
         this.menu.initSection(menuId, null, null, 16, -1, 0, -1, 0, -1, 1);
         break;
      }
      case 3: {
         GameScreen.textWrapper.wrap(this.assets.loadingBar, GameScreen.textResources.getString(44), GameScreen2.width - (GameScreen2.width >> 3));
         ListMenu.promptHeight = GameScreen.textWrapper.getHeight();
         // The header sits halfway down the space left: height 320, largeFontHeight 10 and header
         // 40 give 135.
         ListMenu.promptTop = GameScreen2.height - GameScreen2.largeFontHeight - ListMenu.promptHeight >> 1;
         this.menu.initSection(menuId, null, null, -1, -1, 0, -1, 0, 2, 3);
         break;
      }
      default:
         break;
      }

   }

   /**
    * Called with false, builds a fresh menu and starts the screen: fixed stages run init and go
    * straight to the stage intro (4), level mode shows the intro image (14), whose key press runs
    * init. Called with true, the stage intro reloads its images and play is paused into menu
    * section 0.
    */
   @Override
   public void onFocusChanged(boolean focused) {
      if (!focused) {
         this.menu = new ListMenu(this.gameState);
         this.menu.allocate(8, 4);
         this.switchMenu(0, true);
         pendingAction = 0;
         if (GameScreen2.nextKey == 1) {
            this.init();
            this.loadImages(4, GameScreen2.elapsed);
            GameScreen2.keyState = 4;
         } else {
            this.loadImages(14, GameScreen2.elapsed);
            GameScreen2.keyState = 14;
         }
      } else if (GameScreen2.keyState == 4) {
         GameScreen2.keyState = 4;
         this.loadImages(GameScreen2.keyState, GameScreen2.elapsed);
      } else if (GameScreen2.keyState == 3) {
         this.paused = true;
         // keyState 21 is set only so loadImages fetches the pause overlays; the menu itself runs
         // in state 1.
         GameScreen2.keyState = 21;
         this.loadImages(GameScreen2.keyState, GameScreen2.elapsed);
         this.switchMenu(0, true);
         GameScreen2.keyState = 1;
      }

   }

   /**
    * Handles a key according to keyState. Key 15 is remapped first: in play it becomes 27 and
    * pauses; in menu section 0 it resumes directly and then matches no play key; elsewhere it
    * becomes 29, the back key.
    */
   @Override
   public void onKeyEvent(int key) {
      if (key == 15) {
         if (GameScreen2.keyState == 3) {
            key = 27;
         } else if (currentMenu == 0 && GameScreen2.keyState == 1) {
            this.paused = false;
            GameScreen2.world.reset();
            this.releaseImagesForState(21);
            GameScreen2.keyState = 3;
            GameScreen2.leftLabelId = -1;
            GameScreen2.rightLabelId = -1;
         } else {
            key = 29;
         }
      }

      switch(GameScreen2.keyState) {
      // Menu: up and down move the cursor, or scroll the text in section 2; 8, 21 and 27 select;
      // 15 and 29 go back.
      case 1:
         switch(key) {
         case 1:
         case 18:
            if (currentMenu == 2) {
               this.assets.scrollText.scroll(true);
            } else {
               this.menu.moveUp(currentMenu);
            }
            break;
         case 6:
         case 24:
            if (currentMenu == 2) {
               this.assets.scrollText.scroll(false);
            } else {
               this.menu.moveDown(currentMenu);
            }
            break;
         case 8:
         case 21:
         case 27:
            this.handleMenuSelect(key);
            break;
         case 15:
         case 29:
            this.handleMenuAction();
            break;
         default:
            break;
         }
         break;
      case 3:
         switch(key) {
         case 1:
         case 18:
            if (shooterY > 30) {
               this.moveSlider(-5);
            }
            break;
         case 6:
         case 24:
            if (shooterY < ScreenLayout.bottomY200) {
               this.moveSlider(5);
            }
            break;
         // Fire works only with ammo left and starts an arrow only when no shot animation is
         // running; while one runs, the held key lets its end fire the next arrow.
         case 8:
         case 21:
            if (this.ammo > 0) {
               // Setting heldKey to 21 lets updateShotsAndBanner keep firing while the key stays
               // held.
               this.gameState.keyHeld = true;
               GameScreen2.heldKey = 21;
               if (!this.shotActive) {
                  this.shotActive = true;
                  this.shotFrame = 0;
                  // Slot shotsFired % 3: shots 0, 1 and 2 take slots 0, 1 and 2, and shot 3 takes
                  // slot 0 again.
                  this.arrowFlying[this.shotsFired % 3] = true;
                  this.arrowFrames[this.shotsFired % 3] = 0;
                  this.arrowYs[this.shotsFired % 3] = shooterY - 15;
                  ++this.shotsFired;
                  --this.ammo;
               }
            }
            break;
         case 27:
            // Pause: state 21 is set only so the overlay images load, then the menu runs in state
            // 1.
            this.loadImages(21, GameScreen2.elapsed);
            GameScreen2.keyState = 21;
            this.switchMenu(0, true);
            GameScreen2.keyState = 1;
            this.paused = true;
            break;
         default:
            break;
         }
         break;
      case 4:
         switch(key) {
         case 8:
         case 21:
         case 27:
            // Starting play sets transitionRunning, so paintOverlay loads the play images over the 11-frame
            // transition.
            GameScreen2.keyState = 3;
            GameScreen2.leftLabelId = -1;
            GameScreen2.rightLabelId = -1;
            GameScreen2.elapsed = 0;
            GameScreen2.transitionRunning = true;
            break;
         default:
            break;
         }
         break;
      // Lost screen: 8, 21 and 27 retry through init and the stage intro with a transition; 29
      // leaves, or goes to name entry in level mode when there is a score.
      case 8:
         switch(key) {
         case 8:
         case 21:
         case 27:
            this.init();
            this.releaseImagesForState(GameScreen2.keyState);
            GameScreen2.keyState = 4;
            GameScreen2.transitionRunning = true;
            break;
         case 29:
            if (GameScreen2.nextKey == 1) {
               MenuScreen.screenId = 0;
               GameScreen2.scrollY = 0;
               this.changeScene(1, true);
               this.releaseImagesForState(8);
               // Fixed stages have nothing to submit; their soft key is Menu.
               break;
            }

            this.releaseImagesForState(GameScreen2.keyState);
            // With nothing scored in the level or in total there is no name entry; the screen
            // returns straight to scene 1.
            if (GameScreen2.totalScore <= 0 && this.score <= 0) {
               MenuScreen.screenId = 0;
               GameScreen2.scrollY = 0;
               this.changeScene(1, true);
               break;
            }

            // computeLevelScore runs while keyState is still 8, so only score is added to
            // totalScore, without the clear or ammo bonus.
            this.computeLevelScore();
            this.gameState.scoreTable.beginNameEntry(GameScreen2.totalScore);
            GameScreen2.keyState = 15;
            this.loadImages(GameScreen2.keyState, GameScreen2.elapsed);
            break;
         default:
            break;
         }
         break;
      case 9:
         switch(key) {
         case 8:
         case 21:
         case 27:
            this.releaseImagesForState(3);
            this.releaseImagesForState(GameScreen2.keyState);
            // mode has already been raised by checkStageEnd, so (mode - 1) % 2 == 0 after clearing
            // levels 2, 4, 6 and 8 (mode 3, 5, 7 and 9); with promo enabled those go to state 23,
            // every other clear to the summary, 19.
            if (GameScreen2.nextKey == 0) {
               if (PoppingManiaMIDlet.promoEnabled && (GameScreen2.mode - 1) % 2 == 0) {
                  this.scrollX = GameScreen2.width;
                  GameScreen2.keyState = 23;
                  if (!GameScreen2.ready) {
                     GameScreen2.previousState = (byte)(GameScreen2.mode / 2);
                  }

                  GameScreen2.loadWallpaper(GameScreen2.previousState);
               } else {
                  GameScreen2.keyState = 19;
               }

               this.loadImages(GameScreen2.keyState, GameScreen2.elapsed);
               break;
            }

            // Fixed stage: currentState was already raised, so init prepares the next stage and
            // its intro follows.
            this.init();
            GameScreen2.keyState = 4;
            this.loadImages(4, GameScreen2.elapsed);
            break;
         default:
            break;
         }
         break;
      case 12:
         switch(key) {
         default:
            break;
         }
         break;
      case 14:
         // Intro image: only 8, 21 and 27 continue, running init and moving to the stage intro
         // with a transition.
         if (key != 27 && key != 21 && key != 8) {
            break;
         }

         this.init();
         GameScreen2.keyState = 4;
         GameScreen2.transitionRunning = true;
         break;
      case 15:
         switch(key) {
         // Name entry: key 3 marks a deletion before the key is passed on.
         case 3:
            this.gameState.scoreTable.deletePending = true;
            this.gameState.scoreTable.onKey(key);
            break;
         case 29:
            MenuScreen.screenId = 0;
            GameScreen2.scrollY = 0;
            this.changeScene(1, true);
            // After the last level the total is zeroed and saved before totalScore is set from
            // GameScreen2.level.
            if (GameScreen2.mode > 10) {
               GameScreen2.totalScore = 0;
               this.gameState.scoreTable.saveGame();
            }

            GameScreen2.totalScore = GameScreen2.level;
            this.releaseImagesForState(15);
            break;
         default:
            // key codes 16..25 are passed on as the characters '0'..'9'
            if (key == 16) {
               key = 48;
            }

            if (key == 17) {
               key = 49;
            }

            if (key == 18) {
               key = 50;
            }

            if (key == 19) {
               key = 51;
            }

            if (key == 20) {
               key = 52;
            }

            if (key == 21) {
               key = 53;
            }

            if (key == 22) {
               key = 54;
            }

            if (key == 23) {
               key = 55;
            }

            if (key == 24) {
               key = 56;
            }

            if (key == 25) {
               key = 57;
            }

            this.gameState.scoreTable.onKey(key);
            break;
         }
         break;
      case 16:
         switch(key) {
         // Key 27 moves to state 18 and asks the network screen for a request aimed at screen 18.
         case 27:
            GameScreen2.keyState = 18;
            ConnectingScreen.requestScreen = 18;
            this.network.startRequest();
            ConnectingScreen.requestScreen = 18;
            this.network.startRequest();
            break;
         case 29:
            MenuScreen.screenId = 0;
            GameScreen2.scrollY = 0;
            this.changeScene(1, true);
            this.releaseImagesForState(21);
            break;
         default:
            break;
         }
         break;
      case 17:
         switch(key) {
         // Back from states 17 and 18 clears the network screen's done flag and thread, resets
         // tickCount and soundOn, and returns to scene 1.
         case 29:
            GameScreen2.tickCount = 0;
            this.network.done = false;
            this.network.thread = null;
            GameScreen2.soundOn = true;
            System.out.println(" StateCommonData.backConnection StateCommonData.backConnection" + GameScreen2.soundOn);
            GameScreen2.tickCount = 0;
            this.network.done = false;
            this.network.thread = null;
            GameScreen2.soundOn = true;
            MenuScreen.screenId = 0;
            GameScreen2.scrollY = 0;
            this.changeScene(1, true);
            this.releaseImagesForState(21);
            break;
         default:
            break;
         }
         break;
      case 18:
         switch(key) {
         case 29:
            GameScreen2.tickCount = 0;
            this.network.done = false;
            this.network.thread = null;
            GameScreen2.soundOn = true;
            GameScreen2.tickCount = 0;
            this.network.done = false;
            this.network.thread = null;
            GameScreen2.soundOn = true;
            MenuScreen.screenId = 0;
            GameScreen2.scrollY = 0;
            this.changeScene(1, true);
            this.releaseImagesForState(21);
            break;
         default:
            break;
         }
         break;
      case 19:
         switch(key) {
         case 8:
         case 21:
         case 27:
            // After the last level (mode 11) the summary leads to name entry with the run total;
            // otherwise the next level's intro loads and init prepares the level, whose targetPops
            // drawStageIntro shows.
            if (GameScreen2.mode > 10) {
               this.gameState.scoreTable.beginNameEntry(GameScreen2.totalScore);
               GameScreen2.keyState = 15;
               break;
            }

            this.releaseImagesForState(21);
            GameScreen2.keyState = 4;
            this.loadImages(GameScreen2.keyState, GameScreen2.elapsed);
            this.init();
            break;
         default:
            break;
         }
         break;
      case 23:
         if (PoppingManiaMIDlet.promoEnabled) {
            switch(key) {
            case 8:
            case 21:
            case 27:
               this.releaseImagesForState(GameScreen2.keyState);
               GameScreen2.keyState = 19;
               this.loadImages(GameScreen2.keyState, GameScreen2.elapsed);
               break;
            default:
               break;
            }
         }
         break;
      case 24:
         switch(key) {
         case 8:
         case 21:
         case 27:
            MenuScreen.screenId = 0;
            // All fixed stages done: the stage counter restarts at 1 and is saved before leaving.
            GameScreen2.currentState = 1;
            this.gameState.scoreTable.saveGame();
            GameScreen2.hasSavedData = true;
            GameScreen2.scrollY = 0;
            this.releaseImagesForState(3);
            this.changeScene(1, true);
            break;
         default:
            break;
         }
         break;
      case 25:
         switch(key) {
         case 8:
         case 21:
         case 27:
            this.releaseImagesForState(3);
            // Final level clear: mode is 11 here, so (mode - 1) % 2 == 0 and the promo state
            // follows whenever it is enabled.
            if (PoppingManiaMIDlet.promoEnabled && (GameScreen2.mode - 1) % 2 == 0) {
               this.scrollX = GameScreen2.width;
               GameScreen2.keyState = 23;
               if (GameScreen2.previousState < 5) {
                  GameScreen2.previousState = (byte)(GameScreen2.mode / 2);
               }

               GameScreen2.loadWallpaper(GameScreen2.previousState);
            } else {
               GameScreen2.keyState = 19;
            }

            this.loadImages(GameScreen2.keyState, GameScreen2.elapsed);
            break;
         default:
            break;
         }
         break;
      case 26:
         switch(key) {
         case 27:
            // Key 27 clears the debug flag and returns to name entry.
            GameScreen2.debug = false;
            GameScreen2.keyState = 15;
            break;
         default:
            break;
         }
         break;
      default:
         break;
      }

   }

   /**
    * Draws the mark where the arrow met a row; y is -1 when it met none.
    */
   void drawHitMark(Graphics g, int y) {
      if (y != -1) {
         g.drawImage(this.hitMarkImage, this.arrowRect.x, y, 20);
      }

   }

   /**
    * Draws the transition screen: dotCount grey squares on a full-screen fill, spaced 2 * dotSize
    * apart and centred, with the first dotFilled coloured. Width 240 gives dotSize 9 and dotStartX
    * (240 - 18 * 5) >> 1 = 75, so dots sit at x 84, 102, 120 and on. dotFilled runs 0..dotCount
    * and wraps, a six-frame cycle for five dots.
    */
   public void drawTransition(Graphics g) {
      this.lastRender = System.currentTimeMillis();
      if (this.dotSize == 0) {
         this.dotSize = GameScreen2.width * 4 / 100;
      }

      g.setColor(16315532);
      g.fillRect(0, 0, GameScreen2.width, GameScreen2.height);
      this.dotStartX = GameScreen2.width - (this.dotSize << 1) * this.dotCount >> 1;

      for(int dot = 0; dot < this.dotCount; ++dot) {
         g.setColor(10066329);
         g.fillRect(this.dotStartX + this.dotSize + (this.dotSize << 1) * dot, (GameScreen2.height >> 1) - this.dotSize, this.dotSize, this.dotSize);
      }

      for(int dot = 0; dot < this.dotFilled; ++dot) {
         g.setColor(203055);
         g.fillRect(this.dotStartX + this.dotSize + (this.dotSize << 1) * dot, (GameScreen2.height >> 1) - this.dotSize, this.dotSize, this.dotSize);
      }

      while(this.lastRender - 0L < 200L) {
         this.lastRender = System.currentTimeMillis();
      }

      ++this.dotFilled;
      if (this.dotFilled == this.dotCount + 1) {
         this.dotFilled = 0;
      }

   }

   /**
    * The one drawing call paintOverlay makes during a transition.
    */
   public void renderTransition(Graphics g) {
      this.drawTransition(g);
   }

   /**
    * Moves every active balloon up by balloonSpeed, sways them sideways, releases new balloons at
    * trigger heights and retires those that rise past y -70. The sway direction flips after each
    * active balloon, so neighbouring balloons sway opposite ways.
    */
   public void updateBalloons() {
      boolean left = this.driftLeft;
      ++this.wobbleTimer;

      for(int index = 0; index < this.balloons.length; ++index) {
         if (this.balloons[index].active) {
            this.balloons[index].y -= this.balloonSpeed;
            // The sway moves a balloon 1 pixel every second frame while it is enabled.
            if (this.wobbleEnabled && this.wobbleTimer % 2 == 0) {
               if (left) {
                  --this.balloons[index].x;
               } else {
                  ++this.balloons[index].x;
               }
            }

            // A trigger height is redrawn until it falls between height/2 - height/16 and baseY -
            // 16; a height of 320 gives a lower bound of 140.
            if (this.balloons[index].triggerY == 0) {
               do {
                  this.balloons[index].triggerY = random.nextInt(GameScreen2.height);
               } while(this.balloons[index].triggerY < (GameScreen2.height >> 1) - (GameScreen2.height >> 4) || this.balloons[index].triggerY > ScreenLayout.baseY - 16);
            }

            // once a balloon rises past its trigger height the next one is released
            if (this.balloons[index].triggerY != 0 && this.balloons[index].y <= this.balloons[index].triggerY && this.balloonsLeft > 0) {
               int freeSlot;
               for(freeSlot = 0; freeSlot < 4 && this.balloons[freeSlot].active; ++freeSlot) {
               }

               if (freeSlot < 4) {
                  this.spawnBalloon(freeSlot);
                  // -1 marks a trigger that was used; it passes again once the balloon is above
                  // the top edge, which then fills free slots so balloons keep coming.
                  this.balloons[index].triggerY = -1;
               }
            }

            // Inside the active branch the toggle always turns the balloon off; y and the trigger
            // are cleared for the next spawn into this slot.
            if (this.balloons[index].y < -70) {
               this.balloons[index].active = !this.balloons[index].active;
               this.balloons[index].y = 0;
               this.balloons[index].triggerY = 0;
            }

            if (left) {
               left = false;
            } else {
               left = true;
            }
         }
      }

      // Sway cycle: frames 1..8 sway, moving on 2, 4, 6 and 8; then the timer resets, the
      // direction flips and sway stops, and after three still frames it resumes from 0. The result
      // is 8 frames one way, 3 still, then 8 the other way.
      if (this.wobbleTimer % 8 == 0) {
         this.wobbleTimer = 0;
         this.driftLeft = !this.driftLeft;
         this.wobbleEnabled = false;
      }

      if (this.wobbleTimer == 3 && !this.wobbleEnabled) {
         this.wobbleEnabled = true;
         this.wobbleTimer = 0;
      }

   }

   /**
    * Splash for state 16: background, a backdrop fetched on first use by screen height, a centred
    * line of text and soft keys.
    */
   void drawSplash(Graphics g) {
      g.drawImage(this.backgroundImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
      if (this.backdropImage == null) {
         if (GameScreen2.height >= 533) {
            this.backdropImage = ImageLoader.getImage(4096);
         } else {
            this.backdropImage = ImageLoader.getImage(4097);
         }
      }

      g.drawImage(this.backdropImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
      this.assets.loadingBar.drawString(g, GameScreen.textResources.getString(6), GameScreen2.width >> 1, (GameScreen2.height >> 1) - 10, 17);
      g.setClip(0, 0, GameScreen2.width, GameScreen2.height);
      this.gameState.drawSoftKeys(2, 3, g, false);
   }

   /**
    * Returns a balloon kind and takes it from its group's stock. In fixed stages, or while 4 or
    * more balloons remain, random kinds are drawn until one's group has stock. With fewer left,
    * the first group with stock gives a set kind (0 to 4, 1 to 9, 2 to 10, 3 to 7, 4 to 8, 5 to 0)
    * without a decrement; if every group is empty the scan ends at 6, no case matches and 6 is
    * returned.
    */
   public short pickBalloonKind() {
      short kind;
      while(GameScreen2.nextKey != 0 || this.balloonsLeft >= 4) {
         // (t + r) % 11 + 1 gives 1..11, and the outer % 11 turns 11 into 0, so kinds run 0..10;
         // the clock is mixed with randomBelow(12).
         kind = (short)((short)((System.currentTimeMillis() + randomBelow(12)) % 11L + 1L) % 11);
         switch(kind) {
         case 0:
            if (balloonCounts[5] != 0) {
               --balloonCounts[5];
               break;
            }

            continue;
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
            if (balloonCounts[0] != 0) {
               --balloonCounts[0];
               break;
            }

            continue;
         case 7:
            if (balloonCounts[3] != 0) {
               --balloonCounts[3];
               break;
            }

            continue;
         case 8:
            if (balloonCounts[4] != 0) {
               --balloonCounts[4];
               break;
            }

            continue;
         case 9:
            if (balloonCounts[1] != 0) {
               --balloonCounts[1];
               break;
            }

            continue;
         case 10:
            if (balloonCounts[2] != 0) {
               --balloonCounts[2];
               break;
            }

            continue;
         default:
            continue;
         }

         return kind;
      }

      // few balloons left: take the first group that still has stock
      for(kind = 0; kind < balloonCounts.length && balloonCounts[kind] == 0; ++kind) {
      }

      switch(kind) {
      case 0:
         kind = 4;
         break;
      case 1:
         kind = 9;
         break;
      case 2:
         kind = 10;
         break;
      case 3:
         kind = 7;
         break;
      case 4:
         kind = 8;
         break;
      case 5:
         kind = 0;
         break;
      default:
         break;
      }

      return kind;
   }

   /**
    * Draws one play frame: sky, sun and ground, the spawner, the hit effect, row markers, then
    * banner, arrows, shooter and line, with balloons and clouds last so they cover the arrows.
    */
   public void renderGameplay(Graphics g) {
      g.drawImage(this.skyImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
      g.drawImage(this.sunImage, GameScreen2.width, 0, 24);
      g.drawImage(this.groundImage, GameScreen2.width - 10, GameScreen2.height, 40);
      // On a move frame the spawner steps by randomDriftX and shows aimHintImage. animToggle
      // records its facing, turning false on a left step and true on a right one, and spawnBalloon
      // reads it to choose where balloons appear.
      if (!this.msgShown && currentMenu != 3) {
         int drift = this.randomDriftX();
         if (drift < 0) {
            if (this.animToggle) {
               this.animToggle = !this.animToggle;
               GameScreen2.viewport.drawRegion(g, this.aimHintImage, this.spawnX, this.groundY + 50, 0, 0, this.aimHintImage.getWidth(), this.aimHintImage.getHeight(), 0, 0);
            } else {
               GameScreen2.viewport.drawRegion(g, this.aimHintImage, this.spawnX, this.groundY + 50, 0, 0, this.aimHintImage.getWidth(), this.aimHintImage.getHeight(), 0, 0);
            }

            this.spawnX += drift;
         } else {
            if (!this.animToggle) {
               GameScreen2.viewport.drawRegion(g, this.aimHintImage, this.spawnX, this.groundY + 50, 0, 0, this.aimHintImage.getWidth(), this.aimHintImage.getHeight(), 2, 0);
               this.animToggle = !this.animToggle;
            } else {
               GameScreen2.viewport.drawRegion(g, this.aimHintImage, this.spawnX, this.groundY + 50, 0, 0, this.aimHintImage.getWidth(), this.aimHintImage.getHeight(), 2, 0);
            }

            this.spawnX += drift;
         }

         this.msgShown = true;
      } else {
         // Between moves the spawner shows aimImage for 25 frames, or emptyImage once no balloons
         // are left to spawn.
         if (this.balloonsLeft <= 0) {
            g.drawImage(this.emptyImage, this.spawnX, this.groundY + (this.emptyImage.getHeight() >> 1), 20);
         } else if (this.animToggle) {
            GameScreen2.viewport.drawRegion(g, this.aimImage, this.spawnX, this.groundY, 0, 0, this.aimImage.getWidth(), this.aimImage.getHeight(), 2, 0);
         } else {
            GameScreen2.viewport.drawRegion(g, this.aimImage, this.spawnX, this.groundY, 0, 0, this.aimImage.getWidth(), this.aimImage.getHeight(), 0, 0);
         }

         ++this.blinkTimer;
         if (this.blinkTimer >= 25) {
            this.blinkTimer = 0;
            this.msgShown = false;
         }
      }

      // Hit effect: frames 0 and 1 take their cell size and column from the tables and their row
      // from aimOffset. Bunch bursts use balloonImage shifted 25 pixels left, other hits
      // stringImage shifted 12 left.
      if (this.hitEffectActive) {
         int[] frameX = new int[]{62, 0, 124};
         int[] frameY = new int[]{this.aimOffset + 2, this.aimOffset, this.aimOffset};
         int[] clipWidths = new int[]{56, 62, 68};
         int[] clipHeights = new int[]{50, 56, 68};
         if (!doubleBurst && !tripleBurst && !singleBurst) {
            g.setClip(this.hitX - 12, this.hitY, clipWidths[this.hitFrame], clipHeights[this.hitFrame]);
            g.drawImage(this.stringImage, this.hitX - (frameX[this.hitFrame] + 12), this.hitY - frameY[this.hitFrame], 20);
         } else {
            g.setClip(this.hitX - 25, this.hitY, clipWidths[this.hitFrame], clipHeights[this.hitFrame]);
            g.drawImage(this.balloonImage, this.hitX - (frameX[this.hitFrame] + 25), this.hitY - frameY[this.hitFrame], 20);
         }

         ++this.hitFrame;
      }

      g.setClip(0, 0, GameScreen2.width, GameScreen2.height);
      // After two frames the effect ends and all three burst flags clear.
      if (this.hitFrame >= 2) {
         this.hitEffectActive = false;
         this.hitFrame = 0;
         singleBurst = false;
         doubleBurst = false;
         tripleBurst = false;
      }

      // Row markers appear where loadRowPositions built rows: levels above 2, or fixed stages
      // above 2. On a fixed stage's clear screen (state 9) currentState has already been raised,
      // so the test there is above 3.
      if (GameScreen2.nextKey == 0 && GameScreen2.mode > 2) {
         this.drawRowMarkers(g);
      } else if (GameScreen2.nextKey == 1 && (GameScreen2.keyState == 9 && GameScreen2.currentState > 3 || GameScreen2.keyState != 9 && GameScreen2.currentState > 2)) {
         this.drawRowMarkers(g);
      }

      this.updateShotsAndBanner(g);
      this.drawBalloons(g, this.balloons);
      this.drawClouds(g);
   }

   /**
    * Resets everything for a new level or stage and spawns its first balloon. Fixed stages get 12
    * balloons with target and ammo both from stageAmmo (stage 1: 4 and 4); level mode takes ammo
    * from levelAmmo and the rest from setupStageParams. distributeBalloons must follow, as it
    * splits balloonsLeft, and spawnBalloon(0) comes after spawnX and animToggle are set because it
    * places the balloon from them.
    */
   public void init() {
      this.shotCount = 0;
      this.shotFrame = 0;
      this.shotsFired = 0;
      this.shotActive = false;
      this.arrowFlying = new boolean[3];
      this.arrowFrames = new short[3];
      this.hitFlags = new boolean[3];
      this.arrowYs = new int[3];

      for(int index = 0; index < 3; ++index) {
         this.arrowFlying[index] = false;
         this.hitFlags[index] = false;
         this.arrowFrames[index] = 0;
      }

      this.animToggle = true;
      // The shooter starts at 120, inside the 30..bottomY200 range that moveSlider keeps.
      shooterY = 120;
      this.bowOffsetY = -35;
      this.hitFrame = 0;
      this.hitEffectActive = false;
      this.hitY = 0;
      this.hitX = 0;
      // arrowRect is made once and later replaced by updateShotsAndBanner with each arrow's
      // bounds.
      if (this.arrowRect == null) {
         this.arrowRect = new IntRect();
      }

      this.spawnX = 5;
      this.groundY = ScreenLayout.baseY;
      this.lineHeight = 103;
      this.pendingBonus = 0;
      this.score = 0;
      this.perfectBonus = 0;
      if (this.balloons == null) {
         this.balloons = new Balloon[4];
      }

      for(int index = 0; index < 4; ++index) {
         if (this.balloons[index] == null) {
            this.balloons[index] = new Balloon();
         }

         this.balloons[index].triggerY = 0;
         this.balloons[index].active = false;
         this.balloons[index].frameOffset = 0;
         this.balloons[index].x = 0;
         this.balloons[index].y = 0;
         this.balloons[index].kind = 0;
         this.balloons[index].justHit = false;
      }

      balloonCounts = new int[6];
      this.streakMisses = 0;
      this.streakHits = 0;
      this.paused = false;
      if (GameScreen2.nextKey != 0) {
         this.puzzleCursor = 0;
         this.balloonsLeft = 12;
         this.targetPops = this.stageAmmo[GameScreen2.currentState - 1];
         this.ammo = this.stageAmmo[GameScreen2.currentState - 1];
         this.poppedCount = 0;
         this.balloonSpeed = 2;
         this.loadRowPositions(GameScreen2.currentState);
      } else {
         this.ammo = this.levelAmmo[GameScreen2.mode - 1];
         this.setupStageParams();
         if (GameScreen2.mode > 2) {
            this.loadRowPositions(GameScreen2.mode);
         }
      }

      this.distributeBalloons();
      this.spawnBalloon(0);
      doubleBurst = false;
      tripleBurst = false;
      this.wobbleTimer = 0;
      this.blinkTimer = 0;
      this.slowCounter = 0;
      this.slowed = false;
      this.bannerActive = false;
      this.comboBonus = 0;

      // pick a background different from the previous one
      int pattern;
      do {
         pattern = random.nextInt(3);
      } while(pattern == this.lastPattern);

      this.lastPattern = (byte)pattern;
   }

   /**
    * Draws two clouds centred on rightX25, the column of the line: one around y 30 near the line's
    * top, one below the shooter's lowest position, bottomY200 plus a shooter frame height.
    */
   public void drawClouds(Graphics g) {
      g.setClip(0, 0, GameScreen2.width, GameScreen2.height);
      g.drawImage(this.cloudImage, ScreenLayout.rightX25, 30 - (this.cloudImage.getHeight() >> 1), 3);
      g.drawImage(this.cloudImage, ScreenLayout.rightX25, ScreenLayout.bottomY200 + (this.cloudImage.getHeight() >> 1) + this.shooterAnimation.getFrameHeight(0), 3);
   }

   /**
    * Back from a pause-menu section goes to its back target and keeps that section's cursor.
    */
   void handleMenuAction() {
      if (this.menu.hasBackTarget(currentMenu)) {
         this.switchMenu(this.menu.getBackTarget(currentMenu), false);
      }

   }

   /**
    * Marks every row at x 215, the x that findBowRowY tests.
    */
   void drawRowMarkers(Graphics g) {
      g.setClip(0, 0, GameScreen2.width, GameScreen2.height);

      for(int row = 0; row < this.rowYs.length; ++row) {
         g.drawImage(this.rowMarkerImage, 215, this.rowYs[row], 20);
      }

   }

   /**
    * Runs once per play frame: ends or repeats the shot, draws and moves the banner, moves each
    * flying arrow and tests it against rows and balloons, may raise a banner, then draws the
    * shooter and the line.
    */
   public void updateShotsAndBanner(Graphics g) {
      // When the shot animation ends and fire is still held, heldKey 21 with gameState.keyHeld, the
      // next arrow starts at once while ammo lasts.
      if (this.shotFrame >= this.shooterAnimation.sequences[0].frameCount) {
         this.shotFrame = 0;
         this.shotActive = false;
         if (this.gameState.keyHeld && GameScreen2.heldKey == 21 && this.ammo > 0) {
            this.shotActive = true;
            this.arrowFlying[this.shotsFired % 3] = true;
            this.arrowFrames[this.shotsFired % 3] = 0;
            // Auto-fire starts the arrow 5 pixels above shooterY; a key press in onKeyEvent starts
            // it 15 above.
            this.arrowYs[this.shotsFired % 3] = shooterY - 5;
            ++this.shotsFired;
            --this.ammo;
         }
      }

      // The text offset and the clipped tail cell depend on whether the banner marks hits, misses
      // or the final balloons, and on its direction.
      if (this.bannerActive) {
         g.drawImage(this.bannerImage, this.bannerX, 30, 20);
         this.assets.loadingBar.setFont(GameScreen.spriteSheetB);
         if (this.streakHits >= 3) {
            this.assets.loadingBar.drawString(g, this.bannerText, (this.bannerImage.getWidth() - this.assets.loadingBar.stringWidth(this.bannerText) >> 1) + this.bannerX, this.bannerImage.getHeight() + (this.assets.loadingBar.getHeight() >> 1) + 30 >> 1, 20);
            if (this.bannerDirection > 0) {
               g.setClip(this.bannerX - 45, 0, 114, 116);
               g.drawImage(this.bannerTailImage, this.bannerX - 114 - 45, 0, 20);
            } else {
               g.setClip(this.bannerX + this.bannerImage.getWidth() - 114 + 45, 0, 114, 116);
               g.drawImage(this.bannerTailImage, this.bannerX + this.bannerImage.getWidth() - 228 + 45, 0, 20);
            }
         } else if (this.streakMisses >= 3) {
            this.assets.loadingBar.drawString(g, this.bannerText, this.bannerX + (this.bannerImage.getWidth() - this.assets.loadingBar.stringWidth(this.bannerText) >> 1) + 5, this.bannerImage.getHeight() + (this.assets.loadingBar.getHeight() >> 1) + 30 >> 1, 20);
            if (this.bannerDirection > 0) {
               g.setClip(this.bannerX - 45, 0, 114, 116);
               g.drawImage(this.bannerTailImage, this.bannerX - 45, 0, 20);
            } else {
               g.setClip(this.bannerX + this.bannerImage.getWidth() - 57, 0, 114, 116);
               g.drawImage(this.bannerTailImage, this.bannerX + this.bannerImage.getWidth() - 57, 0, 20);
            }
         } else if (this.bannerDirection > 0) {
            this.assets.loadingBar.drawString(g, this.bannerText, (this.bannerImage.getWidth() - this.assets.loadingBar.stringWidth(this.bannerText) >> 1) + this.bannerX + 3, this.bannerImage.getHeight() + (this.assets.loadingBar.getHeight() >> 1) + 30 >> 1, 20);
            g.setClip(this.bannerX - 57, 0, 228, 116);
            g.drawImage(this.bannerTailImage, this.bannerX - 228 - 57, 0, 20);
         } else {
            this.assets.loadingBar.drawString(g, this.bannerText, (this.bannerImage.getWidth() - this.assets.loadingBar.stringWidth(this.bannerText) >> 1) + this.bannerX - 3, this.bannerImage.getHeight() + (this.assets.loadingBar.getHeight() >> 1) + 30 >> 1, 20);
            g.setClip(this.bannerX + 228 - 40, 0, 142, 116);
            g.drawImage(this.bannerTailImage, this.bannerX - 40, 0, 20);
         }

         g.setClip(0, 0, GameScreen2.width, GameScreen2.height);
         if (!this.paused) {
            // the banner pauses for a few frames once it reaches the middle
            if (GameScreen2.width - this.bannerImage.getWidth() >> 1 < this.bannerX && this.bannerDirection > 0 || GameScreen2.width - this.bannerImage.getWidth() >> 1 > this.bannerX && this.bannerDirection < 0) {
               // Past the centre the banner counts bannerDelay and moves again only from the 10th
               // frame, so it rests there before leaving at 10 pixels a frame.
               ++this.bannerDelay;
               if (this.bannerDelay >= 10) {
                  this.bannerX += this.bannerDirection;
               }
            } else {
               this.bannerX += this.bannerDirection;
            }

            // Gone once it is 114 pixels past either edge; both streaks reset so the same streak
            // does not raise it again.
            if (this.bannerX >= GameScreen2.width + 114 || this.bannerX <= -(this.bannerImage.getWidth() + 114)) {
               this.streakHits = 0;
               this.streakMisses = 0;
               this.bannerDirection = 0;
               this.bannerX = 0;
               this.bannerActive = false;
            }
         }
      }

      for(int arrow = 0; arrow < 3; ++arrow) {
         if (this.arrowFlying[arrow]) {
            // Frame 0 is not drawn, so a new arrow first appears on its second frame.
            if (this.arrowFrames[arrow] != 0) {
               this.balloonAnimations[arrow].paint(g, GameScreen2.viewport, false, 0, this.arrowFrames[arrow], -140, this.arrowYs[arrow], 0);
            }

            if (!this.paused) {
               ++this.arrowFrames[arrow];
            }

            // Arrow bounds come from the animation frame, shifted by the same -140 and arrowY used
            // to paint it.
            this.arrowRect = this.balloonAnimations[arrow].getBounds(0, this.arrowFrames[arrow], 0);
            this.arrowRect.x -= 140;
            this.arrowRect.y += this.arrowYs[arrow];
            // An arrow past its last frame is moved to x = width so it lies right of the screen
            // for the row and balloon tests below.
            if (this.arrowFrames[arrow] >= this.balloonAnimations[arrow].sequences[0].frameCount) {
               this.arrowRect.x = GameScreen2.width;
            }

            int rowY = -1;
            if (GameScreen2.nextKey != 1) {
               if (GameScreen2.mode > 2) {
                  rowY = this.findBowRowY();
               }
            } else if (GameScreen2.keyState == 9 && GameScreen2.currentState > 3 || GameScreen2.keyState != 9 && GameScreen2.currentState > 2) {
               rowY = this.findBowRowY();
            }

            // A row stops the arrow: the mark is drawn, the slot freed and a miss counted.
            if (rowY != -1) {
               if (this.arrowFrames[arrow] == 5) {
                  this.arrowRect.x += 10;
               }

               this.drawHitMark(g, rowY);
               this.arrowFrames[arrow] = 0;
               this.arrowFlying[arrow] = false;
               this.hitFlags[arrow] = false;
               this.streakHits = 0;
               ++this.streakMisses;
            }

            boolean hit = this.checkBalloonHits();
            // Fixed stages give back one arrow when pops reach half the stage's count: stage 1,
            // with 4, at 2 pops.
            if (GameScreen2.nextKey == 1 && hit && this.stageAmmo[GameScreen2.currentState - 1] / 2 == this.poppedCount) {
               ++this.ammo;
            }

            if (this.hitFlags[arrow] && hit) {
               ++this.comboBonus;
            }

            if (!this.hitFlags[arrow]) {
               this.hitFlags[arrow] = hit;
            }

            // At the end of flight the arrow's result feeds the streak counts, unless a banner is
            // already showing.
            if (this.arrowFrames[arrow] >= this.balloonAnimations[arrow].sequences[0].frameCount) {
               if (!this.bannerActive) {
                  if (this.hitFlags[arrow]) {
                     ++this.streakHits;
                     this.streakMisses = 0;
                  } else {
                     ++this.streakMisses;
                     this.streakHits = 0;
                  }
               }

               this.arrowFrames[arrow] = 0;
               this.arrowFlying[arrow] = false;
               this.hitFlags[arrow] = false;
            }
         }

         // Checked once per arrow slot each frame. With exactly 3 balloons left to spawn the
         // banner always runs, with text id 82; a streak of 3 raises it only with more than 6
         // left. randomBelow(3) = 2, one draw in three, starts it at the left edge moving right; 0
         // or 1 start it at x 320 moving left.
         if ((this.streakHits >= 3 || this.streakMisses >= 3 || this.balloonsLeft == 3) && !this.bannerActive) {
            if (this.balloonsLeft == 3) {
               this.bannerActive = true;
               this.streakHits = 0;
               this.streakMisses = 0;
            } else if (this.balloonsLeft > 6) {
               this.bannerActive = true;
            }

            int side = randomBelow(3);
            this.bannerDelay = 0;
            if (side > 1) {
               this.bannerX = -this.bannerTailImage.getWidth() + 1;
               this.bannerDirection = 10;
            } else {
               this.bannerX = 320;
               this.bannerDirection = -10;
            }

            if (this.balloonsLeft == 3) {
               this.bannerText = GameScreen.textResources.getString(82);
            } else if (this.streakHits >= 3) {
               // Hit streaks show one of text ids 72..76, miss streaks one of 77..81.
               this.bannerText = GameScreen.textResources.getString(randomBelow(5) + 72);
            } else {
               this.bannerText = GameScreen.textResources.getString(randomBelow(5) + 77);
            }
         }
      }

      // The shooter is painted at y = shooterY; its frame moves on only while a shot is active.
      this.shooterAnimation.paint(g, GameScreen2.viewport, false, 0, this.shotFrame, -35, shooterY, 0);
      if (this.shotActive) {
         ++this.shotFrame;
      }

      g.setClip(0, 0, GameScreen2.width, GameScreen2.height);
      g.setColor(0);
      // A 1-pixel line from y=18 down lineHeight pixels; moveSlider changes it together with
      // shooterY.
      g.fillRect(ScreenLayout.rightX25, 18, 1, this.lineHeight);
   }

   /**
    * Shows ammo and pop count as numbers at rightX44, ammo at bottomY83 and pops at bottomY63.
    */
   public void drawAmmoAndPops(Graphics g) {
      this.assets.loadingBar.setFont(GameScreen.spriteSheetC);
      g.setClip(0, 0, GameScreen2.width, GameScreen2.height);
      String text = Integer.toString(this.ammo);
      this.gameState.engine.loadingBar.drawString(g, text, ScreenLayout.rightX44, ScreenLayout.bottomY83, 20);
      text = Integer.toString(this.poppedCount);
      this.gameState.engine.loadingBar.drawString(g, text, ScreenLayout.rightX44, ScreenLayout.bottomY63, 20);
   }

   /**
    * Fetches the images a state needs, skipping those already loaded. State 3 loads in steps 1..5,
    * one per transition frame from paintOverlay, so it needs a whole transition to complete; other
    * states load in one call. Where two images exist, a height of 533 or more picks the first.
    */
   public void loadImages(int state, int step) {
      switch(state) {
      case 3:
         switch(step) {
         case 1:
            if (this.emptyImage == null) {
               this.emptyImage = ImageLoader.getImage(10246);
            }

            if (this.shooterAnimation == null) {
               this.shooterAnimation = new SpriteAnimation();
               int[] imageIds = new int[]{10245};
               this.shooterAnimation.loadImages(imageIds);
               this.shooterAnimation.loadFrames(10241);
            }

            // One arrow animation is loaded and stored in all three slots, so the three arrows
            // share its frames.
            if (this.balloonAnimations == null) {
               this.balloonAnimations = new SpriteAnimation[3];
               this.balloonAnimations[0] = new SpriteAnimation();
               int[] imageIds = new int[]{10243};
               this.balloonAnimations[0].loadImages(imageIds);
               this.balloonAnimations[0].loadFrames(10240);

               for(int index = 1; index < 3; ++index) {
                  this.balloonAnimations[index] = this.balloonAnimations[0];
               }
            }
            break;
         case 2:
            // Ground and sun load only together with the sky, which releaseImagesForState(3) drops
            // along with them.
            if (this.skyImage == null) {
               switch(this.lastPattern) {
               case 0:
                  if (GameScreen2.height >= 533) {
                     this.skyImage = ImageLoader.getImage(7169);
                  } else {
                     this.skyImage = ImageLoader.getImage(18434);
                  }
                  break;
               case 1:
                  if (GameScreen2.height >= 533) {
                     this.skyImage = ImageLoader.getImage(15361);
                  } else {
                     this.skyImage = ImageLoader.getImage(18432);
                  }
                  break;
               case 2:
                  if (GameScreen2.height >= 533) {
                     this.skyImage = ImageLoader.getImage(16384);
                  } else {
                     this.skyImage = ImageLoader.getImage(18433);
                  }
                  break;
               default:
                  break;
               }

               if (this.groundImage == null) {
                  this.groundImage = ImageLoader.getImage(17408);
               }

               if (this.sunImage == null) {
                  this.sunImage = ImageLoader.getImage(15360);
               }
            }
            break;
         case 3:
            if (this.balloonImage == null) {
               this.balloonImage = ImageLoader.getImage(10249);
            }

            if (this.stringImage == null) {
               this.stringImage = ImageLoader.getImage(7168);
            }

            if (this.bannerImage == null) {
               this.bannerImage = ImageLoader.getImage(10247);
            }
            break;
         case 4:
            if (this.bannerTailImage == null) {
               this.bannerTailImage = ImageLoader.getImage(10244);
            }

            if (this.aimHintImage == null) {
               this.aimHintImage = ImageLoader.getImage(11265);
            }

            if (this.aimImage == null) {
               this.aimImage = ImageLoader.getImage(11264);
            }
            break;
         case 5:
            if (this.rowMarkerImage == null) {
               this.rowMarkerImage = ImageLoader.getImage(10242);
            }

            if (this.hitMarkImage == null) {
               this.hitMarkImage = ImageLoader.getImage(10248);
            }

            if (this.cloudImage == null) {
               this.cloudImage = ImageLoader.getImage(24576);
            }

            // Cloud bounds need cloudImage from this step and shooterAnimation from step 1, so this
            // must stay after both.
            this.computeCloudBounds();
            break;
         default:
            break;
         }
         break;
      case 4:
         if (this.backgroundImage == null) {
            if (GameScreen2.height >= 533) {
               this.backgroundImage = ImageLoader.getImage(4096);
            } else {
               this.backgroundImage = ImageLoader.getImage(4097);
            }
         }

         if (this.overlayImage == null) {
            this.overlayImage = ImageLoader.getImage(12292);
         }
         break;
      case 8:
         if (this.resultImage == null) {
            if (GameScreen2.height >= 533) {
               this.resultImage = ImageLoader.getImage(9216);
            } else {
               this.resultImage = ImageLoader.getImage(9217);
            }
         }

         if (this.bannerImage == null) {
            this.bannerImage = ImageLoader.getImage(10247);
         }
         break;
      case 9:
         // Level mode replaces resultImage on every call, even when it is already set.
         if (GameScreen2.nextKey == 0) {
            if (GameScreen2.height >= 533) {
               this.resultImage = ImageLoader.getImage(9218);
            } else {
               this.resultImage = ImageLoader.getImage(9219);
            }

            if (this.bannerImage == null) {
               this.bannerImage = ImageLoader.getImage(10247);
            }
         } else {
            this.resultImage = ImageLoader.getImage(14342);
         }
         break;
      case 14:
         if (this.introImage == null) {
            if (PoppingManiaMIDlet.variantIds[PoppingManiaMIDlet.variantIndex] == 100) {
               this.introImage = ImageLoader.getImage(14337);
            } else if (PoppingManiaMIDlet.variantIds[PoppingManiaMIDlet.variantIndex] == 101) {
               this.introImage = ImageLoader.getImage(14339);
            } else if (PoppingManiaMIDlet.variantIds[PoppingManiaMIDlet.variantIndex] == 104) {
               this.introImage = ImageLoader.getImage(14338);
            } else if (PoppingManiaMIDlet.variantIds[PoppingManiaMIDlet.variantIndex] == 103) {
               this.introImage = ImageLoader.getImage(14336);
            } else if (PoppingManiaMIDlet.variantIds[PoppingManiaMIDlet.variantIndex] == 102) {
               this.introImage = ImageLoader.getImage(14340);
            } else if (PoppingManiaMIDlet.variantIds[PoppingManiaMIDlet.variantIndex] == 105) {
               this.introImage = ImageLoader.getImage(14341);
            }
         }

         if (this.backgroundImage == null) {
            if (GameScreen2.height >= 533) {
               this.backgroundImage = ImageLoader.getImage(4096);
            } else {
               this.backgroundImage = ImageLoader.getImage(4097);
            }
         }
         break;
      case 15:
         if (this.backgroundImage == null) {
            if (GameScreen2.height >= 533) {
               this.backgroundImage = ImageLoader.getImage(4096);
            } else {
               this.backgroundImage = ImageLoader.getImage(4097);
            }
         }

         if (this.backdropImage == null) {
            this.backdropImage = ImageLoader.getImage(14342);
         }
         break;
      case 19:
         if (this.backdropImage == null) {
            this.backdropImage = ImageLoader.getImage(14342);
         }

         if (this.backgroundImage == null) {
            if (GameScreen2.height >= 533) {
               this.backgroundImage = ImageLoader.getImage(4096);
            } else {
               this.backgroundImage = ImageLoader.getImage(4097);
            }
         }
         break;
      case 21:
         if (this.backdropImage == null) {
            this.backdropImage = ImageLoader.getImage(14342);
         }

         if (this.overlayImage == null) {
            this.overlayImage = ImageLoader.getImage(12292);
         }
         break;
      case 24:
         this.resultImage = ImageLoader.getImage(12292);
         break;
      case 25:
         if (this.resultImage == null) {
            this.resultImage = ImageLoader.getImage(12292);
         }
         break;
      default:
         break;
      }

   }

   /**
    * Summary for state 19: score, ammoBonus, perfectBonus and levelTotal from computeLevelScore,
    * one line every 1.5 font heights from top + 50. A 12-pixel font puts them at top + 50, 68, 86
    * and 104.
    */
   public void drawStageSummary(Graphics g) {
      short top = ListMenu.y_pos_cur;
      g.drawImage(this.backgroundImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
      g.drawImage(this.backdropImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
      this.assets.loadingBar.setFont(GameScreen.spriteSheetB);
      this.assets.loadingBar.drawString(g, GameScreen.textResources.getString(54), GameScreen2.width >> 1, top, 5);
      int y = top + 50;
      this.assets.loadingBar.setFont(GameScreen.spriteSheetB);
      int lineStep = this.assets.loadingBar.getHeight() + (this.assets.loadingBar.getHeight() >> 1);
      String text = GameScreen.textResources.getString(58) + " = " + Integer.toString(this.score);
      this.assets.loadingBar.drawString(g, text, GameScreen2.width >> 1, y, 17);
      y += lineStep;
      text = GameScreen.textResources.getString(59) + " = " + Integer.toString(this.ammoBonus);
      this.assets.loadingBar.drawString(g, text, GameScreen2.width >> 1, y, 17);
      y += lineStep;
      text = GameScreen.textResources.getString(60) + " = " + Integer.toString(this.perfectBonus);
      this.assets.loadingBar.drawString(g, text, GameScreen2.width >> 1, y, 17);
      text = GameScreen.textResources.getString(61) + " = " + Integer.toString(GameScreen2.levelTotal);
      this.assets.loadingBar.drawString(g, text, GameScreen2.width >> 1, y + lineStep, 17);
      this.gameState.drawSoftKeys(38, -1, g, false);
   }

   /**
    * Stage intro for state 4. Level mode shows the level number and the targetPops goal; fixed
    * stages show the stage number and goal text id 61 + stage, so stage 1 reads id 62.
    */
   public void drawStageIntro(Graphics g) {
      g.fillRect(0, 0, GameScreen2.width, GameScreen2.height);
      g.drawImage(this.backgroundImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
      g.drawImage(this.overlayImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
      if (GameScreen2.nextKey == 0) {
         String title = GameScreen.textResources.getString(119) + Integer.toString(GameScreen2.mode);
         this.assets.loadingBar.drawString(g, title, GameScreen2.width >> 1, (GameScreen2.height >> 1) - (this.assets.loadingBar.getHeight() << 1), 5);
         String goal = GameScreen.textResources.getString(52) + Integer.toString(this.targetPops) + " " + GameScreen.textResources.getString(53);
         GameScreen.textWrapper.wrap(this.assets.loadingBar, goal, GameScreen2.width - (GameScreen2.width >> 2));
         GameScreen.textWrapper.draw(g, GameScreen2.width >> 3, GameScreen2.height - (this.assets.loadingBar.getHeight() << 1) >> 1, 17);
         this.gameState.drawSoftKeys(38, -1, g, false);
      } else {
         String title = GameScreen.textResources.getString(84) + " " + GameScreen2.currentState;
         this.assets.loadingBar.drawString(g, title, GameScreen2.width >> 1, (GameScreen2.height >> 1) - (this.assets.loadingBar.getHeight() << 1), 5);
         String goal = GameScreen.textResources.getString(GameScreen2.currentState + 62 - 1);
         GameScreen.textWrapper.wrap(this.assets.loadingBar, goal, GameScreen2.width - (GameScreen2.width >> 3));
         GameScreen.textWrapper.draw(g, (GameScreen2.width >> 4) + 3, GameScreen2.height - (this.assets.loadingBar.getHeight() << 1) >> 1, 17);
         this.gameState.drawSoftKeys(38, -1, g, false);
      }

   }

   public void spawnBalloon(int slot) {
      // puzzle mode: fixed balloon order per stage, -1 marks a random non-target balloon
      byte[][] patterns = new byte[10][];
      patterns[0] = new byte[]{-1, -1, 8, -1, -1, 8, 8, -1, 8, -1, -1, -1};
      patterns[1] = new byte[]{1, -1, -1, -1, 1, -1, -1, -1, -1, -1, 1, -1};
      patterns[2] = new byte[]{6, -1, -1, 6, 6, -1, -1, 6, -1, 6, -1, -1};
      patterns[3] = new byte[]{-1, 10, -1, 10, -1, -1, -1, 10, -1, -1, -1, 10};
      patterns[4] = new byte[]{-1, 2, 2, -1, -1, 2, -1, 2, -1, -1, 2, -1};
      patterns[5] = new byte[]{1, -1, 1, -1, -1, 1, 1, -1, 1, -1, -1, 1};
      patterns[6] = new byte[]{-1, 0, -1, -1, 0, -1, -1, 0, -1, -1, 0, -1};
      patterns[7] = new byte[]{10, -1, 10, -1, -1, -1, -1, -1, 10, -1, -1, -1};
      patterns[8] = new byte[]{-1, 8, -1, 8, -1, -1, -1, 8, 8, -1, -1, 8};
      patterns[9] = new byte[]{-1, -1, -1, -1, 0, -1, -1, -1, -1, 0, -1, 0};
      // The table is rebuilt on every call, so random kinds written into it last for this call
      // only. Each row holds its stage's target kind exactly stageAmmo times among 12 entries, one
      // per balloon init allows.
      if (GameScreen2.nextKey == 1) {
         if (this.puzzleCursor >= 12) {
            return;
         }

         // An entry that is not the target becomes a random kind that is not the target either.
         if (patterns[GameScreen2.currentState - 1][this.puzzleCursor] != this.stageTargets[GameScreen2.currentState - 1]) {
            short kind;
            do {
               kind = this.pickBalloonKind();
            } while(kind == this.stageTargets[GameScreen2.currentState - 1]);

            patterns[GameScreen2.currentState - 1][this.puzzleCursor] = (byte)kind;
         }

         this.balloons[slot].kind = patterns[GameScreen2.currentState - 1][this.puzzleCursor];
         ++this.puzzleCursor;
      } else if (GameScreen2.nextKey == 0) {
         this.balloons[slot].kind = this.pickBalloonKind();
      }

      // Balloons appear 107..126 pixels right of spawnX when animToggle is true, 0..19 when it is
      // false.
      if (this.animToggle) {
         this.balloons[slot].x = (short)(this.spawnX + 147 - 40 + randomBelow(20));
      } else {
         this.balloons[slot].x = (short)(this.spawnX + randomBelow(20));
      }

      // Start y is baseY - 15 to baseY - 10.
      this.balloons[slot].y = (short)(ScreenLayout.baseY - 15 + randomBelow(6));
      this.balloons[slot].frameOffset = (short)balloonOffsets[this.balloons[slot].kind];
      this.balloons[slot].active = true;
      --this.balloonsLeft;
      if (GameScreen2.nextKey != 1) {
         // A kind-7 slowdown lasts through 7 spawns while slowCounter runs 0..6; the eighth spawn
         // restores one unit of speed.
         if (this.slowed) {
            if (this.slowCounter <= 6) {
               ++this.slowCounter;
            } else {
               this.slowed = false;
               ++this.balloonSpeed;
            }
         }

         // Speeds up once when the stock reaches speedThreshold: 15 balloons, threshold 3, on the
         // spawn that leaves 3.
         if (this.speedThreshold == this.balloonsLeft) {
            ++this.balloonSpeed;
         }
      }

   }

   /**
    * Draws the frame for the current keyState; paintOverlay has already run update for play.
    */
   public void paint(Graphics g) {
      switch(GameScreen2.keyState) {
      case 1:
         // Setting msgShown every frame keeps the spawner from moving while the menu is open.
         this.msgShown = true;
         this.renderGameplay(g);
         this.drawAmmoAndPops(g);
         g.setClip(0, 0, GameScreen2.width, GameScreen2.height);
         if (currentMenu == 3) {
            g.drawImage(this.overlayImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
         } else {
            g.drawImage(this.backdropImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
         }

         this.menu.paintHeader(g, currentMenu);
         break;
      case 3:
         this.renderGameplay(g);
         this.drawAmmoAndPops(g);
         g.setClip(1, GameScreen2.height - GameScreen2.scrollArrowsImage.getHeight() - 1, GameScreen2.scrollArrowsImage.getWidth(), GameScreen2.scrollArrowsImage.getHeight());
         g.drawImage(GameScreen2.scrollArrowsImage, 1 - GameScreen2.scrollArrowsImage.getWidth() >> 1, GameScreen2.height - 1, 36);
         break;
      case 4:
         this.drawStageIntro(g);
         break;
      case 8:
         // Right soft key: 7 when there is nothing to submit (fixed stage or no score), otherwise
         // 34; onKeyEvent's key 29 follows the same split.
         if (GameScreen2.nextKey == 1) {
            this.renderHud(g, 2, 7);
            break;
         }

         if (this.score <= 0 && GameScreen2.totalScore <= 0) {
            this.renderHud(g, 2, 7);
            break;
         }

         this.renderHud(g, 2, 34);
         break;
      case 9:
      case 24:
      case 25:
         this.msgShown = true;
         // Level-mode clears show only the panel, while fixed-stage clears and both final states
         // draw play behind it; the panel waits until the transition ends.
         if (GameScreen2.keyState == 24 || GameScreen2.keyState == 25 || GameScreen2.nextKey == 1) {
            this.renderGameplay(g);
            this.drawAmmoAndPops(g);
         }

         if (!GameScreen2.transitionRunning) {
            this.renderHud(g, 38, -1);
         }
         break;
      case 14:
         g.setColor(16755206);
         g.drawImage(this.backgroundImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
         g.drawImage(this.introImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
         this.gameState.drawSoftKeys(38, -1, g, false);
         break;
      case 15:
         g.drawImage(this.backgroundImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
         this.gameState.scoreTable.update();
         this.gameState.scoreTable.paint(g);
         break;
      case 16:
         this.drawSplash(g);
         break;
      case 17:
         g.drawImage(this.backgroundImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
         g.drawImage(this.backdropImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
         this.gameState.scoreTable.drawLeaderboard(g, GameScreen2.keyState);
         break;
      case 18:
         g.drawImage(this.backgroundImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
         g.drawImage(this.backdropImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
         this.network.paint(g);
         break;
      case 19:
         this.drawStageSummary(g);
         break;
      case 23: {
         int textY = GameScreen2.height - this.assets.loadingBar.getHeight();
         g.drawImage(null, 0, 0, 20);
         if (!GameScreen2.ready) {
            this.assets.loadingBar.drawString(g, this.assets.getText(91), this.scrollX, textY, 36);
         }

         g.drawImage(null, 0, GameScreen2.height, 36);
         g.drawImage(null, GameScreen2.width - ((GameImage)null).getWidth() - 5, 5, 20);
         this.gameState.drawSoftKeys(38, -1, g, false);
         // The text moves 2 pixels left per frame and restarts at the right edge once it has fully
         // left on the left.
         this.scrollX -= 2;
         if (this.scrollX < -this.assets.loadingBar.stringWidth(this.assets.getText(91))) {
            this.scrollX = GameScreen2.width;
         }
         break;
      }
      case 26:
         g.drawImage(this.backgroundImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
         if (this.backdropImage == null) {
            if (GameScreen2.height >= 533) {
               this.backdropImage = ImageLoader.getImage(4096);
            } else {
               this.backdropImage = ImageLoader.getImage(4097);
            }
         }

         g.drawImage(this.backdropImage, GameScreen2.width >> 1, GameScreen2.height >> 1, 3);
         GameScreen.textWrapper.wrap(this.assets.loadingBar, GameScreen.textResources.getString(99), GameScreen2.width - (GameScreen2.width >> 2));
         GameScreen.textWrapper.draw(g, GameScreen2.width >> 3, GameScreen2.height - (this.assets.loadingBar.getHeight() << 1) >> 1, 17);
         g.setClip(0, 0, GameScreen2.width, GameScreen2.height);
         this.gameState.drawSoftKeys(38, -1, g, false);
         break;
      default:
         break;
      }

   }

   /**
    * Only play (state 3) advances game logic; every other state just draws.
    */
   public void update() {
      switch(GameScreen2.keyState) {
      case 3:
         this.updateSliderPlay();
         break;
      default:
         break;
      }
   }

   static {
      // Entries left unassigned, 7 and 10, keep Java's default of 0.
      int[] offsets = new int[12];
      offsets[0] = 168;
      offsets[1] = 144;
      offsets[2] = 120;
      offsets[3] = 96;
      offsets[4] = 72;
      offsets[5] = 48;
      offsets[6] = 24;
      offsets[8] = 1;
      offsets[9] = 50;
      offsets[11] = 36;
      balloonOffsets = offsets;
   }
}
