package com.dallavan.hoavt.photo.facechanger.models;

/**
 * One row of the studio list: a saved photo, or (isSection) the header of the day it belongs to.
 */
public class ItemMyStudio {
    /**
     * These are public and mutable, so a header row is made by setting isSection and sectionTitle
     * after construction.
     */
    public boolean isSection = false;
    public String sectionTitle;
    private String path;
    private String title;
    private String size;
    private String date;
    /**
     * Selection state in the list; it starts false and only setCheck changes it.
     */
    private boolean check = false;

    public ItemMyStudio(String path, String title, String size, String date) {
        this.path = path;
        this.title = title;
        this.size = size;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public String getDate() {
        return date;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
