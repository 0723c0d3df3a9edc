package com.soltara.filter.data.source;

import java.util.List;

/**
 * A parent row of an expandable list: its child items, and whether it starts expanded.
 */
public interface ListDataSource<C>
{
  /**
   * This must keep its size while the parent is expanded; collapsing counts on it.
   */
  List<C> getItems();

  boolean isEnabled();
}
