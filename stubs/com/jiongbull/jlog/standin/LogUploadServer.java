// Stand-in for the log upload service (LoggerGlobal.uploadUrl, which unnamed.Uploader posts each log
// file to), which can't be had: it keeps each multipart body it is sent and answers code 0.
package com.jiongbull.jlog.standin;

import cn.raldelor.android.pay.coupon.standin.LoopbackServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogUploadServer extends LoopbackServer {

    /** The multipart bodies received, one a log file. */
    public final List<String> uploads = new ArrayList<>();

    @Override
    protected synchronized byte[] answer(String path, Map<String, String> form, String body) throws Exception {
        uploads.add(body);
        return "{\"code\":0,\"errmsg\":\"\"}".getBytes("UTF-8");
    }
}
