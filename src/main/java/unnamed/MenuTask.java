package unnamed;

import main.PoppingManiaMIDlet;

/**
 * Opens the more-games address (property MoreGames-URL) off the game thread for the menu that
 * started it.
 */
public class MenuTask implements Runnable {
   private final MenuScreen screen;

   public MenuTask(MenuScreen screen) {
      this.screen = screen;
   }

   public void run() {
      // openUrl answers true when the midlet has to close before the address can open.
      if (PoppingManiaMIDlet.midlet.openUrl(PoppingManiaMIDlet.moreGamesUrl)) {
         this.screen.releaseImages();
         GameScreen.destroy();
      }
   }
}
