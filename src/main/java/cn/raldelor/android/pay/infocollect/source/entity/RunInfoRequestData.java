/*
 * Serializable upload record that groups RuntimeInfoItem entries under shared type, id, language,
 * software type, software version and timestamp fields.
 */
package cn.raldelor.android.pay.infocollect.source.entity;

import cn.raldelor.android.pay.infocollect.CollectEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 上传类，这里就是集合之后上传的集合类，用list包装一个
 */
@CollectEntity
public class RunInfoRequestData implements Serializable {

    /**
     * Every string starts empty rather than null; list is left null.
     */
    public RunInfoRequestData() {
        type = "";
        id = "";
        lan = "";
        softType = "";
        softVersion = "";
        timeStamp = "";
    }

    public String type;
    public String id;
    public String lan;
    public String softType;
    public String softVersion;
    public String timeStamp;

    public List<RuntimeInfoItem> list;
}
