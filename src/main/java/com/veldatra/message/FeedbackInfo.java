package com.veldatra.message;

import java.io.Serializable;

/**
 * The unread replies to the shop's feedback: how many, the page that shows them, and the latest
 * one's text.
 */
public class FeedbackInfo implements Serializable {
    public int total;
    public String url;
    public String content;
}
