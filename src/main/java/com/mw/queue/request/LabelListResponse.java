package com.mw.queue.request;

import com.mw.queue.entity.QNumLabel;

import java.io.Serializable;
import java.util.List;

/**
 * 号单标签配置：data 写入本地 label 缓存文件
 */
public class LabelListResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String updateTime;
        private int versionType;
        private List<QNumLabel> label;

        public String getUpdateTime() {
            return updateTime;
        }

        public int getVersionType() {
            return versionType;
        }

        public List<QNumLabel> getLabel() {
            return label;
        }
    }
}
