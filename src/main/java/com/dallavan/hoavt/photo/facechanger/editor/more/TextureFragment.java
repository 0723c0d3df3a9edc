/*
 * Pairs a horizontal list of texture thumbnails, loaded from the bg folder of the app's assets,
 * with an embedded color picker. A tapped texture name or a picked color goes to a
 * TextureListener. The view is built in order: onViewCreated binds the RecyclerView, then
 * setupList creates the adapter and the picker, skipping both when setImages was not called first.
 * Row taps and color changes are forwarded only while a listener is set.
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

public class TextureFragment extends BasePanelFragment implements ColorChangeListener {
    private static final String      TAG4      = TextureFragment.class.getSimpleName();
    /**
     * Chained in through setListener, which returns this.
     */
    private TextureListener     listener  = null;
    /**
     * Names of files in the bg assets folder; setupList reads this list when the view is created.
     */
    private ArrayList<String>   images    = null;
    private TextureAdapter      adapter   = null;
    private RecyclerView        recyclerView;

    private void bindViews(View v) {
        this.recyclerView = (RecyclerView) v.findViewById(R.id.rv_list_background);
    }

    private void addColorPicker() {
        // This fragment is the picker's color listener, so changes come back through
        // onColorChanged.
        Fragment fake = new ColorPickerFragment().setColorListener(this);
        Bundle args = new Bundle();
        args.putInt("EXTRA_PREV_BORDER_COLOR", Color.TRANSPARENT);
        args.putBoolean("EXTRA_HAS_TRANSPARENT_COLOR", true);
        // The two extras, Color.TRANSPARENT and true, are set before the picker is attached.
        fake.setArguments(args);
        FragmentManager fm = this.getChildFragmentManager();
        // Drop any back stack entries left over before placing the picker.
        for (int idx = 0; idx < fm.getBackStackEntryCount(); ++idx) {
            Logger.debug(TAG4, "Found fragment: " + fm.getBackStackEntryAt(idx).getName());
            fm.popBackStack();
        }
        // replace leaves a single picker in the container even if this runs again, and adds no
        // back stack entry.
        this.getChildFragmentManager().beginTransaction().replace(R.id.layout_color_picker_container, fake).commit();
    }

    private void setupList() {
        if (this.images == null) {
            return;
        }

        // activity was stored by BasePanelFragment.onAttach, which always precedes onViewCreated.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter = new TextureAdapter(this.activity, this.images);
        this.recyclerView.setAdapter(this.adapter);

        // Only reached when the list exists, so no list means no picker either.
        this.addColorPicker();
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public TextureFragment setListener(TextureListener listener) {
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

    @Override
    public void onColorChanged(int color) {
        if (this.listener != null) {
            this.listener.onTextureColorSelected(color);
        }
    }

    private class TextureAdapter extends RecyclerView.Adapter<TextureAdapter.TextureViewHolder> {

        private Context context = null;
        private List<String> items;
        private int          iconSize;

        private TextureAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;

            this.iconSize = (int) (context.getResources().getDimension(R.dimen.icon_size_standard));
            Logger.debug("onTabSelectedEditor len " + iconSize);
        }

        @Override
        public TextureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A null parent means the inflater drops the layout_ attributes of the item's root
            // view.
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_more_background, null, false);
            return new TextureViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TextureViewHolder itemHolder, final int position) {
            Glide.with(this.context).load(Uri.parse("file:///android_asset/bg/" + this.items.get(position))).into(itemHolder.image);
            // The whole row is the click target here; the name at the bound position is passed on
            // unchanged.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextureFragment.this.listener != null) {
                        TextureFragment.this.listener.onTextureSelected(TextureAdapter.this.items.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // items cannot be null, because setupList creates the adapter only after its null
            // check.
            return this.items.size();
        }

        class TextureViewHolder extends RecyclerView.ViewHolder {
            private CustomRoundImage image;
            private CustomRoundImage insideImage;

            private TextureViewHolder(View itemView) {
                super(itemView);

                this.image = (CustomRoundImage) itemView.findViewById(R.id.iv_background_editor);
                this.insideImage = (CustomRoundImage) itemView.findViewById(R.id.iv_inside);
                // The inner image is hidden in every row; only the outer image shows the texture.
                this.insideImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * onTextureSelected gets an entry from the images list, not a path; onTextureColorSelected
     * gets the picker's int color.
     */
    public interface TextureListener {
        void onTextureSelected(String name);

        void onTextureColorSelected(int color);
    }
}
