/*
 * Serializable response to a run-info upload: error code and message, elapsed time, trace id, a
 * success flag and a nested data object.
 */
package cn.raldelor.android.pay.infocollect.source.entity;

import cn.raldelor.android.pay.infocollect.CollectEntity;

import java.io.Serializable;

/**
 * 上传实时运行信息的返回响应
 */
@CollectEntity
public class RunInfoAddResponse implements Serializable {

    /**
     * Defaults give empty strings instead of null; data stays null and success stays false until
     * filled.
     */
    public RunInfoAddResponse() {
        errno = 0;
        errmsg = "";
        elapsedMilliseconds = 0;
        traceId = "";
        success = false;
    }

    public int errno;
    public String errmsg;
    public int elapsedMilliseconds;
    public String traceId;
    public DataBean data;
    public boolean success;

    /**
     * Nested payload whose only field, monitorSwitch, defaults to 0.
     */
    @CollectEntity
    public static class DataBean implements Serializable {
        public DataBean() {
            monitorSwitch = 0;
        }

        public int monitorSwitch;
    }


}
