/*
 * Lists nine aspect ratios in a horizontal strip, each drawn as a shape of that ratio with a
 * label. A tap turns the item position into a one-based ratio constant, looks up its value with
 * getRatioValue, and reports the index and value to the OnRatioChangedListener. Lookups that
 * return 0 are not reported.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.ui.photocollage.MyRatioRectView;
import com.dallavan.hoavt.photo.facechanger.ui.photocollage.MyTextView;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.tool.photoblender.facechanger.R;

public class RatioFragment extends BasePanelFragment {
    /**
     * The constants are one-based, so list position p is constant p + 1.
     */
    public static final int RATIO_1_1 = 1;
    public static final int RATIO_2_3 = 2;
    public static final int RATIO_3_2 = 3;
    public static final int RATIO_3_4 = 4;
    public static final int RATIO_4_3 = 5;
    public static final int RATIO_4_5 = 6;
    public static final int RATIO_5_4 = 7;
    public static final int RATIO_9_16 = 8;
    public static final int RATIO_16_9 = 9;

    public interface OnRatioChangedListener {
        public void onRatioChanged(int ratioIndex, float ratio);
    }

    private static final String TAG6 = RatioFragment.class.getSimpleName();
    private OnRatioChangedListener ratioListener;

    private RatioAdapter adapter;
    private RecyclerView recyclerView;

    private void setupRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        androidx.recyclerview.widget.LinearLayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(this.activity,
                androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RatioAdapter(this.activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);
    }

    public RatioFragment setRatioListener(OnRatioChangedListener ratioListener) {
        this.ratioListener = ratioListener;
        return this;
    }

    private class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {
        private Context context = null;

        /**
         * The labels and values are parallel arrays in the same order as the constants, nine
         * entries each.
         */
        private String[] ratioLabels = new String[]{"1:1", "2:3", "3:2", "3:4", "4:3", "4:5", "5:4", "9:16",
                "16:9"};

        /**
         * Each value is the first label number divided by the second, so "2:3" is 0.6666667 and
         * "16:9" is 1.7777778.
         */
        private float[] ratioValues = new float[]{1, 0.6666667f, 1.5f, 3 / 4f, 4 / 3f, 4 / 5f, 5 / 4f, 9 / 16f,
                16 / 9f};

        public RatioAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RatioViewHolder holder, final int position) {
            com.dallavan.hoavt.photo.facechanger.util.Logger.debug("AAAMCXV", "position=" + position);
            // The drawn shape comes from ratioValues by position, while a click uses
            // getRatioValue. The two tables must stay in step or the item shown will differ from
            // the value reported.
            holder.ratioView.setRatio(ratioValues[position]);
            holder.ratioText.setText(ratioLabels[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Position 2 gives index 3, which is RATIO_3_2, so the ratio is 1.5.
                    int ratioIndex = position + 1;
                    float ratio = getRatioValue(ratioIndex);
                    Logger.debug(TAG6, "onRatioChanged=" + ratio);
                    // getRatioValue returns 0 for an index with no case, and such a tap is
                    // ignored.
                    if (Float.compare(ratio, 0) != 0) {
                        if (ratioListener != null) {
                            ratioListener.onRatioChanged(ratioIndex, ratio);
                        }
                    }
                }
            });
        }

        @Override
        public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(context).inflate(R.layout.item_ratio, null, false);
            return new RatioViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // This count is fixed and must match the array lengths, because onBindViewHolder
            // indexes both arrays by position.
            return 9;
        }

        public class RatioViewHolder extends RecyclerView.ViewHolder {
            private MyRatioRectView ratioView;

            private MyTextView ratioText;

            public RatioViewHolder(View view) {
                super(view);
                ratioView = (MyRatioRectView) view.findViewById(R.id.parent_ratio_view);
                ratioText = (MyTextView) view.findViewById(R.id.tv_ratio);
            }
        }
    }

    /**
     * Maps a one-based ratio constant to width over height. An index outside 1 to 9 falls through
     * the switch and returns 0.
     */
    private float getRatioValue(int ratioIndex) {
        float ratio = 0;
        switch (ratioIndex) {
            case RATIO_1_1:
                ratio = 1;
                break;
            case RATIO_2_3:
                ratio = 0.6666667f; // 2/3
                break;
            case RATIO_3_2:
                ratio = 1.5f; // 3/2
                break;
            case RATIO_3_4:
                ratio = 3 / 4f;
                break;
            case RATIO_4_3:
                ratio = 4 / 3f;
                break;
            case RATIO_4_5:
                ratio = 4 / 5f;
                break;
            case RATIO_5_4:
                ratio = 5 / 4f;
                break;
            case RATIO_9_16:
                ratio = 9 / 16f;
                break;
            case RATIO_16_9:
                ratio = 16 / 9f;
                break;
        }
        return ratio;
    }
}
