/*
 * Converts between dp and pixels with the display density and reads the screen size in either
 * unit. Conversions round half up by adding 0.5 before truncating to int. scaleLayout rescales the
 * margins and fixed sizes of FrameLayout or RelativeLayout params in place.
 */
package com.me.hoavt.photo.lib_blender.custom.zoom.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class DisplayUtils {
    public static int dpToPx(Context context, final float dp) {
        Resources r = context.getResources();
        // Example: 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, truncated to 21 px.
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, final float px) {
        // Example: 45 px at density 3.0 gives 15.0 + 0.5, truncated to 15 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Mutates the view's existing params object in place; params of any other layout type are left
     * unchanged, and no relayout is requested here.
     */
    public static void scaleLayout(View view, float fx, float fy) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;

            flp.setMargins(
                    (int) (flp.leftMargin * fx + .5),
                    (int) (flp.topMargin * fy + .5),
                    (int) (flp.rightMargin * fx + .5),
                    (int) (flp.bottomMargin * fy + .5));

            // Negative widths and heights are the MATCH_PARENT and WRAP_CONTENT constants and must
            // not be scaled. Example: width 100 with fx 1.5 gives 150.5, which becomes 150.
            if (flp.width >= 0)
                flp.width = (int) (flp.width * fx + .5);
            if (flp.height >= 0)
                flp.height = (int) (flp.height * fy + .5);
        }

        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;

            rlp.setMargins(
                    (int) (rlp.leftMargin * fx + .5),
                    (int) (rlp.topMargin * fy + .5),
                    (int) (rlp.rightMargin * fx + .5),
                    (int) (rlp.bottomMargin * fy + .5));

            if (rlp.width >= 0)
                rlp.width = (int) (rlp.width * fx + .5);
            if (rlp.height >= 0)
                rlp.height = (int) (rlp.height * fy + .5);
        }
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenHeightDp(Context context) {
        // Example: 1920 px at density 3.0 becomes 640 dp.
        return pxToDp(context, context.getResources().getDisplayMetrics().heightPixels);
    }

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    public static int getScreenWidthDp(Context context) {
        return pxToDp(context, context.getResources().getDisplayMetrics().widthPixels);
    }


}
