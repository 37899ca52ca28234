/*
 * Pairs a Message with an int index, taking the index first.
 */
package com.veldatra.message;

public class MessageRecord {
    public Message message;
    public int index;

    public MessageRecord(int index, Message message) {
        this.message = message;
        this.index = index;
    }

}
