package com.dallavan.hoavt.photo.facechanger.listener;

import android.view.View;

import com.dallavan.hoavt.photo.facechanger.models.photocollage.PhotoModel;

import java.util.List;

/**
 * onPhotosLoaded delivers the names of the photo folders once the device photos are loaded;
 * onPhotoClicked passes a tapped photo and its view.
 */
public interface PhotoPickListener {
    void onPhotosLoaded(List<String> folderNames);

    void onPhotoClicked(PhotoModel photo, View view);
}
