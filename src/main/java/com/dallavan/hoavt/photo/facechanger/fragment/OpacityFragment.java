package com.dallavan.hoavt.photo.facechanger.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tool.photoblender.facechanger.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Shows a labelled seek bar for opacity with a range of 20 to 255, starting at 255. It forwards
 * each new value to an OpacityChangeListener and swallows taps on its root view. It also stores an
 * opacity value apart from the bar: setOpacity and getOpacity read and write only that field,
 * while setOpacityProgress moves the bar itself.
 */
public class OpacityFragment extends BaseFragment {

    /**
     * Public mode constants that nothing in this class reads.
     */
    public static final int MODE_STICKER_OPACITY = 0;
    public static final int MODE_SECOND = 1;

    private DiscreteSeekBar seekBar;

    private OpacityChangeListener listener;

    /**
     * Starts at -1 and changes only through setOpacity; the seek bar never writes it.
     */
    private int opacity = -1;


    private void bindViews(View v) {

        TextView textView = v.findViewById(R.id.tv_label);
        textView.setText(getString(R.string.opacity));
        seekBar = v.findViewById(R.id.seekbar);
        // Max is set before min, and progress 255 sits at the top of the 20 to 255 range, so the
        // bar starts fully opaque.
        seekBar.setMax(255);
        seekBar.setMin(20);
        seekBar.setProgress(255);
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (listener != null) {
                    listener.onOpacityChanged(value);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        // Consume clicks so they do not reach views underneath
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public int getOpacity() {
        return opacity;
    }

    /**
     * Needs onViewCreated to have run first, because seekBar is null until bindViews sets it.
     */
    public void setOpacityProgress(int opacity) {
        seekBar.setProgress(opacity);
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public OpacityFragment setListener(OpacityChangeListener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tags this fragment with type 6 in the field inherited from BaseFragment.
        fragmentType = 6;
        return inflater.inflate(R.layout.my_seekbar, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public interface OpacityChangeListener {
        void onOpacityChanged(int value);
    }
}
