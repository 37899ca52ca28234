/*
 * Carries two integers as an event; its static fields are shared by every instance and the
 * constructor never touches them.
 */
package com.mw.queue.event;

@SuppressWarnings("unused")
public class IntPairEvent {
    public static int initialOne = 0x01;
    public static int initialTwo = 0x02;
    public int valueX;
    public int valueY;


    /**
     * Static, so it is one value for the whole class rather than per event.
     */
    public static int sharedCount = 0;

    public IntPairEvent(int valueX, int valueY) {
        this.valueX = valueX;
        this.valueY = valueY;
    }

}
