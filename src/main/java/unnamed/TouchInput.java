package unnamed;

/**
 * Queue of touch events from the canvas' pointer callbacks. hasEvent() takes the oldest event,
 * which the getters then describe: type 1 press, 2 drag, 3 release. Each press starts a new
 * pointer id. Events are dropped while pointers (or, for drags, dragging) are disabled and when
 * the queue is full.
 */
public class TouchInput {
   private static final int CAPACITY = 16;
   private static final int[] types = new int[CAPACITY];
   private static final int[] xs = new int[CAPACITY];
   private static final int[] ys = new int[CAPACITY];
   private static final byte[] ids = new byte[CAPACITY];
   private static int head;
   private static int count;
   private static byte stroke;
   private static boolean pointerEnabled;
   private static boolean dragEnabled;
   private static int eventType;
   private static int x;
   private static int y;
   private static byte pointerId;

   static synchronized void addEvent(int type, int px, int py) {
      if (!pointerEnabled || type == 2 && !dragEnabled || count == CAPACITY) {
         return;
      }

      if (type == 1) {
         ++stroke;
      }

      int slot = (head + count) % CAPACITY;
      types[slot] = type;
      xs[slot] = px;
      ys[slot] = py;
      ids[slot] = stroke;
      ++count;
   }

   static synchronized void clear() {
      count = 0;
   }

   public static synchronized boolean hasEvent() {
      if (count == 0) {
         return false;
      }

      eventType = types[head];
      x = xs[head];
      y = ys[head];
      pointerId = ids[head];
      head = (head + 1) % CAPACITY;
      --count;
      return true;
   }

   public static int getEventType() {
      return eventType;
   }

   public static int getX() {
      return x;
   }

   public static int getY() {
      return y;
   }

   public static byte getPointerId() {
      return pointerId;
   }

   public static void setPointerEnabled(boolean enabled) {
      pointerEnabled = enabled;
   }

   public static void setDragEnabled(boolean enabled) {
      dragEnabled = enabled;
   }
}
