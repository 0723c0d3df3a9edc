package com.dallavan.hoavt.photo.facechanger.fragment;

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

/**
 * Shows stickers in two horizontal lists that work as category and content. The main list holds
 * the flat stickers list, and tapping an entry there uses its position as a group index:
 * selectGroup switches the sub list to stickerGroups.get(position) and the tapped entry is
 * highlighted. Tapping an entry in the sub list reports its type folder and position to the
 * StickerSelectListener. Both adapters copy the fragment's list references when they are built, so
 * setStickers and setStickerGroups must come before setupLists, and setupLists must come after
 * onViewCreated has bound the RecyclerViews. For example, tapping main position 2 makes the sub
 * list show the third group from its start.
 */
public class StickerFragment extends BaseFragment {

    private RecyclerView subRecycler, mainRecycler;
    private LinearLayoutManager subLayoutManager, mainLayoutManager;
    private StickerAdapter subAdapter, mainAdapter;
    private StickerSelectListener listener;

    /**
     * Each inner list is one group, indexed by the main list position that selects it.
     */
    private ArrayList<List<StickerModel>> stickerGroups = null;
    private ArrayList<StickerModel> stickers = null;

    private void bindViews(View v) {
        subRecycler = v.findViewById(R.id.rv_sub);

        mainRecycler = v.findViewById(R.id.rv_main);
    }

    /**
     * Forwards a pick from the sub list; it does nothing when no listener is set.
     */
    public void onStickerSelected(int type, int place) {
        if (listener != null) {
            listener.onStickerPicked(type, place);
        }
    }

    /**
     * A new layout manager scrolled to 0 makes the newly chosen group show from its first item.
     * subAdapter must already exist, so this depends on setupLists having run.
     */
    public void selectGroup(int groupIndex) {
        subLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        subLayoutManager.scrollToPosition(0);
        subRecycler.setLayoutManager(subLayoutManager);
        subAdapter.setSelectedGroup(groupIndex);
        // A full refresh is needed because getItemCount in group mode depends on selectedGroup, so
        // the item count can change.
        subAdapter.notifyDataSetChanged();
    }

    public void setStickers(ArrayList<StickerModel> stickers) {
        this.stickers = stickers;
    }

    public void setStickerGroups(ArrayList<List<StickerModel>> stickerGroups) {
        this.stickerGroups = stickerGroups;
    }

    public StickerFragment setListener(StickerSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tags this fragment with type 3 in the field inherited from BaseFragment.
        fragmentType = 3;
        return inflater.inflate(R.layout.fragment_two_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public void setupLists() {

        // If either list is missing, neither adapter is built and both RecyclerViews stay empty.
        if (stickerGroups == null || stickers == null) return;

        // The sub adapter shows groups and the main adapter shows stickers; both read the same
        // shared lists.
        subAdapter = new StickerAdapter(context, StickerAdapter.MODE_GROUP);
        subLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        subRecycler.setLayoutManager(subLayoutManager);
        subRecycler.setAdapter(subAdapter);

        mainAdapter = new StickerAdapter(context, StickerAdapter.MODE_STICKER);
        mainLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mainRecycler.setLayoutManager(mainLayoutManager);
        mainRecycler.setAdapter(mainAdapter);
    }

    /**
     * One adapter class serves both lists, and mode chooses its behaviour for item count, binding
     * and clicks.
     */
    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        public static final int MODE_GROUP = 0;
        public static final int MODE_STICKER = 1;

        private Context context;
        private ArrayList<StickerModel> stickers;
        private ArrayList<List<StickerModel>> groups;
        /**
         * Starts at 0, so the sub list shows the first group until an entry in the main list is
         * tapped.
         */
        private int selectedGroup = 0;
        private int mode;

        public StickerAdapter(Context context, int mode) {
            this.context = context;
            this.mode = mode;
            // Only the reference is copied, so both adapters and the fragment share the same
            // StickerModel objects and their check flags.
            stickers = StickerFragment.this.stickers;
            groups = stickerGroups;
            // Both constructors call this, so after setupLists the first sticker is the one marked
            // checked.
            setCheckedPosition(0);
        }

        public int getSelectedGroup() {
            return selectedGroup;
        }

        @Override
        public void onBindViewHolder(StickerViewHolder viewHolder, final int position) {
            switch (mode) {
                case MODE_GROUP:
                    String basePath = StickerLoadTask.stickerFolder;
                    String link_path = basePath + groups.get(selectedGroup).get(position).getmTypeFolder() + "/" + groups.get(selectedGroup).get(position).getmName();
                    Logger.info("onBindViewHolderSticker", "onBindViewHolder: " + link_path);
                    Uri uri = Uri.parse("file:///android_asset/" + link_path);
                    Glide.with(context).load(uri).into(viewHolder.imageView);
                    // The padding is in raw pixels: 10 on each side for group items and 0 for
                    // sticker items.
                    viewHolder.container.setPadding(10, 10, 10, 10);
                    viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reports the item's type folder along with its position inside the
                            // current group, not a position in the flat list.
                            onStickerSelected(groups.get(selectedGroup).get(position).getmTypeFolder(), position);
                        }
                    });
                    break;
                case MODE_STICKER:
                    String basePath1 = StickerLoadTask.stickerFolder;
                    String link_path1 = basePath1 + stickers.get(position).getmTypeFolder() + "/" + stickers.get(position).getmName();
                    Logger.info("onBindViewHolderSti", "onBindViewHolder: " + link_path1);
                    Uri uri1 = Uri.parse("file:///android_asset/" + link_path1);
                    Glide.with(context).load(uri1).into(viewHolder.imageView);
                    viewHolder.container.setPadding(0, 0, 0, 0);
                    viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (stickers != null) {

                                //Sticker category
                                selectGroup(position);
                            }

                            // Moves the check mark to the tapped sticker, then a full refresh
                            // repaints every background, because the old checked row changes too.
                            setCheckedPosition(position);
                            notifyDataSetChanged();
                        }
                    });
                    // The check flag on the model, not the view, decides the highlight, so a
                    // recycled view gets the right colour when it is bound again.
                    if (stickers.get(position).isCheckClick())
                        viewHolder.container.setBackgroundResource(R.color.colorLightGreen);
                    else
                        viewHolder.container.setBackgroundResource(android.R.color.white);
                    break;
            }
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View v = inflater.inflate(R.layout.item_imageview, viewGroup, false);
            return new StickerViewHolder(v);
        }

        /**
         * Marks exactly one sticker checked; a position outside 0 to size-1 clears them all, and
         * an empty list does nothing.
         */
        public void setCheckedPosition(int position) {
            int size = stickers.size();
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    stickers.get(i).setCheckClick(true);
                } else {
                    stickers.get(i).setCheckClick(false);
                }
            }
        }

        public void setSelectedGroup(int index) {
            selectedGroup = index;
        }

        @Override
        public int getItemCount() {
            if (mode == MODE_STICKER) {
                return stickers.size();
            } else {
                // Reads the group that is selected now, which is why selectGroup has to notify a
                // data change.
                return groups.get(selectedGroup).size();
            }
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public View container;

            public StickerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageview);
                container = itemView;
            }
        }
    }
}
