/*
 * Shows asset images as a row of selectable thumbnails and draws a border frame over the one at
 * selectedIndex. Each bind decodes the item's asset path into a bitmap and installs a click
 * handler. The handler moves the selection, reports the new position to the listener and rebinds
 * the old and new rows. Selection starts at index 1, so the second item is framed before any
 * click.
 */
package com.dallavan.hoavt.photo.facechanger.blend;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.me.hoavt.photo.lib_blender.custom.border.BorderImageView;
import com.tool.photoblender.facechanger.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BlendAdapter extends RecyclerView.Adapter<BlendAdapter.BlendViewHolder> {

    /**
     * Holds paths relative to the app's assets folder, one per row; the constructor replaces this
     * empty list with the caller's list.
     */
    private ArrayList<String> blendPaths = new ArrayList<>();
    private int selectedIndex = 1;
    private int borderColor = Color.rgb(0, 235, 232);
    private Context context;
    private BlendClickListener listener;

    public BlendAdapter(Context context, ArrayList<String> blendPaths) {
        this.context = context;
        this.blendPaths = blendPaths;
    }

    /**
     * Opens the path under the assets folder and decodes it in full. If opening or reading throws,
     * the stack trace is printed and null is returned, so the row shows no image.
     */
    private Bitmap loadAsset(Resources res, String uri) {
        Bitmap bitmap = null;
        try {
            InputStream is = res.getAssets().open(uri);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onBindViewHolder(final BlendViewHolder holder, final int position) {
        // Decoding happens on the calling thread at every bind, including the rebinds caused by
        // notifyItemChanged.
        Bitmap frame = loadAsset(context.getResources(), blendPaths.get(position));
        holder.borderImage.setImageBitmap(frame);
        final Bitmap frameOn = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_border_layout);
        holder.borderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The previous index is kept so that both rows can be rebound, the old one losing
                // its frame and the new one gaining it.
                int last = selectedIndex;
                selectedIndex = position;
                // The stored index changes either way; the listener call and the redraw requests
                // run only when a listener is set.
                if (listener != null) {
                    listener.onBlendSelected(position);
                    notifyItemChanged(last);
                    notifyItemChanged(selectedIndex);
                }
            }
        });
        // position is the value captured at bind time, and the click handler above uses the same
        // value.
        if (position == selectedIndex) {
            holder.borderImage.setBorderColor(borderColor);
            holder.borderImage.setShowBorder(true);
            holder.borderImage.setBorderWidth(1.0F);
            holder.borderImage.setBorder(true, frameOn);
        } else {
            // Only the show flag is reset; any color, width or frame set by an earlier selected
            // bind stays on the recycled view but is not drawn.
            holder.borderImage.setShowBorder(false);
        }
    }

    @Override
    public BlendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so layout params resolve, with attach set to false because
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_blend, parent, false);
        return new BlendViewHolder(v);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public BlendAdapter setListener(BlendClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return blendPaths.size();
    }

    public class BlendViewHolder extends RecyclerView.ViewHolder {
        BorderImageView borderImage;

        public BlendViewHolder(View itemView) {
            super(itemView);
            borderImage = itemView.findViewById(R.id.blend_img);
        }
    }

    public interface BlendClickListener {
        void onBlendSelected(int position);
    }
}
