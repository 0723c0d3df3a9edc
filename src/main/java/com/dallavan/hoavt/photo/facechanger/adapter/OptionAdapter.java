/*
 * Binds a list of drawable ids, one ImageView per item, and reports taps by adapter position to a
 * single OptionClickListener. setListener and setOptionClickListener store the same field and both
 * return the adapter, so either can be chained after the constructor.
 */
package com.dallavan.hoavt.photo.facechanger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tool.photoblender.facechanger.R;

import java.util.List;

/**
 * A strip of icons given as drawable ids; a tap reports the icon's position.
 */
public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionHolder> {
    private final LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so the caller must notify the adapter after changing this
     * list.
     */
    private final List<Integer> iconIds;
    private OptionClickListener listener;

    public OptionAdapter(Context context, List<Integer> iconIds) {
        this.inflater = LayoutInflater.from(context);
        this.iconIds = iconIds;
    }

    public OptionAdapter setListener(OptionClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only delegates to setListener; both names have the same effect.
     */
    public OptionAdapter setOptionClickListener(OptionClickListener listener) {
        return setListener(listener);
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionHolder(inflater.inflate(R.layout.item_imageview, parent, false));
    }

    @Override
    public void onBindViewHolder(final OptionHolder holder, int position) {
        holder.imageView.setImageResource(iconIds.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because items may have moved since binding;
                // it is NO_POSITION while the row is removed or not yet laid out.
                int position = holder.getAdapterPosition();
                // Without a listener, or without a valid position, the tap is ignored.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onOptionClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return iconIds.size();
    }

    static class OptionHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        OptionHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
        }
    }

    public interface OptionClickListener {
        void onOptionClick(int position);
    }
}
