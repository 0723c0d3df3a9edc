/*
 * Shows a bar with a cancel button and a done button, and forwards each tap to the TaskListener
 * given through setCallback. While no callback is set, or it is set to null, taps do nothing.
 * onCreateView sets the inherited pageType to PAGE_TYPE_2 before inflating.
 */
package com.dallavan.hoavt.photo.facechanger.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dallavan.hoavt.photo.facechanger.listeners.TaskListener;
import com.tool.photoblender.facechanger.R;

public class SelectionOptionFragment extends BaseFragment implements View.OnClickListener {

    private ImageView btnCancel;
    private ImageView btnDone;
    /**
     * Optional; cancel and done only act while this is non-null.
     */
    private TaskListener callback = null;

    private void onCancel() {
        if (callback != null) {
            callback.cancel();
        }
    }

    private void onDone() {
        if (callback != null) {
            callback.onDone();
        }
    }

    private void bindViews(View v) {
        btnCancel = v.findViewById(R.id.btn_cancel);
        btnDone = v.findViewById(R.id.btn_done);
        btnCancel.setOnClickListener(this);
        btnDone.setOnClickListener(this);
    }

    /**
     * Returns this so the call can be chained. It works before or after the view exists, because
     * the buttons read the field at tap time.
     */
    public SelectionOptionFragment setCallback(TaskListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                onCancel();
                break;
            case R.id.btn_done:
                onDone();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pageType = PAGE_TYPE_2;
        return inflater.inflate(R.layout.fragment_selection_option, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }
}
