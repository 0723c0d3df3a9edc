package com.me.hoavt.photo.pip.layout;

import android.content.Context;

/**
 * The PIP layer's name for the app's permission check.
 */
public class PermissionUtils {

    /**
     * Same arguments and result as the app's check, so both layers agree.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return com.dallavan.hoavt.photo.facechanger.util.PermissionUtils.hasPermissions(context, permissions);
    }
}
