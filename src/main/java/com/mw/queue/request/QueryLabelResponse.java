package com.mw.queue.request;

import java.util.List;

/**
 * 各号单顾客的标签 id 列表
 */
public class QueryLabelResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String serialId;
        private String mobile;
        private List<Integer> iconLabel;

        public String getSerialId() {
            return serialId;
        }

        public String getMobile() {
            return mobile;
        }

        public List<Integer> getIconLabel() {
            return iconLabel;
        }
    }
}
