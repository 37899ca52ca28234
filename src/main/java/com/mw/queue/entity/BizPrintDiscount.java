/*
 * Holds an input string and a queue id, both public and set by the constructor.
 */
package com.mw.queue.entity;

public class BizPrintDiscount {

    public String input;
    public String queId;

    public BizPrintDiscount(String input, String queId) {
        this.input = input;
        this.queId = queId;
    }

}
