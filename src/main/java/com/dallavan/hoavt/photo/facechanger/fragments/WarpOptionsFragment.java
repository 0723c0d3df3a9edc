/*
 * Shows mask and warp image buttons. bindViews wires both to onClick, which matches the view id
 * and calls FilterListener's mask or warp callback. onOptionSelected offers a second route by
 * option position, mapping 0 to 5 through the action constants to one callback each. Every path
 * checks the listener first, so taps have no effect until setListener is called.
 */
package com.dallavan.hoavt.photo.facechanger.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.adapters.OptionAdapter2;
import com.dallavan.hoavt.photo.facechanger.listeners.FilterListener;
import com.dallavan.hoavt.photo.facechanger.models.ItemOption;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;
import java.util.List;

public class WarpOptionsFragment extends BaseFragment implements OptionAdapter2.OnOptionSelectedListener, View.OnClickListener {

    /**
     * Option positions matched in onOptionSelected; 0 and 1 lead to the same mask and warp
     * callbacks as the two buttons.
     */
    private final int actionMask = 0;
    private final int actionMorph = 1;
    private final int actionReshape = 2;
    private final int actionVignette = 3;
    private final int actionWarmth = 4;
    private final int actionBrightness = 5;

    private RecyclerView recyclerView;
    private OptionAdapter2 adapter;
    private List<ItemOption> items = new ArrayList<>();
    private ImageView maskButton;
    private ImageView warpButton;
    /**
     * Shared by the button clicks and the position callback; it is null until setListener is
     * called.
     */
    private FilterListener listener = null;

    public WarpOptionsFragment() {

    }

    /**
     * Each apply method does nothing here beyond the null check and the forward to the listener.
     */
    private void applyBrightness() {
        if (listener != null) listener.onBrightness();
    }

    private void applyWarmth() {
        if (listener != null) listener.onWarmth();
    }

    private void applyMask() {
        if (listener != null) listener.onMaskSelected();
    }

    private void applyWarp() {
        if (listener != null) listener.onWarpSelected();
    }

    private void applySaturation() {
        if (listener != null) listener.onSaturation();
    }

    private void applyVignette() {
        if (listener != null) listener.onVignette();
    }

    private void loadItems() {
        items.clear();
        items.add(new ItemOption(R.drawable.ic_warp, getString(R.string.morph), false));
        items.add(new ItemOption(R.drawable.ic_smudge, getString(R.string.reshape), false));
    }

    private void bindViews(View view) {
        // Both ids must exist in fragment_main_options, or the setOnClickListener calls below
        // throw on null.
        maskButton = (ImageView) view.findViewById(R.id.btn_mask);
        warpButton = (ImageView) view.findViewById(R.id.btn_warp);

        maskButton.setOnClickListener(this);
        warpButton.setOnClickListener(this);
    }

    /**
     * Returns this for chaining; the listener is not restored when the fragment is recreated.
     */
    public WarpOptionsFragment setListener(FilterListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onOptionSelected(int position) {
        // Example: position 4 is actionWarmth and calls onWarmth. Any position past 5 does
        // nothing.
        switch (position) {
            case actionMask:
                applyMask();
                break;
            case actionMorph:
                applyWarp();
                break;
            case actionReshape:
                applySaturation();
                break;
            case actionVignette:
                applyVignette();
                break;
            case actionWarmth:
                applyWarmth();
                break;
            case actionBrightness:
                applyBrightness();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on ids other than the two buttons are ignored.
        switch (v.getId()) {
            case R.id.btn_mask:
                applyMask();
                break;
            case R.id.btn_warp:
                applyWarp();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Marks this page as type 1 before inflating fragment_main_options.
        pageType = PAGE_TYPE_1;
        return inflater.inflate(R.layout.fragment_main_options, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }
}
