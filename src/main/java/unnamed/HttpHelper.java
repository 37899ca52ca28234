package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import cn.raldelor.android.queue.log.LogHelper;

/**
 * 绑定一个地址的请求工具:拼GET地址、GET、表单POST(经HttpManager),以及multipart文件上传。
 * 请求失败时requestGetUrl/requestPost返回null,uploadFile抛出异常
 */
public class HttpHelper {

    private static final String BOUNDARY = "----HttpHelperBoundary";

    private String url;

    public HttpHelper(String url) {
        this.url = url;
    }

    /**
     * 键值按位置配对,值经UTF-8编码后拼在地址之后
     */
    public String buildGetUrl(String[] keys, String[] values) {
        StringBuilder builder = new StringBuilder(url);
        for (int i = 0; i < keys.length; i++) {
            builder.append(i == 0 && url.indexOf('?') < 0 ? '?' : '&');
            builder.append(keys[i]).append('=').append(encode(values[i]));
        }
        return builder.toString();
    }

    public String requestGetUrl(String getUrl) {
        try {
            return Http.get(getUrl);
        } catch (Exception e) {
            LogHelper.logException(e);
            return null;
        }
    }

    public String requestPost(List<NameValuePair> params) {
        try {
            return HttpManager.getInstance().execute(url, new UrlEncodedFormEntity(params, HTTP.UTF_8)).readString();
        } catch (Exception e) {
            LogHelper.logException(e);
            return null;
        }
    }

    public static List<NameValuePair> toNameValuePairs(String[] keys, String[] values) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>(keys.length);
        for (int i = 0; i < keys.length; i++) {
            pairs.add(new BasicNameValuePair(keys[i], values[i]));
        }
        return pairs;
    }

    /**
     * multipart/form-data上传:params为文本字段,files每个文件以fileKey为字段名、以map的键为文件名
     */
    public static String uploadFile(String url, Map<String, String> params, Map<String, File> files, String fileKey)
            throws Exception {
        HttpURLConnection connection = Http.open(url);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(HTTP.UTF_8));
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileKey
                    + "\"; filename=\"" + entry.getKey()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(HTTP.UTF_8));
            InputStream in = new FileInputStream(entry.getValue());
            try {
                Http.copy(in, out);
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(HTTP.UTF_8));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes(HTTP.UTF_8));
        out.flush();
        out.close();
        return Http.read(connection);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, HTTP.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
