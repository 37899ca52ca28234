/*
 * Records a ticket's number and queue id together with an old and a new serial id.
 */
package com.mw.queue.entity;

public class NRItem {
    public int oldSerialId;
    public int newSerialId;
    public String number;
    public String queid;

    public NRItem(int old,int newId,String num, String que) {
        oldSerialId = old;
        newSerialId = newId;
        number = num;
        queid = que;
    }
}
