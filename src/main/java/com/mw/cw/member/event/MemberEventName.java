/*
 * Mutable holder of one name string, null until setName runs.
 */
package com.mw.cw.member.event;

public class MemberEventName {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
