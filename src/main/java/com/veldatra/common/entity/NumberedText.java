/*
 * Mutable holder that pairs an int number with a text string, and its setters make no checks.
 */
package com.veldatra.common.entity;

public class NumberedText {
    private int number;
    private String text;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
