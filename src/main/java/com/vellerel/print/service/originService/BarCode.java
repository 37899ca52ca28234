/*
 * Holds the parameters of a bar code to print and carries them across a Parcel. Five constructors
 * each fill a different subset of position, size, alignment and content, and each records which
 * one was used in barCodeKind, so a receiver can tell which fields mean something. Module width,
 * ratio and spacing are set only through setters. writeToParcel and the Parcel constructor share
 * one fixed field order.
 */
package com.vellerel.print.service.originService;

import android.os.Parcel;
import android.os.Parcelable;

public class BarCode implements Parcelable {
    /**
     * Values 1 to 5 equal the barCodeKind numbers the constructors assign. For example,
     * BarCode(alignment, content) sets 5, the same as BARCODE_TYPE_5.
     */
    public static final int BARCODE_TYPE_1 = 0x01;
    public static final int BARCODE_TYPE_2 = 0x02;
    public static final int BARCODE_TYPE_3 = 0x03;
    public static final int BARCODE_TYPE_4 = 0x04;
    public static final int BARCODE_TYPE_5 = 0x05;

    private int x;
    private int y;
    private int width;
    private int height;
    private String content;
    /**
     * Set to 1–5 by the constructor that was used. setBarCodeKind can change it later without
     * clearing the fields of another variant.
     */
    private int barCodeKind;//BarCode的种类
    private Alignment alignment;
    /**
     * No constructor touches these three, so each stays 0 until its setter is called.
     */
    private int moduleWidth;
    private int ratio;
    private int spacing;

    /**
     * Content-only variant, kind 1. Position and size stay 0 and alignment stays null.
     */
    public BarCode(String content) {
        this.content = content;
        this.barCodeKind = 1;
    }

    /**
     * Explicit position and size, kind 2. Alignment stays null.
     */
    public BarCode(int x, int y, int width, int height, String content) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.content = content;
        this.barCodeKind = 2;
    }

    /**
     * Size without position, kind 3. x and y stay 0 and alignment stays null.
     */
    public BarCode(int width, int height, String content) {
        this.width = width;
        this.height = height;
        this.content = content;
        this.barCodeKind = 3;
    }

    /**
     * Alignment plus position, kind 4. Width and height stay 0.
     */
    public BarCode(Alignment alignment, int x, int y, String content) {
        this.x = x;
        this.y = y;
        this.alignment = alignment;
        this.content = content;
        this.barCodeKind = 4;
    }

    /**
     * Alignment and content only, kind 5. All numeric fields stay 0.
     */
    public BarCode(Alignment alignment, String content) {
        this.alignment = alignment;
        this.content = content;
        this.barCodeKind = 5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields back one for one in this order, so adding or
        // moving a field here needs the same change there. A null alignment is written as a null
        // parcelable.
        dest.writeParcelable(this.alignment, flags);
        dest.writeInt(this.moduleWidth);
        dest.writeInt(this.ratio);
        dest.writeInt(this.spacing);
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.content);
        dest.writeInt(this.barCodeKind);
    }

    protected BarCode(Parcel in) {
        // Alignment's class loader is passed so that the nested Alignment CREATOR can be found. A
        // null written by writeToParcel reads back as null.
        this.alignment = in.readParcelable(Alignment.class.getClassLoader());
        this.moduleWidth = in.readInt();
        this.ratio = in.readInt();
        this.spacing = in.readInt();
        this.x = in.readInt();
        this.y = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.content = in.readString();
        this.barCodeKind = in.readInt();
    }

    public static final Parcelable.Creator<BarCode> CREATOR = new Parcelable.Creator<BarCode>() {
        @Override
        public BarCode createFromParcel(Parcel source) {
            return new BarCode(source);
        }

        @Override
        public BarCode[] newArray(int size) {
            return new BarCode[size];
        }
    };

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public int getModuleWidth() {
        return moduleWidth;
    }

    public void setModuleWidth(int moduleWidth) {
        this.moduleWidth = moduleWidth;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getBarCodeKind() {
        return barCodeKind;
    }

    public void setBarCodeKind(int barCodeKind) {
        this.barCodeKind = barCodeKind;
    }
}
