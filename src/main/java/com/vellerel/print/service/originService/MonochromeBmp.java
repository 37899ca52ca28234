/*
 * Describes a monochrome bitmap for printing, addressed by an index. The bitmap is given as plain
 * bytes, as pre-scaled bytes with a Factor, or by name with or without a Factor. Each constructor
 * records which of these four shapes it built in kind, from 1 to 4, and leaves the fields of the
 * other shapes null. The record crosses a Parcel as a fixed sequence holding a nested Factor and
 * two nullable byte arrays.
 */
package com.vellerel.print.service.originService;

import android.os.Parcel;
import android.os.Parcelable;

public class MonochromeBmp implements Parcelable {
    /**
     * Values 1 to 4 equal the kind numbers set by the four constructors.
     */
    public static final int MONOCHROME_BMP_TYPE_1 = 0x01;
    public static final int MONOCHROME_BMP_TYPE_2 = 0x02;
    public static final int MONOCHROME_BMP_TYPE_3 = 0x03;
    public static final int MONOCHROME_BMP_TYPE_4 = 0x04;

    private int bmpIndex;//图片的索引
    private byte[] data;//这是Bitmap图片对象转化为byte[]的数据，使用它来打印的
    private Factor factor;
    private byte[] scaledData;
    private String name;
    private int kind;

    /**
     * Kind 1: index and unscaled bytes. factor, scaledData and name stay null.
     */
    public MonochromeBmp(int bmpIndex, byte[] data) {
        this.bmpIndex = bmpIndex;
        this.data = data;
        this.kind = 1;
    }

    /**
     * Kind 2: bytes already scaled by the given factor go into scaledData, not data.
     */
    public MonochromeBmp(int bmpIndex, Factor factor, byte[] scaledData) {
        this.bmpIndex = bmpIndex;
        this.factor = factor;
        this.scaledData = scaledData;
        this.kind = 2;
    }

    /**
     * Kind 3: refers to the bitmap by name together with a factor, and carries no bytes.
     */
    public MonochromeBmp(int bmpIndex, Factor factor, String name) {
        this.bmpIndex = bmpIndex;
        this.factor = factor;
        this.name = name;
        this.kind = 3;
    }

    /**
     * Kind 4: name only, with no factor and no bytes.
     */
    public MonochromeBmp(int bmpIndex, String name) {
        this.bmpIndex = bmpIndex;
        this.name = name;
        this.kind = 4;
    }

    public int getBmpIndex() {
        return bmpIndex;
    }

    public void setBmpIndex(int bmpIndex) {
        this.bmpIndex = bmpIndex;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Factor getFactor() {
        return factor;
    }

    public void setFactor(Factor factor) {
        this.factor = factor;
    }

    public byte[] getScaledData() {
        return scaledData;
    }

    public void setScaledData(byte[] scaledData) {
        this.scaledData = scaledData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these in exactly this order. Null byte arrays, a null
        // factor and a null name are all written so that they read back as null.
        dest.writeInt(this.bmpIndex);
        dest.writeByteArray(this.data);
        dest.writeParcelable(this.factor, flags);
        dest.writeByteArray(this.scaledData);
        dest.writeString(this.name);
        dest.writeInt(this.kind);
    }

    protected MonochromeBmp(Parcel in) {
        this.bmpIndex = in.readInt();
        this.data = in.createByteArray();
        // Factor's class loader lets the nested Factor CREATOR be found.
        this.factor = in.readParcelable(Factor.class.getClassLoader());
        this.scaledData = in.createByteArray();
        this.name = in.readString();
        this.kind = in.readInt();
    }

    public static final Parcelable.Creator<MonochromeBmp> CREATOR = new Parcelable.Creator<MonochromeBmp>() {
        @Override
        public MonochromeBmp createFromParcel(Parcel source) {
            return new MonochromeBmp(source);
        }

        @Override
        public MonochromeBmp[] newArray(int size) {
            return new MonochromeBmp[size];
        }
    };
}
