/*
 * Wraps an optional SpeedModeValue, slow or fast, in a final Parcelable written as a single int.
 */
package com.vellerel.print.service.originService;

import android.os.Parcel;
import android.os.Parcelable;

public final class SpeedMode implements Parcelable {

    public static enum SpeedModeValue {
        SLOWMODE,
        FASTMODE;

        /**
         * The constants carry no data, so only their ordinal identifies them in a parcel.
         */
        SpeedModeValue() {
        }
    }

    private SpeedModeValue speedMode;

    public SpeedModeValue getSpeedMode() {
        return speedMode;
    }

    public void setSpeedMode(SpeedModeValue speedMode) {
        this.speedMode = speedMode;
    }

    public SpeedMode() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 0 for SLOWMODE, 1 for FASTMODE, or -1 when unset.
        dest.writeInt(this.speedMode == null ? -1 : this.speedMode.ordinal());
    }

    protected SpeedMode(Parcel in) {
        int tmpSpeedMode = in.readInt();
        // -1 restores null, and 0 or 1 picks the constant by ordinal. Any other number throws.
        this.speedMode = tmpSpeedMode == -1 ? null : SpeedModeValue.values()[tmpSpeedMode];
    }

    public static final Parcelable.Creator<SpeedMode> CREATOR = new Parcelable.Creator<SpeedMode>() {
        @Override
        public SpeedMode createFromParcel(Parcel source) {
            return new SpeedMode(source);
        }

        @Override
        public SpeedMode[] newArray(int size) {
            return new SpeedMode[size];
        }
    };
}
