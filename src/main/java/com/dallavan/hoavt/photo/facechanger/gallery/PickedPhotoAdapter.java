/*
 * Holds a fixed number of photo slots filled by the user, set up from extras on the launching
 * activity's intent. Those extras give the slot count, the initially selected slot and any
 * existing photo list. An empty list becomes photoCount null slots. The selected slot is
 * highlighted. Tapping a slot selects it, and its clear button empties the slot and selects it.
 * addPhoto fills the selected slot and moves the selection forward to the next empty slot,
 * wrapping to the start. getPhotos and getPhotoPaths expose the slots, with null for empty ones.
 */
package com.dallavan.hoavt.photo.facechanger.gallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.models.photocollage.PhotoModel;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tool.photoblender.facechanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PickedPhotoAdapter extends RecyclerView.Adapter<PickedPhotoAdapter.PickedViewHolder> {
  private static final String TAG = "c";
  /**
   * Read once from the intent, defaulting to 0. getItemCount reports this number, not
   * photos.size().
   */
  private final int photoCount;
  private List<PhotoModel> photos;
  private int selectedIndex = 0;
  private Activity activity = null;

  public PickedPhotoAdapter(Activity activity) {
    photos = new ArrayList<>();
    this.activity = activity;
    photoCount = activity.getIntent()
        .getIntExtra("EXTRA_NUM_OF_PHOTOS", 0);
    selectedIndex = activity.getIntent()
        .getIntExtra("EXTRA_CURRENT_INDEX_SELECTED", 0);
    ArrayList<PhotoModel> models = activity.getIntent()
        .getParcelableArrayListExtra("EXTRA_PHOTO_MODEL_LIST");
    Logger.debug(TAG, "size models="+models.size());
    for (int i = 0; i < models.size(); i++) {
      Logger.debug(TAG, i+"="+models.get(i));
    }
    if (models.isEmpty()) {
      for (int i = 0; i < photoCount; i++) {
        photos.add(null);
      }
    } else {
      photos.addAll(models);
    }
  }

  /**
   * Returns true when no slot is null, including when the list is empty.
   */
  private boolean allSlotsFilled() {
    boolean result = true;
    for (PhotoModel model : photos) {
      if (model == null) {
        result = false;
        break;
      }
    }
    return result;
  }

  public ArrayList<PhotoModel> getPhotos() {
    // The cast holds because photos is always the ArrayList created in the constructor. Callers
    // get the adapter's own list.
    return (ArrayList<PhotoModel>) photos;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * Slots [A, empty, C] give [A.imgPath, null, C.imgPath], keeping slot positions aligned.
   */
  public String[] getPhotoPaths() {
    int size = photos.size();
    String[] photoPaths = new String[size];
    for (int i = 0; i < size; i++) {
      if (photos.get(i) == null) {
        photoPaths[i] = null;
      } else {
        photoPaths[i] = photos.get(i).imgPath;
      }
    }
    return photoPaths;
  }

  @Override public void onBindViewHolder(PickedViewHolder pickedViewHolder, final int position) {
    if (photos.get(position) != null) {
      ImageView image = pickedViewHolder.image;
      RequestOptions options = new RequestOptions();
      options.placeholder(R.drawable.ic_no_image);
      options.centerCrop();
      Glide.with(activity)
          .load(new File(photos.get(position).imgPath))
          .apply(options)
          .into(image);
    } else {
      // Empty slots show a drawable instead of a photo.
      pickedViewHolder.image.setImageResource(R.drawable.stroke_bg_alpha);
    }

    if (selectedIndex == position) {
      pickedViewHolder.background.setBackgroundResource(R.drawable.boder);
    } else {
      // A color of 0 is fully transparent, which removes the highlight border from recycled rows.
      pickedViewHolder.background.setBackgroundColor(0);
    }

    pickedViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        selectedIndex = position;
        // A full rebind is used so the previously highlighted row also loses its border.
        notifyDataSetChanged();
      }
    });

    pickedViewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (photos.get(position) != null) {
          // Clearing sets the slot back to null rather than removing it, so the slot count and
          // positions stay fixed.
          photos.set(position, null);
        }
        selectedIndex = position;
        notifyDataSetChanged();
      }
    });
  }

  @Override public PickedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    // It is inflated with no parent, so the item's root layout params from the XML are not
    // applied.
    View v =
        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gallery_photo_picked, null, false);
    return new PickedViewHolder(v);
  }

  /**
   * Requires selectedIndex to be a valid slot index; an existing photo in that slot is replaced.
   */
  public void addPhoto(PhotoModel model) {
    photos.set(selectedIndex, model);
    notifyItemChanged(selectedIndex);
    // With every slot full, the selection stays on the slot just filled. Returning here also keeps
    // the search loop below from running when no null slot exists to stop it.
    if (allSlotsFilled()) return;
    // move the selection to the next empty slot, wrapping around
    do {
      // With slots [A, empty, C, empty] and slot 3 selected, adding D fills slot 3. The index then
      // wraps to 0, which holds A, and stops at empty slot 1.
      selectedIndex++;
      if (selectedIndex >= photos.size()) {
        selectedIndex = 0;
      }
    } while(photos.get(selectedIndex) != null);
    // The slot that was filled was already rebound above; this rebinds the newly selected slot.
    notifyItemChanged(selectedIndex);
  }

  @Override public int getItemCount() {
    return photoCount;
  }

  public class PickedViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout background;
    public ImageView image;
    public View clearButton;

    public PickedViewHolder(View itemView) {
      super(itemView);
      background = itemView.findViewById(R.id.fl_bg_preview);
      image = itemView.findViewById(R.id.img_picked);
      clearButton = itemView.findViewById(R.id.clear_btn);
    }
  }
}
