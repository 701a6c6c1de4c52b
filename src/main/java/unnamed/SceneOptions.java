/*
 * Holds a screen's display and key-repeat settings: a 10 ms delay, with repeat and continuous off,
 * by default. copyFrom overwrites all six fields from another instance.
 */
package unnamed;

public class SceneOptions {
   public long delayMillis = 10L;
   public boolean repeatEnabled = false;
   public boolean visible = true;
   public boolean active = true;
   public boolean continuous = false;
   public boolean interactive = true;

   void copyFrom(SceneOptions other) {
      this.delayMillis = other.delayMillis;
      this.repeatEnabled = other.repeatEnabled;
      this.visible = other.visible;
      this.active = other.active;
      this.continuous = other.continuous;
      this.interactive = other.interactive;
   }
}
