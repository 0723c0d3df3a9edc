package com.soltara.filter.gpu;

import android.content.Context;

/**
 * Builds the filters of one category (the categories of R.array.filter_categories, in order).
 */
public class FilterFactory
{
  /**
   * The row index is the category index, and the order within a row is the list position. The rows
   * must follow R.array.filter_categories.
   */
  private static final FilterType[][] CATEGORIES = {
      { FilterType.BRIGHTNESS, FilterType.EXPOSURE, FilterType.CONTRAST, FilterType.GAMMA, FilterType.SHADOWS, FilterType.FADE },
      { FilterType.SATURATION, FilterType.HUE, FilterType.HUE_ROTATION, FilterType.WARMTH, FilterType.TEMPERATURE, FilterType.TINT },
      { FilterType.SHARPNESS, FilterType.VIGNETTE, FilterType.ALPHA } };

  private final Context context;
  private final int categoryIndex;

  /**
   * The name is not needed to pick a filter: the category and position tell it.
   */
  public FilterFactory(Context context, int categoryIndex, String name)
  {
    this.context = context;
    this.categoryIndex = categoryIndex;
  }

  public static int getFilterCount(int categoryIndex)
  {
    // Only 0..2 are categories; any other index throws.
    return CATEGORIES[categoryIndex].length;
  }

  private FilterType getFilterType(int position)
  {
    return CATEGORIES[this.categoryIndex][position];
  }

  /**
   * A renderer of the filter at that position, still without a bitmap.
   */
  public Filterable createFilter(int position)
  {
    AsyncFilterRenderer renderer = new AsyncFilterRenderer();
    renderer.setContext(this.context);
    renderer.setFilterType(getFilterType(position));
    // Each call makes a new renderer; FilterFragment reads only its type.
    return renderer;
  }
}
