package unnamed;

/**
 * Base screen whose hooks do nothing until a subclass overrides them.
 */
public class ScreenBase {
   static SceneManager sceneHost;
   public static Object sharedObject;
   int pendingKey = 0;
   int lastKey = -1;
   boolean keyEnabled = true;
   int keyRepeat = 0;
   protected SceneOptions options = new SceneOptions();

   protected void paintOverlay(Graphics graphics) {
   }

   protected void onVisibilityChanged(boolean visible) {
   }

   protected void onShow() {
   }

   protected Object getSharedObject() {
      return sharedObject;
   }

   protected void onKeyPressed(int key) {
   }

   protected void onFocusChanged(boolean focused) {
   }

   /**
    * The scene id is stored in GameScreen2.currentSceneId even when no sceneHost is set. Ids above 127
    * wrap when cast to byte.
    */
   public void changeScene(int scene, boolean reset) {
      if(sceneHost != null) {
         sceneHost.changeScene(scene, reset);
      }

      GameScreen2.currentSceneId = (byte)scene;
   }

   protected void onKeyEvent(int key) {
   }

   public void destroy() {
   }

   protected void paintScene(Graphics graphics) {
   }
}
