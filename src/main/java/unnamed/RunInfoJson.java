package unnamed;

import cn.raldelor.android.log.Logger;
import cn.raldelor.android.pay.infocollect.source.entity.RunInfoRequestData;
import cn.raldelor.android.pay.infocollect.source.entity.RuntimeInfoItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunInfoJson {
    public static final String TAG = "dn";

    public String toJson(List<RunInfoRequestData> list) {
        JSONArray array = new JSONArray();
        if (list == null) {
            return array.toString();
        }
        try {
            for (RunInfoRequestData data : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", data.type);
                jsonObject.put("id", data.id);
                jsonObject.put("lan", data.lan);
                jsonObject.put("softType", data.softType);
                jsonObject.put("softVersion", data.softVersion);
                jsonObject.put("timeStamp", data.timeStamp);
                JSONArray items = new JSONArray();
                if (data.list != null) {
                    for (RuntimeInfoItem item : data.list) {
                        JSONObject itemJson = new JSONObject();
                        itemJson.put("key", item.key);
                        itemJson.put("val", item.val);
                        itemJson.put("bizLog", item.bizLog);
                        itemJson.put("timeStamp", item.timeStamp);
                        items.put(itemJson);
                    }
                }
                jsonObject.put("list", items);
                array.put(jsonObject);
            }
        } catch (JSONException e) {
            Logger.tag(TAG).logMessage("infocollect " + e.getMessage());
        }
        return array.toString();
    }
}
