/*
 * Holds what opening the feedback page needs: a message count, a link, text, and whether to show
 * the link as HTML. The single constructor sets every field.
 */
package com.mw.queue.event;

import java.io.Serializable;

/**
 * 跳转反馈页的消息的封装
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class FeedbackMessageEvent implements Serializable {
    public int total; //反馈消息的个数
    public String url; //要访问的网页链接
    public String content; //内容
    public boolean isGotoHtml = false; // 是否是跳转到html
    public FeedbackMessageEvent(int total, String url, String content, boolean isGotoHtml) {
        this.total = total;
        this.url = url;
        this.content = content;
        this.isGotoHtml = isGotoHtml;
    }
}
