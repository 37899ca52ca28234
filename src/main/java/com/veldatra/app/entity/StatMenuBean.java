/*
 * Serializable menu entry: drawable id, background colour, label text and a function string.
 */
package com.veldatra.app.entity;

import java.io.Serializable;

public class StatMenuBean implements Serializable
{
    public int drawableId,bgColor;
    public String text;
    public String func;
}
