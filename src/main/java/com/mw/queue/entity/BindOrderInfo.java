/*
 * Converts a bind-order status and serial id to and from a JSON message. opBindOrderMsg writes
 * each value under two spellings of its key, and getBindOrderMsg accepts either spelling. As a
 * result, messages in both key styles parse to the same object.
 */
package com.mw.queue.entity;

import com.jiongbull.jlog.LoggerGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定订单用到的对象
 */

public class BindOrderInfo {

    public int status;
    public long serialId;

    public BindOrderInfo(int status, long serialId) {
        this.status = status;
        this.serialId = serialId;
    }

    /**
     * 生成绑定订单消息的JSON字符串，失败时返回空串
     */
    public String opBindOrderMsg(BindOrderInfo info) {

        // Values come from the info argument, not from this instance. The result starts empty so a
        // JSONException returns "" instead of null.
        String msgJSON = "";
        JSONObject time = new JSONObject();

        try {
            time.put("MsgType", 49);

            // 同时写入两种写法的key
            time.put("Status", info.status);
            time.put("Status".toLowerCase(), info.status);

            time.put("SerialId", info.serialId);
            time.put("SerialID", info.serialId);

            msgJSON = time.toString();
        } catch (JSONException e) {
            LoggerGlobal.getLogger().e(e);
        }

        return msgJSON;
    }

    /**
     * 解析绑定订单消息，失败时返回null
     */
    public static BindOrderInfo getBindOrderMsg(String jsonStr) {

        BindOrderInfo infoResult = null;
        try {
            JSONObject json = new JSONObject(jsonStr);

            // Missing keys leave status and sid at 0, and the capitalised key wins when both
            // spellings are present. Example: {"status":1,"SerialID":12} gives status 1 and
            // serialId 12. Malformed text or a non-numeric value throws; the error is logged and
            // null is returned.
            int status = 0;
            long sid = 0L;
            if (json.has("Status"))
                status = json.getInt("Status");
            else if (json.has("Status".toLowerCase()))
                status = json.getInt("Status".toLowerCase());

            // Read with getLong, so a serial id above the int range keeps its full long value.
            if (json.has("SerialId"))
                sid = json.getLong("SerialId");
            else if (json.has("SerialID"))
                sid = json.getLong("SerialID");

            infoResult = new BindOrderInfo(status, sid);
        } catch (JSONException je) {
            LoggerGlobal.getLogger().i(je.getMessage());
        }

        return infoResult;
    }
}
