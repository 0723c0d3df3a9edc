/*
 * A named list of FilterEntry items with an enabled flag, exposed as a ListDataSource. getItems
 * returns the stored list itself, so changes made to that list show through.
 */
package com.soltara.filter.model;

import java.util.List;

import com.soltara.filter.data.source.ListDataSource;

public class FilterList
  implements ListDataSource<FilterEntry>
{
  private List<FilterEntry> entries;

  /**
   * False until setEnabled is called.
   */
  private boolean enabled;

  private String name;

  @Override
  public List<FilterEntry> getItems()
  {
    return this.entries;
  }

  @Override
  public boolean isEnabled()
  {
    return this.enabled;
  }

  public String getName()
  {
    return this.name;
  }

  public void setEntries(List<FilterEntry> paramList)
  {
    this.entries = paramList;
  }

  public void setEnabled(boolean paramBoolean)
  {
    this.enabled = paramBoolean;
  }

  public void setName(String paramString)
  {
    this.name = paramString;
  }
}
