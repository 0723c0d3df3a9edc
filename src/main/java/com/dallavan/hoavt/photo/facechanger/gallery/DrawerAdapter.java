/*
 * Binds drawer entries to rows that show a title, an icon and a count in parentheses, and reports
 * row taps to an optional listener. Glide loads the icon from iconPath, and the launcher icon is
 * shown when the path is null. Glide needs a context, and that context is taken from the parent
 * view in onCreateViewHolder. RecyclerView creates a holder before it binds one, so the context is
 * set by the first bind. ItemSpacingDecoration is a separate helper that adds vertical gaps
 * between rows.
 */
package com.dallavan.hoavt.photo.facechanger.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.models.photocollage.DrawerModel;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.bumptech.glide.Glide;
import com.tool.photoblender.facechanger.R;

import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {
  private List<DrawerModel> drawers;
  private DrawerClickListener clickListener;
  /**
   * Stays null until the first onCreateViewHolder call stores the parent's context.
   */
  private Context context = null;
  public DrawerAdapter(List<DrawerModel> drawers) {
    this.drawers = drawers;
    Logger.debug("MyApplicationMyApplication");
  }

  @Override public void onBindViewHolder(DrawerViewHolder drawerViewHolder, final int position) {
    drawerViewHolder.title.setText(drawers.get(position).getTitle());

    // A null iconPath takes the fallback branch, so Glide is never given a null model.
    String iconPath = drawers.get(position).iconPath;
    if (iconPath != null) {
      Glide.with(context)
          .load(iconPath)
          .into(drawerViewHolder.icon);
    } else {
      drawerViewHolder.icon.setImageResource(R.mipmap.ic_launcher);
    }

    // A total of 12, for example, is shown as "(12)".
    drawerViewHolder.number.setText("("+drawers.get(position).total+")");

    // The listener is read at click time, so a listener set after binding still receives taps.
    drawerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (clickListener != null) {
          clickListener.onDrawerSelected(position);
        }
      }
    });
  }

  @Override public DrawerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    // Stored here because the constructor receives no context, and onBindViewHolder needs one for
    // Glide.
    context = viewGroup.getContext();
    View v =
        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.drawer_item_layout, viewGroup, false);
    return new DrawerViewHolder(v);
  }

  public void setClickListener(DrawerClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override public int getItemCount() {
    return drawers.size();
  }

  class DrawerViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    ImageView icon;
    TextView number;

    public DrawerViewHolder(View view) {
      super(view);
      title = view.findViewById(R.id.title);
      icon = view.findViewById(R.id.icon_tab);
      number = view.findViewById(R.id.number);
    }
  }

  public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    /**
     * spacingInPixels is used as given, in raw pixels with no density scaling.
     */
    public ItemSpacingDecoration(final int spacingInPixels) {
      spacing = spacingInPixels;
    }

    @Override
    public void getItemOffsets(
        final Rect outRect,
        final View view,
        final RecyclerView parent,
        final RecyclerView.State state) {
      // only the first item gets top spacing; every item gets bottom spacing
      if (parent.getChildAdapterPosition(view) == 0) {
        // With a spacing of 8 and three rows, the first row gets 8 above and 8 below, and the
        // others get 8 below. Every gap is therefore 8 pixels, not 16.
        outRect.top = spacing;
      }
      outRect.bottom = spacing;
    }
  }

  public interface DrawerClickListener {
    void onDrawerSelected(int position);
  }
}
