/*
 * ResultReceiver that records the last result code from the input method manager, so a caller can
 * later read whether a show or hide request took effect. It has no Handler, and -1 means no reply
 * yet.
 */
package com.raldelor.smartcatering.widget.keyboard;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

/**
 * 获取当前软键盘的状态
 */

public class IMMResult extends ResultReceiver {

    public IMMResult() {
        super(null);
    }

    public IMMResult(int code) {
        super(null);
        // The field initializer runs before this line, so the given code is kept rather than reset
        // to -1.
        resultCode = code;
    }

    public int resultCode = -1;

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public static final Parcelable.Creator<IMMResult> CREATOR
            = new Parcelable.Creator<IMMResult>() {
        public IMMResult createFromParcel(Parcel in) {
            return new IMMResult(in.readInt());
        }

        public IMMResult[] newArray(int size) {
            return new IMMResult[size];
        }
    };


}
