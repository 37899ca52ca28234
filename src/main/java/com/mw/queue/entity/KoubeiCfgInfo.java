/*
 * Holds a QR-code URL, two display texts and two integer enable flags, with getters, setters and a
 * toString that lists all five. Each display text can pack several pieces into one string
 * separated by '%'. getLeft1s and getRight2s split them through the static split helper.
 */
package com.mw.queue.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class KoubeiCfgInfo implements Serializable {
    private String koubeiQrCodeUrl;
    private String leftCodeInfo;
    private String rightCodeInfo;
    private int mwKoubeiUrlEnable;
    private int koubeiOrderUrlEnable;

    @Override
    public String toString() {
        return "KoubeiCfgInfo{" +
                "koubeiQrCodeUrl='" + koubeiQrCodeUrl + '\'' +
                ", leftCodeInfo='" + leftCodeInfo + '\'' +
                ", rightCodeInfo='" + rightCodeInfo + '\'' +
                ", mwKoubeiUrlEnable=" + mwKoubeiUrlEnable +
                ", koubeiOrderUrlEnable=" + koubeiOrderUrlEnable +
                '}';
    }

    public String getKoubeiQrCodeUrl() {
        return koubeiQrCodeUrl;
    }

    public void setKoubeiQrCodeUrl(String koubeiQrCodeUrl) {
        this.koubeiQrCodeUrl = koubeiQrCodeUrl;
    }

    public String getLeftCodeInfo() {
        return leftCodeInfo;
    }

    public void setLeftCodeInfo(String leftCodeInfo) {
        this.leftCodeInfo = leftCodeInfo;
    }

    public String getRightCodeInfo() {
        return rightCodeInfo;
    }

    public void setRightCodeInfo(String rightCodeInfo) {
        this.rightCodeInfo = rightCodeInfo;
    }

    public int getMwKoubeiUrlEnable() {
        return mwKoubeiUrlEnable;
    }

    public void setMwKoubeiUrlEnable(int mwKoubeiUrlEnable) {
        this.mwKoubeiUrlEnable = mwKoubeiUrlEnable;
    }

    public int getKoubeiOrderUrlEnable() {
        return koubeiOrderUrlEnable;
    }

    public void setKoubeiOrderUrlEnable(int koubeiOrderUrlEnable) {
        this.koubeiOrderUrlEnable = koubeiOrderUrlEnable;
    }

    public String[] getLeft1s() {
      // Returns null when leftCodeInfo is unset or empty, so callers must check for it.
      return split(getLeftCodeInfo());
    }

    public String[] getRight2s() {
        return split(getRightCodeInfo());
    }

    /**
     * Returns null, not an empty array, for null or empty input. Otherwise String.split drops
     * trailing empty pieces: "a%b%" gives ["a", "b"], while "a%%b" gives ["a", "", "b"].
     */
    public static String[] split(String s) {
        if (TextUtils.isEmpty(s)) return null;
        return s.split("%");
    }
}
