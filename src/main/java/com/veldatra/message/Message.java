/*
 * Serializable message record with public fields; strings start empty and ints start at 0, so a
 * fresh instance holds no nulls until a caller assigns one.
 */
package com.veldatra.message;

import java.io.Serializable;

public class Message implements Serializable {

    private static final long serialVersionUID = 1L;
    public String ID = "";

    public int Type = 0;

    public int State = 0;

    public String Mobile = "";

    public String CreateDate = "";

    public String QueName = "";

    public String Content = "";

    public String OutTime = "";

    public String Appraise = "";

    public String Detail = "";

    @Override
    public String toString() {
        // Lists every field except Detail.
        return "Message [ID=" + ID + ", Type=" + Type + ", State=" + State
                + ", Mobile=" + Mobile + ", CreateDate=" + CreateDate
                + ", QueName=" + QueName + ", Content=" + Content
                + ", OutTime=" + OutTime + ", Appraise=" + Appraise + "]";
    }


}
