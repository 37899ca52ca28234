package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON与Map互转,并按键读取JSON文本中的值
 */
public class JsonMapper {

    private JSONObject jsonObject;

    public JsonMapper(String json) {
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            jsonObject = new JSONObject();
        }
    }

    public int getInt(String key) {
        return jsonObject.optInt(key);
    }

    public String getString(String key) {
        return jsonObject.optString(key);
    }

    public static JSONObject toJson(Map<String, ?> map) {
        return new JSONObject(map);
    }

    public static HashMap<String, Object> toMap(String json) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }
}
