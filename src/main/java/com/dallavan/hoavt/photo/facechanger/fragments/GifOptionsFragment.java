/*
 * Shows a bar of three image buttons for GIF settings: a loop/boomerang toggle, a speed button
 * that steps through three speeds, and a create button. Each click goes through onClick to a
 * private handler. The handler changes the mode held in a field, redraws its icon, and then
 * reports the new value to the SizeListener if one is set. The modes live in fields, so they
 * outlast the view, and bindViews applies them again to each new view. This requires the views to
 * be found before any setter runs.
 */
package com.dallavan.hoavt.photo.facechanger.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallavan.hoavt.photo.facechanger.listeners.SizeListener;
import com.tool.photoblender.facechanger.R;

public class GifOptionsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These mode codes are compared only inside this class; the listener receives 0 or 1 instead.
     */
    private final int MODE_LOOP = 32;
    private final int MODE_BOOMERANG = 33;

    // speed mode
    private final int SPEED_1 = 34;
    private final int SPEED_2 = 35;
    private final int SPEED_3 = 36;

    private ImageView loopButton;
    private ImageView speedButton;
    private ImageView createButton;
    private TextView loopLabel;

    private int loopMode = MODE_LOOP;
    /**
     * Starts at SPEED_1, so the first speed click moves to SPEED_3.
     */
    private int speedMode = SPEED_1;

    /**
     * When null, clicks still change the icons, but nothing is reported.
     */
    private SizeListener listener = null;

    public GifOptionsFragment() {

    }

    private void onCreateClicked() {
        if (listener != null) listener.onCreateGif();
    }

    private void toggleLoop() {
        if (loopMode == MODE_LOOP) setLoopMode(MODE_BOOMERANG);
        else if (loopMode == MODE_BOOMERANG) setLoopMode(MODE_LOOP);

        if (listener != null) {
            // Loop sends mode 0 and boomerang sends 1, read after the toggle, so the new mode
            // is reported.
            if (loopMode == MODE_LOOP) listener.setGifLoopMode(0);
            else if (loopMode == MODE_BOOMERANG) listener.setGifLoopMode(1);
        }
    }

    private void cycleSpeed() {
        // Cycles downward: 1 goes to 3, 3 goes to 2, and 2 goes back to 1. For example, three
        // clicks from speed 1 send frame counts 4, 2 and then 0.
        if (speedMode == SPEED_1) setSpeedMode(SPEED_3);
        else if (speedMode == SPEED_2) setSpeedMode(SPEED_1);
        else if (speedMode == SPEED_3) setSpeedMode(SPEED_2);

        if (listener != null) {
            // Sends a frame count of 0, 2 or 4 for speeds 1, 2 and 3, the value after the change.
            if (speedMode == SPEED_1) listener.setGifFrameCount(0);
            else if (speedMode == SPEED_2) listener.setGifFrameCount(2);
            else if (speedMode == SPEED_3) listener.setGifFrameCount(4);
        }
    }

    private void bindViews(View view) {
        loopButton = (ImageView) view.findViewById(R.id.btn_loop);
        speedButton = (ImageView) view.findViewById(R.id.btn_speed);
        createButton = (ImageView) view.findViewById(R.id.btn_create);
        loopLabel = (TextView) view.findViewById(R.id.tv_loop);

        // Must run after the views are found because setting the mode also updates the icon and
        // label. A new view shows the modes chosen before, at first loop and speed 1, as the
        // listener has them.
        setLoopMode(loopMode);
        setSpeedMode(speedMode);

        loopButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
    }

    /**
     * Assumes bindViews has already found loopButton and loopLabel, so a call before onViewCreated
     * would hit null views. A value other than the two modes is stored but leaves the icon and
     * label unchanged.
     */
    private void setLoopMode(int mode) {
        loopMode = mode;

        if (loopMode == MODE_LOOP) {
            loopButton.setImageResource(R.drawable.ic_loop);
            loopLabel.setText(getString(R.string.loop));
        } else if (loopMode == MODE_BOOMERANG) {
            loopButton.setImageResource(R.drawable.ic_boomerang);
            loopLabel.setText(getString(R.string.boomerang));
        }
    }

    private void setSpeedMode(int mode) {
        speedMode = mode;

        if (speedMode == SPEED_1) speedButton.setImageResource(R.drawable.ic_speed_1);
        else if (speedMode == SPEED_2) speedButton.setImageResource(R.drawable.ic_speed_2);
        else if (speedMode == SPEED_3) speedButton.setImageResource(R.drawable.ic_speed_3);
    }

    /**
     * Returns this so the call can be chained after the constructor. The listener is not put in
     * the arguments, so a recreated fragment has none until it is set again.
     */
    public GifOptionsFragment setListener(SizeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicks on ids other than the three buttons fall through with no effect.
        switch (v.getId()) {
            case R.id.btn_loop:
                toggleLoop();
                break;
            case R.id.btn_speed:
                cycleSpeed();
                break;
            case R.id.btn_create:
                onCreateClicked();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Marks this page as type 7 before inflating fragment_gif_option.
        pageType = PAGE_TYPE_7;
        return inflater.inflate(R.layout.fragment_gif_option, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

    }
}
