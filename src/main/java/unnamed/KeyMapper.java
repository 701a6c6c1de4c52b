/*
 * Translates Android key codes into the program's key values: characters for digits, letters and
 * symbols, and negative numbers for navigation, call, back, menu and volume keys, with a second
 * table used while Alt is held. Both tables are indexed directly by the Android code, and codes
 * left unset read as 0.
 */
package unnamed;

import android.view.KeyEvent;

public class KeyMapper {

    /**
     * Native (non Alt) values
     */
    public static final int []keyCodes = new int[85];

    /**
     * Values when alt key is pressed
     */
    public static final int []altKeyCodes = new int[85];

    static {
        // Numbers
        keyCodes[KeyEvent.KEYCODE_0] = '0';
        keyCodes[KeyEvent.KEYCODE_1] = '1';
        keyCodes[KeyEvent.KEYCODE_2] = '2';
        keyCodes[KeyEvent.KEYCODE_3] = '3';
        keyCodes[KeyEvent.KEYCODE_4] = '4';
        keyCodes[KeyEvent.KEYCODE_5] = '5';
        keyCodes[KeyEvent.KEYCODE_6] = '6';
        keyCodes[KeyEvent.KEYCODE_7] = '7';
        keyCodes[KeyEvent.KEYCODE_8] = '8';
        keyCodes[KeyEvent.KEYCODE_9] = '9';
        keyCodes[KeyEvent.KEYCODE_POUND] = '#';
        keyCodes[KeyEvent.KEYCODE_STAR] = '*';

        // Game keys
        keyCodes[KeyEvent.KEYCODE_DPAD_DOWN] = -2;
        // Navigation keys map to -1 through -5, below every character value, so callers can tell
        // them apart by sign.
        keyCodes[KeyEvent.KEYCODE_DPAD_UP] = -1;
        keyCodes[KeyEvent.KEYCODE_DPAD_LEFT] = -3;
        keyCodes[KeyEvent.KEYCODE_DPAD_RIGHT] = -4;
        keyCodes[KeyEvent.KEYCODE_DPAD_CENTER] = -5;

        // letters
        for (int i = KeyEvent.KEYCODE_A; i <= KeyEvent.KEYCODE_Z; i++) {
            // Letters come out in lower case only: KEYCODE_A maps to 'a', and KEYCODE_C, two codes
            // later, maps to 'c'.
            keyCodes[i] = i + ('a'-KeyEvent.KEYCODE_A);
        }
        keyCodes[KeyEvent.KEYCODE_BACK] = -9;
        keyCodes[KeyEvent.KEYCODE_MENU] = -8;
        keyCodes[KeyEvent.KEYCODE_CALL] = -10;
        keyCodes[KeyEvent.KEYCODE_ENDCALL] = -11;

        // Enter and delete map to the newline and backspace control characters.
        keyCodes[KeyEvent.KEYCODE_ENTER] = '\n';
        keyCodes[KeyEvent.KEYCODE_PERIOD] = '.';
        keyCodes[KeyEvent.KEYCODE_COMMA] = ',';
        keyCodes[KeyEvent.KEYCODE_AT] = '@';
        keyCodes[KeyEvent.KEYCODE_DEL] = '\b';
        keyCodes[KeyEvent.KEYCODE_SPACE] = ' ';

        //media
        keyCodes[KeyEvent.KEYCODE_VOLUME_UP] = -36;
        keyCodes[KeyEvent.KEYCODE_VOLUME_DOWN] = -37;

        //
        // Alt key values
        //

        //numbers
        altKeyCodes[KeyEvent.KEYCODE_0] = ')';
        // Alt digits give the symbol above each digit on a US keyboard's number row, so Alt+1
        // gives '!'.
        altKeyCodes[KeyEvent.KEYCODE_1] = '!';
        altKeyCodes[KeyEvent.KEYCODE_2] = '@';
        altKeyCodes[KeyEvent.KEYCODE_3] = '#';
        altKeyCodes[KeyEvent.KEYCODE_4] = '$';
        altKeyCodes[KeyEvent.KEYCODE_5] = '%';
        altKeyCodes[KeyEvent.KEYCODE_6] = '^';
        altKeyCodes[KeyEvent.KEYCODE_7] = '&';
        altKeyCodes[KeyEvent.KEYCODE_8] = '*';
        altKeyCodes[KeyEvent.KEYCODE_9] = '(';

        //letters
        altKeyCodes[KeyEvent.KEYCODE_A] = 0;
        altKeyCodes[KeyEvent.KEYCODE_B] = ']';
        altKeyCodes[KeyEvent.KEYCODE_C] = 0;
        altKeyCodes[KeyEvent.KEYCODE_D] = '\\';
        altKeyCodes[KeyEvent.KEYCODE_E] = '_';
        altKeyCodes[KeyEvent.KEYCODE_F] = '{';
        altKeyCodes[KeyEvent.KEYCODE_G] = '}';
        altKeyCodes[KeyEvent.KEYCODE_H] = ':';
        altKeyCodes[KeyEvent.KEYCODE_I] = '-';
        altKeyCodes[KeyEvent.KEYCODE_J] = ';';
        altKeyCodes[KeyEvent.KEYCODE_K] = '"';
        altKeyCodes[KeyEvent.KEYCODE_L] = '\'';
        altKeyCodes[KeyEvent.KEYCODE_M] = '>';
        altKeyCodes[KeyEvent.KEYCODE_N] = '<';
        altKeyCodes[KeyEvent.KEYCODE_O] = '+';
        altKeyCodes[KeyEvent.KEYCODE_P] = '=';
        altKeyCodes[KeyEvent.KEYCODE_Q] = '\t';
        altKeyCodes[KeyEvent.KEYCODE_R] = 0;
        altKeyCodes[KeyEvent.KEYCODE_S] = '|';
        altKeyCodes[KeyEvent.KEYCODE_T] = 0;
        altKeyCodes[KeyEvent.KEYCODE_U] = 0;
        altKeyCodes[KeyEvent.KEYCODE_V] = '[';
        altKeyCodes[KeyEvent.KEYCODE_W] = '`';
        altKeyCodes[KeyEvent.KEYCODE_X] = 0;
        altKeyCodes[KeyEvent.KEYCODE_Y] = 0;
        altKeyCodes[KeyEvent.KEYCODE_Z] = 0;

        //symbols
        altKeyCodes[KeyEvent.KEYCODE_PERIOD] = '/';
        altKeyCodes[KeyEvent.KEYCODE_COMMA] = '?';
        altKeyCodes[KeyEvent.KEYCODE_AT] = '~';
    }

    /**
     * Codes outside 0 to 84 throw ArrayIndexOutOfBoundsException, and evt must be non-null because
     * isAltPressed is called on it.
     */
    public static int translate(int keyCode, KeyEvent evt) {

        if (evt.isAltPressed()) {
            // The Alt table replaces the normal one entirely and does not fall back to it when an
            // entry is 0.
            keyCode = altKeyCodes[keyCode];
        } else {
            keyCode = keyCodes[keyCode];
        }
        return keyCode;
    }
}
