/*
 * Shows and hides the soft keyboard for a view through the input method service, moving focus to
 * match, and records the last request in a shared static flag. It also removes a global layout
 * listener using the call that fits the running API level.
 */
package com.me.hoavt.photo.collageview.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    /**
     * Set by hideKeyboard and showKeyboard from the request they make, not read back from the
     * system, so it can differ from what is on screen.
     */
    public static boolean isKeyboardVisible;

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        } else {
            if (view.isFocused()) {
                view.clearFocus();
            }
        }

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard for the view's window whether it was shown implicitly or
        // explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        isKeyboardVisible = false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Before Jelly Bean only removeGlobalOnLayoutListener exists. From Jelly Bean on,
        // removeOnGlobalLayoutListener replaces it.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    public static void showKeyboard(Context context, View view) {
        // Cleared first, so a null view leaves the flag false.
        isKeyboardVisible = false;
        if (view == null) {
            return;
        }else{
            if(!view.isFocused()){
                view.requestFocus();
            }
        }
        CollageLog.logDebug("StickerViewList showkeyboard = " + view.isFocused());
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not explicitly made by the user.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        isKeyboardVisible = true;
    }
}
