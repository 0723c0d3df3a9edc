package com.dallavan.hoavt.photo.facechanger.models.photocollage;

/**
 * One sticker file: its name inside the folder of its group, the group's folder number, and
 * whether it is the group picked in the list.
 */
public class StickerModel {
    private String mName;
    private int mTypeFolder;
    private boolean checkClick;

    public StickerModel(String name, int typeFolder) {
        this.mName = name;
        this.mTypeFolder = typeFolder;
    }

    public String getmName() {
        return mName;
    }

    public int getmTypeFolder() {
        return mTypeFolder;
    }

    public boolean isCheckClick() {
        return checkClick;
    }

    public void setCheckClick(boolean checkClick) {
        this.checkClick = checkClick;
    }
}
