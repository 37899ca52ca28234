/*
 * Reports network state either as a connected flag or as a health type code. Each constructor sets
 * only one of them, so the other keeps its default of false or 0.
 */
package com.mw.queue.event;

/**
 * 网络是否稳定
 */

public class NetHealthEvent {
    public static final int NET_HEALTH_TYPE_NOT_CONNECTED = 1;
    public static final int NET_HEALTH_TYPE_NOT_STABLE = 2;

    public boolean connected = false;
    public int healthType;

    public NetHealthEvent(boolean connected) {
        this.connected = connected;
    }

    public NetHealthEvent(int healthType) {
        this.healthType = healthType;
    }
}
