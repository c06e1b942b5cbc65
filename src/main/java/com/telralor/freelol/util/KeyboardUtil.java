/*
 * Shows or hides the soft keyboard for a view through one InputMethodManager, fetched from the
 * application context on first use and cached in a static field.
 */
package com.telralor.freelol.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telralor.freelol.GameApp;

public class KeyboardUtil {

    private static InputMethodManager inputMethodManager = null;

    private static InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            Context context = GameApp.getInstance();
            inputMethodManager
                    = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        return inputMethodManager;
    }


    public static void setSoftInputVisible(View v, boolean bToVisible) {
        if (bToVisible) {
            // SHOW_FORCED asks for the keyboard regardless of how it was last dismissed; hiding
            // needs only the view's window token.
            getInputMethodManager().showSoftInput(v, InputMethodManager.SHOW_FORCED);
        } else {
            getInputMethodManager().hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
