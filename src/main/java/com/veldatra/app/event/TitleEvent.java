/*
 * Serializable event telling which title-bar action was tapped, as one of the TITLE_CLICK_
 * constants 1 to 4. The constructor does not check the value.
 */
package com.veldatra.app.event;

import java.io.Serializable;

public class TitleEvent implements Serializable {
    public int type;


    /**点击标签*/
    public static final int TITLE_CLICK_MENU = 1;
    /**点击查看老号*/
    public static final int TITLE_CLICK_OPEN_HISTORY = 2;
    /**点击空台*/
    public static final int TITLE_CLICK_EMPTY_TABLE = 3;
    /**点击扫码*/
    public static final int TITLE_CLICK_SCAN = 4;

    public TitleEvent(int type) {
        this.type = type;
    }
}
