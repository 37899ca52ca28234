// Stand-in for the update server that UpdateConfig addresses, which can't be had. It keeps the
// versions it is given (type -> version code and apk bytes), every check and failure report it is
// sent, answers a version check with its version for the type, and serves the apk files.
// Point the app at it with the setting (system property) "update.server.base" = start().
package com.mw.cw.update.standin;

import cn.raldelor.android.pay.coupon.standin.LoopbackServer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateServer extends LoopbackServer {

    private final Map<String, Integer> versions = new HashMap<>();
    private final Map<String, byte[]> apks = new HashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private String root;

    @Override
    public String start() throws java.io.IOException {
        root = super.start();
        return root;
    }

    public synchronized void addVersion(String type, int verCode, byte[] apk) {
        versions.put(type, verCode);
        apks.put("/apk/" + type + "-" + verCode + ".apk", apk);
    }

    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    protected synchronized byte[] answer(String path, Map<String, String> form, String body) throws Exception {
        if (apks.containsKey(path)) {
            return apks.get(path);
        }
        form.put("path", path);
        requests.add(form);
        JSONObject reply = new JSONObject().put("errno", 0).put("errmsg", "");
        if (path.endsWith("/update/checkVersion")) {
            Integer verCode = versions.get(form.get("Type"));
            if (verCode == null) {
                return reply.put("errno", 1).put("errmsg", "No version").toString().getBytes("GB2312");
            }
            String apk = "/apk/" + form.get("Type") + "-" + verCode + ".apk";
            reply.put("APP", new JSONObject().put("VerCode", verCode).put("Url", root + apk.substring(1))
                    .put("Size", apks.get(apk).length));
        } else if (!path.endsWith("/update/failReport")) {
            return null;
        }
        return reply.toString().getBytes("GB2312");
    }
}
