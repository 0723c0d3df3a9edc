/*
 * Holds the parsed content of one vector drawable: the path strings from each path tag, the
 * viewport size they are drawn in, and, when built, the Path objects for those strings. SvgParser
 * fills an instance and sets pathCount from the list size at the end. A Parcel carries only the
 * count, the strings and the viewport, never the Path objects.
 */
package com.me.hoavt.photo.collageview.helpers.svg;

import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SVGItem implements Parcelable {
    public ArrayList<String> pathData;

    public float viewportWidth;

    public float viewportHeight;

    /**
     * Equals pathData.size() once a parser finishes; nothing updates it if the list changes later.
     */
    public int                pathCount;
    public ArrayList<Path> paths;

    public SVGItem() {
        pathData = new ArrayList<>();
        paths = new ArrayList<>();
        pathCount = 0;
    }

    /**
     * Leaves both lists null, so add calls on this item fail until new lists are assigned.
     */
    public void reset() {
        if (paths != null) {
            paths.clear();
            paths = null;
        }
        if (pathData != null) {
            pathData.clear();
            pathData = null;
        }
        pathCount = 0;
        viewportHeight = 0;
        viewportWidth = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pathCount);
        dest.writeStringList(this.pathData);
        dest.writeFloat(this.viewportWidth);
        dest.writeFloat(this.viewportHeight);
    }

    /**
     * paths stays null and pathCount stays 0 with this constructor.
     */
    public SVGItem(ArrayList<String> pathData, float viewportWidth, float viewportHeight) {
        this.pathData = pathData;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
    }

    /**
     * Fields are read in the order writeToParcel wrote them; paths is left null.
     */
    protected SVGItem(Parcel in) {
        this.pathCount = in.readInt();
        this.pathData = in.createStringArrayList();
        this.viewportWidth = in.readFloat();
        this.viewportHeight = in.readFloat();
    }

    public static final Creator<SVGItem> CREATOR = new Creator<SVGItem>() {
        @Override
        public SVGItem createFromParcel(Parcel source) {
            return new SVGItem(source);
        }

        @Override
        public SVGItem[] newArray(int size) {
            return new SVGItem[size];
        }
    };
}
