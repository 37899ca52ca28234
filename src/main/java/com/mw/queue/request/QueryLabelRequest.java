package com.mw.queue.request;

import java.util.ArrayList;

/**
 * 按号单查询顾客标签的请求体
 */
public class QueryLabelRequest {
    private String sessionId;
    private ArrayList<QueryLabelBean> lists;

    public QueryLabelRequest(String sessionId, ArrayList<QueryLabelBean> lists) {
        this.sessionId = sessionId;
        this.lists = lists;
    }

    public static class QueryLabelBean {
        private String serialId;
        private String mobile;

        public QueryLabelBean(String serialId, String mobile) {
            this.serialId = serialId;
            this.mobile = mobile;
        }
    }
}
