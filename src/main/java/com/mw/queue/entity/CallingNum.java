/*
 * Calling number plus its group id, which can travel in a Parcel or through Java serialization.
 * writeToParcel writes number then groupId, and the Parcel constructor reads them back in that
 * order. The two must stay in step, or the values shift into the wrong fields.
 */
package com.mw.queue.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CallingNum implements Parcelable, Serializable {

    public String number;
    public int groupId;

    public CallingNum(String number, int groupId) {
        this.number = number;
        this.groupId = groupId;
    }

    protected CallingNum(Parcel in) {
        number = in.readString();
        groupId = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CallingNum> CREATOR = new Creator<CallingNum>() {
        @Override
        public CallingNum createFromParcel(Parcel in) {
            return new CallingNum(in);
        }

        @Override
        public CallingNum[] newArray(int size) {
            return new CallingNum[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeInt(groupId);
    }
}
