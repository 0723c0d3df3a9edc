/*
 * Offers background choices for text: a horizontal list of image names loaded from the app's bg
 * asset folder, and a color picker hosted in a child container. The names must be supplied through
 * setBackgroundNames before the view is created, because onViewCreated then builds the list and
 * opens the picker. A tapped image sends its name and a picked color arrives through
 * onColorChanged, and both are passed to the TextBackgroundListener.
 */
package com.dallavan.hoavt.photo.facechanger.editor.more;

import android.content.Context;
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

public class TextBackgroundFragment extends BasePanelFragment implements ColorChangeListener {

  private static final String TAG = TextBackgroundFragment.class.getSimpleName();

  private RecyclerView recyclerView;
  private BackgroundAdapter adapter;
  private TextBackgroundListener listener;
  /**
   * Null until setBackgroundNames runs. While it is null, setupAdapter leaves the list without an
   * adapter and no color picker is shown.
   */
  private ArrayList<String> backgroundNames = null;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_menu_background, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initRecyclerView(view);
    setupAdapter();
  }

  private void initRecyclerView(View view) {

    recyclerView = (RecyclerView) view.findViewById(R.id.rv_list_background);
  }

  /**
   * Uses the child fragment manager, so the picker lives inside this panel's own
   * layout_color_picker_container rather than in the activity's manager.
   */
  private void showColorPicker() {

    Fragment fragment = new ColorPickerFragment().setColorListener(this);
    Bundle bundle = new Bundle();
    bundle.putInt("EXTRA_PREV_BORDER_COLOR", 0);
    bundle.putBoolean("EXTRA_HAS_TRANSPARENT_COLOR", true);
    fragment.setArguments(bundle);
    FragmentManager fm = getChildFragmentManager();

    // popBackStack only queues a pop, so the count stays fixed during this loop and one pop is
    // queued per entry found. The replace below then puts a fresh picker in the container.
    for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
      Logger.debug(TAG, "Found fragment: " + fm.getBackStackEntryAt(i).getName());
      fm.popBackStack();
    }

    fm.beginTransaction().replace(R.id.layout_color_picker_container, fragment).commit();
  }

  @Override
  public void onColorChanged(int color) {

    if (listener != null) {
      listener.onColorSelected(color);
    }
  }

  /**
   * Both the list and the picker depend on backgroundNames, so neither is built when it is null.
   * An empty list still builds both, just with no items.
   */
  private void setupAdapter() {
    if (backgroundNames == null) {
      return;
    }
    LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
    recyclerView.setLayoutManager(manager);
    adapter = new BackgroundAdapter(activity, backgroundNames);
    recyclerView.setAdapter(adapter);
    showColorPicker();
  }

  public void setBackgroundNames(ArrayList<String> backgroundNames) {
    this.backgroundNames = backgroundNames;
  }

  public TextBackgroundFragment setListener(TextBackgroundListener listener) {

    this.listener = listener;
    return this;

  }

  public interface TextBackgroundListener {

    void onColorSelected(int color);
    void onBackgroundNameSelected(String name);

  }

  /**
   * Binds each background name to a round thumbnail and reports the name at the tapped position to
   * the fragment's listener.
   */
  private class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

    private Context context = null;
    private List<String> backgroundNames;

    private int itemSize;

    public BackgroundAdapter(Context context, ArrayList<String> backgroundNames) {

      this.context = context;
      this.backgroundNames = backgroundNames;

      itemSize = (int)context.getResources().getDimension(R.dimen.icon_size_standard);
      Logger.debug("onTabSelectedEditor len " + itemSize);
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      View view = LayoutInflater.from(context).inflate(R.layout.item_more_background, null, false);
      return  new BackgroundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int position) {

      Glide.with(context).load(Uri.parse("file:///android_asset/bg/" + backgroundNames.get(position))).into(holder.image);

      // The handler reads the name at the position this holder was bound to and reaches the outer
      // fragment's listener through the enclosing instance.
      holder.image.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          if (listener != null) {
            listener.onBackgroundNameSelected(backgroundNames.get(position));
          }
        }
      });
    }

    @Override
    public int getItemCount() {

      return backgroundNames.size();
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {


      private CustomRoundImage image, insideImage;
      public BackgroundViewHolder(View itemView) {
        super(itemView);

        image = (CustomRoundImage) itemView.findViewById(R.id.iv_background_editor);
        insideImage = (CustomRoundImage) itemView.findViewById(R.id.iv_inside);
        // Only the outer image is used in this list, so the inner one is hidden in each holder.
        insideImage.setVisibility(View.GONE);
      }
    }
  }
}
