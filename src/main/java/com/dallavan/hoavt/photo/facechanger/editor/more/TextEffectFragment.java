/*
 * Shows a horizontal row of effect icons and turns a tap on one into a call on TextEffectListener.
 * The icon array fixes the order, populateEffects copies it into the list that OptionAdapter
 * displays, and onOptionClick maps the tapped position back to a callback through the EFFECT_
 * constants. Reordering effectIcons without changing the constants would send taps to a different
 * callback.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.adapter.OptionAdapter;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;
import java.util.List;

public class TextEffectFragment extends BasePanelFragment implements OptionAdapter.OptionClickListener {

  /**
   * Backs the adapter, and is filled from effectIcons in initRecyclerView before the adapter is
   * created.
   */
  private List<Integer> effectItems = new ArrayList<>();
  private TextEffectListener listener;

  /**
   * These values are adapter positions, not icon identifiers. Position 0 maps to EFFECT_OPACITY
   * and positions 1 to 8 map to the rest in order.
   */
  public final int EFFECT_ROTATE = 1;
  public final int EFFECT_MIRROR = 2;
  public final int EFFECT_UP = 3;
  public final int EFFECT_DOWN = 4;
  public final int EFFECT_LEFT = 5;
  public final int EFFECT_RIGHT = 6;
  public final int EFFECT_ZOOM_IN = 7;
  public final int EFFECT_ZOOM_OUT = 8;
  public final int EFFECT_OPACITY = 0;

  /**
   * The order here must match the EFFECT_ constants: index 0 is the opacity icon and index 8 is
   * zoom out, nine icons in all.
   */
  private int[] effectIcons = {
      R.drawable.ic_opacity,
      R.drawable.ic_rotate_5,
      R.drawable.ic_mirror_5,
      R.drawable.ic_up,
      R.drawable.ic_down,
      R.drawable.ic_left,
      R.drawable.ic_right,
      R.drawable.ic_zoom_in,
      R.drawable.ic_zoom_out
  };

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_recycerview, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initRecyclerView(view);
  }

  private void populateEffects() {

    // Clearing first keeps the list at nine items if the view is created again.
    effectItems.clear();

    for (int i = 0; i < effectIcons.length; i++) {
      effectItems.add(effectIcons[i]);
    }
  }

  private void initRecyclerView(View view) {
    RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
    populateEffects();
    // OptionAdapter reports taps as positions into effectItems, which onOptionClick below turns
    // back into effects.
    recyclerView.setAdapter(new OptionAdapter(activity, effectItems).setOptionClickListener(this));
  }

  @Override
  public void onOptionClick(int position) {
    // With no listener, taps are ignored. Positions outside 0 to 8 match no case and do nothing.
    if (listener == null) {
      return;
    }
    // Every callback receives the position itself, so each handler always gets the same constant
    // value. For example, onUpEffect always gets 3.
    switch (position) {
      case EFFECT_OPACITY:
        listener.onOpacityEffect(position);
        break;

      case EFFECT_ROTATE:
        listener.onRotateEffect(position);
        break;

      case EFFECT_MIRROR:
        listener.onMirrorEffect(position);
        break;

      case EFFECT_UP:
        listener.onUpEffect(position);
        break;

      case EFFECT_DOWN:
        listener.onDownEffect(position);
        break;

      case EFFECT_LEFT:
        listener.onLeftEffect(position);
        break;

      case EFFECT_RIGHT:
        listener.onRightEffect(position);
        break;

      case EFFECT_ZOOM_IN:
        listener.onZoomInEffect(position);
        break;

      case EFFECT_ZOOM_OUT:
        listener.onZoomOutEffect(position);
        break;

    }
  }
  /**
   * Returns this for chaining, as TextEditorFragment uses it when it creates the panel.
   */
  public TextEffectFragment setListener(TextEffectListener listener) {

    this.listener = listener;
    return this;
  }

  public interface TextEffectListener {

    void onOpacityEffect(int opacity);
    void onRotateEffect(int rotate);
    void onMirrorEffect(int mirror);
    void onUpEffect(int up);
    void onDownEffect(int down);
    void onLeftEffect(int left);
    void onRightEffect(int right);
    void onZoomInEffect(int zoomIn);
    void onZoomOutEffect(int zoomOut);

  }
}
