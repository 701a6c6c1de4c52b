package unnamed;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.javaground.android.AndroidBridgeActivity;

/**
 * Static registry that joins the Android side (activity, view, surface) to the midlet side
 * (midlet, canvas, router). The surface holder is set only while the surface exists.
 */
public class DisplayBridge {
   private static AndroidBridgeActivity activity;
   private static SurfaceView view;
   private static SurfaceHolder surfaceHolder;
   private static AndroidMidlet midlet;
   private static ViewCanvas canvas;
   private static ScreenRouter router;

   public static void setActivity(AndroidBridgeActivity a) {
      activity = a;
   }

   public static AndroidBridgeActivity getActivity() {
      return activity;
   }

   public static void setView(SurfaceView v) {
      view = v;
   }

   public static SurfaceView getView() {
      return view;
   }

   public static void setSurfaceHolder(SurfaceHolder holder) {
      surfaceHolder = holder;
   }

   public static SurfaceHolder getSurfaceHolder() {
      return surfaceHolder;
   }

   public static void setMidlet(AndroidMidlet m) {
      midlet = m;
   }

   public static AndroidMidlet getMidlet() {
      return midlet;
   }

   public static void setCanvas(ViewCanvas c) {
      canvas = c;
   }

   public static ViewCanvas getCanvas() {
      return canvas;
   }

   public static void setRouter(ScreenRouter r) {
      router = r;
   }
}
