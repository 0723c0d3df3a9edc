/*
 * Shows the studio items handed to the constructor as a vertical RecyclerView list, with a text
 * that is visible only when the list is empty. onViewCreated finds the views, runs
 * GalleryUtils.uncheckAll over the list, and builds the StudioAdapter. The adapter reports picks
 * back through onPhotoSelected, which forwards them to OnPhotoSelectListener and refreshes the
 * empty text. The same list object is held by this fragment and the adapter, so getItems returns
 * the data the screen shows.
 */
package com.dallavan.hoavt.photo.facechanger.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.adapters.StudioAdapter;
import com.dallavan.hoavt.photo.facechanger.models.ItemMyStudio;
import com.dallavan.hoavt.photo.facechanger.util.GalleryUtils;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;

/**
 * The list is passed through the constructor, so it is not kept when the system recreates the
 * fragment; MyStudioScreenFragment then loads the list again and replaces the recreated one.
 */
@SuppressLint("ValidFragment")
public class MyStudioFragment extends BaseFragment implements StudioAdapter.OnStudioItemListener {
    private RecyclerView recyclerView = null;
    private StudioAdapter adapter;

    /**
     * Defaults to an empty list, so a fragment made with no arguments shows the empty text instead
     * of failing on null.
     */
    private ArrayList<ItemMyStudio> items = new ArrayList<>();
    private OnPhotoSelectListener listener;

    private TextView emptyText;

    public MyStudioFragment() {
    }

    @SuppressLint("ValidFragment")
    public MyStudioFragment(ArrayList<ItemMyStudio> items) {
        // Stores the caller's reference, not a copy, so later changes the caller makes to that
        // list are seen here.
        this.items = items;
    }

    private void setupAdapter() {
        // Needs activity from onAttach and the views found in onViewCreated, so it can only run
        // after both.
        adapter = new StudioAdapter(activity, activity.getSupportFragmentManager(), items);
        adapter.setListener(this);

        recyclerView.setAdapter(adapter);

        updateEmptyView();
    }

    void updateEmptyView() {
        // INVISIBLE keeps the text's space in the layout while it is hidden.
        if (items.size() > 0) emptyText.setVisibility(View.INVISIBLE);
        else emptyText.setVisibility(View.VISIBLE);
    }

    public ArrayList<ItemMyStudio> getItems() {
        return items;
    }

    public StudioAdapter getAdapter() {
        return adapter;
    }

    public MyStudioFragment setListener(OnPhotoSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onPhotoSelected(boolean isRemove, int index) {
        Logger.debug("onSelectPhotoStudio " + isRemove + " " + index);
        // The empty text is refreshed only when a listener is set, and only after the listener has
        // run, so any change it made to the list is counted.
        if (listener != null) {
            listener.onPhotoSelected(isRemove, index);
            updateEmptyView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_item_my_studio, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init fragment view
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        emptyText = (TextView) view.findViewById(R.id.tv_no_picture);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Runs on the list before the adapter is built from it, each time a view is created.
        GalleryUtils.uncheckAll(items);

        // setup adapter
        setupAdapter();
    }

    public interface OnPhotoSelectListener {
        void onPhotoSelected(boolean isRemove, int index);
    }
}
