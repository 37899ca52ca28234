/*
 * Converts RuntimeInfoConfig.DeviceStateInfo records to and from org.json objects, with one fixed
 * key per field. toJsonArray passes each element through toJson, and fromJson reads the same keys
 * back as strings. JSON errors are logged under TAG with an "infocollect" prefix and never thrown,
 * so callers get partly filled or null results instead.
 */
package unnamed;

import cn.raldelor.android.log.Logger;
import cn.raldelor.android.pay.infocollect.RuntimeInfoConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStateJson {
    public static final String TAG = "do";

    /**
     * A null or empty list gives an empty JSONArray, never null.
     */
    public JSONArray toJsonArray(List<RuntimeInfoConfig.DeviceStateInfo> list) {
        JSONArray array = new JSONArray();
        if (list != null && list.size() > 0) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                array.put(toJson(list.get(i)));
            }
        }
        return array;
    }

    /**
     * deviceState must not be null. On a JSONException, the object built so far is returned.
     */
    public JSONObject toJson(RuntimeInfoConfig.DeviceStateInfo deviceState) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();

            jsonObject.put("type", deviceState.type);
            jsonObject.put("id", deviceState.id);
            jsonObject.put("devSerial", deviceState.devSerial);
            jsonObject.put("devType", deviceState.devType);

            jsonObject.put("cpu", deviceState.cpu);
            jsonObject.put("cpuFrq", deviceState.cpuFrq);
            jsonObject.put("mem", deviceState.mem);
            jsonObject.put("softType", deviceState.softType);
            jsonObject.put("softVersion", deviceState.softVersion);
            jsonObject.put("disk", deviceState.disk);
            jsonObject.put("os", deviceState.os);
            jsonObject.put("lan", deviceState.lan);
            jsonObject.put("osVersion", deviceState.osVersion);

            jsonObject.put("extendInfo", deviceState.extendInfo);

            jsonObject.put("timeStamp", deviceState.timeStamp);

        } catch (JSONException e) {
            Logger.tag(TAG).logMessage("infocollect " + e.getMessage());
        }
        return jsonObject;
    }

    public RuntimeInfoConfig.DeviceStateInfo fromJson(String json) {
        // Stays null only if the text cannot be parsed at all. Otherwise fields are filled in
        // order up to the first missing key. If "mem" is absent, type through cpuFrq are set and
        // every later field stays null.
        RuntimeInfoConfig.DeviceStateInfo deviceState = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);

            deviceState = new RuntimeInfoConfig.DeviceStateInfo();

            // getString turns non-string values into text, so a JSON number 4 is stored as "4".
            deviceState.type = jsonObject.getString("type");
            deviceState.id = jsonObject.getString("id");
            deviceState.devSerial = jsonObject.getString("devSerial");
            deviceState.devType = jsonObject.getString("devType");

            deviceState.cpu = jsonObject.getString("cpu");
            deviceState.cpuFrq = jsonObject.getString("cpuFrq");
            deviceState.mem = jsonObject.getString("mem");
            deviceState.softType = jsonObject.getString("softType");
            deviceState.softVersion = jsonObject.getString("softVersion");
            deviceState.disk = jsonObject.getString("disk");
            deviceState.os = jsonObject.getString("os");
            deviceState.lan = jsonObject.getString("lan");
            deviceState.osVersion = jsonObject.getString("osVersion");

            deviceState.extendInfo = jsonObject.getString("extendInfo");

            deviceState.timeStamp = jsonObject.getString("timeStamp");
        } catch (JSONException e) {
            Logger.tag(TAG).logMessage("infocollect " + e.getMessage());
        }
        return deviceState;
    }

}
