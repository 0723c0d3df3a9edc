package com.me.hoavt.photo.collageview.listener;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What a CollageView reports to its host: taps on cells and stickers, swaps, photo load failures
 * and the rendered bitmap.
 */
public interface CollageViewListener {
    /**
     * Codes for onMenuRequested. 258 is also the image-sticker focus mode of PipLayoutListener, so
     * the two can be passed between screens unchanged.
     */
    int MENU_BITMAP_STICKER = 258;
    int MENU_EMPTY_PHOTO = 306;
    /**
     * -1 matches no other code, so it can stand for "no menu".
     */
    int MENU_NONE = -1;

    /** A drag inside the current cell ended. */
    void onPhotoDragEnded();

    /** A tap on a cell that shows a photo. */
    void onPhotoSelected(int index);

    /** A text sticker got the focus. */
    void onTextPanelOpen(int index);

    /** A tap on the text sticker that already had the focus. */
    void onStickerTextEdit(int index);

    /** The photos of two cells were swapped by dragging one onto the other. */
    void onPhotoSwapped(int fromIndex, int toIndex);

    /** One of the MENU_ codes: a bitmap sticker got the focus, an empty cell or the blank area was tapped. */
    void onMenuRequested(int menuType);

    /** The photo of this cell could not be decoded for lack of memory. */
    void onOutOfMemory(int index);

    /** The result of requestBitmap. */
    void onSaveRequested(Bitmap bitmap);

    /** requestBitmap ran out of memory. */
    void onSaveFailed();

    /** The photos asked for by updatePhotos have all been loaded. */
    void onCollageUpdated();

    /** The saved picture's address, once the rendered bitmap is stored. */
    void onSavedDone(Uri uri);
}
