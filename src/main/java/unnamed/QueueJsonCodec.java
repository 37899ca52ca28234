/*
 * Converts between the queue server's JSON messages and app objects. Parse methods turn login
 * replies, queue lists and queue messages into LoginResultS, QNum lists and QueMsg, and build
 * methods produce outgoing JSON strings tagged with a numeric MsgType. Login parsing also writes
 * server settings into preferences and QueueGlobal as a side effect. Parsing mixes Gson and
 * org.json. On a JSON error the builders return either an empty string or null, depending on the
 * method.
 */
package unnamed;

import static com.mw.queue.util.GsonHelper.fromJson;
import static com.mw.queue.util.SeatDiscParser.parseSeatDiscs;
import static com.mw.tools.PrefUtils.putPref;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.entity.LoginResultS;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.QueueListSlave;
import com.mw.tools.constants.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueueJsonCodec
{
    //login
    public static final String LOGIN_USERNAME = "UserName";
    public static final String LOGIN_PASSWORD = "Password";
    public static final String JSON_ENABLE_CASH = "CashEn";
    public static final String JSON_ENABLE_COUPON = "CouponEn";
    public static final String JSON_ENABLE_PREORDER = "PreOrderEn";
    public static final String JSON_ENABLE_DISH = "DishEn";
    public static final String JSON_ENABLE_PAY = "PayEn";
    public static final String JSON_ENABLE_PAUSE_MOBILE = "PauseMobleEn";
    public static final String JSON_ENABLE_PAUSE_MOBILE_STAUTS = "PauseMobleStatus";

    /**
     * Maps a fee state and cash-deposit flag to an icon code: 21 gives 1; 22 gives 3 when
     * cashDepositState is 1 and 2 otherwise; any other fee state gives 0 whatever the flag. For
     * example, (22, 0) returns 2.
     */
    private static int toFeeIconStatus(int feestate, int cashDepositState)
    {
        switch (feestate)
        {
            case 21:
                return 1;

            case 22:
                if (cashDepositState == 1)
                {
                    return 3;
                }

                return 2;

            default:
                break;
        }

        return 0;
    }

    /**
     * Maps the reply with Gson and returns null when that yields null. On errno 0 it also builds
     * the queue list and seat discounts, then writes the server settings to preferences whatever
     * errno is.
     */
    public static LoginResultS parseLoginResult(final String json)
    {
        LoginResultS loginResult = fromJson(json, LoginResultS.class);
        if (loginResult == null)
        {
            LoggerGlobal.getLogger().i("解析出错，登录返回结果=" + json);
            return null;
        }

        if (loginResult.errno == 0)
        {
            // queueListSlave is built only here, and only when the queues array is present, taking
            // version, start, end and total from the reply.
            if (loginResult.queues != null)
            {
                loginResult.queueListSlave = new QueueListSlave(loginResult.queues);
                loginResult.queueListSlave.setVer(loginResult.QueueVersion);
                loginResult.queueListSlave.firstTime = loginResult.Start;
                loginResult.queueListSlave.endTime = loginResult.End;
                loginResult.queueListSlave.total = loginResult.Total;
            }

            // Seat discounts are parsed from the Seat field on success only.
            loginResult.seatDiscs = parseSeatDiscs(loginResult.Seat);
        }

        //update mobile call (outside feature)
        if (loginResult.bPauseEn)
        {
            // Only when the pause feature is enabled is PauseMobleStatus copied to both the
            // preference and QueueGlobal, which keeps the two in step.
            putPref("enable_mobile_support", loginResult.PauseMobleStatus);
            QueueGlobal.setMobileCallFlag(loginResult.PauseMobleStatus);
        }

        // A zero callCount leaves the stored call_count as it was instead of overwriting it with
        // 0.
        if (0 != loginResult.callCount)
        {
            putPref("call_count", loginResult.callCount);
        }

        // putoffEnable 1 stores the count and sets the flag; any other value clears the flag but
        // keeps the previously stored putoffCount.
        if (loginResult.putoffEnable == 1)
        {
            putPref("putoffCount", loginResult.putoffCount);
            putPref("putoffEnable", true);
        }
        else
        {
            putPref("putoffEnable", false);
        }

        // These six settings are written on every parse, even when errno is non-zero.
        putPref("enable_seatDisc", loginResult.seatEnabled);
        putPref("seat_print_wait", loginResult.seatPrintDiscEnabled);
        putPref("seat_print_order", loginResult.seatPrintOrderEnabled);
        putPref("is_show_edit_custom_dialog", loginResult.isShowEditCustomDialog);
        putPref("is_hide_vip", loginResult.isHideVip);
        putPref("que_name_show_type", loginResult.queNameShowType);


        return loginResult;
    }


    /**
     * Reads the same text twice: once as a Gson tree for Total, Cursor and ST, and once through
     * parseQueues for the entries. If parseQueues returns null, that null is passed into a result
     * that still carries code 0.
     */
    public static QueueListResult parseQueueList(final String json)
    {
        JsonObject jsonObject = JsonUtils.toJsonObject(new JsonParser().parse(json));
        ArrayList<QNum> queues = parseQueues(json);
        int total = JsonUtils.getInt(jsonObject.get("Total"));
        int cursor = JsonUtils.getInt(jsonObject.get("Cursor"));
        // This fixed default is kept when the reply has no ST key.
        String servertime = "1970-01-01 00:00:01";
        if (jsonObject.has("ST"))
        {
            servertime = JsonUtils.getString(jsonObject.get("ST"));
        }
        return new QueueListResult(queues, cursor, total, servertime);
    }


    /**
     * 解析JSON,获取队列信息
     *
     * @param Msg
     * @return null:表示解析出错;否则为解析到的队列信息数组
     */
    public static ArrayList<QNum> parseQueues(final String Msg)
    {
        // Required fields (ID, Number, Mobile, SerialID, People, Type, Time, OpTime and State) are
        // read with throwing getters. If any one is missing, the whole call returns null rather
        // than a partial list.
        try
        {
            ArrayList<QNum> qlist = new ArrayList<>();
            JSONObject tasks = new JSONObject(Msg);

            JSONArray array = tasks.getJSONArray("Queues");
            for (int i = 0; i < array.length(); ++i)
            {
                JSONObject obj = array.getJSONObject(i);
                // The two zeros fill constructor slots that this reply does not supply.
                QNum num = new QNum(obj.getString("ID"), obj.getString("Number"), obj.getString("Mobile"),
                        obj.getLong("SerialID"),
                        obj.getInt("People"),
                        obj.getInt("Type"),
                        0,
                        0,
                        obj.getString("Time"),
                        obj.getString("OpTime"));

                //optional fields: parsing stops at the first failure
                try
                {
                    // R, N and T are read without has() checks. If R is missing, for example, the
                    // username, visit count and every optional field below stay at their defaults,
                    // while fields set before the failure are kept.
                    num.remark = obj.getString("R");
                    num.username = obj.getString("N");
                    num.visitime = obj.getInt("T");

                    if (obj.has("bindPreOrder"))
                    {
                        // prdorderState is overridden only when bindPreOrder is present.
                        num.prdorderState = obj.getInt("bindPreOrder");
                    }

                    if (obj.has("FeeStatus"))
                    {
                        // A missing isCashDeposit counts as 0, so FeeStatus 22 on its own gives
                        // icon 2.
                        if (obj.has("isCashDeposit"))
                        {
                            num.feeIconStatus = toFeeIconStatus(obj.getInt("FeeStatus"), obj.getInt("isCashDeposit"));
                        }
                        else
                        {
                            num.feeIconStatus = toFeeIconStatus(obj.getInt("FeeStatus"), 0);
                        }
                    }

                    if (obj.has("Scaned"))
                    {
                        num.scaned = obj.getInt("Scaned");
                    }

                    if (obj.has("BookingSTime"))
                    {
                        num.bookingStime = obj.getString("BookingSTime");
                    }
                    if (obj.has("BookingETime"))
                    {
                        num.bookingEtime = obj.getString("BookingETime");
                    }
                    if (obj.has("BookingName"))
                    {
                        num.bookingName = obj.getString("BookingName");
                    }
                    if (obj.has("BookingGender"))
                    {
                        num.bookingGender = obj.getInt("BookingGender");
                    }
                    if (obj.has("BookingMode"))
                    {
                        num.bookingMode = obj.getInt("BookingMode");
                    }

                    if (obj.has("bookingDiscount"))
                    {
                        num.bookSubsidy = obj.getInt("bookingDiscount");
                    }
                    if (obj.has("bookingDiscountMinutes"))
                    {
                        num.bookingDiscountMinutes = obj.getInt("bookingDiscountMinutes");
                    }
                    if (obj.has("seatInTime"))
                    {
                        num.seatInTime = obj.getInt("seatInTime");
                    }
                    if (obj.has("bookSyncFlag"))
                    {
                        num.bookSyncFlag = obj.getInt("bookSyncFlag");
                    }

                    if (obj.has("quickPrice"))
                    {
                        num.quickPrice = obj.getInt("quickPrice");
                    }
                    if (obj.has("quickRefundRate"))
                    {
                        num.quickRefundRate = obj.getInt("quickRefundRate");
                    }

                    if (obj.has("targetQueueId"))
                    {
                        num.targetQueueId = obj.getString("targetQueueId");
                    }

                    if (obj.has("delayMinutes"))
                    {
                        num.waitMinutes = obj.getInt("delayMinutes");
                    }

                    if (obj.has("startDelayTime"))
                    {
                        num.startDelayTime = obj.getString("startDelayTime");
                    }

                    if (obj.has("quickWait"))
                    {
                        num.quickWait = obj.getInt("quickWait");
                    }

                    if (obj.has("iconLabel"))
                    {
                        // iconLabel is read as a string and decoded by Gson into a list of
                        // integers; a decode error here also ends the optional block.
                        Gson gson = new Gson();
                        num.iconLabel = gson.fromJson(obj.getString("iconLabel"),
                                new TypeToken<List<Integer>>()
                                {
                                }.getType());
                    }

                    if (obj.has("numIndex"))
                    {
                        num.numIndex = obj.getLong("numIndex");
                    }
                }
                catch (Exception e)
                {
                }

                // State is read after the optional block and outside its catch. A number whose
                // optional fields failed is therefore still added, but a missing State fails the
                // whole parse.
                num.setStatus(obj.getInt("State"));
                qlist.add(num);
            }

            return qlist;
        }
        catch (Exception e)
        {
            // Logs the message and returns null, discarding any numbers already parsed.
            LoggerGlobal.getLogger().i(e.getMessage());
            return null;
        }
    }

    /**
     * Wraps each number's toOpJson output in a Queues array tagged MsgType 29. Numbers returning
     * null are skipped, and any exception, including one from a null list, yields an empty string.
     */
    public static String buildOpMsg(ArrayList<QNum> queues)
    {
        try
        {
            JSONObject obj = new JSONObject();
            final JSONArray ja = new JSONArray();
            for (final QNum num : queues)
            {
                JSONObject o = num.toOpJson();
                if (o != null)
                {
                    ja.put(o);
                }
            }
            obj.put("Queues", ja);
            obj.put("MsgType", 29);
            return obj.toString();
        }
        catch (Exception e)
        {
            return "";
        }

    }

    /**
     * Same shape as buildOpMsg but built from toCallJson, with the call mode under P and MsgType
     * 37; a null array also ends in the empty string.
     */
    public static String buildCallMsg(QNum[] nums, int callmode)
    {
        try
        {
            JSONObject root = new JSONObject();
            final JSONArray ja = new JSONArray();
            for (final QNum num : nums)
            {
                JSONObject o = num.toCallJson();
                if (o != null)
                {
                    ja.put(o);
                }
            }
            root.put("P", callmode);
            root.put("Queues", ja);
            root.put("MsgType", 37);
            return root.toString();
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * 报文变换:队列消息=> JSON串
     */
    public static String buildQueMsg(QueMsg m)
    {
        // Serializes a queue message as MsgType 31; org.json's put removes the key when the value
        // is null, so null strings are simply absent from the output.
        JSONObject obj = new JSONObject();

        try
        {
            obj.put("SerialID", m.serialId);
            obj.put("ID", m.queid);
            obj.put("Number", m.number);
            obj.put("OP", m.opcode);
            obj.put("Mobile", m.mobile);
            obj.put("Type", m.termtype);
            obj.put("N", m.username);
            obj.put("T", m.visitime);
            obj.put("P", m.param); //call mode
            obj.put("Time", m.time);

            // The other key is added only for a non-empty value.
            if (!TextUtils.isEmpty(m.others))
            {
                obj.put("other", m.others);
            }

            obj.put("delayMinutes", m.delayTime);
            obj.put("startDelayTime", m.startDelayTime);

            obj.put("numIndex", m.numIndex);

            obj.put("MsgType", 31);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
        return obj.toString();
    }

    /**
     * Builds a QueMsg from serial, queue id, number, op and numIndex. Mobile is set to "" and the
     * remaining constructor values to 0, and the reply's OpTime becomes the message time.
     */
    public static QueMsg parseQueMsg(final String rsp)
    {
        JsonObject jsonObject = JsonUtils.toJsonObject(new JsonParser().parse(rsp));
        long serial = JsonUtils.getLong(jsonObject.get("SerialID"));
        String queueId = JsonUtils.getString(jsonObject.get("ID"));
        String number = JsonUtils.getString(jsonObject.get("Number"));
        int op = JsonUtils.getInt(jsonObject.get("OP"));
        String time = JsonUtils.getString(jsonObject.get("OpTime"));

        long numIndex = JsonUtils.getLong(jsonObject.get("numIndex"));

        QueMsg logmsg = new QueMsg(serial, "", number, queueId, 0, op, 0, 0);
        logmsg.time = time;

        logmsg.numIndex = numIndex;

        return logmsg;
    }


    // Cursor: 查询的起始位置, Page: 每页数量
    public static String buildQueryQueuesMsg(int cursor, int page, String ut)
    {
        // Builds MsgType 27 with the paging values and UT as given, returning an empty string if a
        // put fails.
        JSONObject root = new JSONObject();
        try
        {
            root.put("MsgType", 27);
            root.put("Cursor", cursor);
            root.put("Page", page);
            root.put("UT", ut);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
        return root.toString();
    }


    public static String buildEnqueueMsg(int nGroupId,
                                         String queueName, String name, int visitimes,
                                         String mobile, int People, int viped, String remark,
                                         String aliUserId,
                                         int termtype, String reqId, String fToken, String openId, String appId, int qtType)
    {
        // Builds an enqueue request tagged MsgType 11, sending queueName under the QueueID key.
        // Unlike most builders here, it returns null rather than an empty string when a put fails.
        int msgType = 11;
        JSONObject root = new JSONObject();

        try
        {
            root.put("MsgType", msgType);
            root.put("Mobile", mobile);
            root.put("People", People);
            root.put("VIP", viped);
            root.put("N", name);
            root.put("T", visitimes);
            root.put("R", remark);
            root.put("QueueID", queueName);

            root.put("GroupId", nGroupId);
            root.put("aliUserId", aliUserId);
            root.put("termType", termtype);

            root.put("reqId", reqId);
            root.put("fToken", fToken);
            root.put("openId", openId);
            root.put("appId", appId);
            root.put("qtType", qtType);
        }
        catch (JSONException e)
        {
            return null;
        }

        return root.toString();
    }


    public static String buildOrderQueryMsg(String orderId)
    {
        // Order lookup tagged MsgType 13; returns null on failure.
        JSONObject root = new JSONObject();
        try
        {
            root.put("MsgType", 13);
            root.put("OrderID", orderId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }

        return root.toString();

    }

    public static String buildPutoffMsg()
    {
        // Takes the putoff flag and count from QueueGlobal at call time, sends the flag as 1 or 0,
        // and tags the message MsgType 82.
        JSONObject root = new JSONObject();
        try
        {
            root.put("MsgType", 82);
            root.put("putoffEnable", QueueGlobal.isPutoffEnabled() ? 1 : 0);
            root.put("putoffCount", QueueGlobal.getPutoffCount());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        return root.toString();
    }

    public static String buildLoginMsg(String user, String pwd, int version, int q_mode)
    {
        // Login request tagged MsgType 25, carrying the user, the password, the client version
        // under V and the mode under Type.
        JSONObject root = new JSONObject();

        try
        {
            root.put("MsgType", 25);
            root.put(LOGIN_USERNAME, user);
            root.put(LOGIN_PASSWORD, pwd);
            root.put("V", version);
            root.put("Type", q_mode);
        }
        catch (JSONException e)
        {
            return "";
        }

        return root.toString();
    }

    public static String buildContentMsg(String message)
    {
        // MsgType 59, with the message text under content.
        JSONObject root = new JSONObject();

        try
        {
            root.put("MsgType", 59);
            root.put("content", message);
        }
        catch (JSONException e)
        {
            return "";
        }

        return root.toString();
    }

    public static String buildHeartbeatMsg()
    {
        // The heartbeat carries nothing but MsgType 500.
        JSONObject root = new JSONObject();

        try
        {
            root.put("MsgType", 500);
        }
        catch (JSONException e)
        {
            return "";
        }

        return root.toString();
    }

    /**
     * Holds one page of the queue list, or an error built by the second constructor, in which case
     * queues stays null, total and cursor are 0 and serverTime is null.
     */
    public static class QueueListResult
    {
        ArrayList<QNum> queues;
        public int total;
        public int cursor;
        public String serverTime;
        private Result result;

        public QueueListResult(ArrayList<QNum> queues, int cursor, int total, String st)
        {
            // The data constructor always records result code 0, whatever the queues list holds.
            result = new Result(0);
            this.queues = queues;
            this.total = total;
            this.cursor = cursor;
            this.serverTime = st;
        }

        public QueueListResult(int result, String msg)
        {
            this.result = new Result(result, msg);
        }

        public Result getResult()
        {
            return result;
        }

        public ArrayList<QNum> getQueues()
        {
            return queues;
        }

    }
}
