package com.soltara.filter.expandable.model;

import com.soltara.filter.data.source.ListDataSource;

/**
 * One row of an expandable list: either a parent (which may be expanded) or a child.
 */
public class ExpandableItem<P extends ListDataSource<C>, C>
{
  /**
   * Exactly one of parent and child is set; isParent tests the parent, so a parent row needs a
   * non-null parent.
   */
  private final P parent;
  private final C child;
  private boolean expanded;

  public ExpandableItem(P parent)
  {
    this.parent = parent;
    this.child = null;
    // isEnabled is read once here; later changes to it do not expand or collapse the row.
    this.expanded = parent.isEnabled();
  }

  /**
   * Child rows are never expanded, and the constructor is chosen by the argument's static type.
   */
  public ExpandableItem(C child)
  {
    this.parent = null;
    this.child = child;
  }

  public boolean isParent()
  {
    return this.parent != null;
  }

  public P getParent()
  {
    return this.parent;
  }

  public C getChild()
  {
    return this.child;
  }

  public boolean isExpanded()
  {
    return this.expanded;
  }

  public void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
  }
}
