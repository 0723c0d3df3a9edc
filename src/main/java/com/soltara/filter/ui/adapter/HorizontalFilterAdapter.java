/*
 * Binds a two-level expandable list. Each FilterList becomes a parent row with an asset thumbnail,
 * and each FilterEntry becomes a child that shows the image its filter produces. Child rows report
 * taps to the registered OnChildClickListener, using the positions the holder has at tap time.
 * Parent rows come from the parentList given to the constructor, and views are inflated with the
 * inflater created there.
 */
package com.soltara.filter.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.soltara.filter.R;
import com.soltara.filter.expandable.ExpandableRecyclerAdapter;
import com.soltara.filter.gpu.BaseImageFilter;
import com.soltara.filter.model.FilterEntry;
import com.soltara.filter.model.FilterList;

import java.util.ArrayList;
import java.util.List;

public class HorizontalFilterAdapter extends ExpandableRecyclerAdapter<FilterList, FilterEntry, FilterParentViewHolder, HorizontalChildViewHolder> {
    private Context context;
    private int highlightColor = Color.rgb(0, 235, 232);
    private int selectedPosition = -1;
    private OnChildClickListener listener;
    private ArrayList<BaseImageFilter> gpuFilters = new ArrayList<>();
    private LayoutInflater inflater;

    public HorizontalFilterAdapter(Context context, @NonNull List<FilterList> parentList, ArrayList<BaseImageFilter> gpuFilters) {
        super(parentList);
        this.context = context;
        this.gpuFilters = gpuFilters;
        this.inflater = LayoutInflater.from(context);
    }

    public interface OnChildClickListener {
        void onChildClick(int parentPosition, int childPosition);
    }

    @Override
    public void onBindChildViewHolder(@NonNull final HorizontalChildViewHolder holder, int parentPosition, final int childPosition, @NonNull FilterEntry entry) {
        // The holder ignores results for a filter it no longer shows; the listener is set on
        // filterImage alone, so taps elsewhere on the child view do nothing here.
        holder.loadFilteredImage(entry.getFilter());
        holder.filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try{
                        // Positions are read from the holder when tapped rather than taken from
                        // the bound childPosition, so they follow moves made since binding; an
                        // out-of-range index is caught and only logged, which drops that tap.
                        listener.onChildClick(holder.getParentAdapterPosition(), holder.getChildAdapterPosition());
                    } catch (ArrayIndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onBindParentViewHolder(@NonNull final FilterParentViewHolder holder, final int position, @NonNull FilterList filterList) {
        // The parent's name doubles as the asset path of its thumbnail.
        holder.loadAssetThumbnail(filterList.getName());
    }

    @NonNull
    @Override
    public HorizontalChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View view = inflater.inflate(R.layout.filter_child_horizontal, childViewGroup, false);
        return new HorizontalChildViewHolder(view);
    }

    @NonNull
    @Override
    public FilterParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View view = inflater.inflate(R.layout.filter_parent_horizontal, parentViewGroup, false);
        return new FilterParentViewHolder(view);
    }

    public HorizontalFilterAdapter setOnChildClickListener(OnChildClickListener listener) {
        // Returns this so the call can be chained after construction; passing null turns child
        // taps off.
        this.listener = listener;
        return this;
    }
}
