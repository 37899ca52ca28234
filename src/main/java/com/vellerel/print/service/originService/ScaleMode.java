/*
 * Wraps an optional ScaleModeValue, either NORMAL or BASE16X8, and parcels it as one int.
 */
package com.vellerel.print.service.originService;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>功能描述</p>: 打印模式<br>
 * <p>使用说明</p>:设置打印模式，注意参数<br>
 */
public class ScaleMode implements Parcelable {

    public enum ScaleModeValue {
        NORMAL,//普通模式
        BASE16X8;//高清模式,倍数的基线为16*8

    }

    /**
     * Package-private and null until set, since the no-argument constructor assigns nothing.
     */
    ScaleModeValue scaleMode;

    public ScaleModeValue getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(ScaleModeValue scaleMode) {
        this.scaleMode = scaleMode;
    }

    public ScaleMode() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks null, and other values are the ordinal. Swapping the two constants would swap
        // what earlier parcels mean.
        dest.writeInt(this.scaleMode == null ? -1 : this.scaleMode.ordinal());
    }

    protected ScaleMode(Parcel in) {
        int tmpScaleMode = in.readInt();
        // Any number other than -1, 0 or 1 throws when it indexes values().
        this.scaleMode = tmpScaleMode == -1 ? null : ScaleModeValue.values()[tmpScaleMode];
    }

    public static final Parcelable.Creator<ScaleMode> CREATOR = new Parcelable.Creator<ScaleMode>() {
        @Override
        public ScaleMode createFromParcel(Parcel source) {
            return new ScaleMode(source);
        }

        @Override
        public ScaleMode[] newArray(int size) {
            return new ScaleMode[size];
        }
    };
}
