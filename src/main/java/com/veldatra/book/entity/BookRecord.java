/*
 * Serializable record with public mutable fields and no accessors or validation; callers read and
 * write the fields directly.
 */
package com.veldatra.book.entity;

import java.io.Serializable;

public class BookRecord implements Serializable {

    private static final long serialVersionUID = 1L;


    public String id;
    public String userName;
    public String mobile;
    public int clientNum;
    public int state;
    public String opTime;
    public String bookTime;
    public String bookId;
    public String roomNum;
    public String remark;
    public int sex;
    public int dinner;

    public String keep;

    /**
     * syncstate starts at 0 and the reserved fields start at "" only through the no-arg
     * constructor; the full constructor overwrites them with whatever is passed, including null.
     */
    public int syncstate = 0; //同步状态
    public String reserved1 = "";
    public String reserved2 = "";
    public String reserved3 = "";
    public String reserved4 = "";


    public BookRecord() {
    }


    /**
     * Argument order differs from field order: keep comes last, after the four reserved strings,
     * so positional calls must follow this list, not the declarations.
     */
    public BookRecord(String id, String userName, String mobile, int clientNum, int state, String opTime,
                      String bookTime, String bookId, String roomNum, String remark, int sex, int dinner, int syncstate,
                      String reserved1, String reserved2, String reserved3, String reserved4,String keep) {
        this.id = id;
        this.userName = userName;
        this.mobile = mobile;
        this.clientNum = clientNum;
        this.state = state;
        this.opTime = opTime;
        this.bookTime = bookTime;
        this.bookId = bookId;
        this.roomNum = roomNum;
        this.remark = remark;
        this.sex = sex;
        this.dinner = dinner;
        this.syncstate = syncstate;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
        this.reserved3 = reserved3;
        this.reserved4 = reserved4;
        this.keep = keep;
    }
}
