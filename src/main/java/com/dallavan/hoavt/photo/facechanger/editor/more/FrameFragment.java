/*
 * Turns two discrete seek bars, one for margin and one for corner rounding, into calls on a
 * FrameListener that carry each bar's progress with its min and max. onViewCreated binds both bars
 * and then registers this fragment as their shared change handler, which tells them apart by view
 * id.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tool.photoblender.facechanger.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class FrameFragment extends BasePanelFragment implements DiscreteSeekBar.OnProgressChangeListener {
    private DiscreteSeekBar marginSeekBar;
    private DiscreteSeekBar roundSeekBar;
    private FrameListener   listener = null;

    private void setSeekBarListeners() {
        // Both bars share this fragment as handler, so onProgressChanged has to tell them apart by
        // id; this needs bindViews to have run first.
        this.marginSeekBar.setOnProgressChangeListener(this);
        this.roundSeekBar.setOnProgressChangeListener(this);
    }

    private void bindViews(View v) {
        this.marginSeekBar = (DiscreteSeekBar) v.findViewById(R.id.seekbar_margin);
        this.roundSeekBar = (DiscreteSeekBar) v.findViewById(R.id.seekbar_round);
    }

    public FrameFragment setListener(FrameListener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_adjust, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.bindViews(view);
        this.setSeekBarListeners();
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set from code is reported the same way as a drag.
        int id = discreteSeekBar.getId();
        switch (id) {
        case R.id.seekbar_margin:
            // The margin bar is inverted: a larger progress means a smaller margin.
            progress = this.marginSeekBar.getMax() - progress;
            // With min 0 and max 20, a progress of 15 is reported as 5, while min and max go out
            // unchanged.
            if (this.listener != null) {
                this.listener.onMarginChanged(progress, this.marginSeekBar.getMin(), this.marginSeekBar.getMax());
            }
            break;
        case R.id.seekbar_round:
            if (this.listener != null) {
                // Rounding progress is passed on exactly as the bar reports it.
                this.listener.onRoundChanged(progress, this.roundSeekBar.getMin(), this.roundSeekBar.getMax());
            }
            break;
        default:
            break;
        }
    }

    /**
     * Only progress changes matter; touch start and stop do nothing.
     */
    @Override
    public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
    }

    public interface FrameListener {
        void onMarginChanged(int progress, int min, int max);

        void onRoundChanged(int progress, int min, int max);
    }
}
