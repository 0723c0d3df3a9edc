/*
 * Shows a labeled opacity seek bar with a range of 20 to 255 that starts at 255, and sends every
 * reported value to the OnOpacityChangedListener. The opacity mode is only stored and returned,
 * and nothing in this file reads it for the bar.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tool.photoblender.facechanger.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class OpacityFragment extends BasePanelFragment {
	public static final int MODE_NONE = 0;
	public static final int MODE_ACTIVE = 1;

	public interface OnOpacityChangedListener {
		public void onOpacityChanged(int opacity);
	}

	private OnOpacityChangedListener opacityListener;

	private DiscreteSeekBar seekBar;

	/**
	 * -1 until setOpacityMode is called; the seek bar does not read this field.
	 */
	private int opacityMode = -1;

	/**
	 * Runs from onViewCreated, so seekBar stays null until the view exists.
	 */
	private void setupSeekBar(View view) {
		TextView txtLabel = (TextView) view.findViewById(R.id.tv_label);
		txtLabel.setText(getString(R.string.opacity));
		seekBar = (DiscreteSeekBar) view.findViewById(R.id.seekbar);

		// The maximum is set before the minimum, and the starting progress is the maximum.
		seekBar.setMax(255);
		seekBar.setMin(20);

		seekBar.setProgress(255);

		seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
			}

			// fromUser is not checked, so every change the bar reports is forwarded, whether or
			// not the user made it.
			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value,
					boolean fromUser) {
				if (opacityListener != null) {
					opacityListener.onOpacityChanged(value);
				}
			}

		});

		// Consumes clicks on the panel itself
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	public int getOpacityMode() {
		return opacityMode;
	}

	/**
	 * This needs the view to exist, because seekBar is assigned in setupSeekBar.
	 */
	public void setSeekProgress(int progress) {
		seekBar.setProgress(progress);
	}

	public void setOpacityMode(int opacityMode) {
		this.opacityMode = opacityMode;
	}

	/**
	 * Returns this so creation and listener setup can be chained.
	 */
	public OpacityFragment setOpacityListener(OnOpacityChangedListener listener) {
		this.opacityListener = listener;
		return this;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		variant = 8;
		return inflater.inflate(R.layout.my_seekbar, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setupSeekBar(view);
	}
}
