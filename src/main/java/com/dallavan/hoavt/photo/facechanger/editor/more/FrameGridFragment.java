/*
 * Shows a five-column grid of collage frame thumbnails for one tab and reports taps through
 * FrameClickListener. The caller sets the template maps, the tab type and the listener before the
 * view exists. onViewCreated then binds the RecyclerView and attaches the adapter, but only when
 * both maps are set. The adapter picks one list out of allTemplates by tabType, using the same key
 * choice in getItemCount and onBindViewHolder so that positions index the same list. TAB_TYPE_4
 * rows load a bundled thumbnail through Glide, while other tabs draw the template's SVG item.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.models.photocollage.TemplateModel;
import com.dallavan.hoavt.photo.facechanger.ui.photocollage.SvgImageView;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.bumptech.glide.Glide;
import com.me.hoavt.photo.collageview.helpers.svg.SVGItem;
import com.tool.photoblender.facechanger.R;

import java.util.List;
import java.util.Map;

public class FrameGridFragment extends BasePanelFragment {
    public static final String TAB_INDEX_KEY = "key_tab_index";
    /**
     * Tab types are only compared for equality with tabType. Any value other than TAB_TYPE_1,
     * TAB_TYPE_2 or TAB_TYPE_4 falls through to the "4097" list, so TAB_TYPE_3 and unknown values
     * share that list.
     */
    public static final int TAB_TYPE_1 = 0b100000010;
    public static final int TAB_TYPE_2 = 0b100000011;
    public static final int TAB_TYPE_3 = 0b100000100;
    public static final int TAB_TYPE_4 = 0b100000101;
    /**
     * Number of columns in the frame grid.
     */
    private final int spanCount = 5;
    private RecyclerView recycler = null;

    private Map<String, List<TemplateModel>> allTemplates = null;
    /**
     * Only checked for null before the grid is built; the adapter reads allTemplates alone.
     */
    private Map<String, List<TemplateModel>> templatesByKey = null;

    private FrameClickListener clickListener = null;
    /**
     * Used when setTabType is never called, which selects the "4369" list.
     */
    private int tabType = TAB_TYPE_2;

    private void bindViews(View v) {
        this.recycler = v.findViewById(R.id.recyclerview);
    }

    /**
     * Runs only from onViewCreated, so both maps must be set before the view is created. Setting
     * them later does not build the grid.
     */
    private void setupGrid() {
        if (this.allTemplates != null && this.templatesByKey != null) {
            this.recycler.setBackgroundColor(Color.WHITE);

            final GridLayoutManager glManager = new GridLayoutManager(getContext(), spanCount);
            this.recycler.setLayoutManager(glManager);

            // The adapter reads tabType, allTemplates and clickListener from the fragment at bind
            // time rather than copying them, so later changes to these fields show on the next
            // bind or count.
            final FrameGridAdapter adapter = new FrameGridAdapter(this.activity);
            this.recycler.setAdapter(adapter);
        }
    }

    public void setAllTemplates(Map<String, List<TemplateModel>> allTemplates) {
        this.allTemplates = allTemplates;
    }

    public void setTemplatesByKey(Map<String, List<TemplateModel>> templatesByKey) {
        this.templatesByKey = templatesByKey;
    }

    /**
     * Returns this so the setter can be chained.
     */
    public FrameGridFragment setClickListener(FrameClickListener clickListener) {
        this.clickListener = clickListener;

        return this;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupGrid();
    }

    public interface FrameClickListener {
        void onFrameClick(int tabType, int index);
    }

    private class FrameViewHolder extends RecyclerView.ViewHolder {
        SvgImageView frameView;

        public FrameViewHolder(View itemView) {
            super(itemView);

            this.frameView = itemView.findViewById(R.id.frame_item);
        }
    }

    private class FrameGridAdapter extends RecyclerView.Adapter<FrameViewHolder> {
        androidx.fragment.app.FragmentActivity activity = null;

        public FrameGridAdapter(androidx.fragment.app.FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {

            try{
                final TemplateModel model;
                if(tabType == TAB_TYPE_1){
                    model = allTemplates.get("4113").get(position);
                } else {
                    if(tabType == TAB_TYPE_2){
                        model = allTemplates.get("4369").get(position);
                    } else if(tabType == TAB_TYPE_4){
                        model = allTemplates.get("8466").get(position);
                    } else {
                        model = allTemplates.get("4097").get(position);
                    }
                }

                if (model == null) {
                    return;
                }

                final SVGItem item = model.getItem();
                if (item == null) {
                    return;
                }
                if (tabType != TAB_TYPE_4) {
                    holder.frameView.setItem(item);
                    holder.frameView.invalidate();
                    holder.frameView.setIsMagazine(false);
                } else {
                    String magazineFileName = model.magazineFileName;

                    Logger.debug("magazinetest", "magazineFileName=" + magazineFileName + "_getTemplateSize=" + model.getTemplateSize());
                    Glide.with(FrameGridFragment.this.activity)
                            .load(Uri.parse("file:///android_asset/magazine/thumb/" + model.getTemplateSize() + "/" + magazineFileName))
                            .into(holder.frameView);
                    holder.frameView.setPadding(0, 0, 0, 25);
                    holder.frameView.setIsMagazine(true);
                }

                // The callback gets the tab type and the row position, not the model, so the
                // receiver must resolve the index against the same list in allTemplates.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.info("frameItem", "onClick: " + model.getTemplateFileName() + " " + model.getTemplateType());
                        if (clickListener != null) {
                            clickListener.onFrameClick(tabType, position);
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pick_photolayout, parent, false);

            return new FrameViewHolder(v);
        }

        @Override
        public int getItemCount() {
            if (tabType == TAB_TYPE_1) {
                return allTemplates.get("4113").size();
            }
            if (tabType == TAB_TYPE_2) {
                return allTemplates.get("4369").size();
            } else if (tabType == TAB_TYPE_4) {
                return allTemplates.get("8466").size();
            } else {
                return allTemplates.get("4097").size();
            }
        }
    }
}
