/*
 * Callback that parses the decoded text into a Gson JsonObject; text that is not a JSON object
 * throws in parseObject and so reaches onError as a parse failure.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 解析为JsonObject
 */

public abstract class JsonObjectCallback  extends HttpCallback  {

    @Override
    public Object parse3(String data) throws Exception {
        return parseObject(data);
    }

    public JsonObject parseObject(String data)throws Exception {
        JsonParser parser = new JsonParser();
        return parser.parse(data).getAsJsonObject();
    }
    
    public JsonObjectCallback() {
        responseType = JsonObject.class;
    }

}
