/*
 * Pairs an integer operation code with a payload object, which is null when the one-argument
 * constructor is used.
 */
package com.mw.queue.event;

import java.io.Serializable;

@SuppressWarnings("unused")
public class PdEvent implements Serializable {

    public int op;

    public Object obj;

    public PdEvent(int op, Object obj) {
        this.op = op;
        this.obj = obj;
    }

    public PdEvent(int op) {
        this.op = op;
    }
}
