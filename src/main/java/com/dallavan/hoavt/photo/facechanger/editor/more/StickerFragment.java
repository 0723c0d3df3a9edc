/*
 * Shows two horizontal sticker strips. The main strip lists stickerList, and the sub strip lists
 * the stickers of one group from stickerGroups. Tapping a main sticker marks it checked, refreshes
 * the main strip and calls showGroup with its position, so the sub strip switches to the group at
 * that index. Tapping a sub sticker reports its type folder and position to StickerSelectListener.
 * The caller sets both lists and calls setupLists after onViewCreated has bound the RecyclerViews;
 * the adapters take the lists from the fragment when they are built, and thumbnails load from app
 * assets through Glide.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.listener.StickerSelectListener;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.StickerModel;
import com.dallavan.hoavt.photo.facechanger.save.StickerLoadTask;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.bumptech.glide.Glide;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends BasePanelFragment {
    private RecyclerView mainRecycler, subRecycler;
    private StickerAdapter mainAdapter, subAdapter;
    private StickerSelectListener photoEditListener;
    private ArrayList<List<StickerModel>> stickerGroups = null;
    private ArrayList<StickerModel> stickerList = null;
    private LinearLayoutManager mainLayoutManager, subLayoutManager;

    /**
     * Uses getView(), so it works only once the view exists, which is why onViewCreated calls it.
     */
    private void bindViews() {
        this.subRecycler = getView().findViewById(R.id.rv_sub);
        this.mainRecycler = getView().findViewById(R.id.rv_main);
    }

    /**
     * The group argument is the tapped sticker's type folder value, not the index of the selected
     * group.
     */
    public void onStickerSelected(int group, int position) {
        if (this.photoEditListener != null) {
            this.photoEditListener.onStickerPicked(group, position);
        }
    }

    /**
     * A fresh layout manager scrolled to 0 makes the sub strip start at its first item for each
     * new group. Because j is a main-strip position used as a group index, stickerGroups needs an
     * entry for every main position, and setupLists must have run so that subAdapter exists.
     */
    public void showGroup(int j) {
        subLayoutManager = new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false);
        subLayoutManager.scrollToPosition(0);
        this.subRecycler.setLayoutManager(subLayoutManager);
        subAdapter.setSelectedGroup(j);
        this.subAdapter.notifyDataSetChanged();
    }

    public void setStickerList(ArrayList<StickerModel> stickerList) {
        this.stickerList = stickerList;
    }

    public void setStickerGroups(ArrayList<List<StickerModel>> stickerGroups) {
        this.stickerGroups = stickerGroups;
    }

    public StickerFragment setPhotoEditListener(StickerSelectListener photoEditListener) {
        this.photoEditListener = photoEditListener;

        return this;
    }

    /**
     * Does nothing unless both lists are set, and each call builds new adapters. Each adapter's
     * constructor calls setCheckedSticker(0), so the first sticker starts highlighted.
     */
    public void setupLists() {
        if (stickerGroups != null && stickerList != null) {
            subAdapter = new StickerAdapter(this.activity, StickerAdapter.TYPE_GROUP);
            subLayoutManager = new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false);
            this.subRecycler.setLayoutManager(subLayoutManager);
            this.subRecycler.setAdapter(subAdapter);

            mainAdapter = new StickerAdapter(this.activity, StickerAdapter.TYPE_STICKER);
            mainLayoutManager = new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false);
            this.mainRecycler.setLayoutManager(mainLayoutManager);
            this.mainRecycler.setAdapter(mainAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.variant = 3;

        return inflater.inflate(R.layout.fragment_two_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
        /**
         * TYPE_GROUP drives the sub strip and TYPE_STICKER drives the main strip.
         */
        public static final int TYPE_GROUP = 0;
        public static final int TYPE_STICKER = 1;
        private Context context;
        /**
         * selectedGroup indexes groups and starts at 0, so the sub strip first shows group 0.
         */
        private int viewType, selectedGroup = 0;

        private ArrayList<StickerModel> stickers;
        private ArrayList<List<StickerModel>> groups;

        public class StickerHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public View itemRoot;

            public StickerHolder(View itemView) {
                super(itemView);

                this.imageView = itemView.findViewById(R.id.imageview);
                this.itemRoot = itemView;
            }
        }

        /**
         * Keeps references to the fragment's lists as they are now. setCheckedSticker runs for
         * both types, and both adapters share stickerList, so building either one resets the check
         * to position 0.
         */
        public StickerAdapter(Context context, int viewType) {
            this.context = context;
            this.viewType = viewType;
            stickers = stickerList;
            groups = stickerGroups;

            setCheckedSticker(0);
        }

        public int getSelectedGroup() {
            return selectedGroup;
        }

        @Override
        public void onBindViewHolder(StickerHolder holder, int position) {
            if (this.viewType == TYPE_GROUP) {
                final String path = StickerLoadTask.stickerFolder + groups.get(selectedGroup).get(position).getmTypeFolder() + "/" + groups.get(selectedGroup).get(position).getmName();
                Logger.info("onBindViewHolderSticker", "onBindViewHolder: " + path);

                Glide.with(context)
                        .load(Uri.parse("file:///android_asset/" + path))
                        .into(holder.imageView);

                // Group thumbnails get 10 px padding; main thumbnails are reset to 0.
                holder.itemRoot.setPadding(10, 10, 10, 10);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sticker is read from the group that is current at tap time.
                        onStickerSelected(groups.get(selectedGroup).get(position).getmTypeFolder(), position);
                    }
                });
            } else {
                // Stickers
                if (this.viewType == TYPE_STICKER) {
                    final String path = StickerLoadTask.stickerFolder + stickers.get(position).getmTypeFolder() + "/" + stickers.get(position).getmName();
                    Logger.info("onBindViewHolderSti", "onBindViewHolder: " + path);
                    Glide.with(context)
                            .load(Uri.parse("file:///android_asset/" + path))
                            .into(holder.imageView);

                    holder.itemRoot.setPadding(0, 0, 0, 0);

                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (stickers != null) {
                                showGroup(position);
                            }

                            // Marks only this sticker as checked, then rebinds every main row so
                            // the old highlight clears.
                            setCheckedSticker(position);
                            notifyDataSetChanged();
                        }
                    });

                    // Both colours are set, because recycled holders would otherwise keep another
                    // row's highlight.
                    if (stickers.get(position).isCheckClick()) {
                        holder.itemRoot.setBackgroundResource(R.color.colorLightGreen);
                    } else {
                        holder.itemRoot.setBackgroundResource(android.R.color.white);
                    }
                }
            }
        }

        @Override
        public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imageview, parent, false);
            StickerHolder viewHolder = new StickerHolder(v);

            return viewHolder;
        }

        /**
         * Leaves exactly one sticker checked when checkedPosition is in range. An out-of-range
         * position, such as -1, clears them all, and an empty list leaves nothing to do.
         */
        public void setCheckedSticker(int checkedPosition) {
            for (int i = 0, stickersSize = stickers.size(); i < stickersSize; ++i) {
                if (i == checkedPosition) {
                    stickers.get(i).setCheckClick(true);
                } else {
                    stickers.get(i).setCheckClick(false);
                }
            }
        }

        public void setSelectedGroup(int selectedGroup) {
            this.selectedGroup = selectedGroup;
        }

        @Override
        public int getItemCount() {
            // The main strip counts all stickers; the sub strip counts only the selected group, so
            // that group must exist.
            if (this.viewType == TYPE_STICKER) {
                return stickers.size();
            } else {
                return groups.get(selectedGroup).size();
            }
        }
    }

}
