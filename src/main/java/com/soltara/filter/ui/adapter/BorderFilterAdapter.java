/*
 * Shows one row of filter previews for a single category. Each item runs the adapter's source
 * bitmap through the filter that FilterFactory builds for that position, and Glide loads the
 * result into the holder once CallbackWrapper passes it back. The selection lives in
 * selectedPosition. FilterFragment's selectedCategoryIndex and selectedFilterIndex decide the
 * starting selection and whether a border is drawn. A click moves the selection, tells the
 * listener and rebinds only the old and new items.
 */
package com.soltara.filter.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltara.filter.FilterFragment;
import com.soltara.filter.R;
import com.soltara.filter.border.BorderImageView;
import com.soltara.filter.callback.BitmapDoneListener;
import com.soltara.filter.callback.BitmapReadyListener;
import com.soltara.filter.callback.BitmapResultListener;
import com.soltara.filter.expandable.model.ExpandableItem;
import com.soltara.filter.gpu.BaseImageFilter;
import com.soltara.filter.gpu.FilterFactory;
import com.soltara.filter.gpu.ThreadedFilterJob;
import com.soltara.filter.model.FilterEntry;
import com.soltara.filter.model.FilterList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

public class BorderFilterAdapter extends RecyclerView.Adapter<BorderFilterAdapter.BorderViewHolder> {

    private int unusedCount = 0;
    private Context context;
    private Bitmap bitmap;
    private ArrayList<String> categoryNames = new ArrayList<>();
    private int categoryIndex = 0;
    /**
     * Starts at 0 unless the constructor restores FilterFragment.selectedFilterIndex; after that
     * only item clicks change it.
     */
    private int selectedPosition = 0;
    /**
     * Holds the selection from before the latest click, so that item can be rebound to drop its
     * border.
     */
    private int previousPosition = -1;
    /**
     * Only its size is read, as the item count; binding never looks up an entry in it.
     */
    private List<ExpandableItem<FilterList, FilterEntry>> filters = new ArrayList<>();
    private OnFilterSelectedListener listener;

    public interface OnFilterSelectedListener {
        void onFilterSelected(int position);
    }

    public BorderFilterAdapter(Context context, ArrayList<String> categoryNames, List<ExpandableItem<FilterList, FilterEntry>> filters, int category, Bitmap bitmap, int categoryIndex) {
        this.context = context;
        this.filters = filters;
        // This value is overwritten by the categoryIndex argument a few lines down, so it has no
        // lasting effect; the selection check compares category, not categoryIndex.
        this.categoryIndex = category;
        // Restores the saved selection only when this adapter is built for the chosen filter's
        // category, otherwise selection starts at 0.
        if (category == FilterFragment.selectedCategoryIndex) {
            this.selectedPosition = FilterFragment.selectedFilterIndex;
        }
        this.bitmap = bitmap;
        this.categoryIndex = categoryIndex;
        this.categoryNames = categoryNames;
    }

    /**
     * Asks the filter for its bitmap and hands the result to ViewBitmapCallback, which loads it
     * into the given view with rounded corners; this path is separate from the ThreadedFilterJob
     * used in onBindViewHolder.
     */
    public void loadBitmapInto(BaseImageFilter baseImageFilter, final BorderImageView filterImage) {
        baseImageFilter.requestBitmap(new ViewBitmapCallback(filterImage));
    }

    @Override
    public void onBindViewHolder(BorderViewHolder holder, int position) {
        final int finalPosition = position;
        // Decoded on each bind, but used only as the border image when this item is the selected
        // one.
        Bitmap border = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_border_layout_ft);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Update previous position for efficient partial update
                previousPosition = selectedPosition;
                selectedPosition = finalPosition;
                // Notify listener dengan position yang dipilih
                if (listener != null) {
                    listener.onFilterSelected(finalPosition);
                }
                // Update partial - hanya item yang berubah selection
                notifyItemChanged(finalPosition);
                // Both items are rebound so the old one loses its border and the new one gains it;
                // clicking the already selected item makes both calls target the same position.
                notifyItemChanged(previousPosition);
            }
        });
        // Border highlighting applies only in the chosen filter's category; in other categories
        // setShowBorder is never called here, so a recycled view keeps whatever border state it
        // had.
        if (categoryIndex == FilterFragment.selectedCategoryIndex) {
            if (selectedPosition == finalPosition) {
                holder.filterImage.setShowBorder(true);
                holder.filterImage.setBorder(true, border);
            } else {
                holder.filterImage.setShowBorder(false);
            }
        }
        String name = categoryNames.get(categoryIndex);
        // The label is the first three characters of the category name plus the position, e.g.
        // category "Vintage" at position 4 gives "Vin-4"; a name shorter than three characters
        // makes substring throw.
        String text = name.substring(0, 3);
        String nameEffect = text + "-" + finalPosition;
        holder.nameText.setText(nameEffect);
        // categoryIndex here is the constructor's last argument and picks the filter family, while
        // position picks the filter within it; the created object must be a BaseImageFilter or the
        // cast throws ClassCastException.
        FilterFactory filterFactory = new FilterFactory(context, categoryIndex, "");
        BaseImageFilter gpuFilter = (BaseImageFilter) filterFactory.createFilter(finalPosition);
        // The holder is captured, so if it is rebound before the filtered bitmap arrives, the
        // result is dropped rather than loaded into the item it now shows.
        ThreadedFilterJob.process(context, this.bitmap, gpuFilter, null, null, new CallbackWrapper(new BitmapReadyListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                if (holder.getAdapterPosition() == finalPosition) {
                    // CenterCrop runs before RoundedCorners, so the 7-pixel corner radius is
                    // applied to the image after it is cropped to fit the view.
                    Glide.with(context).asBitmap().load(bitmap).transform(new CenterCrop(), new RoundedCorners(7)).into(holder.filterImage);
                }
            }
        }));
    }

    // Custom callback untuk View
    class ViewBitmapCallback implements BitmapDoneListener {
        BorderImageView view;

        public ViewBitmapCallback(BorderImageView view) {
            this.view = view;
        }

        @Override
        public void onBitmapDone(Bitmap outputImage) {
            // A null output is ignored, leaving whatever the view showed before.
            if (outputImage != null) {
                Glide.with(context)
                        .asBitmap()
                        .load(outputImage)
                        .transform(new RoundedCorners(5))
                        .into(view);
            }
        }
    }

    // =====================BitmapResultListener => BitmapReadyListener=====================

    class CallbackWrapper implements BitmapResultListener {
        /**
         * Adapts the job's BitmapResultListener to BitmapReadyListener by passing each result
         * straight through, null included.
         */
        private BitmapReadyListener callback;

        CallbackWrapper(BitmapReadyListener callback) {
            this.callback = callback;
        }

        @Override
        public void onBitmapResult(Bitmap resultBitmap) {
            callback.onBitmapReady(resultBitmap);
        }
    }

    public class BorderViewHolder extends RecyclerView.ViewHolder {
        BorderImageView filterImage;
        TextView nameText;

        public BorderViewHolder(View itemView) {
            super(itemView);
            filterImage = itemView.findViewById(R.id.filter_img_child);
            nameText = itemView.findViewById(R.id.txt_name_filter);
        }
    }

    @Override
    public BorderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // still passed so the layout's own size parameters apply.
        View view = LayoutInflater.from(context).inflate(R.layout.filter_child_horizontal, parent, false);
        return new BorderViewHolder(view);
    }

    public void setListener(OnFilterSelectedListener listener) {
        // A null listener is allowed; clicks then still move the selection but notify no one.
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }
}
