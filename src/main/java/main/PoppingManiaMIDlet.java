package main;

import unnamed.AndroidMidlet;
import unnamed.GameScreen;
import unnamed.GameScreen2;
import unnamed.ScreenRouter;

/**
 * The game's midlet. Its flags come from the application properties; onStart shows the game
 * canvas.
 */
public class PoppingManiaMIDlet extends AndroidMidlet {
   public static PoppingManiaMIDlet midlet;
   public static String appName;
   /** "true" when online scores are on; the address is onlineUrl. */
   public static String onlineEnabled;
   public static String onlineUrl;
   public static boolean moreGamesEnabled;
   public static String moreGamesLabel;
   public static String moreGamesUrl;
   public static boolean levelSelectEnabled;
   public static boolean wallpapersEnabled;
   public static boolean promoEnabled;
   public static boolean blinkEnabled;
   /** The saved record also holds the highest level reached, which level select offers. */
   public static boolean saveLevelReached;
   public static int[] variantIds = {100, 101, 102, 103, 104, 105};
   public static int variantIndex;

   public PoppingManiaMIDlet() {
      midlet = this;
      appName = getAppProperty("MIDlet-Name");
      onlineEnabled = getAppProperty("Online-Enabled");
      onlineUrl = getAppProperty("Online-URL");
      moreGamesEnabled = isSet("MoreGames-Enabled");
      moreGamesLabel = getAppProperty("MoreGames-Label");
      moreGamesUrl = getAppProperty("MoreGames-URL");
      levelSelectEnabled = isSet("LevelSelect-Enabled");
      wallpapersEnabled = isSet("Wallpapers-Enabled");
      promoEnabled = isSet("Promo-Enabled");
      blinkEnabled = isSet("Blink-Enabled");
      saveLevelReached = levelSelectEnabled;
      String variant = getAppProperty("Variant-Id");
      for (int i = 0; i < variantIds.length; ++i) {
         if (String.valueOf(variantIds[i]).equals(variant)) {
            variantIndex = i;
         }
      }
   }

   private boolean isSet(String key) {
      return "true".equals(getAppProperty(key));
   }

   public static PoppingManiaMIDlet getInstance() {
      return midlet;
   }

   @Override
   public void onStart() {
      ScreenRouter.getInstance(this).show(new GameScreen(this));
   }

   @Override
   public void onStop() {
      GameScreen.instance.stopSounds();
      GameScreen.instance.stop();
   }

   /**
    * Also sets the sound menu item's text: 10 while sound is on, 11 while it is off.
    */
   @Override
   public void setSoundEnabled(boolean enabled) {
      GameScreen.soundEnabled = enabled;
      GameScreen2.soundItemTextId = enabled ? 10 : 11;
      if (!enabled) {
         GameScreen.instance.stopSounds();
      }
   }
}
