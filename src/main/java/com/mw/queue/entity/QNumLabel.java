/*
 * Holds one queue-number label (priority, text, description, icon and colors) that can move
 * between Android components as a Parcelable, be written with Java serialization and be read by
 * Gson. The Parcel constructor reads fields in exactly the order writeToParcel writes them, and
 * CREATOR hands that constructor to the platform. Identity depends on id alone. equals and
 * hashCode ignore every other field, so two labels with the same id match in sets and maps even
 * when their text or colors differ.
 */
package com.mw.queue.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QNumLabel implements Parcelable,Serializable {

    private int priority;
    private String label;
    private int id;
    private String desc;
    private int property;

    private String iconUrl;
    /**
     * Gson reads and writes this field under the JSON key character. It starts as an empty string
     * rather than null, until Gson or a Parcel replaces it.
     */
    @SerializedName("character")
    public String iconText = "";

    public boolean isShow = true;

    private String textColor;//格式：#A8E8E8
    private String backgroundColor;//格式：#E8EEF8

    public QNumLabel(int id) {
        this.id = id;
    }

    /**
     * Must read the same fields in the same order as writeToParcel. A new field has to go at the
     * matching position in both methods, or every later value is read into the wrong field.
     */
    protected QNumLabel(Parcel in) {
        priority = in.readInt();
        label = in.readString();
        id = in.readInt();
        desc = in.readString();
        property = in.readInt();
        iconUrl = in.readString();
        iconText = in.readString();
        // isShow travels as a single byte, and any non-zero byte reads back as true.
        isShow = in.readByte() != 0;
        textColor = in.readString();
        backgroundColor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeString(label);
        dest.writeInt(id);
        dest.writeString(desc);
        dest.writeInt(property);
        dest.writeString(iconUrl);
        dest.writeString(iconText);
        dest.writeByte((byte) (isShow ? 1 : 0));
        dest.writeString(textColor);
        dest.writeString(backgroundColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QNumLabel> CREATOR = new Creator<QNumLabel>() {
        @Override
        public QNumLabel createFromParcel(Parcel in) {
            return new QNumLabel(in);
        }

        @Override
        public QNumLabel[] newArray(int size) {
            return new QNumLabel[size];
        }
    };

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getProperty() {
        return property;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTextColor() {
        // An unset color, whether null or empty, falls back to a fixed default string, so callers
        // get a value to use either way.
        if (TextUtils.isEmpty(textColor)) {
            return "#7288B9";
        }
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackgroundColor() {
        // Same fallback as getTextColor: a null or empty background color is replaced by a fixed
        // default string.
        if (TextUtils.isEmpty(backgroundColor)) {
            return "#E8EEF8";
        }
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof QNumLabel)) return false;
        if (object == this) return true;

        QNumLabel qNumLabel = (QNumLabel) object;
        return qNumLabel.id == id;
    }

    @Override
    public int hashCode() {
        // Built from id only, to stay consistent with equals. For example, id 3 gives 17*31+3 =
        // 530.
        return 17 * 31 + id;
    }
}
