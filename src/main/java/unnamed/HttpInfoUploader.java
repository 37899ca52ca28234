/*
 * Sends collected info to the server as form-encoded HTTP POST bodies and turns the reply into
 * callbacks. Each add method first checks the token against the one last marked invalid. It then
 * builds a token/apiVersion/data body with the data serialized to JSON, posts it synchronously on
 * the calling thread, and hands the reply to handleResponse. The invalid token is static, so every
 * instance shares it, including the new ones DefaultUploaderFactory creates for each upload.
 */
package unnamed;

import android.text.TextUtils;

import cn.raldelor.android.log.Logger;
import cn.raldelor.android.pay.infocollect.source.entity.AddRunInfoRequest;
import cn.raldelor.android.pay.infocollect.source.entity.CommonInfoRequest;
import cn.raldelor.android.pay.infocollect.source.entity.RunInfoAddResponse;

import java.io.IOException;

/**
 * Description:使用post请求封装实现InfoUploadApi接口
 */
public class HttpInfoUploader implements InfoUploadApi {

    public static final String TAG = "ea";
    /**
     * Last token the server rejected. It is static, so a rejection outlives the instance that saw
     * it and later calls with the same token are skipped.
     */
    private static String invalidToken = "";

    @Override
    public void addRunInfo(AddRunInfoRequest requestObj, InfoCollectSink.AddInfoCallback callback) {
        // A token already marked invalid ends the call here with onSuccess, and no request is
        // sent.
        if (checkToken(requestObj.token, callback)) {
            return;
        }
        String data = "token=" + requestObj.token + "&apiVersion=" + requestObj.apiVersion + "&data=" + new RunInfoJson().toJson(requestObj.data);
        String response = post(requestObj.baseUrl + "services/b_api_log/addClientRunningInfo", data);
        Logger.tag(TAG).info("infocollect 上报运行信息response =" + response);
        handleResponse(callback, response, requestObj.token);
    }

    @Override
    public void addCommonInfo(CommonInfoRequest requestObj, InfoCollectSink.AddInfoCallback callback) {
        if (checkToken(requestObj.token, callback)) {
            return;
        }
        // The data is built with toJsonArray here, while run info uses toJson.
        String data = "token=" + requestObj.token + "&apiVersion=" + requestObj.apiVersion + "&data=" + new DeviceStateJson().toJsonArray(requestObj.data).toString();
        String response = post(requestObj.baseUrl + "services/b_api_log/addClientCommonInfo", data);
        Logger.tag(TAG).info("infocollect 上报通用信息response =" + response);
        handleResponse(callback, response, requestObj.token);
    }

    /**
     * 判断token是否已被记录为失效，失效时直接回调并返回true
     */
    private boolean checkToken(String token, InfoCollectSink.AddInfoCallback callback) {
        if (TextUtils.equals(invalidToken, token)) {
            Logger.tag(TAG).info("infocollect token过期");
            callback.onSuccess();
            return true;
        }
        return false;
    }

    /**
     * post returns null on any failure, and a null or empty response maps to onSuccess. Otherwise
     * the parsed result goes to onResponse, after the token is recorded when the errno matches. A
     * parse failure is only logged, and neither callback method runs.
     */
    private void handleResponse(InfoCollectSink.AddInfoCallback callback, String response, String token) {
        if (!TextUtils.isEmpty(response)) {
            try {
                RunInfoAddResponse result = new RunInfoResponseJson().fromJson(response);
                //记录失效的token，之后使用该token的请求不再上报
                if (result.errno == 12) {
                    invalidToken = token;
                    Logger.tag(TAG).info("infocollect token失效");
                }
                callback.onResponse(result);
            } catch (Exception e) {
                Logger.tag(TAG).logThrowable(e, "");
                e.printStackTrace();
            }
        } else {
            callback.onSuccess();
        }
    }

    /**
     * 用post请求访问服务器，返回响应内容，失败时返回null
     */
    public static String post(String urlStr, String params) {
        java.net.HttpURLConnection conn = null;
        try {
            java.net.URL url = new java.net.URL(urlStr);
            conn = (java.net.HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Both connect and read time out after 60 seconds, so a stalled server can hold the
            // calling thread for up to about two minutes.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            java.io.DataOutputStream out = new java.io.DataOutputStream(conn.getOutputStream());
            out.write(params.getBytes());
            out.flush();
            out.close();
            // Only status 200 yields a body. Any other status logs the error stream and falls
            // through to return null.
            if (conn.getResponseCode() == 200) {
                return readStream(conn.getInputStream());
            } else {
                java.io.InputStream errorStream = conn.getErrorStream();
                String s = readStream(errorStream);
                Logger.tag(TAG).logMessage(s);
            }
        } catch (Exception e) {
            Logger.tag(TAG).logThrowable(e, "");
            e.printStackTrace();
        } finally {
            // disconnect runs on every path, including the early return from the 200 branch.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    private static String readStream(java.io.InputStream is) throws IOException {
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(is));
        StringBuffer buffer = new StringBuffer();
        String line = "";
        while ((line = in.readLine()) != null) {
            buffer.append(line);
            // Each line is followed by '\r', so a body "a\nb" comes back as "a\rb\r".
            buffer.append('\r');
        }
        in.close();
        return buffer.toString();
    }

}
