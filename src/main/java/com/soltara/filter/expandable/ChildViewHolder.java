package com.soltara.filter.expandable;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of a child row, which can tell its parent's index and its own index in that parent.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder
{
  /**
   * Set by the adapter when the holder is created, and null before that.
   */
  ExpandableRecyclerAdapter<?, ?, ?, ?> adapter;

  public ChildViewHolder(View itemView)
  {
    super(itemView);
  }

  public int getParentAdapterPosition()
  {
    // A row being removed has NO_POSITION, which passes through unchanged.
    return this.adapter.getParentPosition(getAdapterPosition());
  }

  public int getChildAdapterPosition()
  {
    return this.adapter.getChildPosition(getAdapterPosition());
  }
}
