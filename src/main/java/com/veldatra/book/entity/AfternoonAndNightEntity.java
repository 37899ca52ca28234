/*
 * Plain serializable holder for afternoon and night bounds, kept as a minimum and maximum string
 * for each, plus two flags. The flags' getters are isGetAfternoon and isGetNight, and their
 * setters are setGetAfternoon and setGetNight. Setters store values as given, with no parsing or
 * range check, so any min/max ordering must be ensured by callers.
 */
package com.veldatra.book.entity;

import java.io.Serializable;

public class AfternoonAndNightEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String minAfternoon;
    private String maxAfternoon;
    private String minNight;
    private String maxNight;
    /**
     * The fields carry an "is" prefix, so the bean accessors drop it only on the setter side.
     */
    private boolean isGetAfternoon;
    private boolean isGetNight;


    public String getMinAfternoon() {
        return minAfternoon;
    }

    public void setMinAfternoon(String minAfternoon) {
        this.minAfternoon = minAfternoon;
    }

    public String getMaxAfternoon() {
        return maxAfternoon;
    }

    public void setMaxAfternoon(String maxAfternoon) {
        this.maxAfternoon = maxAfternoon;
    }

    public String getMinNight() {
        return minNight;
    }

    public void setMinNight(String minNight) {
        this.minNight = minNight;
    }

    public String getMaxNight() {
        return maxNight;
    }

    public void setMaxNight(String maxNight) {
        this.maxNight = maxNight;
    }

    public boolean isGetAfternoon() {
        return isGetAfternoon;
    }

    public void setGetAfternoon(boolean getAfternoon) {
        isGetAfternoon = getAfternoon;
    }

    public boolean isGetNight() {
        return isGetNight;
    }

    public void setGetNight(boolean getNight) {
        isGetNight = getNight;
    }
}
