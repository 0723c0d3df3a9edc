/*
 * Shared names for Intent extras and request codes passed between the app's activities. A sender
 * puts a value under one of the string keys, and the receiver must read it back with the same
 * constant. The int codes go to startActivityForResult and come back in onActivityResult to tell
 * which request finished.
 */
package com.dallavan.hoavt.photo.facechanger.util;

public class IntentKeys {
    /**
     * For image file path intent
     */
    public static final String IMAGE_PATH = "EXTRA_IMAGE_PATH";
    public static final String FINAL_IMAGE_PATH = "EXTRA_FINAL_IMAGE_PATH";

    public static final String CURRENT_TEXT_STICKER = "EXTRA_CURRENT_TEXT_STICKER";


    /**
     * activity result request constants
     */
    public static final int REQUEST_PICK_PHOTO = 0x76;
    public static final int REQUEST_CROP_PHOTO = 0x77;
    public static final int REQUEST_EDIT_PHOTO = 0x78;
    public static final int REQUEST_SAVE_PHOTO = 0x79;


    /**
     * EXTRA for Edit picture
     */

    public static final String TEXT_INPUTED = "EXTRA_TEXT_INPUTED";

    public static final String CURRENT_INDEX_SELECTED = "EXTRA_CURRENT_INDEX_SELECTED";

    public static final String NUM_OF_PHOTOS = "EXTRA_NUM_OF_PHOTOS";

    public static final String PHOTO_MODEL_LIST = "EXTRA_PHOTO_MODEL_LIST";

    public static final String CHANGED_PHOTOS = "EXTRA_CHANGED_PHOTOS";

    public static final String BITMAP_BYTE_ARRAY_FOR_FILTER = "EXTRA_BITMAP_BYTE_ARRAY_FOR_FILTER";

    public static final String STATUS_TEXT_EDIT_INPUT = "EXTRA_STATUS_TEXT_EDIT_INPUT";

    /**
     * EXTRA for photo layout picker
     */
    public static final String TAB_INDEX_PHOTOLAYOUT_PICKED = "EXTRA_TAB_INDEX_PHOTOLAYOUT_PICKED";
    public static final String POSITION_PHOTOLAYOUT_PICKED = "EXTRA_POSITION_PHOTOLAYOUT_PICKED";

    /**
     * onActivityResult compares request codes, so each must differ from the others used by the
     * same activity; every code declared here is distinct.
     */
    public static final int REQUEST_PHOTO_LAYOUT = 17;
    public static final int REQUEST_PHOTO_BLEND = 18;

    /**
     * for PhotoCollage
     */
    public static final String PHOTO_COLLAGE_TYPE = "EXTRA_PHOTO_COLLAGE_TYPE";
    public static final int REQUEST_PICK_COLLAGE = 33;
    public static final int REQUEST_PICK_BLENDER = 34;

    //for blendImage
    public static final String FILE_INPUTED_BLENDER = "EXTRA_FILE_INPUTED_BLENDER";

    /**
     * for PhotoOption
     */
    public static final String PHOTO_OPTION_REQUESTED = "EXTRA_PHOTO_OPTION_REQUESTED";
    public static final int REQUEST_PHOTO_OPTION = 20;

}
