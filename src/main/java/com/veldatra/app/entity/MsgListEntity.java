/*
 * Plain data holder pairing an error number with a data block that carries a count, title, message
 * type and list of shop messages.
 */
package com.veldatra.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgListEntity implements Serializable
{
    public int errno;
    public MsgList data;
    public class MsgList implements Serializable{
        public static final long serialVersionUID = 1L;
        public int total;
        public String title;
        public ArrayList<ShopMsg> msgList;
        public int msgType;
    }
}
