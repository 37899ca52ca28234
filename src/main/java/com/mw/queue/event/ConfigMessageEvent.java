/*
 * Carries a configuration-flow message code, one of the CONFIG_MSG_ constants from 200 to 205,
 * with optional text.
 */
package com.mw.queue.event;

public class ConfigMessageEvent {
    public static final int CONFIG_MSG_CHECK = 200;
    public static final int CONFIG_MSG_RESEARCH = 201;
    public static final int CONFIG_MSG_INGORE = 202;
    public static final int CONFIG_MSG_SEARCH = 203;
    public static final int CONFIG_MSG_CONNECTED = 204;
    public static final int CONFIG_MSG_REBOOT = 205;

    /**
     * Starts at -1, but both constructors overwrite it, so -1 appears only if a caller passes it.
     */
    public int msgType = -1;
    /**
     * Stays null with the one-argument constructor.
     */
    public String message;

    public ConfigMessageEvent(int msgType) {
        this.msgType = msgType;
    }

    public ConfigMessageEvent(int msgType, String message) {
        this.msgType = msgType;
        this.message = message;
    }
}
