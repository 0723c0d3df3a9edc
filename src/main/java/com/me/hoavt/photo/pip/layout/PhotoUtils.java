/*
 * Static helpers: one empties or resets a mix of collection and graphics objects in a single call,
 * and the other reads the display size.
 */
package com.me.hoavt.photo.pip.layout;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;
import java.util.Map;

public class PhotoUtils {

    /**
     * Nulls and objects of any other type are skipped without error, and each matching object is
     * cleared in place.
     */
    public static void recycleAll(Object... objs) {
        for (Object ob : objs) {
            if (ob == null)
                continue;
            if (ob instanceof List) {
                List list = (List) ob;
                list.clear();
            } else if (ob instanceof Map) {
                Map map = (Map) ob;
                map.clear();
            } else if (ob instanceof Matrix) {
                Matrix matrix = (Matrix) ob;
                matrix.reset();
            } else if (ob instanceof Paint) {
                Paint paint = (Paint) ob;
                paint.reset();
            } else if (ob instanceof  Rect) {
                Rect rect = (Rect) ob;
                rect.setEmpty();
            } else if (ob instanceof RectF) {
                RectF rectf = (RectF) ob;
                rectf.setEmpty();
            }
        }
    }

    /**
     * Returns {widthPixels, heightPixels} from the display metrics of the given context's
     * resources.
     */
    public static int[] getScreenSize(Context c) {
        return new int[] {c.getResources().getDisplayMetrics().widthPixels,
                c.getResources().getDisplayMetrics().heightPixels};
    }



}
