/*
 * A Robolectric test puts OptionAdapter2 in a horizontal RecyclerView over three options and
 * checks that exactly one option is marked at a time. The mark must agree in two places: the item
 * view's selected state and the ItemOption.selected flag. The test also checks that a tap is
 * reported to the listener and that resetSelection moves the mark back to the first option. Each
 * change is followed by a fixed measure and layout pass, so that view holders are rebound before
 * they are read.
 */
package com.dallavan.hoavt.photo.facechanger.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.models.ItemOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionAdapter2Test {
    /**
     * Receives every position the listener reports, in order, so the test can check that a single
     * tap is reported exactly once.
     */
    private final List<Integer> picked = new ArrayList<>();

    /**
     * Forces an exact 1000x200 measure and layout, which is wide enough to bind all three options.
     * It is run again after each change so the item views reflect the adapter's new state.
     */
    private static void layout(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1000, 200);
    }

    /**
     * Builds two characters per option: first whether the bound view is selected, then whether the
     * model flag is set. For example, "xx----" means only option 0 is marked in both places. A
     * position without a bound view holder makes findViewHolderForAdapterPosition return null and
     * the loop throw.
     */
    private static String highlighted(RecyclerView recyclerView, List<ItemOption> options) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < options.size(); i++) {
            boolean shown = recyclerView.findViewHolderForAdapterPosition(i).itemView.isSelected();
            marks.append(shown ? 'x' : '-').append(options.get(i).selected ? 'x' : '-');
        }
        return marks.toString();
    }

    @Test
    public void tapHighlightsOnlyThatOptionAndResetGoesBackToFirst() {
        List<ItemOption> options = new ArrayList<>();
        options.add(new ItemOption(android.R.drawable.ic_menu_edit, "none", true));
        options.add(new ItemOption(android.R.drawable.ic_menu_add, "alien", false));
        options.add(new ItemOption(android.R.drawable.ic_menu_delete, "", false));
        OptionAdapter2 adapter = new OptionAdapter2(RuntimeEnvironment.getApplication(), options, true)
                .setListener(new OptionAdapter2.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int position) {
                        picked.add(position);
                    }
                });
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        layout(recyclerView);
        assertEquals("xx----", highlighted(recyclerView, options));

        // A tap on the last option must move both marks from option 0 to option 2 and report
        // position 2 once.
        recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        layout(recyclerView);
        assertEquals("----xx", highlighted(recyclerView, options));
        assertEquals(List.of(2), picked);

        // After a reset the mark returns to option 0 even though the user last picked option 2.
        adapter.resetSelection();
        layout(recyclerView);
        assertEquals("xx----", highlighted(recyclerView, options));
    }
}
