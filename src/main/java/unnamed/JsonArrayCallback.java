/*
 * Callback that parses the decoded text into a Gson JsonArray; text that is not a JSON array
 * throws in parseArray and so reaches onError as a parse failure.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

/**
 * 解析为JsonArray
 * */

public abstract class JsonArrayCallback  extends HttpCallback  {

    @Override
    public Object parse3(String data) throws Exception {
        return parseArray(data);
    }

    public JsonArray parseArray(String data)throws Exception {
        JsonParser parser = new JsonParser();
        return parser.parse(data).getAsJsonArray();
    }
    
    public JsonArrayCallback() {
        responseType = JsonArray.class;
    }

}
