/*
 * Pairs an integer type with a text content string as a serializable event; the one constructor
 * sets both.
 */
package com.mw.queue.event;

import java.io.Serializable;

public class UpdateDsUiEvent implements Serializable {
    public int type;
    public String content;

    public UpdateDsUiEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
