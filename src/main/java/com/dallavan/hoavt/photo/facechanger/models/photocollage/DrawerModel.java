package com.dallavan.hoavt.photo.facechanger.models.photocollage;

/**
 * A gallery folder in the drawer: its name, the path of a photo shown as its icon and its photo
 * count.
 */
public class DrawerModel {
    /**
     * iconPath and total stay public and settable; only title is fixed at construction.
     */
    public String iconPath;
    public int total;
    private String title;

    public DrawerModel(String title, String iconPath, int total) {
        this.title = title;
        this.iconPath = iconPath;
        this.total = total;
    }

    public String getTitle() {
        return title;
    }
}
