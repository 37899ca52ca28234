/*
 * Writes the builder's parameters as a POST body: as JSON text when mediaType is MEDIA_TYPE_JSON,
 * and as form fields otherwise.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class JsonRequest extends HttpRequestBuilder {
    @Override
    okhttp3.Request.Builder applyBody(okhttp3.Request.Builder requestBuilder) {
        if (mediaType.equals(MEDIA_TYPE_JSON)) {
            String json = "";
            // A non-empty rawBody is sent as is, and the collected parameters are ignored.
            if (TextUtils.isEmpty(rawBody)) {
                if (jsonParams != null) {
                    json = jsonParams.toString();
                }
            } else {
                json = rawBody;
            }

            requestBuilder.post(okhttp3.RequestBody.create(MEDIA_TYPE_JSON, json));
        } else {
            okhttp3.FormBody.Builder bodyBuilder = new okhttp3.FormBody.Builder();
            addFormFields(bodyBuilder, jsonParams);
            applyHeaders(requestBuilder, headers);
            requestBuilder.post(bodyBuilder.build());
        }
        return requestBuilder;
    }

    private void addFormFields(okhttp3.FormBody.Builder bodyBuilder, JsonObject jsonParams) {
        if (jsonParams != null && jsonParams.entrySet().size() > 0) {
            for (Map.Entry<String, JsonElement> entry : jsonParams.entrySet()) {
                // JsonNull becomes an empty field. Other values go through getAsString, which for
                // an array parameter only succeeds when the array holds exactly one element.
                bodyBuilder.add(entry.getKey(), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString());
            }
        }
    }
}
