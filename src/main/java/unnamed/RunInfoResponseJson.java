/*
 * Converts RunInfoAddResponse to and from org.json. It covers errno, errmsg, elapsedMilliseconds,
 * traceId and success, plus a nested data object holding monitorSwitch. JSON errors are logged
 * under TAG with an "infocollect" prefix and not thrown.
 */
package unnamed;

import cn.raldelor.android.log.Logger;
import cn.raldelor.android.pay.infocollect.source.entity.RunInfoAddResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RunInfoResponseJson {
    public static final String TAG = "dp";

    public JSONObject toJson(RunInfoAddResponse response) {
        JSONObject runInfoAddJson = null;
        try {
            runInfoAddJson = new JSONObject();
            runInfoAddJson.put("errno", response.errno);
            runInfoAddJson.put("errmsg", response.errmsg);
            runInfoAddJson.put("elapsedMilliseconds", response.elapsedMilliseconds);
            runInfoAddJson.put("traceId", response.traceId);
            runInfoAddJson.put("success", response.success);

            JSONObject dataJsonObj = new JSONObject();
            RunInfoAddResponse.DataBean model = response.data;
            // When data is null, the "data" key is left out instead of being written as an empty
            // object.
            if (model != null) {
                dataJsonObj.put("monitorSwitch", model.monitorSwitch);
                runInfoAddJson.put("data", dataJsonObj);
            }
        } catch (JSONException e) {
            Logger.tag(TAG).logMessage("infocollect " + e.getMessage());
        }
        return runInfoAddJson;
    }

    public RunInfoAddResponse fromJson(String json) {
        // Stays null only when the text cannot be parsed. Otherwise the fields are filled in the
        // order below until a key is missing or has the wrong type.
        RunInfoAddResponse response = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);

            response = new RunInfoAddResponse();
            response.errno = jsonObject.getInt("errno");
            response.errmsg = jsonObject.getString("errmsg");
            response.elapsedMilliseconds = jsonObject.getInt("elapsedMilliseconds");
            response.traceId = jsonObject.getString("traceId");
            response.success = jsonObject.getBoolean("success");

            // If "data" is absent, this throws, and the response is returned with its top-level
            // fields set and data still null.
            JSONObject dataJsonObj = jsonObject.getJSONObject("data");
            RunInfoAddResponse.DataBean model = new RunInfoAddResponse.DataBean();
            model.monitorSwitch = dataJsonObj.getInt("monitorSwitch");

            response.data = model;
        } catch (JSONException e) {
            Logger.tag(TAG).logMessage("infocollect " + e.getMessage());
        }
        return response;
    }

}
