/*
 * Wraps an optional AlignmentValue (left, right or center) so that it can cross a Parcel as a
 * single int. BarCode and ImageData carry one of these inside their own parcels through
 * writeParcelable.
 */
package com.vellerel.print.service.originService;

import android.os.Parcel;
import android.os.Parcelable;

public final class Alignment implements Parcelable {

    public enum AlignmentValue {
        LEFT,
        RIGHT,
        CENTER
    }

    AlignmentValue alignment;

    public AlignmentValue getAlignment() {
        return alignment;
    }

    public void setAlignment(AlignmentValue alignment) {
        this.alignment = alignment;
    }

    public Alignment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is stored by its ordinal, and -1 stands for null. Reordering or inserting
        // AlignmentValue constants would change what parcels written earlier decode to.
        dest.writeInt(alignment == null ? -1 : alignment.ordinal());
    }

    protected Alignment(Parcel in) {
        int tmpAlignment = in.readInt();
        // This reverses writeToParcel. A -1 restores null, and any other value indexes values()
        // directly, so a number outside 0..2 throws ArrayIndexOutOfBoundsException.
        this.alignment = tmpAlignment == -1 ? null : AlignmentValue.values()[tmpAlignment];
    }

    public static final Parcelable.Creator<Alignment> CREATOR = new Parcelable.Creator<Alignment>() {
        @Override
        public Alignment createFromParcel(Parcel source) {
            return new Alignment(source);
        }

        @Override
        public Alignment[] newArray(int size) {
            return new Alignment[size];
        }
    };
}
