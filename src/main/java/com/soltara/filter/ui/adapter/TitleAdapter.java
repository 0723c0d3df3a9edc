/*
 * Shows the category titles as a single-choice strip. The item at selectedPosition gets the
 * highlighted background and black text, and every other item gets the default background and the
 * filter_color_white_alpha text color. A tap moves the selection, rebinds the old and new items,
 * then tells the listener which position was chosen.
 */
package com.soltara.filter.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltara.filter.R;

import java.util.ArrayList;

public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.TitleViewHolder> {

    private Context context;
    private int highlightColor = Color.rgb(0, 235, 232);
    /**
     * Starts at 0, so the first title is highlighted before any tap.
     */
    private int selectedPosition = 0;
    private OnTitleSelectedListener listener;
    private ArrayList<String> titles = new ArrayList<>();

    public interface OnTitleSelectedListener {
        void onTitleSelected(int position);
    }

    private int previousPosition = -1;


    public TitleAdapter(Context context, ArrayList<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        final int finalPosition = position;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_border_layout_ft);
        holder.titleText.setText(titles.get(position));
        // Each branch sets both the background and the text color, so a recycled view never keeps
        // another item's styling.
        if (position == selectedPosition) {
            holder.titleText.setBackgroundResource(R.drawable.bg_item_title_item);
            holder.titleText.setTextColor(context.getResources().getColor(android.R.color.black));
        } else {
            holder.titleText.setBackgroundResource(R.drawable.bg_item_title_item_default);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.filter_color_white_alpha));
        }
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousPosition = selectedPosition;
                selectedPosition = finalPosition;
                // Example: with item 0 selected, tapping item 2 rebinds items 2 and 0, and their
                // binds restyle them from the new selectedPosition.
                notifyItemChanged(selectedPosition);
                if (previousPosition >= 0) {
                    notifyItemChanged(previousPosition);
                }

                if (listener != null) {
                    // The listener runs after the rebind requests; a null listener is skipped.
                    listener.onTitleSelected(finalPosition);
                }
            }
        });
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // txt_title must exist in title_item, the layout inflated in onCreateViewHolder.
            titleText = itemView.findViewById(R.id.txt_title);
        }
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.title_item, parent, false);
        return new TitleViewHolder(view);
    }

    public void setOnTitleSelectedListener(OnTitleSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
}
