/*
 * Holds a category row in the expandable filter list. Tapping its thumbnail expands or collapses
 * the row's children, while taps elsewhere on the row are consumed and do nothing. The thumbnail
 * is loaded with Glide from the app's assets.
 */
package com.soltara.filter.ui.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.soltara.filter.R;
import com.soltara.filter.expandable.ParentViewHolder;
import com.bumptech.glide.Glide;

public class FilterParentViewHolder extends ParentViewHolder {
    private static final boolean HAS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public ImageView imageView;

    public FilterParentViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.filter_img_parent);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isExpanded()) {
                    collapseView();
                } else {
                    expandView();
                }
            }
        });
        itemView.getContext();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public boolean shouldItemViewClickToggleExpansion() {
        // Returning false leaves the thumbnail's own listener as the only way to toggle expansion.
        return false;
    }

    @Override
    public void setExpanded(boolean isExpand) {
        super.setExpanded(isExpand);
        if (!HAS_HONEYCOMB) {
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onExpansionToggled(boolean isExpand) {
        super.onExpansionToggled(isExpand);
        if (!HAS_HONEYCOMB) {
        }
    }

    public void loadAssetThumbnail(String filterName) {
        String assetPath = "file:///android_asset/" + filterName;
        Glide.with(itemView.getContext()).asBitmap().load(assetPath).into(imageView);
    }
}
