package cn.raldelor.android.table.okhttp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.dalroren.AppStart;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import unnamed.TypedHttpCallback;

/** A form request built with HttpRequest goes to a loopback server; the GB2312 reply comes back parsed on the main thread. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class HttpRequestTest {
    private HttpServer server;
    private volatile String receivedBody;
    private String url;

    @Before
    public void startServer() throws Exception {
        AppStart.start();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/queue", exchange -> {
            receivedBody = read(exchange.getRequestBody());
            byte[] reply = "{\"errno\":0,\"errmsg\":\"取号成功\",\"data\":\"A012\"}".getBytes("GB2312");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/queue";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void formRequestIsParsedToCallback() throws Exception {
        final OkHttpResponse<String>[] result = new OkHttpResponse[1];
        HttpRequest.newCallbackBuilder().url(url).addParam("token", "t1").addParam("count", 2)
                .callback(new TypedHttpCallback<OkHttpResponse<String>>() {
                    @Override
                    public void onSuccess(OkHttpResponse<String> response) {
                        result[0] = response;
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        throw new AssertionError(message);
                    }
                }).execute();

        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("token=t1&count=2", receivedBody);
        assertEquals(0, result[0].errno);
        assertEquals("取号成功", result[0].errmsg);
        assertEquals("A012", result[0].data);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
