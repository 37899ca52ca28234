/*
 * Serves one accepted connection. It reads a request framed as a 4-byte length followed by that
 * many bytes of JSON, then answers in the same framing with a canned TcpResponse that is picked by
 * the request URI and carries the request head. It closes the socket at the end. Framing problems
 * are answered with code 1007, empty text with 1004 and anything thrown with 1006.
 */
package com.mw.queue.table.lan.tcp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mw.queue.table.lan.BytesUtil;
import cn.raldelor.android.queue.log.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class TcpClientHandler implements Runnable {

    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private String tag = TcpClientHandler.class.getName();

    /**
     * Both streams are fetched here, so an IOException surfaces to whoever constructs the handler,
     * before run starts.
     */
    public TcpClientHandler(Socket s) throws IOException {
        this.socket = s;
        outputStream = socket.getOutputStream();
        inputStream = socket.getInputStream();
    }

    public void run() {
        LogHelper.verbose(tag, " " + String.format("开始监听客户端: %s", socket.getRemoteSocketAddress()));
        try {
            byte[] buf = new byte[4];

            int readLength = inputStream.read(buf, 0, 4);

            if (readLength <= 0) {
                // closed, illegal data
                sendResponse(responseWithCode(1007));
                return;
            }

            // The prefix is decoded by BytesUtil, the same helper TcpSendTask uses to encode it,
            // so both ends share one byte order.
            int dataLen = BytesUtil.bytesToInt(buf);

            // The length is checked before allocating, so a corrupt prefix never allocates a
            // buffer of 50,000,000 bytes or more.
            if (dataLen < 0 || dataLen >= 50000000) {
                // illegal or too large data
                sendResponse(responseWithCode(1007));
                return;
            }

            // 根据长度读取数据
            byte[] data = new byte[dataLen];
            int pos = 0;
            int num = 0;
            // The loop is needed because read can return fewer bytes than asked: for a dataLen of
            // 10 arriving as 6 then 4, pos goes 0, 6, 10 and remain goes 10, 4, 0. A dataLen of 0
            // skips the loop and ends as a 1004 reply.
            for (int remain = dataLen; remain > 0; remain -= num) {
                num = inputStream.read(data, pos, remain);
                if (num < 0) {
                    // closed before all data arrived
                    sendResponse(responseWithCode(1007));
                    return;
                }
                pos += num;
            }

            String line = new String(data);

            if (TextUtils.isEmpty(line)) {
                sendResponse(responseWithCode(1004));
                return;
            }

            // Exceptions from parsing, or from using the parsed request, go to the catch below and
            // are answered with 1006.
            TcpRequest request = new Gson().fromJson(line, TcpRequest.class);

            // The login test runs first, so a URI containing both login and getAllTable gets the
            // login reply.
            TcpResponse testBean = TcpResponse.getTestBean();
            if (request.getUri().contains("login")) {
                testBean.setData("login token");
            } else if (request.getUri().contains("getAllTable")) {
                testBean = TcpResponse.getTestTableBean();
            }

            testBean.setHead(request.getHead());

            sendResponse(testBean);

        } catch (Exception e) {
            LogHelper.error(tag, e.toString());
            sendResponse(defaultErrorResponse());
        } catch (Error e) {
            LogHelper.error(tag, e.toString());
            sendResponse(defaultErrorResponse());
        } finally {
            closeStreams();
        }
    }

    private TcpResponse defaultErrorResponse() {
        return errorResponse("");
    }

    private TcpResponse errorResponse(String msg) {
        return createResponse(1006, msg);
    }

    /**
     * 生成带错误码的response
     */
    private TcpResponse responseWithCode(int code) {
        return createResponse(code, "");
    }

    private TcpResponse createResponse(int code, String msg) {
        TcpResponse<String> result = new TcpResponse<>();
        result.setCode(code);
        result.setMessage(msg);
        return result;
    }

    /**
     * The prefix counts encoded bytes, not characters: under UTF-8 a one-character Chinese message
     * gives 3. Write failures are only logged, so run still reaches its finally.
     */
    private void sendResponse(TcpResponse result) {
        if (result == null) {
            result = defaultErrorResponse();
        }
        try {
            String content = new Gson().toJson(result, TcpResponse.class);
            byte[] bytes = content.getBytes();

            byte[] len = BytesUtil.intToBytes(bytes.length, 4);

            outputStream.write(len);
            outputStream.write(bytes);
            outputStream.flush();
        } catch (Exception e) {
            LogHelper.error(tag, e.toString());
        } catch (Error e) {
            LogHelper.error(tag, e.toString());
        }

    }

    private void closeStreams() {
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            LogHelper.error(tag, e.toString());
        }
    }

}
