/*
 * Carries one gallery photo's path, folder name and orientation text plus the hasContent flag, and
 * implements Parcelable so it can travel in a Bundle or Intent; writeToParcel and the Parcel
 * constructor mirror each other field for field, and CREATOR is what the framework calls to
 * rebuild it.
 */
package com.dallavan.hoavt.photo.facechanger.models.photocollage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device photo in the gallery; hasContent tells whether its thumbnail decoded.
 */
public class PhotoModel implements Parcelable {
    public String imgPath;
    public String folderName;
    public String orientation;
    public boolean hasContent = false;

    public PhotoModel() {
    }

    /**
     * Field-by-field copy; the strings are shared, which is harmless since String is immutable.
     */
    public PhotoModel copy() {
        PhotoModel model = new PhotoModel();
        model.imgPath = imgPath;
        model.folderName = folderName;
        model.orientation = orientation;
        model.hasContent = hasContent;
        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the read order in the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgPath);
        dest.writeString(folderName);
        dest.writeString(orientation);
        // The flag travels as byte 1 or 0 and is read back as true for any nonzero byte.
        dest.writeByte((byte) (hasContent ? 1 : 0));
    }

    protected PhotoModel(Parcel in) {
        imgPath = in.readString();
        folderName = in.readString();
        orientation = in.readString();
        hasContent = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PhotoModel> CREATOR = new Parcelable.Creator<PhotoModel>() {
        @Override
        public PhotoModel createFromParcel(Parcel source) {
            return new PhotoModel(source);
        }

        @Override
        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }
    };
}
