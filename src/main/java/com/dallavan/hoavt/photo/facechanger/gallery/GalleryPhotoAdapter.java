package com.dallavan.hoavt.photo.facechanger.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.i0;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.models.photocollage.PhotoModel;
import com.dallavan.hoavt.photo.facechanger.listener.PhotoPickListener;
import com.bumptech.glide.b;
import com.bumptech.glide.load.p.q;
import com.bumptech.glide.t.g;
import com.bumptech.glide.t.h;
import com.bumptech.glide.t.l.p;
import com.tool.photoblender.facechanger.R;

import java.io.File;
import java.util.List;

/**
 * Shows gallery photos as square cells a quarter of the screen wide and reports taps on photos
 * that loaded.
 */
public class GalleryPhotoAdapter extends RecyclerView.g<GalleryPhotoAdapter.GalleryViewHolder> {
  private static final String TAG = "b";
  private List<PhotoModel> photos;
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
    // A 1080-pixel-wide screen gives 270-pixel cells.
    itemSize = dm.widthPixels / 4;
  }

  private void showSmallImageDialog() {
    androidx.appcompat.app.c_2.a builder = new androidx.appcompat.app.c_2.a(context, R.style.AppCompatAlertDialog);
    builder.n(context.getString(R.string.inform_small_image));
    builder.C(context.getString(android.R.string.ok), null);
    builder.d(false);
    builder.O();
  }

  @Override public void u(final GalleryViewHolder viewHolder, int i) {
    final PhotoModel photo = photos.get(i);
    // Null entries keep whatever the recycled holder last showed.
    if (photo == null) return;

    com.bumptech.glide.t.a<h> options = new h();
    options.C(R.drawable.ic_no_image);
    options.x();

    b.D(context)
        .f(new File(photo.imgPath))
        .t1(new g<Drawable>() {
          @Override
          public boolean e(Drawable resource, Object model, p<Drawable> target, com.bumptech.glide.load.a dataSource, boolean isFirstResource) {
            // Records whether the image decoded, which the click handler uses to accept or reject
            // the photo.
            photo.hasContent = true;
            // Returning false lets Glide go on to set the image or the placeholder itself.
            return false;
          }

          @Override
          public boolean d(@i0 q e, Object model, p<Drawable> target, boolean isFirstResource) {
            photo.hasContent = false;
            return false;
          }
        }).a(options)
        .r1(viewHolder.image);
    viewHolder.i.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (photoClickListener != null) {
          PhotoModel model = photo.copy();
          // Taps are ignored if the copy comes back null.
          if (model == null) return;

          if (model.hasContent) {
            photoClickListener.onPhotoClicked(model, viewHolder.i);
          } else {
            // Photos whose load failed or has not finished show an informational dialog instead of
            // being picked.
            showSmallImageDialog();
          }
        }
      }
    });
  }

  @Override public GalleryViewHolder w(ViewGroup viewGroup, int i) {
    View v = LayoutInflater.from(context)
        .inflate(R.layout.item_gallery_photo_list, null, false);
    v.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
    return new GalleryViewHolder(v);
  }

  public GalleryPhotoAdapter setPhotoClickListener(PhotoPickListener photoClickListener) {
    this.photoClickListener = photoClickListener;
    return this;
  }

  @Override public int e() {
    return photos.size();
  }

  public class GalleryViewHolder extends RecyclerView.d0 {
    AppCompatImageView image;

    public GalleryViewHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.img_picked);
    }
  }
}
