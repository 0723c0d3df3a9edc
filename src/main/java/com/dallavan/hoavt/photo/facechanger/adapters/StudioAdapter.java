/*
 * Backs a RecyclerView over a caller-owned list of ItemMyStudio rows: rows flagged isSection show
 * as day headers, the rest as photo rows with a check box. Taps and long presses flip the check
 * flag stored on the item, report the checked count to the listener, and rebind the list.
 * deleteSelected later reads those flags and edits the same list in place.
 */
package com.dallavan.hoavt.photo.facechanger.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.fragments.PreviewMyStudioFragment;
import com.dallavan.hoavt.photo.facechanger.models.ItemMyStudio;
import com.dallavan.hoavt.photo.facechanger.util.BitmapUtils;
import com.dallavan.hoavt.photo.facechanger.util.GalleryUtils;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;

/**
 * The studio list: a header row for each day, then that day's photos. A long press starts the
 * selection mode (GalleryUtils.inSelectionMode), in which a tap checks a photo; otherwise a tap opens
 * the photo in the preview over the whole screen.
 */
public class StudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types from getItemViewType; onCreateViewHolder picks a layout from them, while
     * onBindViewHolder tells rows apart by holder class.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_PHOTO = 1;

    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;
    private final ArrayList<ItemMyStudio> items;
    /**
     * Optional; every call to it is null-checked.
     */
    private OnStudioItemListener listener;

    public StudioAdapter(FragmentActivity activity, FragmentManager fragmentManager, ArrayList<ItemMyStudio> items) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.items = items;
    }

    public void setListener(OnStudioItemListener listener) {
        this.listener = listener;
    }

    /**
     * Deletes the checked photos from the media store and the list, then the headers of days left
     * without photos.
     */
    public void deleteSelected() {
        // Walks from the end so removing index i never shifts an index still to be visited.
        // Example: [header A, p1 checked, p2, header B, p3 checked] loses p3, then p1, leaving [A,
        // p2, B].
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemMyStudio item = items.get(i);
            if (!item.isSection && item.isCheck()) {
                GalleryUtils.deleteMediaFile(activity, item.getPath());
                items.remove(i);
            }
        }
        // Runs only after the checked photos are gone, so headers are judged on what remains; in
        // the example header B is removed, giving [A, p2].
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemMyStudio item = items.get(i);
            if (item.isSection && !GalleryUtils.containsSectionItem(items, item.sectionTitle)) {
                items.remove(i);
            }
        }
        notifyDataSetChanged();
        // Reports that nothing is checked any more.
        if (listener != null) listener.onPhotoSelected(true, 0);
    }

    /**
     * isRemove is true when this flip left the item unchecked; the count is taken after the flip,
     * over the whole list.
     */
    private void toggle(ItemMyStudio item) {
        item.setCheck(!item.isCheck());
        if (listener != null) listener.onPhotoSelected(!item.isCheck(), GalleryUtils.countChecked(items));
        // Rebinds every row, so each check box shows its item's flag and the visibility read from
        // GalleryUtils.inSelectionMode.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isSection ? TYPE_SECTION : TYPE_PHOTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SECTION) {
            return new SectionHolder(inflater.inflate(R.layout.item_studio_header, parent, false));
        }
        return new PhotoHolder(inflater.inflate(R.layout.item_studio_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Listeners are set on every bind because holders are recycled; the anonymous classes
        // capture this position's item.
        final ItemMyStudio item = items.get(position);
        if (holder instanceof SectionHolder) {
            ((SectionHolder) holder).title.setText(item.sectionTitle);
            return;
        }
        PhotoHolder photoHolder = (PhotoHolder) holder;
        BitmapUtils.loadImage(activity, photoHolder.thumbnail, item.getPath());
        photoHolder.title.setText(item.getTitle());
        photoHolder.size.setText(item.getSize());
        photoHolder.time.setText(item.getDate());
        photoHolder.check.setVisibility(GalleryUtils.inSelectionMode ? View.VISIBLE : View.GONE);
        photoHolder.check.setChecked(item.isCheck());
        photoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GalleryUtils.inSelectionMode) {
                    toggle(item);
                    return;
                }
                // Added over the studio with a back-stack entry, so Back removes the preview; it
                // gets the whole list, headers included, and the tapped path.
                fragmentManager.beginTransaction()
                        .add(R.id.my_studio_root, new PreviewMyStudioFragment(items, item.getPath()))
                        .addToBackStack(null)
                        .commit();
            }
        });
        photoHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so no click follows; in selection mode a
                // long press does nothing.
                if (!GalleryUtils.inSelectionMode) toggle(item);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        final TextView title;

        SectionHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_section);
        }
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title, size, time;
        final CheckBox check;

        PhotoHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.img_studio_thumb);
            title = view.findViewById(R.id.tv_studio_title);
            size = view.findViewById(R.id.tv_studio_size);
            time = view.findViewById(R.id.tv_studio_time);
            check = view.findViewById(R.id.cb_studio_select);
        }
    }

    public interface OnStudioItemListener {
        void onPhotoSelected(boolean isRemove, int checkedCount);
    }
}
