/*
 * Builds Player objects for media, either by copying a stream into a numbered temporary file in a
 * per-suite cache directory or by resolving a URI to a file path, a network location or an app raw
 * resource. initCache must run first: it resets the file counter, derives the directory under the
 * activity cache directory from the suite name and empties it. clearCache empties it again. The
 * counter gives each player a distinct id and file name.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import java.io.File;
import java.io.InputStream;

public class MediaCache {
   private static int fileCounter;
   private static File cacheDir;
   private static String[] audioMimeTypes = new String[]{"audio/x-ms-wma", "audio/amr", "audio/midi", "audio/x-wav", "audio/sp-midi", "audio/mpeg"};
   private static String[] fileSchemes = new String[]{"apk", "file"};

   /**
    * cacheDir must already be set by initCache. A failed copy is swallowed, so the player still
    * gets the path of a file that may be incomplete or absent.
    */
   public static Player createFromStream(InputStream stream, String contentType) {
      File dir = cacheDir;
      if(!dir.exists()) {
         cacheDir.mkdirs();
         cacheDir.exists();
      }

      int id = fileCounter++;
      File file = new File(cacheDir, "media" + id + ".tmp");

      try {
         FileUtil.copy(stream, file);
      } catch (Exception e) {
         ;
      }

      String path = file.getPath();
      return new MediaPlayerImpl(path, contentType, id, true);
   }

   /**
    * Removes the directory's direct entries and then the directory; it does not descend into
    * subdirectories.
    */
   private static void deleteDirectory(File dir) {
      if(dir.isDirectory()) {
         File[] files = dir.listFiles();
         int count = files.length;

         for(int i = 0; i < count; ++i) {
            File file = files[i];
            file.delete();
         }

         dir.delete();
      }

   }

   public static void clearCache() {
      clearCacheDir();
   }

   private static void clearCacheDir() {
      deleteDirectory(cacheDir);
   }

   public static void initCache(String name, String suite) {
      fileCounter = 0;
      AndroidBridgeActivity activity = DisplayBridge.getActivity();
      StringBuilder subPath = new StringBuilder("/");
      String dirName = FileUtil.toDirectoryName(suite);
      String mediaPath = subPath.append(dirName).append("/media").toString();
      StringBuilder fullPath = new StringBuilder();
      String cacheRoot = activity.getCacheDir().toString();
      cacheDir = new File(fullPath.append(cacheRoot).append(mediaPath).toString());
      clearCacheDir();
   }

   public static Player createFromUri(String uri) {
      String scheme = uri.substring(0, Math.min(7, uri.length())).toLowerCase();
      String contentType = FileUtil.getContentType(uri);
      String location;
      MediaPlayerImpl player;
      if(scheme.startsWith("file://")) {
         location = uri.substring("file://".length());
         player = null;
      } else if(!scheme.startsWith("http://") && !scheme.startsWith("rtsp://")) {
         String resourcePath;
         if(scheme.startsWith("apk://")) {
            resourcePath = uri.substring("apk://".length());
         } else {
            resourcePath = uri;
         }

         if(resourcePath.startsWith("/")) {
            resourcePath = resourcePath.substring(1);
         }

         if(resourcePath.startsWith("res/raw/")) {
            resourcePath = resourcePath.substring("res/raw/".length());
         }

         int dot = resourcePath.indexOf(46);
         location = (dot >= 0 ? resourcePath.substring(0, dot) : resourcePath).toLowerCase();
         AndroidBridgeActivity activity = DisplayBridge.getActivity();
         int resourceId = activity.getResources().getIdentifier(location, "raw", activity.getPackageName());
         player = new MediaPlayerImpl(resourceId, contentType, fileCounter++);
      } else {
         player = null;
         location = uri;
      }

      return player == null ? new MediaPlayerImpl(location, contentType, fileCounter++, false) : player;
   }
}
