/*
 * Shows a row of three image buttons that hand off to the photo editor, GIF or smudge callbacks of
 * a ToolbarListener. bindViews wires each button to onClick, which matches the view id and calls
 * the matching private method. Apart from the listener, the fragment keeps no state.
 */
package com.dallavan.hoavt.photo.facechanger.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dallavan.hoavt.photo.facechanger.listeners.ToolbarListener;
import com.tool.photoblender.facechanger.R;

public class ToolOptionsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * When null, clicks are ignored without any error.
     */
    private ToolbarListener listener = null;

    private ImageView photoEditorButton;
    private ImageView gifButton;
    private ImageView smudgeButton;

    public ToolOptionsFragment() {

    }

    private void openPhotoEditor() {
        if (listener != null) listener.onEditSelected();
    }

    private void openGif() {
        if (listener != null) listener.onGifSelected();
    }

    private void openSmudge() {
        if (listener != null) listener.onSmudgeSelected();
    }

    private void bindViews(View view) {
        // If any of these ids is missing from the layout, findViewById gives null and the
        // setOnClickListener call below throws.
        smudgeButton = (ImageView) view.findViewById(R.id.btn_smudge);
        gifButton = (ImageView) view.findViewById(R.id.btn_gif);
        photoEditorButton = (ImageView) view.findViewById(R.id.btn_photoeditor);

        smudgeButton.setOnClickListener(this);
        gifButton.setOnClickListener(this);
        photoEditorButton.setOnClickListener(this);
    }

    /**
     * Returns this so the call can be chained; a recreated fragment needs the listener set again.
     */
    public ToolOptionsFragment setListener(ToolbarListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicks on ids other than the three buttons fall through with no effect.
        switch (v.getId()) {
            case R.id.btn_smudge:
                openSmudge();
                break;
            case R.id.btn_gif:
                openGif();
                break;
            case R.id.btn_photoeditor:
                openPhotoEditor();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Marks this page as type 4 before inflating fragment_face_changer_options.
        pageType = PAGE_TYPE_4;
        return inflater.inflate(R.layout.fragment_face_changer_options, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }
}
