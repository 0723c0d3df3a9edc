package com.soltara.filter.expandable;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of a parent row; a tap on the row (unless turned off) expands or collapses it.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
  ExpandableRecyclerAdapter<?, ?, ?, ?> adapter;
  /**
   * This is the holder's own copy, set from the row item on each bind.
   */
  private boolean expanded;

  public ParentViewHolder(View itemView)
  {
    super(itemView);
  }

  public boolean isExpanded()
  {
    return this.expanded;
  }

  public void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
  }

  /**
   * Called after the row expanded (true) or collapsed (false).
   */
  public void onExpansionToggled(boolean expanded)
  {
  }

  /**
   * Return false to stop taps on the row from expanding or collapsing it.
   */
  public boolean shouldItemViewClickToggleExpansion()
  {
    return true;
  }

  @Override
  public void onClick(View view)
  {
    if (this.expanded)
      collapseView();
    else
      expandView();
  }

  protected void expandView()
  {
    // The flag and callback change before the adapter inserts or removes the rows.
    setExpanded(true);
    onExpansionToggled(true);
    this.adapter.expandParent(getAdapterPosition());
  }

  protected void collapseView()
  {
    setExpanded(false);
    onExpansionToggled(false);
    this.adapter.collapseParent(getAdapterPosition());
  }
}
