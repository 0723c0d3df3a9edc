/*
 * Small static UI helpers shared across screens: clearing collections, rounding rectangle
 * coordinates, converting dp to pixels, showing dialogs, setting view visibility and background,
 * reading screen and status-bar sizes, and opening a store page. showOnceDialog depends on
 * AppPrefs, which must be set up through AppPrefs.init before it is called, since getInstance
 * alone leaves its preferences unset.
 */
package com.dallavan.hoavt.photo.facechanger.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.dallavan.core.CrsDialogFragment;
import com.tool.photoblender.facechanger.R;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class UiUtils {

    /**
     * Clears in place each argument that is a List or a Map; nulls and any other type are skipped
     * without error.
     */
    public static void clearCollections(Object... lists) {
        for (Object list : lists) {
            if (list != null) {
                if (list instanceof List)
                    ((List) list).clear();
                else if (list instanceof Map)
                    ((Map) list).clear();
            }
        }
    }

    /**
     * Round RectF coordinate into 2 decimal points
     */
    public static RectF roundRect(RectF rect) {

        // The rect passed in is changed in place and also returned; each side rounds half up to
        // two decimals, so 10.125 becomes 10.13.
        BigDecimal lt = roundToDecimal(rect.left, 2);

        BigDecimal tp = roundToDecimal(rect.top, 2);

        BigDecimal rt = roundToDecimal(rect.right, 2);

        BigDecimal bt = roundToDecimal(rect.bottom, 2);

        rect.set(lt.floatValue(), tp.floatValue(), rt.floatValue(), bt.floatValue());

        return rect;
    }

    /**
     * Convert dp to pixel number
     *
     * @param context Context
     * @param dp      int
     * @return converted pixel
     */
    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5 px.
        return Math.round(dp * getDensity(context));
    }

    /**
     * The logical density of the density bucket, as Android scales dp; for example xhdpi gives 2.0
     * and 10 dp gives 20 px.
     */
    private static float getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * Round float value to the given number of decimal points
     */
    public static BigDecimal roundToDecimal(float val, int num) {

        // Building from Float.toString keeps the shortest decimal form, so 1.005f becomes 1.005
        // and rounds to 1.01. new BigDecimal(1.005f) would hold the exact binary value just below
        // 1.005 and round to 1.00.
        BigDecimal bd = new BigDecimal(Float.toString(val));

        bd = bd.setScale(num, BigDecimal.ROUND_HALF_UP);

        return bd;
    }

    public static void showFragmentDialog(FragmentManager manager) {

        CrsDialogFragment dia = new CrsDialogFragment();
        dia.show(manager, "CrsDialogFragment");

    }

    public static void showOnceDialog(Context context, String keyword, String message) {

        // The flag is stored under showCaseKey plus keyword, so each keyword's dialog appears at
        // most once. The dialog cannot be cancelled, so OK is the only way to close it, and that
        // is when the flag is written.
        if (!AppPrefs.getInstance().getBoolean(AppPrefs.showCaseKey + keyword, false)) {

            new AlertDialog.Builder(context, R.style.AppCompatAlertDialog)
                    .setCancelable(false)
                    .setTitle(keyword)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            AppPrefs.getInstance().putBoolean(AppPrefs.showCaseKey + keyword, true);

                            dialogInterface.dismiss();

                        }
                    }).show();

        }

    }

    public static void setVisible(View view, boolean visible) {

        view.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    /**
     * color is a color resource id resolved through the view's context, not a packed ARGB value;
     * when isColor is false it is ignored.
     */
    public static void setViewBackground(View view, boolean isColor, int color) {
        if (isColor)
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), color));
        else
            view.setBackgroundColor(Color.TRANSPARENT);
    }

    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // Returns width first, then height, in pixels of the default display.
        return new int[]{width, height};
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; a missing resource gives id
        // 0, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        Logger.debug("STATUS HEIGHT=" + result);
        return result;
    }

    public static void openMarketPage(Context context, String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = "market://details?id=" + name;
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
