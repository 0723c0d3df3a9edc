/*
 * Shows a picture with a row of category titles and a row of filter thumbnails for the chosen
 * category, and renders the full picture again whenever a filter is picked or the strength slider
 * is released. onCreateView reads the bitmap and listener that newInstance sets. One renderer is
 * built on the first pick and reused. Each pick or strength change sets its type and strength and
 * sends the result to showPreview. Apply renders once more and hands that result to the listener.
 * The closed flag drops any result that arrives after cancel or apply.
 */
package com.soltara.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.soltara.filter.border.IgnoreRecycleImageView;
import com.soltara.filter.expandable.model.ExpandableItem;
import com.soltara.filter.gpu.AsyncFilterRenderer;
import com.soltara.filter.gpu.BaseImageFilter;
import com.soltara.filter.gpu.FilterFactory;
import com.soltara.filter.model.FilterEntry;
import com.soltara.filter.model.FilterList;
import com.soltara.filter.ui.adapter.BorderFilterAdapter;
import com.soltara.filter.ui.adapter.TitleAdapter;

/**
 * Filter screen over a picture: categories, a thumbnail of each filter made from the picture, a
 * preview of the chosen filter at the chosen strength, and apply or cancel.
 */
public class FilterFragment extends Fragment
{
  /**
   * The category and position of the chosen filter, read by BorderFilterAdapter to mark it.
   */
  public static int selectedCategoryIndex = -1;
  public static int selectedFilterIndex = 0;

  /**
   * Longest side of the thumbnail in px, used for the filter previews in the list.
   */
  private static final int THUMBNAIL_SIZE = 160;

  public interface FilterListener
  {
    void onFilteredBitmap(Bitmap bitmap);

    void onFilterClosed();
  }

  private Bitmap bitmap;
  private FilterListener listener;
  private Bitmap thumbnail;
  private ArrayList<String> categoryNames;
  private RecyclerView filterList;
  private IgnoreRecycleImageView preview;
  private SeekBar strengthBar;
  private AsyncFilterRenderer renderer;
  /**
   * Set by cancel or apply; every render callback checks it before touching the preview or the
   * listener.
   */
  private boolean closed;

  public static FilterFragment newInstance(Bitmap bitmap, FilterListener listener)
  {
    FilterFragment fragment = new FilterFragment();
    fragment.bitmap = bitmap;
    fragment.listener = listener;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.filter_fragment, container, false);
    Context context = requireContext();
    // The static marks outlive the fragment, so each new screen starts with no category marked and
    // position 0.
    selectedCategoryIndex = -1;
    selectedFilterIndex = 0;
    this.preview = view.findViewById(R.id.filter_preview);
    this.preview.setImageBitmap(this.bitmap);
    // Only shrinks: a 1600x1200 picture gives 160/1600 = 0.1 and a 160x120 thumbnail, while a
    // 100x80 one keeps scale 1. Math.max(1, ...) keeps each side at least 1 px, e.g. 4000x10 gives
    // height 0.4, which rounds to 0 and becomes 1.
    float scale = Math.min(1.0F, THUMBNAIL_SIZE / (float) Math.max(this.bitmap.getWidth(), this.bitmap.getHeight()));
    this.thumbnail = Bitmap.createScaledBitmap(this.bitmap, Math.max(1, Math.round(this.bitmap.getWidth() * scale)),
        Math.max(1, Math.round(this.bitmap.getHeight() * scale)), true);
    this.categoryNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.filter_categories)));

    RecyclerView titleList = view.findViewById(R.id.filter_title_list);
    titleList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    TitleAdapter titleAdapter = new TitleAdapter(context, this.categoryNames);
    titleAdapter.setOnTitleSelectedListener(this::showCategory);
    titleList.setAdapter(titleAdapter);
    this.filterList = view.findViewById(R.id.filter_list);
    this.filterList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    // strengthBar is still unset here, which is fine because selectFilter reads it only on a tap,
    // after this method has returned.
    showCategory(0);

    this.strengthBar = view.findViewById(R.id.filter_strength);
    this.strengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        // A drag filters once, when the finger lifts.
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar)
      {
        // A release before any filter is picked changes nothing; that strength is read at the next
        // pick.
        updateStrength();
      }
    });
    view.findViewById(R.id.filter_cancel).setOnClickListener(v -> close());
    view.findViewById(R.id.filter_apply).setOnClickListener(v -> apply());
    return view;
  }

  private void showCategory(int category)
  {
    // Each category change builds a new entry list and adapter; each entry keeps a renderer set to
    // that category's filter type.
    FilterFactory factory = new FilterFactory(getContext(), category, "");
    List<ExpandableItem<FilterList, FilterEntry>> items = new ArrayList<>();
    for (int i = 0; i < FilterFactory.getFilterCount(category); i++)
    {
      FilterEntry entry = new FilterEntry();
      entry.setFilter((BaseImageFilter) factory.createFilter(i));
      items.add(new ExpandableItem<FilterList, FilterEntry>(entry));
    }
    BorderFilterAdapter adapter = new BorderFilterAdapter(getContext(), this.categoryNames, items, category, this.thumbnail, category);
    // The lambda captures this category's items, so a tap maps its position to the matching
    // entry's filter type.
    adapter.setListener(position -> selectFilter(category, position, items.get(position).getChild().getFilter()));
    this.filterList.setAdapter(adapter);
  }

  private void selectFilter(int category, int position, BaseImageFilter filter)
  {
    // Set before the adapter rebinds the items, so the new choice is the one marked.
    selectedCategoryIndex = category;
    selectedFilterIndex = position;
    // Built once and bound to the full-size picture; later picks only change the filter type and
    // strength.
    if (this.renderer == null)
    {
      this.renderer = new AsyncFilterRenderer();
      this.renderer.setContext(getContext());
      this.renderer.setBitmap(this.bitmap);
    }
    this.renderer.setFilterType(filter.getFilterType());
    // A new filter starts at the slider's current strength rather than a default.
    this.renderer.setStrength(this.strengthBar.getProgress());
    this.renderer.requestBitmap(this::showPreview);
  }

  private void updateStrength()
  {
    if (this.renderer == null)
      return;
    this.renderer.setStrength(this.strengthBar.getProgress());
    this.renderer.requestBitmap(this::showPreview);
  }

  /**
   * Callback for picks and strength changes alike.
   */
  private void showPreview(Bitmap result)
  {
    // The renderer answers null only when the filter could not run.
    if ((result != null) && (!this.closed))
      this.preview.setImageBitmap(result);
  }

  private void apply()
  {
    // With no filter picked, apply behaves like cancel and the listener gets no bitmap.
    if (this.renderer == null)
    {
      close();
      return;
    }
    // Renders again with the current type and strength instead of reusing the preview; a null
    // result leaves the screen open.
    this.renderer.requestBitmap(result -> {
      if ((result == null) || (this.closed))
        return;
      // Set before the listener calls so a pending preview result or a second apply result is
      // dropped.
      this.closed = true;
      this.listener.onFilteredBitmap(result);
      this.listener.onFilterClosed();
    });
  }

  private void close()
  {
    // Cancel gives the listener only onFilterClosed; any render still running is then ignored.
    this.closed = true;
    this.listener.onFilterClosed();
  }
}
