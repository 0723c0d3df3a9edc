/*
 * Shows a horizontal strip of editing option icons and forwards each tap to a
 * StickerSelectListener. setupRecycler copies iconResIds into iconList and hands the list to
 * OptionAdapter, with this fragment as its click listener. OptionAdapter reports a tapped option
 * through onOptionClick with an int type, and onOptionClick routes that type to the matching
 * listener method. The listener can be set at any time, because it is read on each tap.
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
import com.dallavan.hoavt.photo.facechanger.listener.StickerSelectListener;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;
import java.util.List;

public class OptionFragment extends BasePanelFragment implements OptionAdapter.OptionClickListener {
    private List<Integer> iconList = new ArrayList<>();
    private StickerSelectListener optionListener = null;
    /**
     * These values line up with positions in iconResIds: 0 is ic_opacity, 1 is ic_rotate_5, 2 is
     * ic_mirror_5, and so on up to 8, which is ic_zoom_out.
     */
    public final int OPTION_ROTATE = 1, OPTION_MIRROR = 2, OPTION_UP = 3, OPTION_DOWN = 4, OPTION_LEFT = 5,
            OPTION_RIGHT = 6, OPTION_ZOOM_IN = 7, OPTION_ZOOM_OUT = 8, OPTION_OPACITY = 0;

    /**
     * Icon order here sets the order of the strip and matches the OPTION_ values above.
     */
    private int[] iconResIds = new int[]{
            R.drawable.ic_opacity,
            R.drawable.ic_rotate_5,
            R.drawable.ic_mirror_5,
            R.drawable.ic_up,
            R.drawable.ic_down,
            R.drawable.ic_left,
            R.drawable.ic_right,
            R.drawable.ic_zoom_in,
            R.drawable.ic_zoom_out,
    };

    private void loadIcons() {
        // Clearing first means a recreated view, which runs setupRecycler again, does not append a
        // second copy of every icon.
        this.iconList.clear();

        for (int i = 0; i < iconResIds.length; ++i) {
            this.iconList.add(iconResIds[i]);
        }
    }

    private void setupRecycler(View v) {
        RecyclerView recycler = v.findViewById(R.id.recyclerview);
        ViewGroup.LayoutParams layoutParams = recycler.getLayoutParams();

        // The strip's height comes from a dimension resource; getDimension returns a float in
        // pixels, which the cast truncates.
        layoutParams.height = (int) getResources().getDimension(R.dimen.height_option_bottom_photocollage);
        recycler.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        loadIcons();

        // setListener returns the adapter, so the adapter is built and wired to this fragment in
        // one expression.
        OptionAdapter optionAdapter = new OptionAdapter(this.activity, this.iconList).setListener(this);
        recycler.setAdapter(optionAdapter);
    }

    /**
     * Returns this so the setter can be chained. Because onOptionClick reads the field on each
     * tap, it may be set before or after the view is created.
     */
    public OptionFragment setOptionListener(StickerSelectListener optionListener) {
        this.optionListener = optionListener;

        return this;
    }

    @Override
    public void onOptionClick(int type) {
        // Taps that arrive before a listener is set are dropped.
        if (optionListener == null) {
            return;
        }

        // Each option is sent to its own listener method with the option type; unknown types are
        // ignored.
        switch (type) {
            case OPTION_ROTATE:
                optionListener.onOptionRotate(type);
                break;
            case OPTION_MIRROR:
                optionListener.onOptionMirror(type);
                break;
            case OPTION_UP:
                optionListener.onOptionUp(type);
                break;
            case OPTION_DOWN:
                optionListener.onOptionDown(type);
                break;
            case OPTION_LEFT:
                optionListener.onOptionLeft(type);
                break;
            case OPTION_RIGHT:
                optionListener.onOptionRight(type);
                break;
            case OPTION_ZOOM_IN:
                optionListener.onOptionZoomIn(type);
                break;
            case OPTION_ZOOM_OUT:
                optionListener.onOptionZoomOut(type);
                break;
            case OPTION_OPACITY:
                optionListener.onOptionOpacity(type);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.variant = 6;

        return inflater.inflate(R.layout.fragment_recycerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecycler(view);
    }
}
