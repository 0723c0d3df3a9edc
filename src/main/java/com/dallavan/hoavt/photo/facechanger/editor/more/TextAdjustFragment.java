/*
 * Shows a panel with two discrete seek bars, one for text size and one for padding, plus three
 * alignment buttons, and passes each change to a TextAdjustListener set through setListener.
 * onViewCreated sets each bar's range and starting value before attaching this fragment as its
 * listener. onProgressChanged and onClick route events by view id. The set*Progress methods let
 * the owner move the bars from outside, so they can run only once the view exists.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.me.hoavt.photo.collageview.utils.prefs.SharedPrefsUtil;
import com.tool.photoblender.facechanger.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TextAdjustFragment extends BasePanelFragment implements DiscreteSeekBar.OnProgressChangeListener, View.OnClickListener {

  private static final String TAG = TextAdjustFragment.class.getSimpleName();

  private DiscreteSeekBar sizeSeekBar, paddingSeekBar;
  private TextAdjustListener listener;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_text_more_adjust, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    sizeSeekBar = (DiscreteSeekBar) getView().findViewById(R.id.sb_size_text);
    // Size runs from 12 to 70 and starts at the value SharedPrefsUtil stores, while padding below
    // runs from 0 to 100 and always starts at 0.
    sizeSeekBar.setMin(12);
    sizeSeekBar.setMax(70);
    sizeSeekBar.setProgress(SharedPrefsUtil.getTextSize(activity));
    // The listener is attached only after the starting progress is set, so that initial value
    // never reaches onProgressChanged.
    sizeSeekBar.setOnProgressChangeListener(this);
    paddingSeekBar = (DiscreteSeekBar) getView().findViewById(R.id.sb_padding_text);
    paddingSeekBar.setMin(0);
    paddingSeekBar.setMax(100);
    paddingSeekBar.setProgress(0);
    paddingSeekBar.setOnProgressChangeListener(this);
    view.findViewById(R.id.ic_left_alignment).setOnClickListener(this);
    view.findViewById(R.id.ic_center_alignment).setOnClickListener(this);
    view.findViewById(R.id.ic_right_alignment).setOnClickListener(this);
  }

  /**
   * Valid only after onViewCreated, because both bars are assigned there and are null before it.
   */
  public void setPaddingProgress(int progress) {
    paddingSeekBar.setProgress(progress);
  }

  public void setSizeProgress(int progress) {
    sizeSeekBar.setProgress(progress);
  }

  @Override
  public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
    switch (seekBar.getId()) {

      case R.id.sb_size_text:
        if (listener != null) {
          listener.onSizeChanged(value);
        }
      break;

      case R.id.sb_padding_text:
        if (listener != null) {
          listener.onPaddingChanged(value);
        }
      break;
    }
  }

  @Override
  public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

  }

  @Override
  public void onClick(View view) {

    switch (view.getId()) {
      case R.id.ic_left_alignment:
        if (listener != null) {
          listener.onLeftAlignment();
        }
      break;

      case R.id.ic_center_alignment:
        if (listener != null) {
          listener.onCenterAlignment();
        }
      break;

      case R.id.ic_right_alignment:
        if (listener != null) {
          listener.onRightAlignment();
        }
      break;
    }
  }

  public TextAdjustFragment setListener(TextAdjustListener listener) {

    this.listener = listener;
    return this;
  }

  public interface TextAdjustListener {

    void onSizeChanged(int progress);
    void onPaddingChanged(int progress);
    void onLeftAlignment();
    void onCenterAlignment();
    void onRightAlignment();

  }
}
