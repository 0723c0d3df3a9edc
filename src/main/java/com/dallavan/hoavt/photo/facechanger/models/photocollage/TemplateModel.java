/*
 * Describes a collage template by ratio code, template type, image count and file name, and builds
 * the asset path of its layout file from them. getTemplatePath joins getTemplateDirectory's folder
 * with the file name and stores the result in templatePath. The model is Parcelable: writeToParcel
 * and the Parcel constructor handle the same seven fields in the same order. The attached SVGItem
 * is not written, so a model read back from a parcel has a null item until setItem is called.
 */
package com.dallavan.hoavt.photo.facechanger.models.photocollage;

import android.os.Parcel;
import android.os.Parcelable;

import com.me.hoavt.photo.collageview.helpers.svg.SVGItem;

public class TemplateModel implements Parcelable {

    /**
     * Type codes are compared only by equality in getFileNameBy and getTemplateDirectory.
     */
    public static final int TEMPLATE_NONE         = 1;
    public static final int TEMPLATE_CIRCLE       = 0x1001;
    public static final int TEMPLATE_SQUARE       = 0x1111;
    public static final int TEMPLATE_SHAPE        = 0x1011;
    public static final int TEMPLATE_MAGAZINE     = 0x2112;
    /**
     * Ratio codes: getTemplateDirectory maps 0x11 to "11/", 0x34 to "34/", and every other value,
     * TEMPLATE_RATIO_45 included, to "45/".
     */
    public static final int TEMPLATE_RATIO_45     = 0x45;
    public static final int TEMPLATE_RATIO_34     = 0x34;
    public static final int TEMPLATE_RATIO_11     = 0x11;

    public static final String ASSETS_PATH             = "file:///android_asset";
    /**
     * Format patterns for per-index names, e.g. String.format(TEMPLATE_CIRCLE_NAME_PREFIX, 3)
     * gives "circle_3.xml".
     */
    public static final String TEMPLATE_CIRCLE_NAME_PREFIX = "circle_%d.xml";
    public static final String TEMPLATE_SHAPE_NAME_PREFIX  = "shape_%d.xml";
    public static final String TEMPLATE_SQUARE_NAME_PREFIX = "square_%d.xml";

    public static int         MAX_COLLAGE_IMAGE = 6;
    public static final int MAGAZINE_PADDING_BOTTOM = 25;

    private int ratio        = TEMPLATE_RATIO_11;
    private int imageCnt     = 1;
    public int childIndex   = -1;
    private int templateType = TEMPLATE_SHAPE;
    private String templatePath = "";
    private String templateFileName = "";
    public String magazineFileName = "ic_magazine_1.png";
    private SVGItem item = null;

    public TemplateModel(int ratio, int templateType, int imageCnt, String templateFileName) {
        this.ratio = ratio;
        this.templateType = templateType;
        this.imageCnt = imageCnt;
        this.templateFileName = templateFileName;
    }

    public TemplateModel(int ratio, int templateType, int imageCnt, String templateFileName, String magazineName) {
        this.ratio = ratio;
        this.templateType = templateType;
        this.imageCnt = imageCnt;
        this.templateFileName = templateFileName;
        this.magazineFileName = magazineName;
    }

    /**
     * Example: getFileNameBy(TEMPLATE_SHAPE, 2) returns "shape_2.xml". Any type other than circle,
     * shape or magazine, including TEMPLATE_SQUARE and TEMPLATE_NONE, falls through to the
     * "square_" name.
     */
    public static String getFileNameBy(int type, int childIndex) {
        if(type == TEMPLATE_CIRCLE) {
            return "circle_" + childIndex + ".xml";
        } else if(type == TEMPLATE_SHAPE) {
            return "shape_" + childIndex + ".xml";
        } else if(type == TEMPLATE_MAGAZINE){
            return "magazine_" + childIndex + ".xml";
        } else {
            return "square_" + childIndex + ".xml";
        }
    }

    /**
     * Magazine returns early and ignores ratio, e.g. size 3 gives "magazine/path/3". For other
     * types the result is ratio folder, then type folder, then size: (TEMPLATE_RATIO_34,
     * TEMPLATE_CIRCLE, 4) gives "34/Circle/4". Unknown types get "Square/".
     */
    public static String getTemplateDirectory(int ratio, int type, int templateSize) {
        StringBuilder builder = new StringBuilder();
        if(type == TEMPLATE_MAGAZINE){
            return "magazine/path/" + templateSize;
        }
        if(ratio == TEMPLATE_RATIO_11) {
            builder.append("11/");
        } else if(ratio == TEMPLATE_RATIO_34) {
            builder.append("34/");
        } else {
            builder.append("45/");
        }
        if(type == TEMPLATE_CIRCLE) {
            builder.append("Circle/");
        } else if(type == TEMPLATE_SHAPE) {
            builder.append("Shape/");
        } else {
            builder.append("Square/");
        }
        builder.append(templateSize);
        return builder.toString();
    }

    public SVGItem getItem() {
        return item;
    }

    public String getTemplateFileName() {
        return templateFileName;
    }

    /**
     * Rebuilt on every call, e.g. ratio 0x11, TEMPLATE_SHAPE, imageCnt 2 and file "a.xml" give
     * "11/Shape/2/a.xml". writeToParcel writes the stored field, so a model parcelled before the
     * first call carries "".
     */
    public String getTemplatePath() {
        templatePath = getTemplateDirectory(ratio, templateType, imageCnt) + "/" + templateFileName;
        return templatePath;
    }

    /**
     * The template size is the number of images it holds.
     */
    public int getTemplateSize() {
        return imageCnt;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setItem(SVGItem item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "number of image: " + imageCnt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, or fields
        // are read into the wrong members.
        dest.writeInt(ratio);
        dest.writeInt(imageCnt);
        dest.writeInt(childIndex);
        dest.writeInt(templateType);
        dest.writeString(templatePath);
        dest.writeString(templateFileName);
        dest.writeString(magazineFileName);
    }

    /**
     * Reads the fields back in writeToParcel's order; item stays null.
     */
    protected TemplateModel(Parcel in) {
        ratio = in.readInt();
        imageCnt = in.readInt();
        childIndex = in.readInt();
        templateType = in.readInt();
        templatePath = in.readString();
        templateFileName = in.readString();
        magazineFileName = in.readString();
    }

    public static final Parcelable.Creator<TemplateModel> CREATOR = new Parcelable.Creator<TemplateModel>(){
        @Override
        public TemplateModel createFromParcel(Parcel source) {
            return new TemplateModel(source);
        }

        @Override
        public TemplateModel[] newArray(int size) {
            return new TemplateModel[size];
        }
    };
}
