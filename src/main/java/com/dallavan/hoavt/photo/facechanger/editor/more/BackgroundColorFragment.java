/*
 * Shows a horizontal strip of background thumbnails, loaded from the bg folder of the app's
 * assets, alongside an embedded color picker. It reports either a tapped image name or a picked
 * color to a BackgroundColorListener. setImages has to be called before the view is created:
 * onViewCreated binds the RecyclerView, then setupList builds the adapter and places the picker,
 * and it does neither while the list is null. Image taps arrive through the adapter's click
 * listener and color changes through onColorChanged; both are dropped while no listener is set.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.ui.photocollage.CustomRoundImage;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.bumptech.glide.Glide;
import com.tool.photoblender.facechanger.R;

import java.util.ArrayList;
import java.util.List;

import color.picker.ColorChangeListener;
import color.picker.ColorPickerFragment;

public class BackgroundColorFragment extends BasePanelFragment implements ColorChangeListener {
    private static final String          TAG3      = BackgroundColorFragment.class.getSimpleName();
    /**
     * Set through setListener, which returns this so the call can be chained onto the constructor.
     */
    private BackgroundColorListener listener  = null;
    /**
     * File names under the bg assets folder, in display order; while null, setupList creates
     * neither the adapter nor the color picker.
     */
    private ArrayList<String>       images    = null;
    private BackgroundAdapter       adapter   = null;

    private RecyclerView            recyclerView;

    private void bindViews(View v) {
        this.recyclerView = (RecyclerView) v.findViewById(R.id.rv_list_background);
    }

    private void addColorPicker() {
        // The picker calls back into onColorChanged of this fragment.
        Fragment fake = new ColorPickerFragment().setColorListener(this);
        Bundle args = new Bundle();
        args.putInt("EXTRA_PREV_BORDER_COLOR", Color.TRANSPARENT);
        args.putBoolean("EXTRA_HAS_TRANSPARENT_COLOR", true);
        // Arguments are set while the picker is still unattached.
        fake.setArguments(args);
        FragmentManager fm = this.getChildFragmentManager();
        // Drop any back stack entries left over before placing the picker.
        for (int idx = 0; idx < fm.getBackStackEntryCount(); ++idx) {
            Logger.debug(TAG3, "Found fragment: " + fm.getBackStackEntryAt(idx).getName());
            fm.popBackStack();
        }
        // replace removes whatever fragment sits in the picker container, so a repeated call
        // leaves one picker; the transaction is not put on the back stack.
        this.getChildFragmentManager().beginTransaction().replace(R.id.layout_color_picker_container, fake).commit();
    }

    private void setupList() {
        if (this.images == null) {
            return;
        }

        // activity comes from BasePanelFragment.onAttach, which runs before onViewCreated, so it
        // is set here.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter = new BackgroundAdapter(this.activity, this.images);
        this.recyclerView.setAdapter(this.adapter);

        // The picker is placed only from here, so with images null the picker container stays
        // empty.
        this.addColorPicker();
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public BackgroundColorFragment setListener(BackgroundColorListener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_background, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.bindViews(view);
        this.setupList();
    }

    private class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

        private Context context = null;
        private List<String> items;
        private int          iconSize;

        private BackgroundAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;

            this.iconSize = (int) context.getResources().getDimension(R.dimen.icon_size_standard);
            Logger.debug("onTabSelectedEditor len " + this.iconSize);
        }

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the inflater applies none of the item root's layout_
            // attributes.
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_more_background, null, false);
            return new BackgroundViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BackgroundViewHolder itemHolder, final int position) {
            Glide.with(this.context).load(Uri.parse("file:///android_asset/bg/" + this.items.get(position))).into(itemHolder.image);
            // Only the round image is clickable, not the whole row; a tap reports the plain name
            // at the bound position, not the URI.
            itemHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BackgroundColorFragment.this.listener != null) {
                        BackgroundColorFragment.this.listener.onBackgroundSelected(BackgroundAdapter.this.items.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // items is never null here, since setupList returns before creating an adapter when
            // images is null.
            return this.items.size();
        }

        class BackgroundViewHolder extends RecyclerView.ViewHolder {
            private CustomRoundImage image;
            private CustomRoundImage insideImage;

            private BackgroundViewHolder(View itemView) {
                super(itemView);

                this.image = (CustomRoundImage) itemView.findViewById(R.id.iv_background_editor);
                this.insideImage = (CustomRoundImage) itemView.findViewById(R.id.iv_inside);
                // Every row hides the inner image, so only the outer round image is shown.
                this.insideImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * onBackgroundSelected receives an entry of the images list; onBackgroundColorSelected
     * receives the picker's int color.
     */
    public interface BackgroundColorListener {
        void onBackgroundSelected(String name);

        void onBackgroundColorSelected(int color);
    }

    @Override
    public void onColorChanged(int color) {
        if(this.listener != null) {
            this.listener.onBackgroundColorSelected(color);
        }
    }
}
