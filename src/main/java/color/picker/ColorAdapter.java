/*
 * Backs the horizontal color strip. It copies the given colors, derives an odd count of items that
 * fit across the width and a per-item width from it, then pads both ends with transparent entries.
 * The padding lets the first and last real colors scroll to the middle of the strip. The
 * constructor must compute the visible count, then the item width, then the padding, because each
 * step uses the one before. Clicks on real colors are passed to the listener as adapter positions,
 * and clicks on padding are dropped.
 */
package color.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    private static final String TAG = "b";
    /**
     * Static and overwritten by every constructor, so the last adapter built decides the value;
     * the fragment reads it to find the centered item.
     */
    public static int visibleCount = 23;
    private ArrayList<Integer> colors = new ArrayList<>();
    private Context context;
    private ColorClickListener listener;
    private int itemWidth;
    private int paddingCount;

    public ColorAdapter(Context context, int[] colors, int widthWindow) {
        this.context = context;
        this.colors.clear();
        for (int i = 0; i < colors.length; i++) {
            this.colors.add(colors[i]);
        }

        // Must run before itemWidth is set, since the item width divides the window width by this
        // count.
        visibleCount = computeVisibleCount(widthWindow);
        Logger.debug(TAG, "NUM_ITEM_VISIBLE=" + visibleCount);
        // For a 1080 px window, 27 items are visible, so each item is round(1080 / 27) = 40 px
        // wide.
        itemWidth = Math.round(widthWindow * 1f / visibleCount);

        addPadding(widthWindow);
    }

    // picks an odd item count between 19 and 35: the first exact divisor of the width,
    // otherwise the one leaving the smallest fractional remainder
    private int computeVisibleCount(int widthWindow) {
        int itemCountDefault = 19;
        ArrayList<Integer> dividors = new ArrayList<>();
        int itemCount = itemCountDefault;
        float minYLeft = Float.MAX_VALUE;
        // Tries 19, 21, and so on up to 35. For 1080 px, 19 through 25 do not divide it and 27
        // does, so 27 is returned even if a later count also divides.
        for (int i = itemCountDefault; i <= itemCountDefault + 16; i += 2) {
            if (widthWindow % i == 0) {
                dividors.add(i);
            }
            // The fractional part of width / i. For 720 px with 31 items it is 23.2258 - 23 =
            // 0.2258.
            float yLeft = (widthWindow * 1f / i) - (widthWindow / i);
            // A strict comparison, so on a tie the smaller count found first is kept.
            if (Float.compare(minYLeft, yLeft) > 0) {
                minYLeft = yLeft;
                itemCount = i;
            }
        }
        if (!dividors.isEmpty()) {
            itemCount = dividors.get(0);
        }
        return itemCount;
    }

    // adds transparent items on both ends so the first and last colors can reach the center
    private void addPadding(int widthWindow) {
        int temp = widthWindow / 2;
        // Falls back to 1 so the division cannot be by zero when the width rounds to 0.
        int itemWidth = this.itemWidth > 0 ? this.itemWidth : 1;
        // The number of whole items in half the width: for 1080 px and 40 px items, 540 / 40 = 13
        // transparent items go on each side.
        this.paddingCount = temp / itemWidth;

        Logger.debug(TAG, "HALF: 1=" + temp + "_2=" + itemWidth + "_3=" + paddingCount);
        for (int i = 0; i < paddingCount; i++) {
            // Each round inserts one entry at the front and appends one at the end, so the real
            // colors move right by paddingCount.
            colors.add(0, Color.TRANSPARENT);
            colors.add(Color.TRANSPARENT);
        }
        if (paddingCount == 17)
            colors.add(Color.TRANSPARENT);
    }

    public ArrayList<Integer> getColors() {
        return colors;
    }

    public int indexOfColor(int color) {
        // Returns the first matching index, or -1 if the color is absent. A transparent color
        // matches the first padding entry at 0.
        return colors.indexOf(new Integer(color));
    }

    public int getPaddingCount() {
        return paddingCount;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder colorViewHolder, int position) {
        int color = colors.get(position);
        colorViewHolder.itemView.setBackgroundColor(color);
        colorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Positions inside either padding block carry no real color, so they never
                    // reach the listener.
                    if (position < paddingCount || position >= ColorAdapter.this.getItemCount() - paddingCount)
                        return;

                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_color, viewGroup, false);
        return new ColorViewHolder(rootView);
    }

    public int getCenterIndex() {
        // Half the padded list size, rounded down; with 13 padding entries on each side of 10
        // colors, 36 / 2 = 18.
        return colors.size() / 2;
    }

    public ColorAdapter setListener(ColorClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public interface ColorClickListener {
        void onItemClick(int position);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.item_view);
            ViewGroup.LayoutParams lp = colorView.getLayoutParams();
            // Every item gets the same computed width, so the strip holds exactly visibleCount
            // items across the window.
            lp.width = itemWidth;
            colorView.setLayoutParams(lp);
        }
    }
}
