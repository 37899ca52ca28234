/*
 * Converts between JSON text and the queue entity types: parse methods turn responses into Result,
 * NumberList, DlMsgResult, SyncResult, EnqueueResult, QNum and QueMsg objects, and build methods
 * turn entities into outgoing message strings, each tagged with a MsgType number. The response
 * parsers check errno first and only on 0 reparse the same string through list helpers such as
 * parseQueuing, parseOffs, parseKeeps and parseUpdates. Those response parsers return null for
 * null input and an ERROR_NOT_JSON_FORMAT result when parsing throws, while every builder returns
 * an empty string if JSONObject.put throws. Most code uses org.json, but parseOffs, parseKeeps and
 * parseQueMsg read Gson objects through JsonUtils.
 */
package unnamed;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mw.queue.entity.DelayItem;
import com.mw.queue.entity.DlMsgResult;
import com.mw.queue.entity.EnqueueResult;
import com.mw.queue.entity.NRItem;
import com.mw.queue.entity.NumberList;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.SeatInfo;
import com.mw.queue.entity.SyncResult;
import com.mw.queue.util.DateFormats;
import com.mw.tools.constants.ErrorCodes;
import com.mw.tools.constants.Result;
import cn.raldelor.android.queue.log.LogHelper;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueueMessageCodec {
    private static final String TAG = "QueueApi";

    /**
     * Holds the window number, serial and queue id read by parseWinInfo; label is not set by the
     * constructor and stays null unless assigned afterwards.
     */
    public static class WinInfo {
        public int winNo;
        public int serial;
        public String queueId;
        public String label;

        public WinInfo(int winNo, int serial, String queueId) {
            this.winNo = winNo;
            this.serial = serial;
            this.queueId = queueId;
        }
    }

    /**
     * Returns null for null input, Result(errno) when errno is 0 and Result(errno, errmsg)
     * otherwise; a non-JSON body, a missing errno, or a nonzero errno without errmsg all give
     * ERROR_NOT_JSON_FORMAT.
     */
    public static Result parseResult(String str) {
        {
            if (null != str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    final int errno = jsonObject.getInt("errno");
                    if (errno == 0) {
                        return new Result(errno);
                    } else {
                        final String errmsg = jsonObject.getString("errmsg");
                        return new Result(errno, errmsg);
                    }
                } catch (Exception e) {
                    LogHelper.info("commonAck JSON错误" + e);
                    // Only the first 512 characters are logged, so a large malformed body does not
                    // flood the log.
                    LogHelper.info(str.length() > 512 ? str.substring(0, 512) : str);
                    return new Result(ErrorCodes.ERROR_NOT_JSON_FORMAT, "返回数据格式错误");
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Reads the "off" array; each entry goes through Long.decode, so "0x1F" becomes 31 and a
     * leading zero means octal ("010" becomes 8). Any exception returns null rather than the
     * entries read so far.
     */
    public static ArrayList<Long> parseOffs(String str) {
        try {
            ArrayList<Long> offs = new ArrayList<Long>();
            JsonObject jsonObject = JsonUtils.toJsonObject((new JsonParser()).parse(str));
            JsonArray offArr = JsonUtils.toJsonArray(jsonObject.get("off"));
            for (int i = 0; i < offArr.size(); ++i) {
                long off = Long.decode(JsonUtils.getString(offArr.get(i)));
                offs.add(off);
            }
            return offs;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Unlike parseOffs, keeps what it has built: if the third entry fails, the first two are still
     * returned, and an unparsable body gives an empty list, never null.
     */
    public static ArrayList<DelayItem> parseKeeps(String str) {
        ArrayList<DelayItem> list = new ArrayList<DelayItem>();
        try {
            JsonObject jsonObject = JsonUtils.toJsonObject((new JsonParser()).parse(str));
            JsonArray keeps = JsonUtils.toJsonArray(jsonObject.get("keeps"));
            for (int i = 0; i < keeps.size(); ++i) {
                JsonObject keep = JsonUtils.toJsonObject(keeps.get(i));
                long id = JsonUtils.getLong(keep.get("serialId"));
                String number = JsonUtils.getString(keep.get("number"));
                int maxTime = JsonUtils.getInt(keep.get("maxTime"));
                DelayItem item = new DelayItem(id, maxTime, number);
                list.add(item);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    /**
     * Returns null when the body or any entry lacks a required field (QueueID, Number, Mobile,
     * SerialID, People, Type, Time, OT, State), so one bad entry discards the whole list; the
     * optional fields below are guarded one by one.
     */
    public static ArrayList<QNum> parseQueuing(String str) {
        ArrayList<QNum> queues = null;
        try {
            queues = new ArrayList<QNum>();
            JSONObject o = new JSONObject(str);
            JSONArray arr = o.getJSONArray("Queuing");
            for (int i = 0; i < arr.length(); ++i) {
                JSONObject obj = arr.getJSONObject(i);
                QNum qnum = new QNum(obj.getString("QueueID"), obj.getString("Number"),
                        obj.getString("Mobile"), obj.getLong("SerialID"), obj.getInt("People"),
                        obj.getInt("Type"), 0, 0, obj.getString("Time"), obj.getString("OT"));
                qnum.setStatus(obj.getInt("State"));
                if (obj.has("E")) {
                    // E maps to feeIconStatus: 21 gives 1, 22 gives 3 when IsCashDeposit is 1 and
                    // 2 otherwise, any other value 0; without E the value left by the QNum
                    // constructor is kept.
                    switch (obj.getInt("E")) {
                        case 21:
                            qnum.feeIconStatus = 1;
                            break;
                        case 22:
                            if (obj.has("IsCashDeposit") && obj.getInt("IsCashDeposit") == 1) {
                                qnum.feeIconStatus = 3;
                            } else {
                                qnum.feeIconStatus = 2;
                            }
                            break;
                        default:
                            qnum.feeIconStatus = 0;
                            break;
                    }
                }
                // These three share one try, so a missing N also skips T and R, and a missing T
                // skips R; fields already read stay set.
                try {
                    qnum.username = obj.getString("N");
                    qnum.visitime = obj.getInt("T");
                    qnum.remark = obj.getString("R");
                } catch (Exception ignored) {
                }
                // queryId and vip fall back to "" and 0 when absent or of the wrong type, whereas
                // a missing openid keeps its prior value.
                try {
                    qnum.queryId = obj.getString("Serial");
                } catch (Exception ignored) {
                    qnum.queryId = "";
                }
                try {
                    qnum.vip = obj.getInt("VIP");
                } catch (Exception ignored) {
                    qnum.vip = 0;
                }
                //openid
                try {
                    qnum.openid = obj.getString("openid");
                } catch (Exception ignored) {
                }
                // Each optional key is copied only when present, otherwise the QNum default
                // remains; bookingDiscount is stored in bookSubsidy.
                if (obj.has("Scaned")) {
                    qnum.scaned = obj.getInt("Scaned");
                }
                if (obj.has("BookingSTime")) {
                    qnum.bookingStime = obj.getString("BookingSTime");
                }
                if (obj.has("BookingETime")) {
                    qnum.bookingEtime = obj.getString("BookingETime");
                }
                if (obj.has("BookingName")) {
                    qnum.bookingName = obj.getString("BookingName");
                }
                if (obj.has("BookingGender")) {
                    qnum.bookingGender = obj.getInt("BookingGender");
                }
                if (obj.has("BookingMode")) {
                    qnum.bookingMode = obj.getInt("BookingMode");
                }
                if (obj.has("bookingDiscount")) {
                    qnum.bookSubsidy = obj.getInt("bookingDiscount");
                }
                if (obj.has("bookingDiscountMinutes")) {
                    qnum.bookingDiscountMinutes = obj.getInt("bookingDiscountMinutes");
                }
                if (obj.has("seatInTime")) {
                    qnum.seatInTime = obj.getInt("seatInTime");
                }

                if (obj.has("quickPrice")) {
                    qnum.quickPrice = obj.getInt("quickPrice");
                }

                if (obj.has("quickRefundRate")) {
                    qnum.quickRefundRate = obj.getInt("quickRefundRate");
                }

                if (obj.has("targetQueueId")) {
                    qnum.targetQueueId = obj.getString("targetQueueId");
                }

                queues.add(qnum);
            }
        } catch (Exception e) {
            LogHelper.logException(e);
            return null;
        }
        return queues;
    }

    /**
     * Checks errno, then reparses the same string with parseQueuing; with errno 0 the list handed
     * to NumberList is null when any entry fails to parse, not an error result.
     */
    public static NumberList parseNumberList(String str) {
        if (null != str) {
            try {
                JSONObject object = new JSONObject(str);
                final int errno = object.getInt("errno");

                if (errno == 0) {
                    ArrayList<QNum> listQ = parseQueuing(str);
                    return new NumberList(errno, listQ);
                } else {
                    final String errMsg = object.getString("errmsg");
                    return new NumberList(errno, errMsg);
                }
            } catch (Exception e) {
                LogHelper.info("syncNumbers ERR" + e);
                return new NumberList(ErrorCodes.ERROR_NOT_JSON_FORMAT, "返回数据格式错误");
            }
        } else {
            return null;
        }
    }

    /**
     * With errno 0 the same text is parsed three times: parseQueuing may give null on one bad
     * entry, parseOffs null on any failure, and parseKeeps a possibly partial but non-null list,
     * and all three go into DlMsgResult as they are.
     */
    public static DlMsgResult parseDlMsgResult(String str) {
        if (null != str) {
            try {
                JSONObject object = new JSONObject(str);
                int errno = object.getInt("errno");
                if (errno == 0) {
                    ArrayList<QNum> syncList = parseQueuing(str);
                    ArrayList<Long> offs = parseOffs(str);
                    ArrayList<DelayItem> keeps = parseKeeps(str);
                    return new DlMsgResult(errno, syncList, offs, keeps);
                } else {
                    final String errMsg = object.getString("errmsg");
                    return new DlMsgResult(errno, errMsg);
                }
            } catch (Exception e) {
                LogHelper.logException("syncDlMsgs ERR", e);
                return new DlMsgResult(ErrorCodes.ERROR_NOT_JSON_FORMAT, "返回数据格式错误");
            }
        } else {
            return null;
        }
    }

    /**
     * Builds one NRItem per Update row from Old, New, Number and QueueID; a missing key in any row
     * returns null for the whole array.
     */
    public static NRItem[] parseUpdates(JSONObject object) {
        try {
            JSONArray arr = object.getJSONArray("Update");
            NRItem[] updates = new NRItem[arr.length()];
            for (int i = 0; i < arr.length(); ++i) {
                JSONObject row = arr.getJSONObject(i);
                NRItem item = new NRItem(row.getInt("Old"),
                        row.getInt("New"),
                        row.getString("Number"),
                        row.getString("QueueID"));
                updates[i] = item;
            }
            return updates;
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return null;
    }

    /**
     * With errno 0 the SyncResult wraps parseUpdates' array, which is null when any row is
     * malformed.
     */
    public static SyncResult parseSyncResult(String str) {
        if (null != str) {
            try {
                JSONObject object = new JSONObject(str);
                int errno = object.getInt("errno");
                if (errno == 0) {
                    return new SyncResult(parseUpdates(object));
                } else {
                    final String errMsg = object.getString("errmsg");
                    return new SyncResult(errno, errMsg);
                }
            } catch (Exception e) {
                LogHelper.info("uploadQueuing ERR" + e);
                return new SyncResult(ErrorCodes.ERROR_NOT_JSON_FORMAT, "返回数据格式错误");
            }
        } else {
            return null;
        }
    }

    /**
     * 构建answer
     */
    public static String buildAck(int errno, QNum q, final String errmsg, QueMsg msg) {
        // Builds reply MsgType 12 from q's fields, so q must be non-null; reqId, qtType and
        // qtIsMaster are added only when msg is given, and qtIsMaster is 1 when msg.isMaster or
        // q's termtype is 78.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MsgType", 12);
            jsonObject.put("errno", errno);
            jsonObject.put("errmsg", errmsg);
            jsonObject.put("Number", q.value);
            jsonObject.put("QueueID", q.queid);
            jsonObject.put("SerialID", q.serialId);
            jsonObject.put("People", q.cust_num);
            jsonObject.put("Type", q.termtype);
            jsonObject.put("WaitN", q.wait_num);
            jsonObject.put("Time", q.time);
            jsonObject.put("Name", q.quename);
            jsonObject.put("Code", q.code);
            jsonObject.put("Serial", q.queryId);
            jsonObject.put("Mobile", q.mobile);
            jsonObject.put("N", q.username);
            jsonObject.put("T", q.visitime);
            jsonObject.put("R", q.remark);
            jsonObject.put("SceneId", q.sceneId);
            jsonObject.put("aliUserId", q.aliUserId);
            jsonObject.put("waitBefore", q.waitBefore);
            if (msg != null) {
                jsonObject.put("reqId", msg.reqId);
                jsonObject.put("qtType", msg.fromQT);
                if (msg.isMaster || 78 == q.termtype) {
                    jsonObject.put("qtIsMaster", 1);
                }
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            LogHelper.logException(e);
        }
        return "";
    }

    /**
     * 返回队列相关信息.
     */
    public static ArrayList<QNum> parseQueues(String s) {
        // Reads Queues entries as QNum from ID, Number, SerialID, OP, OpTime and State, with R
        // optional; on a failure the entries parsed so far are returned, so the result is never
        // null.
        final ArrayList<QNum> queues = new ArrayList<QNum>();
        try {
            JSONObject o = new JSONObject(s);
            JSONArray arr = o.getJSONArray("Queues");
            for (int i = 0; i < arr.length(); ++i) {
                JSONObject obj = arr.getJSONObject(i);
                QNum qnum = new QNum(obj.getString("ID"), obj.getString("Number"), "",
                        obj.getLong("SerialID"), 0, 0, 0, obj.getInt("OP"), "", obj.getString("OpTime"));
                qnum.setStatus(obj.getInt("State"));

                {
                    try {
                        qnum.remark = obj.getString("R");
                    } catch (Exception ignored) {
                    }
                }
                queues.add(qnum);
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return queues;
    }

    /**
     * SerialID, Number, ID, OP, Mobile, Type, P and T are read without presence checks, the
     * remaining keys only when present.
     */
    public static QueMsg parseQueMsg(JsonObject jsonObject) {
        long serialId = JsonUtils.getLong(jsonObject.get("SerialID"));
        String number = JsonUtils.getString(jsonObject.get("Number"));
        String queueId = JsonUtils.getString(jsonObject.get("ID"));
        int op = JsonUtils.getInt(jsonObject.get("OP"));
        String mobile = JsonUtils.getString(jsonObject.get("Mobile"));
        int type = JsonUtils.getInt(jsonObject.get("Type"));
        int p = JsonUtils.getInt(jsonObject.get("P"));
        // Negative P is clamped to 0, e.g. -3 becomes 0 while 5 stays 5.
        p = p < 0 ? 0 : p;
        QueMsg msg = new QueMsg(serialId, mobile, number, queueId, 0, op, type, p);
        {
            String remark = JsonUtils.getString(jsonObject.get("R"));
            // R and N are applied only when JsonUtils yields non-null, otherwise the QueMsg
            // defaults stay.
            if (remark != null) {
                msg.sparam = remark;
            }
        }
        {
            String username = JsonUtils.getString(jsonObject.get("N"));
            if (username != null) {
                msg.username = username;
            }
        }
        {
            if (jsonObject.has("other")) {
                msg.others = JsonUtils.getString(jsonObject.get("other"));
            }
        }
        {
            if (jsonObject.has("Time")) {
                msg.time = JsonUtils.getString(jsonObject.get("Time"));
            }
        }
        {
            msg.visitime = JsonUtils.getInt(jsonObject.get("T"));
        }
        {
            if (jsonObject.has("Content")) {
                msg.printContent = JsonUtils.getString(jsonObject.get("Content"));
            }
        }
        {
            if (jsonObject.has("type")) {
                msg.printType = JsonUtils.getInt(jsonObject.get("type"));
            }
        }
        {
            if (jsonObject.has("statistic_date")) {
                msg.printDate = JsonUtils.getString(jsonObject.get("statistic_date"));
            }
        }
        {
            if (jsonObject.has("statistic_type")) {
                msg.printStatType = JsonUtils.getInt(jsonObject.get("statistic_type"));
            }
        }
        {
            if (jsonObject.has("statistic_end_date")) {
                msg.printEndDate = JsonUtils.getString(jsonObject.get("statistic_end_date"));
            }
        }
        {
            if (jsonObject.has("delayMinutes")) {
                msg.delayTime = JsonUtils.getInt(jsonObject.get("delayMinutes"));
            }
        }
        {
            if (jsonObject.has("startDelayTime")) {
                msg.startDelayTime = JsonUtils.getString(jsonObject.get("startDelayTime"));
            }
        }
        {
            if (jsonObject.has("timeout")) {
                msg.isTimeOut = JsonUtils.getBoolean(jsonObject.get("timeout"));
            }
        }
        {
            if (jsonObject.has("GroupId")) {
                msg.groupId = JsonUtils.getInt(jsonObject.get("GroupId"));
            }
        }
        {
            if (jsonObject.has("numIndex")) {
                msg.numIndex = JsonUtils.getLong(jsonObject.get("numIndex"));
            }
        }
        return msg;
    }

    /**
     * Like parseQueues but fills a fixed-size array with ID, Number, Mobile, SerialID and Type
     * only; any failure returns null instead of a partial result.
     */
    public static QNum[] parseQueueNums(String s) {
        try {
            JSONObject o = new JSONObject(s);
            JSONArray arr = o.getJSONArray("Queues");
            QNum[] queues = new QNum[arr.length()];
            for (int i = 0; i < arr.length(); ++i) {
                JSONObject obj = arr.getJSONObject(i);
                QNum qnum = new QNum(obj.getString("ID"), obj.getString("Number"),
                        obj.getString("Mobile"), obj.getLong("SerialID"), 0,
                        obj.getInt("Type"), 0, 0, "", "");
                queues[i] = qnum;
            }
            return queues;
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return null;
    }

    /**
     * WinNo, Serial and QueueID must all be present; otherwise the exception message is logged and
     * null is returned.
     */
    public static WinInfo parseWinInfo(String s) {
        try {
            JSONObject o = new JSONObject(s);
            final int winNo = o.getInt("WinNo");
            final int serial = o.getInt("Serial");
            final String queid = o.getString("QueueID");
            return new WinInfo(winNo, serial, queid);
        } catch (Exception e) {
            LogHelper.info(e.getMessage());
        }
        return null;
    }

    /**
     * MsgType 40 carries wait as W; a null q gives an empty Queues array rather than an error.
     */
    public static String buildSingleQueue(QNum q, int wait) {
        JSONObject root = new JSONObject();
        try {
            root.put("MsgType", 40);
            JSONArray list = new JSONArray();
            if (q != null) {
                list.put(q.toJson(true));
            }
            root.put("W", wait);
            root.put("Queues", list);
            return root.toString();
        } catch (JSONException e) {
            LogHelper.logException(e);
        }
        return "";
    }

    /**
     * MsgType 28: entries whose toJson returns null are skipped, so the array can be shorter than
     * list; cusnum is sent as Cursor beside Total and ST, and list must be non-null.
     */
    public static String buildQueueList(ArrayList<QNum> list, int cusnum, int total, String st) {
        JSONObject root = new JSONObject();
        try {
            root.put("MsgType", 28);
            JSONArray jsonArray = new JSONArray();
            for (QNum qNum : list) {
                JSONObject jobj = qNum.toJson(true);
                if (jobj != null) {
                    jsonArray.put(jobj);
                }
            }
            root.put("Queues", jsonArray);
            root.put("Total", total);
            root.put("Cursor", cusnum);
            root.put("ST", st);
            return root.toString();
        } catch (JSONException e) {
            LogHelper.logException(e);
        }
        return "";
    }

    /**
     * MsgType 32 built from the QueMsg's number, serial id, queue id, opcode, time and numIndex.
     */
    public static String buildQueryMsg(QueMsg qm) {
        JSONObject root = new JSONObject();
        try {
            root.put("MsgType", 32);
            root.put("Number", qm.number);
            root.put("SerialID", qm.serialId);
            root.put("ID", qm.queid);
            root.put("OP", qm.opcode);
            root.put("OpTime", qm.time);
            root.put("numIndex", qm.numIndex);
            return root.toString();
        } catch (JSONException e) {
            LogHelper.logException(e);
        }
        return "";
    }

    /**
     * MsgType 31 is shared with buildNumberState; this form copies opcode and delay data from a
     * QueMsg, under the same delayMinutes and startDelayTime keys that parseQueMsg reads.
     */
    public static String buildDelayMsg(QueMsg qm) {
        JSONObject root = new JSONObject();
        try {
            root.put("MsgType", 31);
            root.put("Number", qm.number);
            root.put("SerialID", qm.serialId);
            root.put("QueueID", qm.queid);
            root.put("OP", qm.opcode);
            root.put("Mobile", qm.mobile);
            root.put("Time", qm.time);
            root.put("delayMinutes", qm.delayTime);
            root.put("startDelayTime", qm.startDelayTime);
            root.put("P", qm.param);
            root.put("SceneId", qm.sceneId);
            root.put("targetQueueId", qm.targetQueueId);
            return root.toString();
        } catch (JSONException e) {
            LogHelper.logException(e);
        }
        return "";
    }

    /**
     * Also MsgType 31, but OP carries the state argument while State carries q.status; qtIsMaster
     * is added only when termtype is 101 and q.isMaster, unlike buildAck's termtype 78 rule.
     */
    public static String buildNumberState(int state, QNum q) {
        JSONObject root = new JSONObject();
        try {
            root.put("MsgType", 31);
            root.put("Number", q.value);
            root.put("SerialID", q.serialId);
            root.put("QueueID", q.queid);
            root.put("OP", state);
            root.put("Mobile", q.mobile);
            root.put("State", q.status);
            root.put("Time", q.time);
            root.put("Type", q.termtype);
            root.put("People", q.cust_num);
            root.put("SceneId", q.sceneId);
            {
                root.put("N", q.username);
                root.put("T", q.visitime);
                root.put("R", q.remark);
            }
            root.put("targetQueueId", q.targetQueueId);
            root.put("numIndex", q.numIndex);

            if (q.termtype == 101 && q.isMaster) {
                root.put("qtIsMaster", 1);
            }

            return root.toString();
        } catch (JSONException e) {
            LogHelper.logException(e);
        }
        return "";
    }

    /**
     * MsgType 43 carries the opcode, timeout flag and group id under the keys parseQueMsg reads
     * into isTimeOut and groupId.
     */
    public static String buildTimeoutMsg(QueMsg qm) {
        JSONObject root = new JSONObject();
        try {
            root.put("MsgType", 43);
            root.put("OP", qm.opcode);
            root.put("timeout", qm.isTimeOut);
            root.put("GroupId", qm.groupId);
            return root.toString();
        } catch (JSONException e) {
            LogHelper.logException(e);
        }
        return "";
    }

    /**
     * MsgType 30 carrying only the errno.
     */
    public static String buildErrno(int errno) {
        JSONObject root = new JSONObject();
        try {
            root.put("MsgType", 30);
            root.put("errno", errno);
            return root.toString();
        } catch (JSONException e) {
            LogHelper.logException(e);
        }
        return "";
    }

    /**
     * 解析批量发送消息返回数据result.errno==0 表示消息发送成功.
     */
    public static EnqueueResult parseEnqueueResult(String jsonStr) {
        // errmsg is read before errno is checked, so a body without errmsg becomes
        // ERROR_NOT_JSON_FORMAT even when errno is 0; errno 45 also requires State, passed first;
        // null input gives null.
        if (null != jsonStr) {
            try {
                JSONObject object = new JSONObject(jsonStr);
                final int errno = object.getInt("errno");
                String errmsg = object.getString("errmsg");
                if (errno == 0) {
                    return new EnqueueResult(errno);
                } else if (errno == 45) {
                    final int state = object.getInt("State");
                    return new EnqueueResult(state, errno, errmsg);
                } else {
                    return new EnqueueResult(errno, errmsg);
                }
            } catch (Exception e) {
                LogHelper.info("enqueueMsgs ERR" + e);
                return new EnqueueResult(ErrorCodes.ERROR_NOT_JSON_FORMAT, "返回数据格式错误");
            }
        }
        return null;
    }

    /**
     * True for errno 2, 3 and 5 or more; false for 0, 1, 4 and any negative value.
     */
    public static boolean isRetryable(int errno) {
        return errno >= 2 && 4 != errno;
    }

    /**
     * MsgType 50; opTime is stamped with the current time when built, not taken from seatInfo.
     */
    public static String buildSeatMsg(SeatInfo seatInfo) {
        JSONObject root = new JSONObject();
        try {
            root.put("MsgType", 50);
            root.put("NfcId", seatInfo.nfcId);
            root.put("SeatValue", seatInfo.seatValue);
            root.put("SeatNum", seatInfo.seatNum);
            root.put("DeskName", seatInfo.deskName);
            root.put("opTime", DateFormats.dateTimeFormat.get().format(new Date()));
            return root.toString();
        } catch (JSONException e) {
            LogHelper.logException(e);
        }
        return "";
    }

    /**
     * MsgType 65 carries the text in Msg together with the errno.
     */
    public static String buildErrorMsg(int errno, String smsg) {
        JSONObject root = new JSONObject();
        try {
            root.put("MsgType", 65);
            root.put("Msg", smsg);
            root.put("errno", errno);
            return root.toString();
        } catch (JSONException e) {
            LogHelper.logException(e);
        }
        return "";
    }
}
