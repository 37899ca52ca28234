/*
 * Serializable key/value entry with a business log text and a timestamp, collected into
 * RunInfoRequestData lists.
 */
package cn.raldelor.android.pay.infocollect.source.entity;

import cn.raldelor.android.pay.infocollect.CollectEntity;

import java.io.Serializable;

/**
 * 上传类
 */
@CollectEntity
public class RuntimeInfoItem implements Serializable {

    /**
     * _id is not set here and keeps the int default 0.
     */
    public RuntimeInfoItem(String key, String val, String bizLog, String timestamp) {
        this.key = key;
        this.val = val;
        this.bizLog = bizLog;
        this.timeStamp = timestamp;
    }

    /**
     * Gives empty strings instead of null for every text field.
     */
    public RuntimeInfoItem() {
        _id = 0;
        key = "";
        val = "";
        bizLog = "";
        timeStamp = "";
    }

    public int _id;
    public String key;
    public String val;
    public String bizLog;
    public String timeStamp;
}
