/*
 * Inflates the PIP menu layout, finds its five image buttons and routes their taps to a
 * PipActionListener, with this fragment as the single click handler. onViewCreated must find the
 * buttons before it binds the clicks, and the listener can be set before or after that, because
 * each tap reads it when it happens.
 */
package com.dallavan.hoavt.photo.facechanger.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dallavan.hoavt.photo.facechanger.callback.PipActionListener;
import com.tool.photoblender.facechanger.R;

/**
 * Row of five buttons that forwards each tap to PipActionListener, one callback per button.
 */
public class PipMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Null until findButtons runs in onViewCreated.
     */
    private ImageView btnLayout, btnReplace, btnFilter, btnText, btnSticker;
    /* Listener */
    private PipActionListener listener = null;

    /**
     * Every button shares this fragment as its handler, and onClick tells them apart by view id.
     */
    private void bindClicks() {
        btnLayout.setOnClickListener(this);
        btnReplace.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        btnSticker.setOnClickListener(this);
        btnText.setOnClickListener(this);
    }

    private void findButtons(View v) {
        btnLayout   =   v.findViewById(R.id.btn_piplayout);
        btnReplace  =   v.findViewById(R.id.btn_pip_replace);
        btnFilter   =   v.findViewById(R.id.btn_pip_filter);
        btnSticker  =   v.findViewById(R.id.btn_pip_sticker);
        btnText     =   v.findViewById(R.id.btn_pip_text);
    }

    private void setupEmpty() {

    }

    /**
     * Returns this for chaining; with a null listener every tap is dropped.
     */
    public PipMenuFragment setListener(PipActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {

        // Taps before a listener is set are ignored, not queued.
        if (listener == null)
            return;

        // An id outside the five cases falls through and does nothing.
        switch (view.getId()) {
            case R.id.btn_piplayout:
                listener.onPipLayoutClick();
                break;
            case R.id.btn_pip_replace:
                listener.onPipReplaceClick();
                break;
            case R.id.btn_pip_filter:
                listener.onPipFilterClick();
                break;
            case R.id.btn_pip_sticker:
                listener.onPipStickerClick();
                break;
            case R.id.btn_pip_text:
                listener.onPipTextClick();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tags this fragment with type 1 in the field inherited from BaseFragment.
        fragmentType = 1;
        View rootView = inflater.inflate(R.layout.fragment_pip_menu, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findButtons has to come first, because bindClicks dereferences every button field.
        findButtons(view);
        setupEmpty();
        bindClicks();
    }
}
