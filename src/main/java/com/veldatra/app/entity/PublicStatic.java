package com.veldatra.app.entity;

/**
 * App-wide flags read by the booking floating menu. isRoot holds back the third-party order
 * popup while it is set.
 */
public class PublicStatic {

    public static boolean isRoot = false;
}
