/*
 * Runs the first scene through the static state field and shared layout statics of GameScreen and
 * GameScreen2. A fresh entry lays out the two sound slots, keys move the highlight or answer, and
 * paintOverlay draws either the sound question or the title from the same statics. The highlight
 * is GameScreen2.scrollY; confirming row 0 turns sound on, and chooseSound resets the highlight
 * before the title shows.
 */
package unnamed;

import main.PoppingManiaMIDlet;

/**
 * Scene 0, shown once loading ends. State 5 asks whether to play with sound (two rows, also
 * touch slots, and Yes/No soft keys); state 3 shows the title until any key or tap (not a repeat
 * of a key still held), then the menu scene follows and the state becomes 10.
 */
public class PlayScreen extends ScreenBase {
   public static int state;
   GameScreen2 gameState = (GameScreen2)getSharedObject();

   @Override
   protected void onFocusChanged(boolean focused) {
      if (!focused) {
         // SceneManager passes false on a reset entry, so each fresh start asks about sound again
         // and lays the slots out anew.
         state = 5;
         GameScreen2.scrollY = 0;
         // Centres the slots horizontally, e.g. width 240 and slotWidth 160 give slotX 40; the
         // second row sits slotHeight + 10 below the first, which starts at mid-height.
         GameScreen.slotX = GameScreen2.width - GameScreen.slotWidth >> 1;
         int top = GameScreen2.height >> 1;
         GameScreen.slotY = new int[]{top, top + GameScreen.slotHeight + 10};
      }
   }

   @Override
   protected void onKeyEvent(int key) {
      if (state == 5) {
         // Key 15 is remapped to 29, so both answer with sound off.
         if (key == 15) {
            key = 29;
         }

         // Keys 1 and 6 pick row 0 or row 1; keys 8 and 27 confirm whichever row is highlighted.
         switch(key) {
         case 1:
            GameScreen2.scrollY = 0;
            break;
         case 6:
            GameScreen2.scrollY = 1;
            break;
         case 8:
         case 27:
            this.chooseSound(GameScreen2.scrollY == 0);
            break;
         case 29:
            this.chooseSound(false);
            break;
         default:
            break;
         }
      } else if (state == 3 && this.keyRepeat == 0) {
         // The scene change takes effect at the next paint; state 10 marks that the title was
         // left.
         this.changeScene(1, true);
         state = 10;
      }
   }

   private void chooseSound(boolean on) {
      PoppingManiaMIDlet.getInstance().setSoundEnabled(on);
      GameScreen2.scrollY = 0;
      state = 3;
   }

   @Override
   protected void paintOverlay(Graphics graphics) {
      BitmapFont font = GameScreen.instance.loadingBar;
      int centreX = GameScreen2.width >> 1;
      graphics.setClip(0, 0, GameScreen2.width, GameScreen2.height);
      if (state == 5) {
         graphics.setColor(16315532);
         graphics.fillRect(0, 0, GameScreen2.width, GameScreen2.height);
         font.setFont(GameScreen.spriteSheetB);
         // The question is placed two font lines above the first slot.
         font.drawString(graphics, GameScreen.textResources.getString(8), centreX, GameScreen.slotY[0] - (font.getHeight() << 1), 17);
         font.setFont(GameScreen.spriteSheetA);
         for (int slot = 0; slot < 2; ++slot) {
            if (slot == GameScreen2.scrollY) {
               graphics.setColor(16777215);
               graphics.fillRoundRect(GameScreen.slotX, GameScreen.slotY[slot], GameScreen.slotWidth, GameScreen.slotHeight, 11, 11);
            }

            // Centres text vertically in the slot, e.g. slotHeight 30 and font height 14 give an
            // offset of 8.
            int textY = GameScreen.slotY[slot] + (GameScreen.slotHeight - font.getHeight() >> 1);
            font.drawString(graphics, GameScreen.textResources.getString(2 + slot), centreX, textY, 17);
         }

         this.gameState.drawSoftKeys(2, 3, graphics, false);
      } else {
         graphics.setColor(16315532);
         graphics.fillRect(0, 0, GameScreen2.width, GameScreen2.height);
         graphics.drawImage(GameScreen.titleImage, 0, GameScreen2.height - GameScreen.titleImage.getHeight(), 20);
         font.setFont(GameScreen.spriteSheetB);
         // The prompt sits 264 pixels above the bottom edge.
         font.drawString(graphics, GameScreen.textResources.getString(9), centreX, GameScreen2.height - 264, 17);
         this.gameState.drawSoftKeys(-1, -1, graphics, false);
      }
   }
}
