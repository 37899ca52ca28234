/*
 * Carries one queue message, such as a number being taken, called, seated or timed out, along with
 * the many opcode and message-type constants that code compares against. Two static parsers build
 * it from JSON. formXmppJson reads a JSON string with keys like SerialID, OP and V, while fromJson
 * reads an already parsed object that also carries print and delay fields. Both fill the core
 * fields through the single constructor, then set optional fields only when their keys are
 * present. Absent keys therefore leave Java defaults or the field initializers in place.
 */
package com.mw.queue.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.JsonUtils;

public class QueMsg implements Serializable {

    public String ip;
    public int src;
    public String sparam;
    public int visitime;
    public String username;
    public boolean isTimeOut;
    public String startDelayTime = "";
    public String sceneId = "";
    public int isCashDeposit;
    public int groupId;
    public boolean isFirstInQue = false;
    public boolean isSyncMsg = false;
    public String onlieWxCode;
    public int feeType;
    public long serialId;
    public String mobile;
    public String number;
    public String queid;
    public int cust_num;
    public int opcode;
    public int fromQT;
    public int termtype;
    public String time;
    @SerializedName("EnTime")
    public String trusttime;
    public String reqId = "";
    public String others;

    public int wait_num;
    public int param;
    public boolean isMaster;
    public String fToken;
    public int delayTime;
    public boolean isMutilGet;
    public String appId;
    public int proto;

    public String aliOpenId;
    public String aliUserId;
    public String remark;
    public int callTimes;
    public String printContent;
    public String printDate;
    public String printEndDate;
    public int printType;
    public int printStatType;
    public String targetQueueId;

    //打印服务器生成的流水号
    public long numIndex;

    /**
     * Stores the people argument in cust_num and fills the other core fields from their arguments.
     * It also resets ip, sparam and username to empty strings and src and visitime to zero, so the
     * parsers below start from those values.
     */
    public QueMsg(long serialId, String mobile, String number,
            String queid, int people, int opcode,
            int termtype, int param) {
        this.serialId = serialId;
        this.mobile = mobile;
        this.number = number;
        this.queid = queid;
        this.cust_num = people;
        this.opcode = opcode;
        this.termtype = termtype;
        this.param = param;
        ip = "";
        src = 0;
        sparam = "";
        visitime = 0;
        username = "";
    }

    public static QueMsg formXmppJson(String tcpJson) {
        // A malformed string makes the Gson parser throw here, before any field is read.
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(tcpJson);
        JsonObject object = JsonUtils.toJsonObject(element);
        // When the converted element reports itself as JSON null, no message is built and callers
        // receive null.
        if (object.isJsonNull()) {
            return null;
        }
        long sid = JsonUtils.getLong(object.get(("SerialID")));
        String mobile = JsonUtils.getString(object.get("Mobile"));
        String number = JsonUtils.getString(object.get("Number"));
        String queid = JsonUtils.getString(object.get("QueueID"));
        int people = JsonUtils.getInt(object.get("People"));
        int opcode = JsonUtils.getInt(object.get("OP"));
        int termtype = JsonUtils.getInt(object.get("Type"));
        int visitime = JsonUtils.getInt(object.get("V"));
        // Only mobile gets this null-to-empty step; number and queid are passed on as returned.
        if(mobile == null) {
            mobile = "";
        }
        // V is clamped at zero and passed as the constructor's param argument, so it lands in
        // param while visitime keeps the zero the constructor set. For example, V = -5 gives param
        // 0.
        if(visitime < 0) visitime = 0;
        QueMsg msg = new QueMsg(sid, mobile, number, queid, people, opcode, termtype, visitime);
        msg.trusttime = JsonUtils.getString(object.get("EnTime"));
        msg.wait_num = JsonUtils.getInt(object.get("Wait"));
        msg.time = JsonUtils.getString(object.get("Time"));
        // Each optional key below is copied only when present. A missing key leaves the field at
        // its default, such as null for remark or 0 for feeType and groupId.
        if(object.has("Remark")) {
            msg.remark = JsonUtils.getString(object.get("Remark"));
        }
        if(object.has("Scaned")) {
            msg.isScaned = JsonUtils.getInt(object.get("Scaned"));
        }
        if(object.has("feeType")) {
            msg.feeType = JsonUtils.getInt(object.get("feeType"));
        }
        if(object.has("maxTime")) {
            // Here the key maxTime fills delayTime, whereas fromJson fills the same field from
            // delayMinutes.
            msg.delayTime = JsonUtils.getInt(object.get("maxTime"));
        }
        if(object.has("isCashDeposit")) {
            msg.isCashDeposit = JsonUtils.getInt(object.get("isCashDeposit"));
        }
        if (object.has("apmId")){
            // apmId becomes groupId, the same key Queue maps to its own groupId.
            msg.groupId =  JsonUtils.getInt(object.get("apmId"));
        }
        if(object.has("wxCode")) {
            msg.onlieWxCode = JsonUtils.getString(object.get("wxCode"));
        }
        return msg;
    }

