/*
 * Flattens parents, each followed by its children while expanded, into one list of rows for a
 * RecyclerView. Parent holders call expandParent or collapseParent with their adapter position.
 * These insert or remove the child rows right after the parent and report that range. Row
 * positions are mapped back to parent and child indexes by scanning the rows, and each holder gets
 * this adapter as a back-reference when it is created.
 */
package com.soltara.filter.expandable;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.soltara.filter.data.source.ListDataSource;
import com.soltara.filter.expandable.model.ExpandableItem;

/**
 * Adapter of parent rows whose children are shown below them while the parent is expanded.
 * Parents that are enabled start expanded.
 */
public abstract class ExpandableRecyclerAdapter<P extends ListDataSource<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  private static final int TYPE_PARENT = 0;
  private static final int TYPE_CHILD = 1;

  /**
   * Every child row sits below its parent or a sibling, never before the first parent.
   */
  private final List<ExpandableItem<P, C>> items = new ArrayList<>();

  public ExpandableRecyclerAdapter(List<P> parentList)
  {
    for (P parent : parentList)
    {
      ExpandableItem<P, C> item = new ExpandableItem<P, C>(parent);
      this.items.add(item);
      // An enabled parent starts expanded, so its children are added right after it.
      if (item.isExpanded())
        this.items.addAll(childItems(parent));
    }
  }

  public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

  public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

  public abstract void onBindParentViewHolder(PVH holder, int parentPosition, P parent);

  /**
   * parentPosition counts parents only, and childPosition is the index within that parent, both
   * worked out by the scans below.
   */
  public abstract void onBindChildViewHolder(CVH holder, int parentPosition, int childPosition, C child);

  @Override
  public int getItemCount()
  {
    return this.items.size();
  }

  @Override
  public int getItemViewType(int position)
  {
    return this.items.get(position).isParent() ? TYPE_PARENT : TYPE_CHILD;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
  {
    if (viewType == TYPE_PARENT)
    {
      PVH holder = onCreateParentViewHolder(viewGroup, viewType);
      holder.adapter = this;
      // A holder that turns the toggle off gets no click listener, so its row never expands or
      // collapses on a tap.
      if (holder.shouldItemViewClickToggleExpansion())
        holder.itemView.setOnClickListener(holder);
      return holder;
    }
    CVH holder = onCreateChildViewHolder(viewGroup, viewType);
    holder.adapter = this;
    return holder;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    ExpandableItem<P, C> item = this.items.get(position);
    if (item.isParent())
    {
      ((PVH) holder).setExpanded(item.isExpanded());
      onBindParentViewHolder((PVH) holder, getParentPosition(position), item.getParent());
    }
    else
      onBindChildViewHolder((CVH) holder, getParentPosition(position), getChildPosition(position), item.getChild());
  }

  void expandParent(int position)
  {
    ExpandableItem<P, C> item = this.items.get(position);
    if (item.isExpanded())
      return;
    item.setExpanded(true);
    List<ExpandableItem<P, C>> children = childItems(item.getParent());
    // Children go right after the parent and the same range is reported to RecyclerView.
    this.items.addAll(position + 1, children);
    notifyItemRangeInserted(position + 1, children.size());
  }

  void collapseParent(int position)
  {
    ExpandableItem<P, C> item = this.items.get(position);
    if (!item.isExpanded())
      return;
    item.setExpanded(false);
    int count = item.getParent().getItems().size();
    // The children occupy the rows right after the parent; e.g. a parent at 2 with 3 children
    // clears rows 3 to 5.
    this.items.subList(position + 1, position + 1 + count).clear();
    notifyItemRangeRemoved(position + 1, count);
  }

  /**
   * The index in the parent list of the parent at or above the row, or NO_POSITION.
   */
  int getParentPosition(int position)
  {
    if (position == RecyclerView.NO_POSITION)
      return RecyclerView.NO_POSITION;
    int parent = -1;
    // Counts parents from the top through the row; for rows P,c,c,P,c position 4 meets two parents
    // and gives 1.
    for (int i = 0; i <= position; i++)
      if (this.items.get(i).isParent())
        parent++;
    return parent;
  }

  /**
   * The index of a child row within its parent, or NO_POSITION.
   */
  int getChildPosition(int position)
  {
    if (position == RecyclerView.NO_POSITION)
      return RecyclerView.NO_POSITION;
    int child = 0;
    // Walks up to the nearest parent; for rows P,c,c position 2 counts one child row before
    // reaching the parent and gives 1. It is called only for child rows, which always have a
    // parent above.
    for (int i = position - 1; !this.items.get(i).isParent(); i--)
      child++;
    return child;
  }

  private List<ExpandableItem<P, C>> childItems(P parent)
  {
    List<ExpandableItem<P, C>> children = new ArrayList<>();
    for (C child : parent.getItems())
      children.add(new ExpandableItem<P, C>(child));
    return children;
  }
}
