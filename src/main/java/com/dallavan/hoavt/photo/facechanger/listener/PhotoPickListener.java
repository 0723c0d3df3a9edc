package com.dallavan.hoavt.photo.facechanger.listener;

import android.view.View;

import com.dallavan.hoavt.photo.facechanger.models.photocollage.PhotoModel;

import java.util.List;

/**
 * onPhotosPicked delivers the picked items as strings; onPhotoClicked also passes the tapped view.
 */
public interface PhotoPickListener {
    void onPhotosPicked(List<String> photos);

    void onPhotoClicked(PhotoModel photo, View view);
}