    /**
     * Set only by formXmppJson from the Scaned key, and stays 0 otherwise.
     */
    public int isScaned;

    /**
     * Unlike formXmppJson, this parser puts P into param and T into visitime, with no clamping and
     * no null-to-empty step for mobile.
     */
    public static QueMsg fromJson(JsonObject obj) {
        long sid = JsonUtils.getLong(obj.get("SerialID"));
        String mobile = JsonUtils.getString(obj.get("Mobile"));
        String number = JsonUtils.getString(obj.get("Number"));
        String queid = JsonUtils.getString(obj.get("QueueID"));
        int people = JsonUtils.getInt(obj.get("People"));
        int opcode = JsonUtils.getInt(obj.get("OP"));
        int termtype = JsonUtils.getInt(obj.get("Type"));
        String time = JsonUtils.getString(obj.get("Time"));
        int param = JsonUtils.getInt(obj.get("P"));
        QueMsg msg = new QueMsg(sid, mobile, number, queid, people, opcode, termtype, param);
        msg.time = time;
        // isMaster is true only when qtIsMaster reads as exactly 1; any other value gives false.
        msg.isMaster = (1 == JsonUtils.getInt(obj.get("qtIsMaster")));
        String sparam = JsonUtils.getString(obj.get("R"));
        // When R or N yields null, sparam and username keep the constructor's empty strings, so
        // this method never leaves them null.
        if(sparam != null) {
            msg.sparam = sparam;
        }
        String username = JsonUtils.getString(obj.get("N"));
        if(username != null) {
            msg.username = username;
        }
        msg.visitime = JsonUtils.getInt(obj.get("T"));

        // Content, type and the statistic_ keys carry print data into printContent, printType,
        // printDate, printStatType and printEndDate.
        if (obj.has("Content")){
            msg.printContent = JsonUtils.getString(obj.get("Content"));
        }
        if (obj.has("type")){
            msg.printType = JsonUtils.getInt(obj.get("type"));
        }
        if (obj.has("statistic_date")){
            msg.printDate = JsonUtils.getString(obj.get("statistic_date"));
        }
        if (obj.has("statistic_type")){
            msg.printStatType = JsonUtils.getInt(obj.get("statistic_type"));
        }
        if (obj.has("statistic_end_date")){
            msg.printEndDate = JsonUtils.getString(obj.get("statistic_end_date"));
        }
        if (obj.has("targetQueueId")){
            msg.targetQueueId = JsonUtils.getString(obj.get("targetQueueId"));
        }
        if(obj.has("delayMinutes")){
            msg.delayTime = JsonUtils.getInt(obj.get("delayMinutes"));
        }
        // When these keys are absent, startDelayTime and sceneId keep their empty-string
        // initializers.
        if(obj.has("startDelayTime")){
            msg.startDelayTime = JsonUtils.getString(obj.get("startDelayTime"));
        }
        if(obj.has("SceneId")){
            msg.sceneId = JsonUtils.getString(obj.get("SceneId"));
        }
        if(obj.has("numIndex")){
            // numIndex is read as a long, like SerialID.
            msg.numIndex = JsonUtils.getLong(obj.get("numIndex"));
        }
        return msg;
    }

