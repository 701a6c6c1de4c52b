package unnamed;

import com.javaground.android.AndroidBridgeActivity;

public class ScreenRouter {

    private AndroidMidlet host;
    private static ScreenRouter instance = null;
    private ViewCanvas gameCanvas;
    private Popup popup;

    /**
     * Registering in the constructor makes DisplayBridge point at whichever router was created
     * last.
     */
    private ScreenRouter() {
        DisplayBridge.setRouter(this);
    }

    // singleton
    public static ScreenRouter getInstance(AndroidMidlet host) {
        // A call with a different host drops the old router and builds a fresh one for that host.
        if(instance != null && instance.getHost() != host) {
            instance = null;
        }

        if(instance == null) {
            instance = new ScreenRouter();
            instance.setHost(host);
        }
        return instance;
    }

    private AndroidMidlet getHost() {
        return host;
    }

    public void show(Displayable screen) {

        if(screen instanceof ViewCanvas) {

            if(popup != null) {
                popup.hide();
                popup = null;
            }

            ViewCanvas canvas = (ViewCanvas) screen;
            // Only the first canvas is handed to the activity; later canvases just trigger onShow
            // on that first one.
            if(gameCanvas == null) {
                gameCanvas = canvas;

                AndroidBridgeActivity activity = DisplayBridge.getActivity();
                activity.setGameCanvas(canvas);
                activity.setContentView(DisplayBridge.getView());
            } else {
                gameCanvas.onShow();
            }
        } else {
            if(gameCanvas != null) {
                gameCanvas.onHide();
            }
            // show popup
            popup = (Popup)screen;
            popup.show();
        }
    }

    public void setHost(AndroidMidlet host) {
        this.host = host;
    }
}
