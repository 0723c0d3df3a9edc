/*
 * Shows the collage editor's main menu of four image buttons and turns each click into the
 * matching CollageActionListener call. onViewCreated binds the buttons, sets the more button's
 * visibility from mode, then registers this fragment as the click handler for all four, which
 * dispatches by view id. While no listener is set, clicks are ignored.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dallavan.hoavt.photo.facechanger.listener.CollageActionListener;
import com.tool.photoblender.facechanger.R;

public class MainMenuFragment extends BasePanelFragment implements View.OnClickListener {
    private ImageView              photoLayoutButton;
    private ImageView              textButton;
    private ImageView              stickerButton;
    private ImageView              moreButton;
    /**
     * Set through setListener, which returns this for chaining; while it is null, onClick ignores
     * every click.
     */
    private CollageActionListener listener = null;

    private void setClickListeners() {
        this.photoLayoutButton.setOnClickListener(this);
        this.textButton.setOnClickListener(this);
        this.stickerButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
    }

    private void bindViews(View v) {
        this.photoLayoutButton = (ImageView) v.findViewById(R.id.btn_photolayout);
        this.textButton = (ImageView) v.findViewById(R.id.btn_text);
        this.stickerButton = (ImageView) v.findViewById(R.id.btn_sticker);
        this.moreButton = (ImageView) v.findViewById(R.id.btn_more_editor);
    }

    private void updateMoreButton() {
        // mode 17 shows the more button and 18 hides it; any other value, including the default
        // -1, keeps the layout's visibility, so setMode only counts if it is called before the
        // view is created.
        if (this.mode == 17) {
            this.moreButton.setVisibility(View.VISIBLE);
        }
        else if (this.mode == 18) {
            this.moreButton.setVisibility(View.GONE);
        }
    }

    public MainMenuFragment setListener(CollageActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // variant is set to 1 whenever the view is inflated.
        this.variant = 1;
        return inflater.inflate(R.layout.fragment_menu_pc, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.bindViews(view);
        this.updateMoreButton();
        this.setClickListeners();
    }

    @Override
    public void onClick(View v) {
        if (this.listener == null) {
            return;
        }

        int id = v.getId();
        // Dispatch is by view id, so a view registered here with any other id does nothing.
        switch (id) {
        case R.id.btn_photolayout:
            this.listener.onPhotoLayoutClick();
            break;
        case R.id.btn_text:
            this.listener.onTextClick();
            break;
        case R.id.btn_sticker:
            this.listener.onStickerClick();
            break;
        case R.id.btn_more_editor:
            this.listener.onMoreClick();
            break;
        default:
            break;
        }
    }
}
