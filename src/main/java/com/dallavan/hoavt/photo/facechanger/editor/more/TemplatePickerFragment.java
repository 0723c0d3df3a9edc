/*
 * Lets the user pick a collage template in two steps. The main strip shows one representative
 * template per image count for the current template type, and the sub strip shows every template
 * for the chosen type and count. Both adapters share selectedTemplate. A main tap updates it,
 * refills subTemplates in place and refreshes the sub adapter; a sub tap updates it and reports it
 * to TemplateSelectListener. Templates are looked up in templatesByKey under keys from makeKey,
 * and the caller sets the selected template and both maps, then calls populateLists after
 * onViewCreated has bound the RecyclerViews.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.listener.TemplateSelectListener;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.TemplateModel;
import com.dallavan.hoavt.photo.facechanger.ui.photocollage.SvgImageView;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.bumptech.glide.Glide;
import com.me.hoavt.photo.collageview.helpers.svg.SVGItem;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TemplatePickerFragment extends BasePanelFragment {
    private RecyclerView mainRecycler, subRecycler;
    private TemplateAdapter mainAdapter, subAdapter;
    /**
     * Both adapters read this to decide highlighting, and every tap replaces it.
     */
    private TemplateModel selectedTemplate = null;
    /**
     * Kept as a single list instance that the sub adapter also holds, so clear, addAll and notify
     * update the sub strip without a new adapter.
     */
    private List<TemplateModel> subTemplates = new ArrayList<>();

    private Map<String, List<TemplateModel>> allTemplates = null;
    private Map<String, List<TemplateModel>> templatesByKey = null;

    /**
     * For each image count from 1 to MAX_COLLAGE_IMAGE, takes the first template under that key
     * and skips counts that are missing or empty. For example, if only counts 2 and 3 exist, the
     * result has two items, so a position is not the count minus one.
     */
    private List<TemplateModel> getMainTemplates(int templateType) {
        final List<TemplateModel> result = new ArrayList<>();
        if (templatesByKey == null) {
            return result;
        }

        for (int i = 0; i < TemplateModel.MAX_COLLAGE_IMAGE; ++i) {
            final String rootKey = makeKey(templateType, i + 1);
            final List<TemplateModel> templatesWithId = templatesByKey.get(rootKey);

            if (templatesWithId != null && templatesWithId.size() > 0) {
                result.add(templatesWithId.get(0));
            }
        }

        return result;
    }

    /**
     * With the map set, returns whatever it holds for the key, which is null for an absent key.
     * Callers pass the result to addAll, which rejects null, so the key must exist.
     */
    private List<TemplateModel> getSubTemplates(int templateType, int templateSizeId) {
        if (templatesByKey == null) {
            return new ArrayList<>();
        }

        final String key = makeKey(templateType, templateSizeId);

        return templatesByKey.get(key);
    }

    private String makeKey(int templateType, int templateSizeId) {
        // For example, type 5 and image count 3 give the key "5_h_3".
        return templateType + "_h_" + templateSizeId;
    }

    private void bindViews(View v) {
        mainRecycler = v.findViewById(R.id.rv_main);
        subRecycler = v.findViewById(R.id.rv_sub);
    }

    public void setAllTemplates(Map<String, List<TemplateModel>> allTemplates) {
        this.allTemplates = allTemplates;
    }

    public void setSelectedTemplate(TemplateModel selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }

    public void setTemplatesByKey(Map<String, List<TemplateModel>> templatesByKey) {
        this.templatesByKey = templatesByKey;
    }

    private TemplateSelectListener selectionListener = null;

    public TemplatePickerFragment setSelectionListener(TemplateSelectListener listener) {
        this.selectionListener = listener;

        return this;
    }

    public void populateLists() {
        // All three values must be set before this runs, and the view must already be bound.
        if (this.selectedTemplate != null && this.templatesByKey != null && this.allTemplates != null) {
            final LinearLayoutManager layoutManagerMain = new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false);
            final LinearLayoutManager layoutManagerSub = new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false);
            // Scrolls the sub strip so the position given by the selected template's childIndex is
            // visible.
            layoutManagerSub.scrollToPosition(selectedTemplate.childIndex);

            this.subRecycler.setLayoutManager(layoutManagerSub);
            this.mainRecycler.setLayoutManager(layoutManagerMain);

            Logger.debug("currentTemplat getTemplateTypee: " + selectedTemplate.getTemplateType());
            Logger.debug("subTemplateList: " + subTemplates.size());
            // Refills the shared list in place from the selected template's type and image count.
            this.subTemplates.clear();
            this.subTemplates.addAll(getSubTemplates(selectedTemplate.getTemplateType(), this.selectedTemplate.getTemplateSize()));
            Logger.debug("subTemplateList: " + subTemplates.size());
            // The main adapter gets a new list and highlights by image count; the sub adapter
            // shares subTemplates.
            this.mainAdapter = new TemplateAdapter(this.activity, getMainTemplates(this.selectedTemplate.getTemplateType()), true);
            this.subAdapter = new TemplateAdapter(this.activity, subTemplates, false);

            this.mainRecycler.setAdapter(this.mainAdapter);
            this.subRecycler.setAdapter(this.subAdapter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.variant = 2;
        return inflater.inflate(R.layout.fragment_two_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // subTemplates is only emptied, as subAdapter and a later populateLists keep using it.
        if (this.subTemplates != null) {
            this.subTemplates.clear();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    private class TemplateHolder extends RecyclerView.ViewHolder {
        SvgImageView frameView;
        View itemHolder;

        public TemplateHolder(View itemView) {
            super(itemView);

            this.frameView = itemView.findViewById(R.id.frame_item);
            this.itemHolder = itemView.findViewById(R.id.item_holder);
        }
    }

    private class TemplateAdapter extends RecyclerView.Adapter<TemplateHolder> {
        private List<TemplateModel> items = null;
        private Context context = null;
        /**
         * True for the main strip and false for the sub strip. The flag picks the highlight rule,
         * the thumbnail width and the tap behaviour.
         */
        private boolean singleSelect = true;
        /**
         * Remembers the main row that was last highlighted, so a tap can rebind that row and clear
         * it.
         */
        private int selectedPosition = 0;

        public TemplateAdapter(Context context, List<TemplateModel> items, boolean singleSelect) {
            this.context = context;
            this.items = items;
            this.singleSelect = singleSelect;
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, int position) {
            final TemplateModel model = this.items.get(position);
            final SVGItem item = model.getItem();

            // Check only in the main list
            if (singleSelect) {
                // Check if the template is selected
                if (model.getTemplateSize() == selectedTemplate.getTemplateSize()) {
                    // The main list holds one template per image count, so a matching count
                    // identifies the selected row.
                    selectedPosition = position;
                    holder.itemHolder.setBackgroundResource(R.color.colorLightGreen);
                } else {
                    holder.itemHolder.setBackgroundResource(android.R.color.transparent);
                }

            } else {

                // Clear the highlight unless this is the selected template
                if (model.getTemplateSize() != selectedTemplate.getTemplateSize()
                        || !model.getTemplatePath().equals(selectedTemplate.getTemplatePath())) {
                    holder.itemHolder.setBackgroundResource(android.R.color.transparent);
                }
            }

            // Sub thumbnails use the standard icon size and main thumbnails use the small size.
            if (!singleSelect) {
                holder.frameView.setWidth(getResources().getDimensionPixelSize(R.dimen.icon_size_standard));
            } else {
                holder.frameView.setWidth(getResources().getDimensionPixelSize(R.dimen.icon_size_small));
            }
            // This is the same type value as the "8466" list that FrameGridFragment uses for
            // TAB_TYPE_4.
            if (model.getTemplateType() != 8466) {
                holder.frameView.setItem(item);
                holder.frameView.invalidate();
            } else {
                // Magazine templates show a bundled thumbnail image
                String magazineFileName = model.magazineFileName;

                Glide.with(context)
                        .load(Uri.parse("file:///android_asset/magazine/thumb/" + model.getTemplateSize() + "/" + magazineFileName))
                        .into(holder.frameView);
                holder.frameView.setPadding(0, 0, 0, 25);
            }

            holder.frameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedTemplate changes before any redraw, so rebinding rows compares
                    // against the new choice.
                    selectedTemplate = model;

                    if (singleSelect) {

                        // Rebinding the old row clears its green, because it no longer matches
                        // selectedTemplate. The new row is painted directly.
                        notifyItemChanged(selectedPosition);
                        selectedPosition = position;
                        holder.itemHolder.setBackgroundResource(R.color.colorLightGreen);

                        // Clears and refills the list in place, which works because subAdapter
                        // holds this same instance. Then subAdapter is notified so the sub strip
                        // redraws with the new templates.
                        subTemplates.clear();
                        Logger.info("getTemplateTypeSize", "onClick: " + model.getTemplateType() + " " + model.getTemplateSize());
                        subTemplates.addAll(getSubTemplates(model.getTemplateType(), model.getTemplateSize()));
                        subAdapter.notifyDataSetChanged();
                    } else {
                        if (selectionListener != null) {
                            selectionListener.onTemplateChanged(selectedTemplate);
                        }
                    }
                }
            });

        }

        @Override
        public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the context given to the adapter rather than the parent's context.
            final View v = LayoutInflater.from(this.context).inflate(R.layout.item_photolayout, parent, false);

            return new TemplateHolder(v);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

}
