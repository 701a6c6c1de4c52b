/*
 * Starts and hosts the game on Android. onCreate registers the activity and a SurfaceView with
 * DisplayBridge, builds the midlet class named by MIDlet-Class in /midlet.properties through its
 * no-argument constructor, then calls onStart on the midlet DisplayBridge holds. After that the
 * activity relays events: pause and resume become hide and show on the canvas given through
 * setGameCanvas, keys and touches go to EventDispatcher, and the current surface holder is kept in
 * DisplayBridge.
 */
package com.javaground.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import unnamed.DisplayBridge;
import unnamed.EventDispatcher;
import unnamed.KeyMapper;
import unnamed.ViewCanvas;

/**
 * Launcher activity: hosts the game's SurfaceView, starts the midlet named in the application
 * properties and passes keys, touches and pause/resume to the game canvas. The back key goes to
 * the game like any other key.
 */
public class AndroidBridgeActivity extends Activity implements SurfaceHolder.Callback, View.OnTouchListener {

    /**
     * Loaded once and shared by every caller; it holds the raw Properties, so values are read with
     * get and cast to String.
     */
    private static Map properties;
    private ViewCanvas gameCanvas;

    /**
     * The application properties from /midlet.properties, loaded on first use.
     */
    public static synchronized Map getAppProperties() {
        // The method is synchronized on the class, so two first callers cannot both load. A read
        // failure throws before the field is set, which leaves it null so the next call tries
        // again.
        if (properties == null) {
            Properties loaded = new Properties();
            try (InputStream in = AndroidBridgeActivity.class.getResourceAsStream("/midlet.properties")) {
                loaded.load(in);
            } catch (IOException e) {
                throw new RuntimeException("Cannot read the application properties", e);
            }
            properties = loaded;
        }
        return properties;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayBridge.setActivity(this);
        enterFullScreen();
        SurfaceView view = new SurfaceView(this);
        view.getHolder().addCallback(this);
        view.setOnTouchListener(this);
        DisplayBridge.setView(view);
        String midletClass = (String) getAppProperties().get("MIDlet-Class");
        try {
            // The class needs an accessible no-argument constructor; a missing class or
            // constructor ends onCreate with a RuntimeException naming the class.
            Class.forName(midletClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create the midlet " + midletClass, e);
        }
        // onStart runs on the midlet DisplayBridge holds after construction; the object just
        // created is not kept here.
        DisplayBridge.getMidlet().onStart();
    }

    /**
     * Full screen without a title bar. It must run before any content is set.
     */
    public void enterFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setGameCanvas(ViewCanvas canvas) {
        gameCanvas = canvas;
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventDispatcher.dispatchHide(gameCanvas);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventDispatcher.dispatchShow(gameCanvas);
    }

    @Override
    protected void onDestroy() {
        // The midlet is stopped before the activity is torn down.
        DisplayBridge.getMidlet().onStop();
        super.onDestroy();
    }

    private static int translate(int keyCode, KeyEvent event) {
        // Key codes beyond the mapping table give 0, which both key handlers treat as not a game
        // key and hand to the system.
        return keyCode < KeyMapper.keyCodes.length ? KeyMapper.translate(keyCode, event) : 0;
    }

    /**
     * Volume keys still reach the system after the game has seen them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int value = translate(keyCode, event);
        if (value == 0) {
            return super.onKeyDown(keyCode, event);
        }
        // Only the first down of a held key is sent, so auto-repeat does not produce repeated
        // presses; the release is sent once on key up.
        if (event.getRepeatCount() == 0) {
            EventDispatcher.dispatchKeyPressed(gameCanvas, value);
        }
        // Values -36 and -37 also go to the superclass so the system still acts on them; every
        // other mapped key is consumed.
        return value == -36 || value == -37 ? super.onKeyDown(keyCode, event) : true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int value = translate(keyCode, event);
        if (value == 0) {
            return super.onKeyUp(keyCode, event);
        }
        EventDispatcher.dispatchKeyReleased(gameCanvas, value);
        return value == -36 || value == -37 ? super.onKeyUp(keyCode, event) : true;
    }

    /**
     * Back normally arrives as key events; a back request without them is passed on as a back
     * key press and release, so the activity never finishes on back.
     */
    @Override
    public void onBackPressed() {
        // It uses the same mapped value that the back key's own key events produce.
        EventDispatcher.dispatchKeyPressed(gameCanvas, KeyMapper.keyCodes[KeyEvent.KEYCODE_BACK]);
        EventDispatcher.dispatchKeyReleased(gameCanvas, KeyMapper.keyCodes[KeyEvent.KEYCODE_BACK]);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Coordinates are truncated to whole pixels, so 12.7 becomes 12.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                EventDispatcher.dispatchPointerPressed(gameCanvas, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                EventDispatcher.dispatchPointerDragged(gameCanvas, x, y);
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is reported as a release, so the game is not left with a pointer
            // down.
            case MotionEvent.ACTION_CANCEL:
                EventDispatcher.dispatchPointerReleased(gameCanvas, x, y);
                break;
            default:
                break;
        }
        // Returning true claims the gesture; after a false on ACTION_DOWN Android stops sending
        // the move and up events.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DisplayBridge.setSurfaceHolder(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A size or format change is stored again, so DisplayBridge always has the latest holder.
        DisplayBridge.setSurfaceHolder(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so getSurfaceHolder returns null while no surface exists.
        DisplayBridge.setSurfaceHolder(null);
    }
}
