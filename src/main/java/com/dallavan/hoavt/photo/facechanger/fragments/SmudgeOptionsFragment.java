/*
 * Shows a horizontal strip of six smudge tools in an OptionAdapter2. A tap in the adapter arrives
 * in onOptionSelected as a position. That method maps it through the action constants to one
 * EditorActionListener callback, so the order of items in loadItems must match those constants.
 * resetScroll lets the host clear the adapter's selection and return to the first item; it does
 * nothing before the view exists.
 */
package com.dallavan.hoavt.photo.facechanger.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.adapters.OptionAdapter2;
import com.dallavan.hoavt.photo.facechanger.listeners.EditorActionListener;
import com.dallavan.hoavt.photo.facechanger.models.ItemOption;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;
import java.util.List;

public class SmudgeOptionsFragment extends BaseFragment
        implements OptionAdapter2.OnOptionSelectedListener {

    /**
     * Positions in the item list, from 0 to 5, in the order that loadItems adds the items.
     */
    private final int actionSmudgeAll = 0;
    private final int actionSmudgeWide = 1;
    private final int actionSmudgeNarrow = 2;
    private final int actionTwirlLeft = 3;
    private final int actionTwirlRight = 4;
    private final int actionDelete = 5;

    private RecyclerView recyclerView;
    private OptionAdapter2 adapter;
    private List<ItemOption> items = new ArrayList<>();
    /**
     * Without a listener, taps still reach onOptionSelected, but each apply method does nothing.
     */
    private EditorActionListener listener = null;

    public SmudgeOptionsFragment() {

    }

    private void applyWide() {
        if (listener != null) listener.onGrowSelected();
    }

    private void applyNarrow() {
        if (listener != null) listener.onShrinkSelected();
    }

    private void applyAll() {
        if (listener != null) listener.onPushSelected();
    }

    private void applyTwirlRight() {
        if (listener != null) listener.onTwirlRightSelected();
    }

    private void applyTwirlLeft() {
        if (listener != null) listener.onTwirlLeftSelected();
    }

    private void applyDelete() {
        if (listener != null) listener.onUndoSelected();
    }

    private void loadItems() {
        // Cleared first so that a recreated view does not add a second set of six items to the
        // list the fragment keeps.
        items.clear();
        items.add(new ItemOption(R.drawable.menu_smudge_arrow_all, getString(R.string.pixel_move), true));
        items.add(new ItemOption(R.drawable.menu_smudge_arrow_wide, getString(R.string.magnify), false));
        items.add(new ItemOption(R.drawable.menu_smudge_arrow_narrow, getString(R.string.minify), false));
        items.add(new ItemOption(R.drawable.menu_smudge_twirl_left, getString(R.string.swirlCW), false));
        items.add(new ItemOption(R.drawable.menu_smudge_twirl_right, getString(R.string.swirlCCW), false));
        items.add(new ItemOption(R.drawable.menu_smudge_delete, getString(R.string.undo), false));
    }

    private void setupRecycler(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(layoutManager);

        loadItems();
        // setListener returns the adapter, so the adapter is built and wired in one step before it
        // is attached.
        adapter = new OptionAdapter2(activity, items, true).setListener(this);
        recyclerView.setAdapter(adapter);
    }

    public void resetScroll() {
        // Both are null until onViewCreated has run, so an earlier call is skipped.
        if (adapter != null && recyclerView != null) {
            adapter.resetSelection();
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Returns this for chaining; the listener is held only in this instance and is not restored
     * after recreation.
     */
    public SmudgeOptionsFragment setListener(EditorActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onOptionSelected(int position) {
        // Example: a tap on the third item gives position 2, which is actionSmudgeNarrow and calls
        // onShrinkSelected. Positions outside 0 to 5 fall through with no call.
        switch (position) {
            case actionSmudgeAll:
                applyAll();
                break;
            case actionSmudgeWide:
                applyWide();
                break;
            case actionSmudgeNarrow:
                applyNarrow();
                break;
            case actionTwirlLeft:
                applyTwirlLeft();
                break;
            case actionTwirlRight:
                applyTwirlRight();
                break;
            case actionDelete:
                applyDelete();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Marks this page as type 5 before inflating the shared recycler layout.
        pageType = PAGE_TYPE_5;
        return inflater.inflate(R.layout.fragment_recycerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler(view);
    }
}
