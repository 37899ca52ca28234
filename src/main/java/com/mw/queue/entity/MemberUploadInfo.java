package com.mw.queue.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 上传顾客信息的应答：data 中为新增和更新了的手机号
 */
public class MemberUploadInfo implements Serializable {

    private int errno;
    private String errmsg;
    private Data data;

    public int getErrno() {
        return errno;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<String> added;
        private List<String> updated;

        public List<String> getAdded() {
            return added;
        }

        public List<String> getUpdated() {
            return updated;
        }
    }
}
