package com.mw.queue.request;

/**
 * 为顾客开通会员营销的请求体
 */
public class OpenMemRequest {
    private String bid;
    private String cityId;
    private String sessionId;

    public OpenMemRequest(String bid, String cityId, String sessionId) {
        this.bid = bid;
        this.cityId = cityId;
        this.sessionId = sessionId;
    }
}
