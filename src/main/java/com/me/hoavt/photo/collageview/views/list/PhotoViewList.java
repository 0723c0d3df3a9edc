package com.me.hoavt.photo.collageview.views.list;

import com.me.hoavt.photo.collageview.views.photo.PhotoView;

import java.util.ArrayList;

/**
 * The cells of a collage in template order, with the one the user picked last (-1 when none).
 */
public class PhotoViewList extends ArrayList<PhotoView> {
    /**
     * -1 means no cell. The list never changes it when cells are added or removed.
     */
    private int currentIndex = -1;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
