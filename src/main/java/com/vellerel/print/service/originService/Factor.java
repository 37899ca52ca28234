/*
 * Wraps an optional FactorValue, a multiplier from 1 to 5, and parcels it as one int.
 * MonochromeBmp carries one of these in its own parcel.
 */
package com.vellerel.print.service.originService;

import android.os.Parcel;
import android.os.Parcelable;

public class Factor implements Parcelable {

    public enum FactorValue {
        BMP1X1(1),
        BMP2X2(2),
        BMP3X3(3),
        BMP4X4(4),
        BMP5X5(5);

        /**
         * value() returns the ordinal plus one: BMP3X3 has ordinal 2 and value 3. The parcel
         * stores the ordinal, not this value.
         */
        private int value = 0;

        FactorValue(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    FactorValue factor;

    public FactorValue getFactor() {
        return factor;
    }

    public void setFactor(FactorValue factor) {
        this.factor = factor;
    }

    /**
     * Starts with no factor, which writeToParcel sends as -1.
     */
    public Factor() {
        this.factor = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.factor == null ? -1 : this.factor.ordinal());
    }

    protected Factor(Parcel in) {
        int tmpFactor = in.readInt();
        // A -1 restores null. Any other number indexes values(), so anything outside 0..4 throws.
        this.factor = tmpFactor == -1 ? null : FactorValue.values()[tmpFactor];
    }

    public static final Parcelable.Creator<Factor> CREATOR = new Parcelable.Creator<Factor>() {
        @Override
        public Factor createFromParcel(Parcel source) {
            return new Factor(source);
        }

        @Override
        public Factor[] newArray(int size) {
            return new Factor[size];
        }
    };
}
