package com.dallavan.hoavt.photo.facechanger.fragment;

import android.content.Context;

import com.dallavan.hoavt.photo.facechanger.editor.more.BasePanelFragment;

/**
 * Base of the picture-in-picture option panels: the editor panel base (activity, mode) plus the
 * context and the panel type (1..6) that each panel sets when its view is created.
 */
public abstract class BaseFragment extends BasePanelFragment {
    protected Context context;
    /**
     * Stays -1 until a subclass sets its own type when its view is created.
     */
    protected int fragmentType = -1;

    public int getMode() {
        return mode;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null until attach, and set only after the base class has handled the attach.
        this.context = context;
    }
}
