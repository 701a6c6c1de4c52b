/*
 * Pairs a text with a count; clear sets text to null, not back to empty.
 */
package unnamed;

public class ScoreEntry {
   public String text = "";
   public int count = 0;

   public void clear() {
      this.text = null;
      this.count = 0;
   }
}
