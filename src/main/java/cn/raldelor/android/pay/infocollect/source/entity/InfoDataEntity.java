/*
 * Serializable record for one stored item: an integer id, a key, a JSON text body, a numeric type,
 * a timestamp and a priority.
 */
package cn.raldelor.android.pay.infocollect.source.entity;

import cn.raldelor.android.pay.infocollect.CollectEntity;

import java.io.Serializable;

/**
 * 存储的基本数据实体
 */
@CollectEntity
public class InfoDataEntity implements Serializable {
    //主键id
    public int _id;
    //数据key
    public String data_key = "";
    //要保存的数据内容
    public String data_json = "";
    //要保存的数据类型
    public int data_type;
    //添加时间戳
    public long time_stamp;
    //优先级
    public int priority;

    public InfoDataEntity() {
    }

    /**
     * Sets only key, body and type; _id, time_stamp and priority keep the int and long default 0.
     */
    public InfoDataEntity(String key, String json, int type) {
        data_key = key;
        data_json = json;
        data_type = type;
    }
}
