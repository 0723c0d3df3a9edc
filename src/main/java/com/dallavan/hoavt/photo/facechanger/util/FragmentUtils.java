package com.dallavan.hoavt.photo.facechanger.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tool.photoblender.facechanger.R;

/**
 * Shows and hides the editor's option panels in R.id.group_option_bottom. Each change is committed
 * at once, so a panel's view exists as soon as the call returns.
 */
public class FragmentUtils {

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment) {
        // Whatever panel is in the container gets replaced. State loss is allowed, so a call after
        // onSaveInstanceState does not throw.
        fragmentManager.beginTransaction()
                .replace(R.id.group_option_bottom, fragment)
                .commitNowAllowingStateLoss();
    }

    /**
     * Shows the panel: re-attaches a detached one and adds one that is not in the container
     * (attach alone would not bring back a removed panel).
     */
    public static void attachFragment(FragmentManager fragmentManager, Fragment fragment) {
        // Checked before isAdded, since a detached panel is not added either and must be attached,
        // not added again.
        if (fragment.isDetached()) {
            fragmentManager.beginTransaction().attach(fragment).commitNowAllowingStateLoss();
        } else if (!fragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.group_option_bottom, fragment)
                    .commitNowAllowingStateLoss();
        }
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        // A panel not in the manager is left alone, so removing twice does nothing.
        if (fragment.isAdded()) {
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    public static int getBackStackCount(FragmentManager fragmentManager) {
        return fragmentManager.getBackStackEntryCount();
    }

    public static void popBackStack(FragmentManager fragmentManager) {
        // Pops at once, so the back stack count is already lower when this returns.
        fragmentManager.popBackStackImmediate();
    }
}
