package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
   private static final String[] extensions = new String[]{"wma", "amr", "mid", "midi", "wav", "mp3", "aac", "m4a", "ogg", "3gp", "mp4"};
   private static final String[] contentTypes = new String[]{"audio/x-ms-wma", "audio/amr", "audio/midi", "audio/midi", "audio/x-wav", "audio/mpeg", "audio/aac", "audio/mp4", "audio/ogg", "video/3gpp", "video/mp4"};

   /**
    * Writes the whole stream to file, replacing it, and closes the stream.
    */
   public static void copy(InputStream in, File file) throws IOException {
      OutputStream out = new FileOutputStream(file);

      try {
         byte[] buffer = new byte[4096];

         for(int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
         }
      } finally {
         out.close();
         in.close();
      }
   }

   /**
    * Maps a name's extension (or a bare extension such as "wav") to its content type, or null
    * for an unknown one.
    */
   public static String getContentType(String name) {
      String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();

      for(int i = 0; i < extensions.length; ++i) {
         if(extensions[i].equals(extension)) {
            return contentTypes[i];
         }
      }

      return null;
   }

   /**
    * Keeps letters, digits, '.', '-' and '_' and turns every other character into '_'.
    */
   public static String toDirectoryName(String name) {
      StringBuilder result = new StringBuilder(name.length());

      for(int i = 0; i < name.length(); ++i) {
         char c = name.charAt(i);
         result.append(Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' ? c : '_');
      }

      return result.toString();
   }
}