    // NEW MESSAGE OPCODE
    public static final int MSG_OP_RELOGIN   = -9999;
    /**
     * Among the MSG_OP_ and MSG_VOP_ codes in this class, 13 and 16 to 20 are not assigned. Each
     * value has to stay distinct from the codes it can be compared with.
     */
    public static final int MSG_OP_GET	    = 1;
    public static final int MSG_OP_CALL		= 2;
    public static final int MSG_OP_SEAT		= 3;
    public static final int MSG_OP_TIMEOUT	= 4;
    public static final int MSG_OP_CANCEL	= 5;
    public static final int MSG_OP_NEARBY	= 6;
    public static final int MSG_OP_UNDO		= 7;
    public static final int MSG_OP_RESERVED = 8;
    public static final int MSG_OP_BIND_APP	= 9;
    // 免填就坐
    public static final int MSG_OP_SW2SEAT = 10;
    // 免填过号
    public static final int MSG_OP_SW2TIMEOUT = 11;
    // 免填撤销
    public static final int MSG_OP_SW_TO2CANCEL = 12;
    // 绑定微信
    public static final int MSG_OP_BIND_WX	= 14;
    // 变更会员等级
    public static final int MSG_OP_CHG_2VIP	= 15;
    // buy queue num
    public static final int MSG_OP_BUY_QNUM	= 21;
    // 服务  served queue num
    public static final int MSG_OP_SERVED_QNUM	= 22;
    // 重置折扣和要求
    public static final int MSG_OP_RE_DISCOUNT	= 23;
    // 顾客延迟
    public static final int MSG_OP_DELAY	= 24;
    // 绑定手机
    public static final int MSG_OP_BIND_MOBILE = 25;
    // 延时禁用
    public static final int MSG_OP_TIMEOUT_DISABLE = -1;
    /**
     * MSG_OP_DELAY_START and MSG_OP_PUT_OFF take 55 and 56, next to MSG_OP_CALL_GROUP at 53 and
     * MSG_OP_PRINT at 54, which are declared further down.
     */
    public static final int MSG_OP_DELAY_START = 55;

    /**
     * The MSG_VOP_ codes occupy 31 to 38. 34 is declared here, apart from the rest.
     */
    public static final int MSG_VOP_RESERVED_WAIT = 34;
    /**
     * Base of the chained MSG_TYPE_OPTERM_ values below. Changing it shifts every one of them.
     */
    public static final int MSG_TYPE_TERM_PLAYWAV = 6024;

    public static final int MSG_OP_PUT_OFF   = 56;
    // 退出排队
    public static final int MSG_VOP_QUIT 	= 31;
    public static final int MSG_OP_CALL_GROUP   = 53;
    public static final int MSG_VOP_RESERVED = 32;
    // 未叫
    public static final int MSG_VOP_UNCALL 	= 33;
    // 重新打印取号单据
    public static final int MSG_VOP_REPRINT  = 35;
    // 动态修改编号
    public static final int MSG_VOP_RESETQ = 36;
    // 备注
    public static final int MSG_VOP_EDIT_REMARK = 37;
    // 修改家庭成员
    public static final int MSG_VOP_EDIT_MEMBER = 38;
    // 补打
    public static final int MSG_OP_PRINT        = 54;

