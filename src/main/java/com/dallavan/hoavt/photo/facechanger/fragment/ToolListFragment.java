package com.dallavan.hoavt.photo.facechanger.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.adapter.OptionAdapter;
import com.dallavan.hoavt.photo.facechanger.listener.StickerSelectListener;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows nine transform tools (opacity, rotate, mirror, four moves, zoom in and zoom out) as a
 * horizontal icon strip built with OptionAdapter. This fragment handles the adapter's option
 * clicks and sends each to the matching StickerSelectListener callback. The strip's height is set
 * from a dimension resource, and the icon list is rebuilt from the fixed iconIds array each time
 * the view is set up.
 */
public class ToolListFragment extends BaseFragment implements OptionAdapter.OptionClickListener {

    private StickerSelectListener listener;

    private List<Integer> icons = new ArrayList<>();

    /**
     * The values 0 to 8 follow the order of the drawables in iconIds: OPACITY is 0 and ic_opacity
     * is first, ROTATE is 1 and ic_rotate_5 is second, and so on. Keep the two in step when you
     * add or reorder tools.
     */
    public final int ROTATE = 1;
    public final int MIRROR = 2;
    public final int UP = 3;
    public final int DOWN = 4;
    public final int LEFT = 5;
    public final int RIGHT = 6;
    public final int ZOOM_IN = 7;
    public final int ZOOM_OUT = 8;
    public final int OPACITY = 0;

    private int[] iconIds = new int[]{
            R.drawable.ic_opacity,
            R.drawable.ic_rotate_5,
            R.drawable.ic_mirror_5,
            R.drawable.ic_up,
            R.drawable.ic_down,
            R.drawable.ic_left,
            R.drawable.ic_right,
            R.drawable.ic_zoom_in,
            R.drawable.ic_zoom_out};

    private void loadIcons() {
        // Clearing first means a second setup does not double the list from 9 to 18 entries.
        icons.clear();
        for (int i = 0; i < iconIds.length; i++) {
            int id = iconIds[i];
            icons.add(id);
        }
    }

    private void setupRecycler(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);

        // Replaces the layout's height with height_option_bottom_photocollage before the adapter
        // is attached.
        int height = (int) getResources().getDimension(R.dimen.height_option_bottom_photocollage);
        recyclerView.getLayoutParams().height = height;

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        loadIcons();

        // This fragment is the click listener, so option clicks come back through onOptionClick.
        recyclerView.setAdapter(new OptionAdapter(context, icons).setListener(this));
    }

    public ToolListFragment setListener(StickerSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onOptionClick(int option) {

        // Without a listener, clicks are dropped.
        if (listener == null) {
            return;
        }

        // Each case passes the raw option value on to its callback; a value outside 0 to 8 does
        // nothing.
        switch (option) {
            case OPACITY:
                listener.onOptionOpacity(option);
                break;
            case ROTATE:
                listener.onOptionRotate(option);
                break;
            case MIRROR:
                listener.onOptionMirror(option);
                break;
            case UP:
                listener.onOptionUp(option);
                break;
            case DOWN:
                listener.onOptionDown(option);
                break;
            case LEFT:
                listener.onOptionLeft(option);
                break;
            case RIGHT:
                listener.onOptionRight(option);
                break;
            case ZOOM_IN:
                listener.onOptionZoomIn(option);
                break;
            case ZOOM_OUT:
                listener.onOptionZoomOut(option);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tags this fragment with type 5 in the field inherited from BaseFragment.
        fragmentType = 5;
        return inflater.inflate(R.layout.fragment_recycerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler(view);
    }
}
