/*
 * Shows a horizontal strip of colors from a resource array and treats the item in the middle as
 * the chosen color. onAttach stores the context, and onViewCreated builds the adapter, the
 * margins, the indicator sizes and the layout manager. Scrolling, item clicks and scrollToColor
 * each tint the indicator and the highlight with the chosen color. Scrolling and clicks also
 * report it to the ColorChangeListener. scrollToColor and onItemClick use the adapter and layout
 * manager, so they need initRecycler to have run.
 */
package color.picker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.dallavan.hoavt.photo.facechanger.util.UiUtils;
import com.tool.photoblender.facechanger.R;

public class ColorPickerFragment extends Fragment implements ColorAdapter.ColorClickListener {
    private static final String TAG = ColorPickerFragment.class.getSimpleName();
    public static final String PREV_BORDER_COLOR_KEY = "EXTRA_PREV_BORDER_COLOR";
    public static final String TRANSPARENT_COLOR_KEY = "EXTRA_HAS_TRANSPARENT_COLOR";
    private ColorChangeListener colorListener = null;
    private RecyclerView recyclerView;
    private ImageView indicatorView;
    private View highlightView;
    private LinearLayoutManager layoutManager;
    private ColorAdapter adapter;
    private int itemWidth;
    private float remainWidth;

