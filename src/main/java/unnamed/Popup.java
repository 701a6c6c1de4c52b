/*
 * Creates and dismisses the AlertDialog only inside runOnUiThread, so show and hide may be called
 * from any thread; size and visibility read the dialog's window and report 0 or false while no
 * dialog exists.
 */
package unnamed;

import android.app.AlertDialog;

import com.javaground.android.AndroidBridgeActivity;

/**
 * A message shown in a dialog over the game canvas; hide() or a tap on it closes it.
 */
public class Popup extends Displayable {
   private final String text;
   private AlertDialog dialog;

   public Popup(String text) {
      this.text = text;
   }

   public void show() {
      final AndroidBridgeActivity activity = DisplayBridge.getActivity();
      // The dialog field is set only once the posted task runs, so isShown can still be false
      // right after show returns.
      activity.runOnUiThread(() -> {
         dialog = new AlertDialog.Builder(activity).setMessage(text).create();
         dialog.show();
      });
   }

   public void hide() {
      DisplayBridge.getActivity().runOnUiThread(() -> {
         if (dialog != null) {
            dialog.dismiss();
            dialog = null;
         }
      });
   }

   @Override
   public int getWidth() {
      return dialog == null ? 0 : dialog.getWindow().getDecorView().getWidth();
   }

   @Override
   public int getHeight() {
      return dialog == null ? 0 : dialog.getWindow().getDecorView().getHeight();
   }

   @Override
   public boolean isShown() {
      return dialog != null && dialog.isShowing();
   }

   @Override
   protected void onPointerPressed(int x, int y) {
      hide();
   }
}