    public static final int MSG_TYPE_OPTERM_LOGIN_REQ     = MSG_TYPE_TERM_PLAYWAV + 1; 	//6025 登录 CS-->S
    public static final int MSG_TYPE_OPTERM_LOGIN_ACK     = MSG_TYPE_OPTERM_LOGIN_REQ + 1; 	//6026 登录回执 S-->CS
    public static final int MSG_TYPE_OPTERM_DLSYNC_REQ  = MSG_TYPE_OPTERM_LOGIN_ACK + 1; 	//6027 全量下载同步 CS-->S
    public static final int MSG_TYPE_OPTERM_DLSYNC_ACK  = MSG_TYPE_OPTERM_DLSYNC_REQ + 1; //6028 全量同步回执 S-->CS
    public static final int MSG_TYPE_OPTERM_ULSYNC_REQ  = MSG_TYPE_OPTERM_DLSYNC_ACK + 1; //6029 上传同步 CS-->S
    public static final int MSG_TYPE_OPTERM_ULSYNC_ACK  = MSG_TYPE_OPTERM_ULSYNC_REQ + 1; //6030 上传同步回执 S-->CS
    public static final int MSG_TYPE_OPTERM_ULOP_REQ    = MSG_TYPE_OPTERM_ULSYNC_ACK + 1; //6031 上传用户操作 CS-->S
    public static final int MSG_TYPE_OPTERM_ULOP_ACK    = MSG_TYPE_OPTERM_ULOP_REQ + 1; 	//6032 上传用户操作回执 S-->CS
    /**
     * These two reuse the upload values 6031 and 6032, so a single switch cannot list both the
     * upload and download names as separate case labels.
     */
    public static final int MSG_TYPE_OPTERM_DLOP_REQ    = MSG_TYPE_OPTERM_ULOP_REQ; 			//6031 下载用户操作 S-->CS
    public static final int MSG_TYPE_OPTERM_DLOP_ACK    = MSG_TYPE_OPTERM_ULOP_ACK;			//6032  下载用户操作回执 CS-->S
    /**
     * The chain jumps by 4 here and by 2 at the order acknowledgement, which leaves 6033, 6034 and
     * 6037 unassigned in this class.
     */
    public static final int MSG_TYPE_OPTERM_CALL_GROUP   = MSG_TYPE_OPTERM_ULOP_REQ +  4;  //6035
    public static final int MSG_TYPE_OPTERM_TAKE_ACK    = MSG_TYPE_OPTERM_CALL_GROUP + 1; //6036 取号回执
    public final static int MSG_TYPE_TERM_ORDER_ACK      = MSG_TYPE_OPTERM_TAKE_ACK + 2;  //6038 下单回执
    public static final int MSG_TYPE_OPTERM_CALLWIN_REQ      = MSG_TYPE_TERM_ORDER_ACK + 1; 	//6039 申请叫号窗口


    /**
     * Unlike the chain above, these are plain literals, so editing one does not move the others.
     */
    public static final int MSG_NOTI_RELOGIN        = 6000;
    public static final int MSG_NOTI_WIFI_CHECK         = 6002;
    public static final int MSG_NOTI_QUE_SYNC           = 6003;
    public static final int MSG_NOTI_NETSTATS           = 6007;
    public static final int MSG_NOTI_INTERNET           = 6008;
    //服务器终端状态列表更新
    public static final int MSG_NOTI_TERM_STAT_UPDATE   = 6010;

    public static final int MSG_REQ_TCP_SOFTLOCK       	= 6100;
    public static final int MSG_REQ_XMPP_QUEUING       	= 7000;
    public static final int MSG_VOP_UPDATE_LISTVIEW       	= 100;
    // 打印取号单 + vip 单号
    public static final int MSG_REQ_PRINT_PREORDER       = 7002;
    public static final int MSG_REQ_NOTICE_MSG			= 7003;
    public static final int MSG_REQ_SEND_DANMAKU		= 7004;
    public static final int MSG_REQ_BIND_ORDER 			 = 7005;
    public static final int MSG_REQ_REMIND_FINISH		= 7006;
    public static final int MSG_REQ_RECEIVE_NFC_ACK		= 7007;
    public static final int MSG_REQ_REMIND_UPDATEUI		= 7008;
    public static final int MSG_REQ_REMIND_LOGIN		= 7009;
    //预排版打印完成
    public static final int MSG_TYPE_PREORDER_PRINTOK     = 7010;
    /**
     * The TCP terminal codes 6012 to 6016 sit apart from the chain starting at 6024, so the two
     * ranges do not overlap.
     */
    public static final int MSG_REQ_TCP_TVTERM_KEEPALIVE  = 6012;
    public static final int MSG_REQ_TCP_TERM_KEEPALIVE     = 6016;
    public static final int MSG_REQ_TCP_TERM_TAKENUM       = 6014;
    public static final int MSG_REQ_TCP_TERM_ORDER_PRT     = 6015;
    public static final int MSG_REQ_TCP_TERM_LOGIN = 6013;
    /**
     * Fixes the serialization version, so serialized QueMsg objects stay readable across
     * compatible field changes. Changing the value makes earlier serialized forms fail to load.
     */
    public static final long serialVersionUID = 1L;
    // 手机正常取号
    public static final int MSG_MOBILE_TAKE_NUM_NOTIFY_SHOW = 7100;
    // 手机正常取号 已处理
    public static final int MSG_MOBILE_TAKE_NUM_NOTIFY_REMOVE = 7101;

}
