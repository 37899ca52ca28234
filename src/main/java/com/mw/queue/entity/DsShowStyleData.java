/*
 * Serializable bean describing a show style: a mode number, a description and a picture reference,
 * behind getters and setters.
 */
package com.mw.queue.entity;

import java.io.Serializable;

public class DsShowStyleData implements Serializable {

    /**
     * Defaults to 0 until set; the two strings default to null.
     */
    private int showMode;
    private String showDes;
    private String showPic;

    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public String getShowDes() {
        return showDes;
    }

    public void setShowDes(String showDes) {
        this.showDes = showDes;
    }

    public String getShowPic() {
        return showPic;
    }

    public void setShowPic(String showPic) {
        this.showPic = showPic;
    }
}
