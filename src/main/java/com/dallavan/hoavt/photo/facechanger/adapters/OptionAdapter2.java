/*
 * Shows ItemOption icons with optional names. The selection is kept in each ItemOption's selected
 * flag rather than in the adapter, so it survives rebinding and is visible to whoever holds the
 * list. select sets exactly one flag, or none when the position is out of range, and redraws
 * everything. When highlightSelection is false, taps never change the flags and rows are never
 * drawn selected, but the listener still gets the position.
 */
package com.dallavan.hoavt.photo.facechanger.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.models.ItemOption;
import com.tool.photoblender.facechanger.R;

import java.util.List;

/**
 * A strip of options, each an icon with an optional name. With highlightSelection the tapped item
 * becomes the only selected one (ItemOption.selected) and is shown highlighted.
 */
public class OptionAdapter2 extends RecyclerView.Adapter<OptionAdapter2.OptionHolder> {
    private final LayoutInflater inflater;
    /**
     * This list is held by reference, and select writes its selected flags in place.
     */
    private final List<ItemOption> options;
    private final boolean highlightSelection;
    private OnOptionSelectedListener listener;

    public OptionAdapter2(Context context, List<ItemOption> options, boolean highlightSelection) {
        this.inflater = LayoutInflater.from(context);
        this.options = options;
        this.highlightSelection = highlightSelection;
    }

    public OptionAdapter2 setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Selects the first option only. */
    public void resetSelection() {
        // On an empty list no flag is set and only the redraw happens.
        select(0);
    }

    private void select(int position) {
        // Every flag is rewritten, so the previous selection is cleared in the same pass; e.g.
        // position 2 in a list of 4 gives false, false, true, false.
        for (int i = 0; i < options.size(); i++) {
            options.get(i).selected = i == position;
        }
        // A full redraw is needed because both the newly selected row and the previously selected
        // row change appearance.
        notifyDataSetChanged();
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionHolder(inflater.inflate(R.layout.item_option2, parent, false));
    }

    @Override
    public void onBindViewHolder(final OptionHolder holder, int position) {
        ItemOption option = options.get(position);
        holder.imageView.setImageResource(option.resId);
        holder.nameView.setText(option.name);
        // Options whose name is null or empty hide the text view, so icon-only options take no
        // text space.
        holder.nameView.setVisibility(option.name == null || option.name.isEmpty() ? View.GONE : View.VISIBLE);
        // A stale selected flag stays invisible while highlighting is off.
        holder.itemView.setSelected(highlightSelection && option.selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // Selection is updated before the listener runs, so the listener already sees the
                // new flags.
                if (highlightSelection) select(position);
                if (listener != null) listener.onOptionSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class OptionHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView nameView;

        OptionHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_option);
            nameView = itemView.findViewById(R.id.tv_option);
        }
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position);
    }
}
