/*
 * Serializable carrier of four public, directly assigned fields with no logic.
 */
package com.mw.cw.member.event;

import java.io.Serializable;

public class MemberAddEvent implements Serializable{

    public int shopId;
    public int id;
    public String T;
    public int num;

}
