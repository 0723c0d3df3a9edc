package com.soltara.filter.gpu;

/**
 * Something that filters an image by a filter type.
 */
public interface Filterable
{
  /**
   * The type of filter this object applies to an image.
   */
  FilterType getFilterType();
}
