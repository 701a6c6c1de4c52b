package unnamed;

import java.io.ByteArrayInputStream;

/**
 * Plays pack sounds through MediaCache; nothing plays while the canvas is not shown.
 */
public class AndroidSoundPlayer extends SoundPlayer {
   private final GameCanvas canvas;

   public AndroidSoundPlayer(GameCanvas canvas, int channels) {
      super(channels);
      this.canvas = canvas;
   }

   protected Player open(int resourceId) {
      String contentType = FileUtil.getContentType(ImageLoader.getExtension(resourceId));
      return MediaCache.createFromStream(new ByteArrayInputStream(ImageLoader.getBytes(resourceId)), contentType);
   }

   protected boolean canPlay() {
      return this.canvas.isShown();
   }
}
