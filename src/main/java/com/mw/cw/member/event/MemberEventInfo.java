/*
 * Pairs a number fixed at construction with text that stays null until setText is called; num has
 * no setter.
 */
package com.mw.cw.member.event;

public class MemberEventInfo {
    private int num;
    private String text;

    public MemberEventInfo(int num){
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
