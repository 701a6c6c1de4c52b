package unnamed;

public class StringUtils {
   /**
    * Replaces every occurrence of target in buffer, in place, scanning past each inserted text.
    */
   public static void replace(StringBuffer buffer, String target, String replacement) {
      int index = buffer.indexOf(target);
      while (index >= 0) {
         buffer.replace(index, index + target.length(), replacement);
         index = buffer.indexOf(target, index + replacement.length());
      }
   }
}
