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
        // The callback writes to this holder's filterImage, so a late result lands on whichever
        // item the holder is bound to by then.
        baseImageFilter.requestBitmap(new ImageSetCallback());
    }

    // Custom callback untuk View
    class ImageSetCallback implements BitmapDoneListener {
        public ImageSetCallback() {}

        @Override
        public void onBitmapDone(Bitmap outputImage) {
            // A null result leaves the previous image, so a recycled holder can still show another
            // item's bitmap.
            if (outputImage != null) {
                filterImage.setImageBitmap(outputImage);
            }
        }
    }
}
