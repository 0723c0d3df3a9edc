package com.soltara.filter.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import com.soltara.filter.R;
import com.soltara.filter.border.BorderImageView;
import com.soltara.filter.callback.BitmapDoneListener;
import com.soltara.filter.expandable.ChildViewHolder;
import com.soltara.filter.gpu.BaseImageFilter;

public class HorizontalChildViewHolder extends ChildViewHolder {
    private static final String TAG = "HorizontalChildVH";

    public BorderImageView filterImage;
    public BorderImageView childImage;
    private BaseImageFilter requestedFilter;

    public HorizontalChildViewHolder(@NonNull View itemView) {
        super(itemView);
        childImage = itemView.findViewById(R.id.img_child);
        filterImage = itemView.findViewById(R.id.filter_img_child);
        // An empty listener makes the item clickable but does nothing; child taps are handled on
        // filterImage by the adapter.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    public void loadFilteredImage(BaseImageFilter baseImageFilter) {
        // The callback writes to this holder's filterImage only while the holder still shows this
        // filter, so a late result does not land on the item it is bound to by then.
        requestedFilter = baseImageFilter;
        baseImageFilter.requestBitmap(new ImageSetCallback(baseImageFilter));
    }

    // Custom callback untuk View
    class ImageSetCallback implements BitmapDoneListener {
        private final BaseImageFilter filter;

        public ImageSetCallback(BaseImageFilter filter) {
            this.filter = filter;
        }

        @Override
        public void onBitmapDone(Bitmap outputImage) {
            // A null result leaves the previous image, so a recycled holder can still show another
            // item's bitmap.
            if (outputImage != null && filter == requestedFilter) {
                filterImage.setImageBitmap(outputImage);
            }
        }
    }
}
