package com.mw.queue.request;

/**
 * 拉取门店号单标签配置的请求体
 */
public class LabelListRequest {
    private String terminalId;
    private String sessionId;

    public LabelListRequest(String terminalId, String sessionId) {
        this.terminalId = terminalId;
        this.sessionId = sessionId;
    }
}
