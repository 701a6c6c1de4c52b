package unnamed;

/**
 * Holds the scenes by id and runs the current one: keys (with the repeat its SceneOptions ask
 * for), painting, and the focus and visibility hooks. changeScene takes effect at the next paint,
 * so a scene may ask for a change from inside its own key handler.
 */
public class SceneManager {
   private ScreenBase[] screens;
   private int current = -1;
   private int nextScene = -1;
   private boolean nextReset;
   private long keyTime;

   public void setGame(int count, Object game) {
      this.screens = new ScreenBase[count];
      ScreenBase.sharedObject = game;
      ScreenBase.sceneHost = this;
   }

   public void addScreen(int id, ScreenBase screen, SceneOptions options) {
      if (options != null) {
         screen.options.copyFrom(options);
      }

      this.screens[id] = screen;
   }

   /**
    * Enters scene id: the scene left gets onVisibilityChanged(false); the new one gets
    * onFocusChanged(false) when reset (a fresh start) and onFocusChanged(true) otherwise.
    */
   public void showScreen(int id, boolean reset) {
      if (this.current >= 0) {
         this.screens[this.current].onVisibilityChanged(false);
      }

      this.current = id;
      this.nextScene = -1;
      ScreenBase screen = this.screens[id];
      screen.lastKey = -1;
      screen.keyRepeat = 0;
      screen.keyEnabled = true;
      screen.onFocusChanged(!reset);
      screen.onShow();
   }

   public void changeScene(int id, boolean reset) {
      this.nextScene = id;
      this.nextReset = reset;
   }

   public int currentScreen() {
      return this.current;
   }

   public void pressKey(int key) {
      ScreenBase screen = this.activeScreen();
      if (screen != null) {
         screen.lastKey = key;
         screen.keyRepeat = 0;
         this.keyTime = System.currentTimeMillis();
         screen.onKeyPressed(key);
         screen.onKeyEvent(key);
      }
   }

   public void releaseKey(int key) {
      ScreenBase screen = this.activeScreen();
      if (screen != null && screen.lastKey == key) {
         screen.lastKey = -1;
      }
   }

   public void paint(Graphics graphics) {
      if (this.nextScene >= 0) {
         this.showScreen(this.nextScene, this.nextReset);
      }

      if (this.current < 0) {
         return;
      }

      ScreenBase screen = this.screens[this.current];
      long now = System.currentTimeMillis();
      if (screen.keyEnabled && screen.lastKey != -1 && screen.options.repeatEnabled && now - this.keyTime >= screen.options.delayMillis) {
         this.keyTime = now;
         ++screen.keyRepeat;
         screen.onKeyEvent(screen.lastKey);
      }

      screen.paintScene(graphics);
      screen.paintOverlay(graphics);
   }

   /**
    * While suspended the current scene takes no keys and a held key is dropped.
    */
   public void suspend() {
      if (this.current >= 0) {
         this.screens[this.current].keyEnabled = false;
         this.screens[this.current].lastKey = -1;
      }
   }

   public void resume() {
      if (this.current >= 0) {
         this.screens[this.current].keyEnabled = true;
         this.screens[this.current].onFocusChanged(true);
      }
   }

   private ScreenBase activeScreen() {
      if (this.current < 0 || !this.screens[this.current].keyEnabled) {
         return null;
      }

      return this.screens[this.current];
   }
}
