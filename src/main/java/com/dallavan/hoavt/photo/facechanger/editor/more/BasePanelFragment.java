/*
 * Base for the editor's panel fragments: it keeps the attached host as a FragmentActivity in
 * activity, for subclasses to build views and adapters with, plus a mode set before display and a
 * variant that subclasses may set.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BasePanelFragment extends Fragment {
    public static final int TYPE_1  = 1;
    public static final int TYPE_2  = 2;
    public static final int TYPE_3  = 3;
    public static final int TYPE_4  = 4;
    public static final int TYPE_6  = 6;
    public static final int TYPE_7  = 7;
    public static final int TYPE_8  = 8;
    public static final int TYPE_9  = 9;
    public static final int TYPE_10 = 10;

    private static final String TAG = BasePanelFragment.class.getSimpleName();
    protected int            mode    = -1;
    protected FragmentActivity activity;
    protected int      variant = -1;

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not a FragmentActivity.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
