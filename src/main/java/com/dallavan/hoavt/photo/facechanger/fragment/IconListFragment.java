package com.dallavan.hoavt.photo.facechanger.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.callback.PipListener;
import com.me.hoavt.photo.pip.layout.MaskLibrary;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the mask layouts from MaskLibrary as a horizontal strip of icons and reports taps to a
 * PipListener. Once the view exists, onViewCreated finds the RecyclerView, loads the resource ids,
 * builds the adapter and then hands the same MaskLibrary instance to the listener through
 * onLayoutsLoaded. Each icon tap sends its adapter position to onLayoutSelected, so the listener
 * can look the layout up in the library it was given.
 */
public class IconListFragment extends BaseFragment {

    /**
     * Resource ids from the library, filled by loadIcons; it stays empty until onViewCreated runs.
     */
    private List<Integer> icons = new ArrayList<>();
    private RecyclerView recyclerView = null;
    private IconAdapter adapter;
    /**
     * Kept so that the same instance that supplied the icons is the one passed to onLayoutsLoaded.
     */
    private MaskLibrary iconProvider = null;
    private PipListener listener = null;

    private void loadIcons() {
        iconProvider = new MaskLibrary();
        this.icons = iconProvider.getResourceIds();
    }

    private void bindViews(View v) {
        recyclerView = v.findViewById(R.id.recyclerview);
    }

    /**
     * Returns this so the call can be chained right after construction; a null listener just turns
     * off both callbacks.
     */
    public IconListFragment setListener(PipListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns early when there are no icons or the view is not bound yet, leaving the list without
     * a layout manager or adapter.
     */
    public void setupRecycler() {

        if (icons == null || icons.size() <= 0 || recyclerView == null) return;

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new IconAdapter(context, icons);
        recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tags this fragment with type 2 in the field inherited from BaseFragment.
        fragmentType = 2;
        return inflater.inflate(R.layout.fragment_recycerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindViews and loadIcons must both run before setupRecycler, or its guard would return
        // and the list would stay empty.
        bindViews(view);
        loadIcons();
        setupRecycler();

        // Runs even when setupRecycler returned early, so the listener still gets the library.
        if (listener != null) {
            listener.onLayoutsLoaded(iconProvider);
        }
    }

    private class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {
        private List<Integer> icons = new ArrayList<>();
        private Context context;

        public IconAdapter(Context context, List<Integer> icons) {
            this.context = context;
            this.icons = icons;
        }

        @Override
        public void onBindViewHolder(IconViewHolder viewHolder, final int position) {
            // The position is captured final in the click handler, so a tap reports the position
            // the row had when it was bound.
            Integer id = icons.get(position);
            viewHolder.imageView.setImageResource(id);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLayoutSelected(position);
                    }
                }
            });
        }

        @Override
        public IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View v = inflater.inflate(R.layout.item_imageview, viewGroup, false);
            return new IconViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return icons.size();
        }

        public class IconViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public IconViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageview);

                // Forces every icon to a square of icon_size_large with margin_xsmall padding on
                // all sides, whatever size the item layout gives it.
                int size = (int) itemView.getResources().getDimension(R.dimen.icon_size_large);
                imageView.getLayoutParams().width = size;
                imageView.getLayoutParams().height = size;

                int padding = (int) itemView.getResources().getDimension(R.dimen.margin_xsmall);
                imageView.setPadding(padding, padding, padding, padding);
            }
        }
    }
}
