/*
 * Shows an option panel with two rows of three toggles, brush size and hardness, and each row
 * keeps one highlighted choice. A tap highlights the parent view of the chosen cell through
 * UiUtils, then calls the matching ModeListener method if a listener is set. The selected indexes
 * outlive the view. setDefaults runs in onViewCreated after the views and click listeners are
 * bound, and it re-applies the saved choice or index 1. clearSelection and reset put both rows
 * back on index 1 without calling the listener.
 */
package com.dallavan.hoavt.photo.facechanger.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dallavan.hoavt.photo.facechanger.listeners.ModeListener;
import com.dallavan.hoavt.photo.facechanger.util.UiUtils;
import com.tool.photoblender.facechanger.R;

public class SizeWarpOptionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Index 1 is the middle cell of a row. It is highlighted on first show and after a reset.
     */
    private static final int DEFAULT_BRUSH_INDEX = 1;
    private static final int DEFAULT_HARDNESS_INDEX = 1;
    private ModeListener listener = null;

    private AppCompatImageView brushSize1Button;
    private AppCompatImageView brushSize2Button;
    private AppCompatImageView brushSize3Button;

    private AppCompatImageView hardness1Button;
    private AppCompatImageView hardness2Button;
    private AppCompatImageView hardness3Button;

    private ViewGroup brushSizeContainer;
    private ViewGroup hardnessContainer;

    private ViewGroup[] brushSizeParents;
    private ViewGroup[] hardnessParents;

    /**
     * -1 means nothing is highlighted yet; otherwise the value is 0 to 2, an index into the parent
     * array of that row.
     */
    private int selectedBrushIndex = -1;
    private int selectedHardnessIndex = -1;
    /**
     * Holds a color resource id, not a color value; it is -1 until setDefaults sets it.
     */
    private int highlightColor = -1;

    private void bindViews(View v) {
        brushSize1Button = (AppCompatImageView) v.findViewById(R.id.brush_size_1);
        brushSize2Button = (AppCompatImageView) v.findViewById(R.id.brush_size_2);
        brushSize3Button = (AppCompatImageView) v.findViewById(R.id.brush_size_3);

        hardness1Button = (AppCompatImageView) v.findViewById(R.id.hardness_1);
        hardness2Button = (AppCompatImageView) v.findViewById(R.id.hardness_2);
        hardness3Button = (AppCompatImageView) v.findViewById(R.id.hardness_3);

        // Highlights go on these parent layouts, not on the image buttons. Position 0 is the
        // parent of brush_size_1, and so on.
        brushSizeParents = new ViewGroup[3];
        brushSizeParents[0] = (ViewGroup) v.findViewById(R.id.parent_brush_size_1);
        brushSizeParents[1] = (ViewGroup) v.findViewById(R.id.parent_brush_size_2);
        brushSizeParents[2] = (ViewGroup) v.findViewById(R.id.parent_brush_size_3);

        hardnessParents = new ViewGroup[3];
        hardnessParents[0] = (ViewGroup) v.findViewById(R.id.parent_hardness_1);
        hardnessParents[1] = (ViewGroup) v.findViewById(R.id.parent_hardness_2);
        hardnessParents[2] = (ViewGroup) v.findViewById(R.id.parent_hardness_3);

        brushSizeContainer = (ViewGroup) v.findViewById(R.id.container_brush_size);
        hardnessContainer = (ViewGroup) v.findViewById(R.id.container_hardness);
    }

    private void bindClickListeners() {
        brushSize1Button.setOnClickListener(this);
        brushSize2Button.setOnClickListener(this);
        brushSize3Button.setOnClickListener(this);

        hardness1Button.setOnClickListener(this);
        hardness2Button.setOnClickListener(this);
        hardness3Button.setOnClickListener(this);
    }

    /**
     * Must run after bindViews, because the select calls index the parent arrays and invalidate
     * the containers.
     */
    private void setDefaults() {
        highlightColor = R.color.colorTransGrey;
        // A re-created view highlights the choice kept from before, or the default.
        int brushIndex = selectedBrushIndex == -1 ? DEFAULT_BRUSH_INDEX : selectedBrushIndex;
        int hardnessIndex = selectedHardnessIndex == -1 ? DEFAULT_HARDNESS_INDEX : selectedHardnessIndex;
        // The indexes are cleared before selecting so that the early return in the select methods
        // cannot skip the new view. For example, a saved brush index of 2 is set to -1, then
        // selectBrushSize(2) highlights the new parent.
        selectedBrushIndex = -1;
        selectedHardnessIndex = -1;
        selectBrushSize(brushIndex);
        selectHardness(hardnessIndex);
    }

    /**
     * The default highlight is set after the old one is cleared, so clearing never undoes it when
     * the two are the same.
     */
    public void clearSelection() {
        if (brushSizeParents == null) return; // no view yet: setDefaults highlights the defaults
        // Once setDefaults has run on this view, both indexes are 0 to 2 here.
        UiUtils.setViewBackground(brushSizeParents[selectedBrushIndex], false, highlightColor);
        UiUtils.setViewBackground(brushSizeParents[DEFAULT_BRUSH_INDEX], true, highlightColor);
        brushSizeContainer.invalidate();
        selectedBrushIndex = DEFAULT_BRUSH_INDEX;

        UiUtils.setViewBackground(hardnessParents[selectedHardnessIndex], false, highlightColor);
        UiUtils.setViewBackground(hardnessParents[DEFAULT_HARDNESS_INDEX], true, highlightColor);
        hardnessContainer.invalidate();
        selectedHardnessIndex = DEFAULT_HARDNESS_INDEX;
    }

    /**
     * Does the same as clearSelection; the listener is not told about the return to defaults.
     */
    public void reset() {
        clearSelection();
    }

    public SizeWarpOptionFragment setListener(ModeListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Does nothing if the index is already chosen. The new cell is lit before the old one is
     * cleared, so when nothing was chosen (-1) only the new one changes. The index must be 0 to 2
     * and the view must be bound, or the array access fails.
     */
    public void selectBrushSize(int index) {
        if (selectedBrushIndex == index) return;
        UiUtils.setViewBackground(brushSizeParents[index], true, highlightColor);
        if (selectedBrushIndex != -1) {
            UiUtils.setViewBackground(brushSizeParents[selectedBrushIndex], false, highlightColor);
        }
        selectedBrushIndex = index;
        brushSizeContainer.invalidate();
    }

    /**
     * Follows the same steps as selectBrushSize, applied to the hardness row and its index.
     */
    public void selectHardness(int index) {
        if (selectedHardnessIndex == index) return;
        UiUtils.setViewBackground(hardnessParents[index], true, highlightColor);
        if (selectedHardnessIndex != -1) {
            UiUtils.setViewBackground(hardnessParents[selectedHardnessIndex], false, highlightColor);
        }
        selectedHardnessIndex = index;
        hardnessContainer.invalidate();
    }

    @Override
    public void onClick(View v) {
        // Each button selects its cell first, then reports to the listener. Hardness cells 0, 1
        // and 2 call onStrengthMedium, onStrengthLow and onStrengthHigh respectively.
        switch (v.getId()) {
            case R.id.brush_size_1: {
                selectBrushSize(0);
                if (listener != null) listener.onSmallBrush();
                break;
            }
            case R.id.brush_size_2: {
                selectBrushSize(1);
                if (listener != null) listener.onMediumBrush();
                break;
            }
            case R.id.brush_size_3: {
                selectBrushSize(2);
                if (listener != null) listener.onLargeBrush();
                break;
            }
            case R.id.hardness_1: {
                selectHardness(0);
                if (listener != null) listener.onStrengthMedium();
                break;
            }
            case R.id.hardness_2: {
                selectHardness(1);
                if (listener != null) listener.onStrengthLow();
                break;
            }
            case R.id.hardness_3: {
                selectHardness(2);
                if (listener != null) listener.onStrengthHigh();
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the inherited pageType before the layout is inflated.
        pageType = PAGE_TYPE_6;
        return inflater.inflate(R.layout.fragment_size_warp_option, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        bindClickListeners();
        setDefaults();
    }
}
