/*
 * Operation-log entry that Gson fills from operateTime, title and desc, and that can be passed in
 * a Parcel.
 */
package com.mw.queue.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EdOpRecord implements Parcelable, Serializable {

    @SerializedName("operateTime")
    public String time;//时间
    @SerializedName("title")
    public String text;
    public List<String> desc;

    public boolean isTitle;// 是否标题项

    public EdOpRecord() {
    }

    /**
     * Reads text, time, desc, then isTitle as a byte. This order, not the field declaration order,
     * must match writeToParcel.
     */
    protected EdOpRecord(Parcel in) {
        text = in.readString();
        time = in.readString();
        desc = in.createStringArrayList();
        isTitle = in.readByte() != 0;
    }

    public static final Creator<EdOpRecord> CREATOR = new Creator<EdOpRecord>() {
        @Override
        public EdOpRecord createFromParcel(Parcel in) {
            return new EdOpRecord(in);
        }

        @Override
        public EdOpRecord[] newArray(int size) {
            return new EdOpRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(time);
        dest.writeStringList(desc);
        // The boolean is written as 1 or 0, and reading treats any nonzero byte as true.
        dest.writeByte((byte) (isTitle ? 1 : 0));
    }
}
