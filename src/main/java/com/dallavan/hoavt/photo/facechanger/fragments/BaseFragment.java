/*
 * Common base for the option fragments. It keeps the hosting activity from onAttach so that
 * subclasses can build adapters and layout managers with it. Each subclass sets pageType in
 * onCreateView from the PAGE_TYPE constants.
 */
package com.dallavan.hoavt.photo.facechanger.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();

    @SuppressWarnings("unused")
    public static final int PAGE_TYPE_1 = 1;

    @SuppressWarnings("unused")
    public static final int PAGE_TYPE_2 = 2;

    @SuppressWarnings("unused")
    public static final int PAGE_TYPE_3 = 3;

    @SuppressWarnings("unused")
    public static final int PAGE_TYPE_4 = 4;

    @SuppressWarnings("unused")
    public static final int PAGE_TYPE_5 = 5;

    @SuppressWarnings("unused")
    public static final int PAGE_TYPE_6 = 6;

    @SuppressWarnings("unused")
    public static final int PAGE_TYPE_7 = 7;

    protected FragmentActivity activity;

    /**
     * Stays -1 until a subclass's onCreateView assigns one of the PAGE_TYPE values.
     */
    protected int pageType = -1;

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws ClassCastException; onDetach
        // does not clear the reference.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
