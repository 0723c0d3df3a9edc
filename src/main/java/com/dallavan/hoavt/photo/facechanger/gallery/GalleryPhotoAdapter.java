/*
 * Shows device photos in a grid of square cells, each as wide as the screen width divided by
 * PhotoRepository.COLUMN_COUNT. Each bind asks Glide to load the photo's file. A request listener
 * records in photo.hasContent whether that load succeeded. A tap passes a copy of the model to the
 * PhotoPickListener only when hasContent is true; otherwise a dialog is shown with the
 * inform_small_image message. The outcome of a tap therefore depends on the last load result
 * recorded for that model.
 */
package com.dallavan.hoavt.photo.facechanger.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.dialog.PhotoRepository;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.PhotoModel;
import com.dallavan.hoavt.photo.facechanger.listener.PhotoPickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tool.photoblender.facechanger.R;

import java.io.File;
import java.util.List;

public class GalleryPhotoAdapter extends RecyclerView.Adapter<GalleryPhotoAdapter.GalleryViewHolder> {
  private static final String TAG = "b";
  private List<PhotoModel> photos;
  /**
   * Computed once in the constructor, so later screen-width changes do not resize the cells.
   */
  private int itemSize;
  private Context context = null;
  private PhotoPickListener photoClickListener = null;

  public GalleryPhotoAdapter(Context context, List<PhotoModel> photos) {
    this.context = context;
    this.photos = photos;
    initItemSize();
  }

  private void initItemSize() {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    // Integer division drops the remainder: a 1080-pixel width with a count of 7 gives 154-pixel
    // cells, leaving 2 pixels unused.
    itemSize = dm.widthPixels / PhotoRepository.COLUMN_COUNT;
  }

  /**
   * The dialog cannot be dismissed by back or an outside touch; the OK button has a null listener,
   * so it only closes the dialog.
   */
  private void showSmallImageDialog() {
    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialog);
    builder.setMessage(context.getString(R.string.inform_small_image));
    builder.setPositiveButton(context.getString(android.R.string.ok), null);
    builder.setCancelable(false);
    builder.show();
  }

  @Override public void onBindViewHolder(final GalleryViewHolder viewHolder, int position) {
    final PhotoModel photo = photos.get(position);
    // A null entry returns before any image load or click handler is set for this holder.
    if (photo == null) return;

    RequestOptions options = new RequestOptions();
    options.placeholder(R.drawable.ic_no_image);
    options.centerCrop();

    Glide.with(context)
        .load(new File(photo.imgPath))
        .listener(new RequestListener<Drawable>() {
          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            photo.hasContent = true;
            // Returning false in both callbacks leaves Glide to handle the result as usual: it
            // sets the drawable here, or falls back to its placeholder or error handling on
            // failure.
            return false;
          }

          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            photo.hasContent = false;
            return false;
          }
        }).apply(options)
        .into(viewHolder.image);
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (photoClickListener != null) {
          // The listener receives the result of copy(), and a null copy ends the click with no
          // action.
          PhotoModel model = photo.copy();
          if (model == null) return;

          // hasContent is written only by the two Glide callbacks above. Before either one fires,
          // the model's own prior value decides the branch.
          if (model.hasContent) {
            photoClickListener.onPhotoClicked(model, viewHolder.itemView);
          } else {
            showSmallImageDialog();
          }
        }
      }
    });
  }

  @Override public GalleryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    // It is inflated with no parent, so the root has no layout params, and they are set explicitly
    // on the next line.
    View v = LayoutInflater.from(context)
        .inflate(R.layout.item_gallery_photo_list, null, false);
    // The same value for width and height makes each cell square.
    v.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
    return new GalleryViewHolder(v);
  }

  public GalleryPhotoAdapter setPhotoClickListener(PhotoPickListener photoClickListener) {
    this.photoClickListener = photoClickListener;
    return this;
  }

  @Override public int getItemCount() {
    return photos.size();
  }

  public class GalleryViewHolder extends RecyclerView.ViewHolder {
    AppCompatImageView image;

    public GalleryViewHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.img_picked);
    }
  }
}
