/*
 * Lists the files under the assets font folder in a horizontal RecyclerView, each row a plain
 * TextView drawn in its own font, and hands the tapped Typeface to a FontListener. The names are
 * read once in onViewCreated and looked up by position in the inner adapter; activity comes from
 * BasePanelFragment.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.photoblender.facechanger.R;

import java.io.IOException;

/**
 * Horizontal list of the fonts in assets/font, each name written in its own font; a tap passes
 * that Typeface to onTypefaceSet.
 */
public class FontFragment extends BasePanelFragment {
    private static final String FONT_FOLDER = "font";
    private FontListener listener = null;
    /**
     * Starts empty, so the list shows no rows until the names are read.
     */
    private String[] fontNames = new String[0];

    /**
     * Returns this so the call can be chained; with no listener set, taps do nothing.
     */
    public FontFragment setListener(FontListener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // On IOException the names keep their previous value, the empty array on first
            // creation.
            fontNames = activity.getAssets().list(FONT_FOLDER);
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new FontAdapter());
    }

    private class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // Eight times the margin_xsmall dimension, in pixels, on all four sides; the text size
            // of 20 is in scaled pixels.
            int padding = getResources().getDimensionPixelSize(R.dimen.margin_xsmall) * 8;
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(20);
            textView.setTextColor(Color.WHITE);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // TextView.
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String name = fontNames[position];
            // Built from the asset on every bind, recycled rows included.
            final Typeface typeface = Typeface.createFromAsset(activity.getAssets(), FONT_FOLDER + "/" + name);
            TextView textView = (TextView) holder.itemView;
            textView.setTypeface(typeface);
            // Drops the extension only when a dot follows at least one character: Roboto.ttf shows
            // Roboto, while .hidden and noext show in full.
            textView.setText(name.substring(0, name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTypefaceSet(typeface);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return fontNames.length;
        }
    }

    /**
     * The text panel implements all of these; this list only ever calls onTypefaceSet.
     */
    public interface FontListener {
        void onTextAlignRightChanged();

        void onTextPaddingChanged(int padding);

        void onTextAlignLeftChanged();

        void onTypefaceSet(Typeface typeface);

        void onTextSizeChanged(int size);

        void onTextAlignCenterChanged();
    }
}
