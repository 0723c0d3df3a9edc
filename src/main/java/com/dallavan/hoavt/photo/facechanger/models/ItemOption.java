/*
 * Mutable holder for one option entry: a resource id (-1 when unset), a display name and a
 * selected flag.
 */
package com.dallavan.hoavt.photo.facechanger.models;

public class ItemOption {

    public int     resId    = -1;
    public String  name     = "";
    public boolean selected = false;

    public ItemOption() {
        // do nothing
    }

    public ItemOption(int resId, String name, boolean selected) {
        this.resId = resId;
        this.name = name;
        this.selected = selected;
    }

}