    private void initRecycler(int[] colors, int width, int height) {
        Logger.debug(TAG, "recyclerview: width=" + width + "_height=" + height);
        // The adapter's constructor sets ColorAdapter.visibleCount, which the margin math and both
        // scroll handlers read.
        adapter = new ColorAdapter(context, colors, width).setListener(this);

        // Per-item rounding loss times the item count, halved, giving one side's margin. For 720
        // px, 31 items are 23 px each instead of 23.2258, so 7 px are left over and each margin is
        // round(3.5) = 4.
        remainWidth = ((width * 1f / ColorAdapter.visibleCount) - adapter.getItemWidth()) * ColorAdapter.visibleCount / 2;
        Logger.debug(TAG, "remainWidth=" + remainWidth);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        lp.setMargins(Math.round(remainWidth), 0, Math.round(remainWidth), 0);
        recyclerView.setLayoutParams(lp);

        Logger.debug(TAG, "adapter.getWidthItem()=" + adapter.getItemWidth());

        ViewGroup.LayoutParams lp3 = highlightView.getLayoutParams();
        // The highlight and the square indicator match one item's width so they cover exactly the
        // centered item.
        lp3.width = adapter.getItemWidth();
        highlightView.setLayoutParams(lp3);

        ViewGroup.LayoutParams lp2 = indicatorView.getLayoutParams();
        lp2.width = adapter.getItemWidth();
        lp2.height = adapter.getItemWidth();
        indicatorView.setLayoutParams(lp2);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Without arguments no initial color is restored; the scroll listener is added either way.
        if (getArguments() != null) {
            // Bundle.getInt yields 0 when the key is missing, and that value is then looked up
            // like any other color.
            int mPrevBorderColor = getArguments().getInt(PREV_BORDER_COLOR_KEY);

            Logger.debug(TAG, "prevColor=" + mPrevBorderColor);
            scrollToColor(mPrevBorderColor);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.debug(TAG, "newState=" + newState);
                // Snapping only when scrolling stops leaves flings and drags unaltered.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Logger.debug(TAG, "SCROLL_STATE_IDLE findFirstVisibleItemPosition=" + layoutManager.findFirstVisibleItemPosition());
                    Logger.debug(TAG, "recyclerView.getChildCount()=" + recyclerView.getChildCount() + "_A2=" + recyclerView.getChildCount() / 2);
                    // snap so that the centered item lines up with the indicator
                    int pos = layoutManager.findFirstVisibleItemPosition() + ColorAdapter.visibleCount / 2;
                    // With 27 visible items and 13 padding entries, pos - 13 is the first visible
                    // position, so the partly shown first item is moved flush to the left edge.
                    layoutManager.scrollToPositionWithOffset(pos - adapter.getPaddingCount(), 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.debug(TAG, "onScrolled dx=" + dx + "_dy=" + dy);
                super.onScrolled(recyclerView, dx, dy);
                Logger.debug(TAG, "getChildCount=" + recyclerView.getChildCount());
                Logger.debug(TAG, "getItemCount=" + layoutManager.getItemCount());
                Logger.debug(TAG, "findFirstVisibleItemPosition=" + layoutManager.findFirstVisibleItemPosition());
                if (dx != 0) {
                    int pos = layoutManager.findFirstVisibleItemPosition() + ColorAdapter.visibleCount / 2;
                    // The first visible position plus half the visible count is the item under the
                    // center; with 27 visible, first 5 gives position 18.
                    int color = adapter.getColors().get(pos);

                    Logger.debug(TAG, "CODE COLOR=" + color);
                    // Masks off the alpha byte so the logged hex code is six digits.
                    int hexIgnoreA2 = 0x00FFFFFF & color;
                    String hexColor2 = String.format("#%06X", hexIgnoreA2);
                    Logger.debug(TAG, "aaa hexColor2=" + hexColor2);

                    indicatorView.setColorFilter(color);
                    highlightView.setBackgroundColor(color);

                    if (colorListener != null)
                        colorListener.onColorChanged(color);
                }
            }
        });
    }

    private void initViews() {
        // Colors come from the resource array as packed ARGB ints.
        int[] colors = context.getResources().getIntArray(R.array.color_design_picker);
        recyclerView = getView().findViewById(R.id.rv_picker);
        indicatorView = getView().findViewById(R.id.iv_indicator);
        highlightView = getView().findViewById(R.id.view_highlight);
        // The cast needs the fragment to be attached to an Activity.
        int width = UiUtils.getScreenSize((Activity) context)[0];
        int height = (int) context.getResources().getDimension(R.dimen.item_height);
        // When either size is zero, nothing is built and adapter and layoutManager stay null.
        if (width > 0 && height > 0) {
            initRecycler(colors, width, height);
        }
    }

    private Context context;

    public void scrollToColor(int color) {
        Logger.debug(TAG, "xxx = " + adapter.indexOfColor(color));
        Logger.debug(TAG, "xxx2 = " + color);
        itemWidth = (int) context.getResources().getDimension(R.dimen.item_width);
        Logger.debug(TAG, "sizeWidthChild=" + itemWidth);
        itemWidth = 0;
        // The color's index minus the padding is the first visible position that puts that color
        // at the center; the strip's margins already take the leftover width, so no offset is added.
        int pos = adapter.indexOfColor(color) - adapter.getPaddingCount();
        Logger.debug(TAG, "prevIdx=" + pos);
        // An absent color gives -1 - paddingCount, which is negative, so the strip goes back to
        // the start.
        if (pos < 0 || pos >= adapter.getItemCount())
            layoutManager.scrollToPositionWithOffset(0, 0);
        else
            layoutManager.scrollToPositionWithOffset(pos, 0);

        // The requested color is shown even when it was not found in the strip. The listener is
        // not called here.
        indicatorView.setColorFilter(color);
        highlightView.setBackgroundColor(color);
    }

    /**
     * Returns this so it can be chained while the fragment is created.
     */
    public ColorPickerFragment setColorListener(ColorChangeListener colorListener) {
        this.colorListener = colorListener;
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for initViews and scrollToColor, which need resources and the LinearLayoutManager.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color_picker, null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onItemClick(int position) {
        // Guards against a click arriving before initRecycler has set up the views.
        if (recyclerView == null || indicatorView == null
                || highlightView == null
                || adapter == null || layoutManager == null)
            return;
        if (position < 0 || position >= adapter.getColors().size()) return;
        Logger.debug(TAG, "onItemClicked at " + position);
        int clickedColor = adapter.getColors().get(position);

        Logger.debug(TAG, "clickedColor=" + clickedColor);
        // Puts the clicked item in the center: with 13 padding entries, position 20 becomes first
        // visible 7, and 7 + 13 = 20.
        layoutManager.scrollToPositionWithOffset(position - adapter.getPaddingCount(), 0);

        indicatorView.setColorFilter(clickedColor);
        highlightView.setBackgroundColor(clickedColor);

        if (colorListener != null)
            colorListener.onColorChanged(clickedColor);
    }
}
