/*
 * Holds the shared vocabulary for a queue-ticketing client: server hosts and ports, web endpoint
 * paths, request parameter names, JSON field names, and integer codes for message types, ticket
 * sources and results. Everything is a static field with no behaviour, so callers read values
 * directly and there is no call order to respect. Every field except orderApiPath is static final
 * and set from a constant expression, so the compiler copies its value into each class that uses
 * it, and changing one means recompiling those classes. Many names share the same string value, so
 * the key sent or parsed depends on the value, not on which name a caller picks.
 */
package unnamed;

/**
 * The class has only static members but keeps the implicit public constructor and is not final, so
 * it can still be instantiated or subclassed.
 */
public class QueueConstants {
  public static final String DEFAULT_SERVER_URL    = "api.queue.example";
  public static final String SERVER_URL_ROOT       = "http://api.queue.example/";
  /**
   * Not final, so any code can reassign it at runtime and every later reader sees the new value;
   * it is also not a compile-time constant, so readers fetch it from this class instead of having
   * it inlined.
   */
  public static String orderApiPath            = "Shop/OrderApi";

  /**
   * Holds the same string as API_VERSION further down, so both names produce one and the same
   * request key; the three version values below are plain strings, and callers pick one
   * explicitly.
   */
  public static final String B_API_VERSION_KEY   = "apiVersion";
  public static final String B_API_VERSION_VALUE = "V4";//已有的接口版本号
  public static final String B_API_VERSION_VALUE_V6 = "V6";//版本号
  public static final String B_API_VERSION_VALUE_V8 = "V8";//版本号
  /**
   * Has no leading slash, so joining it after SERVER_URL_ROOT, which ends in one, gives a single
   * slash between host and path.
   */
  public static final String B_URL_ROOT = "b/api/";

  public static final String XMPP_ADDRESS              = "push.queue.example";
  /**
   * 5222 is the standard XMPP client-to-server port, used with XMPP_ADDRESS above.
   */
  public static final int    XMPP_PORT                 = 5222;
  /**
   * Terminal type codes; only these two values are defined here, 0 and 6.
   */
  public static final int    TYPE_PC_QUE_TERMINAL      = 0;
  public static final int    TYPE_ANDROID_QUE_TERMINAL = 6;//手机排号终端
  // xmpp参数
  public static final String PATH_ACCOUNTS         = "Array/String";
  /**
   * Holds the same value as PATH_ACCOUNTS just above, so either name addresses the same
   * slash-separated key.
   */
  public static final String PATH_ARRAY_STRING     = "Array/String";
  public static final String MSG_TYPE              = "Type";
  public static final String MSG_OUTTIME           = "OutTime";
  public static final String MSG_CREATEDATE        = "CreateDate";
  public static final String MSG_CONTENT           = "Content";
  public static final String MSG_DETAIL            = "Detail";
  public static final String MSG_ID                = "ID";
  public static final String MSG_OP_CODE           = "OP";
  public static final String MSG_STATE             = "State";
  public static final String SHOP_ID               = "ShopID";
  public static final int    MW_AUTH_ID            = 8375;
  public static final String MAC_ADDR              = "MacAddr";
  public static final String VERSION               = "SDKVer";
  public static final String MODEL                 = "Model";
  public static final String JSON_PHY_VIP_CARD     = "MemberBind";
  public static final String PING_TV_VER           = "TV";
  public static final String PING_GN_VER           = "GV";
  public static final String PING_TV_STATE         = "TS";
  public static final String PING_PRINTER_STATE    = "PState";
  public static final String PING_TV_TYPE          = "tvType";
  public static final String PING_GN_TYPE          = "gType";
  /**
   * Third state beside STATUS_OK (1) and STATUS_ERR (0) further down, for when the status is not
   * known.
   */
  public static final int    STATUS_UNK            = -1;
  public static final String MESSAGE_ID            = "MsgID";
  /**
   * "SessionID" is reused by more than a dozen names in this class (sync, enqueue, delete, SMS,
   * pause, reset and others); they are interchangeable as strings.
   */
  public static final String MSG_WEB_SESSION       = "SessionID";
  public static final String MESSAGE               = "Message";
  public static final String MSG_MOBILE            = "Mobile";
  public static final String MSG_QUENAME           = "QueName";
  public static final String MSG_BIND_ORDER_SERIALID = "SerialId";
  public static final String MSG_BIND_ORDER_STATUS = "Status";
  /**
   * Same value as TOKEN in the web interface section, so order requests and web requests use one
   * key name.
   */
  public static final String ORDER_SESSION       = "token";
  public static final String ORDER_PAY_CONTENT   = "content";

  // shop端排队消息列表参数
  public static final int    MSG_TYPE_QUE_REQ        = 1;
  /**
   * From 1 to 14 the codes come in pairs where a request is odd and its acknowledgement is the
   * next even number, for example MSG_TYPE_CONFIG_REQ 5 answered by MSG_TYPE_CONFIG_ACK 6.
   */
  public static final int    MSG_TYPE_QUE_ACK        = 2;
  public static final int    MSG_TYPE_TERM_LOGIN_REQ = 3;
  public static final int    MSG_TYPE_TERM_LOGIN_ACK = 4;
  public static final int    MSG_TYPE_CONFIG_REQ     = 5;
  public static final int    MSG_TYPE_CONFIG_ACK     = 6;
  public static final int    MSG_TYPE_UPDATE_TERM_REQ     = 7;
  public static final int    MSG_TYPE_UPDATE_TERM_ACK     = 8;
  public static final int    MSG_TYPE_SOFTLOCK_REQ        = 9;
  public static final int    MSG_TYPE_SOFTLOCK_ACK        = 10;
  public static final int    MSG_TYPE_TERM_GETNUM_REQ     = 11;
  public static final int    MSG_TYPE_TERM_GETNUM_ACK     = 12;
  public static final int    MSG_TYPE_TERM_ORDER_REQ = 13; // 预定请求
  public static final int    MSG_TYPE_TERM_ORDER_ACK = 14; // 预定回执
  /**
   * A single code with no request/ack partner, unlike the pairs before it.
   */
  public static final int    MSG_TYPE_TERM_PLAYWAV   = 23;
  public static final int    MSG_TYPE_TERM_WAITDISC_REQ  = 35;//等待人数服务器下发
  public static final int    MSG_TYPE_TERM_WAITDISC_ACK  = 36;//等待人数服务器下发
  public static final int    MSG_TYPE_UPDATE_ORDER       = 38;//点菜叫号
  public static final int    MSG_TYPE_OPTERM_CALLWIN_REQ = 39;//窗口调取号码
  public static final int    MSG_TYPE_OPTERM_CALLWIN_ACK = 40;//窗口调取号码
  /**
   * Declared out of numeric order (37, between 40 and 46); only the value matters to whoever
   * dispatches on it, not where it appears in the file.
   */
  public static final int MSG_TYPE_OPTERM_CALL_GROUP = 37;
  public static final int    MSG_TYPE_REMIND_TERM_REQ    = 46;//催单
  public static final int    MSG_TYPE_REMIND_TERM_ACK    = 47;//催单回执
  public static final int    MSG_TYPE_TERM_DANMAKU       = 45;//弹幕打开状态
  public static final int    MSG_TYPE_REMIND_REPORT_REQ  = 48;//预定上报
  /**
   * Unlike the other pairs, the acknowledgement 52 is not request plus one, because 49, 50 and 51
   * are taken by the bind-order and seat codes declared next.
   */
  public static final int    MSG_TYPE_REMIND_REPORT_ACK  = 52;//预定上报
  public static final int    MSG_TYPE_TERM_BIND_ORDER    = 49;//向服务器请求
  public static final int    MSG_TYPE_REMIND_SEAT_REQ    = 50;//选座上报请求
  public static final int    MSG_TYPE_REMIND_SEAT_ACK    = 51;//选座上报回执
  /**
   * Declared after codes with larger values; 43 and 44 do not collide with any other message type
   * in the class.
   */
  public static final int    MSG_TYPE_NUM_CLEAR_REQ      = 43;//清理过期排队号
  public static final int    MSG_TYPE_NUM_CLEAR_ACK      = 44;//清理过期排队号
  public static final int    MSG_TYPE_TERM_KEEPALIVE     = 15;//保活消息
  public static final int    MSG_TYPE_PAUSE_MOBILE_SYNC  = 57;//暂停掉手机的同步按钮;
  public static final int    MSG_TYPE_SEAT_DISC_PRINT    = 56;//打印
  public static final int    MSG_TYPE_PAY_SUC            = 59; // 支付成功
  public static final int    MSG_TYPE_BOOKING_UPDATE_STATE = 60; // 预定状态更新
  public static final int    MSG_TYPE_SEAT_CERTI_PRINT   = 61; // 选座确认凭证打印
  public static final int    MSG_TYPE_STORE_PAY_SUCCESS  = 62; // 到店支付成功消息
  public static final int    MSG_TYPE_TERM_AUTH_ACK      = 65; // 终端鉴权回执
  public static final int    MSG_TYPE_UPDATE_TERM_CONFIG = 66; // 通知终端更新配置
  /**
   * Lies far above the other message codes, which stop at 82.
   */
  public static final int    MSG_TYPE_UPLOAD_LOG         = 500;// 让所有终端上传日志
  public static final int MSG_TYPE_PRINT_YD_ORDER = 80; // 服务器下发打印命令
  public static final int MSG_TYPE_PRINT_YD_ORDER_RESULT = 81; // 回传列印结果
  public static final int MSG_TYPE_PUTOFF_CONFIG = 82; // 是否允许排队滞后.
  /**
   * A string key placed among the integer message codes; it is not itself a message type.
   */
  public static final String MSG_APPRAISE     = "Appraise";

  // shop端同步排队号服务器列表参数
  public static final int    MSG_TYPE_OPTERM_LOGIN_REQ  = 25;
  /**
   * Codes 25 to 32 form the sync group as odd request, even acknowledgement pairs, continuing the
   * pattern of the list above.
   */
  public static final int    MSG_TYPE_OPTERM_LOGIN_ACK  = 26;
  public static final int    MSG_TYPE_OPTERM_DLSYNC_REQ = 27;
  public static final int    MSG_TYPE_OPTERM_DLSYNC_ACK = 28;
  public static final int    MSG_TYPE_OPTERM_ULSYNC_REQ = 29;
  public static final int    MSG_TYPE_OPTERM_ULSYNC_ACK = 30;
  public static final int    MSG_TYPE_OPTERM_DLOP_REQ   = 31;
  public static final int    MSG_TYPE_OPTERM_DLOP_ACK   = 32;
  /**
   * Since these equal DLOP_REQ and DLOP_ACK, a Java switch over message types cannot list both
   * names as separate case labels (duplicate labels do not compile), so one branch has to serve
   * both directions.
   */
  public static final int    MSG_TYPE_OPTERM_ULOP_REQ   = 31; // 复用
  public static final int    MSG_TYPE_OPTERM_ULOP_ACK   = 32; // 复用
  // Web接口
  public static final String JSON_SERVER_TIME       = "now";
  public static final String USERNAME               = "Username";
  public static final String VERSION_CODE           = "appver";
  /**
   * "shopId" differs only in letter case from SHOP_ID "ShopID", so a case-sensitive lookup such as
   * a Java String comparison treats them as two different keys.
   */
  public static final String SHOPID                 = "shopId";
  /**
   * Lower-case "op", distinct from the "OP" used by MSG_OP_CODE and the *_OPCODE keys.
   */
  public static final String OP = "op";
  public static final String V            = "v";
  public static final String TOKEN        = "token";
  public static final String NETWORK      = "network";
  //退单
  public static final String REBATE      = "rebate";

  /**
   * Also the first path segment of LOGIN_WEB_PATH below, which is built from it.
   */
  public static final String SHOP = "shop";

  /**
   * Same string as B_API_VERSION_KEY at the top of the class.
   */
  public static final String API_VERSION = "apiVersion";

  public static final String AUTHCODE = "AuthCode";

  public static final String AUTHTOKEN = "authToken";

  public static final String RESOLUTION           = "resolution";

  public static final String DEVICE = "device";

  /**
   * Same value as LOGIN_DEVICEID in the login section.
   */
  public static final String DEVICE_ID = "DeviceID";

  /**
   * App version goes out under three different keys in this class: "APPVer" here, "appver" in
   * VERSION_CODE and "V" in LOGIN_APPVER.
   */
  public static final String APPVER = "APPVer";

  public static final String SOURCE               = "source";
  public static final String       MOBILE            = "mobile";
  public static final String CITYID               = "cityId";
  public static final String LATLNG               = "LatLng";
  public static final String          ID                = "id";
  /**
   * MALL_ID, JSON_MALL_ID and JSON_CIRCLE_ID all hold "CircleID".
   */
  public static final String         MALL_ID          = "CircleID";
  public static final String JSON_MALL_ID           = "CircleID";
  public static final String JSON_TERM_TYPE         = "termType";
  public static final String NAME      = "name";
  public static final String GENDER                 = "gender";

  public static final String LOGIN_KEYWORD = "relogin";
  /**
   * Both login flags are bit 0 (value 1); LOGIN_FLAG_MASK 0x000F keeps the low four bits, so for
   * example 0x0013 masked gives 0x0003.
   */
  public static final int LOGIN_FLAG_RELOGIN = 0x0001;
  public static final int LOGIN_FLAG_RESETQUE = 0x0001;
  public static final int LOGIN_FLAG_MASK = 0x000F;
  /**
   * Concatenation of constants, so it is still a compile-time constant and equals
   * "shop/login.php", with no leading slash.
   */
  public static final String LOGIN_WEB_PATH = SHOP + "/login.php";
  public static final String LOGIN_APPVER         = "V";
  public static final String LOGIN_DEVICEID       = "DeviceID";
  public static final String LOGIN_USERNAME       = "UserName";     // web登陆
  public static final String LOGIN_PASSWORD       = "Password";     // web登陆

  // ////同步号码
  public static final String SYNC_PARAM_SESSION   = "SessionID";
  /**
   * Same key as SYNC_PARAM_SESSION above and BAK_PARAM_SESSION below.
   */
  public static final String SYNCQUE_PARAM_SESSION = "SessionID";
  public static final String SYNCQUE_PARAM_QUEUE  = "Queues";
  public static final String SYNCQUE_PARAM_ONLY   = "only";
  /**
   * The trailing "[]" is the form-field naming that PHP, which the .php endpoints here point to,
   * collects into an array, so each serial id is sent under this same name.
   */
  public static final String SYNC_ACK_PARAM_SERIALID   = "S[]";
  public static final String BAK_PARAM_SESSION    = "SessionID";
  public static final String BAK_PARAM_QUEUING    = "Q";
  // ////排号
  public static final String GETNUM_PARAM_PEOPLE = "P";
  public static final String GETNUM_PARAM_MOBILE = "Mobile";
  /**
   * Starts with a slash, as do the off, update, pause, snap and alloc paths, whereas
   * LOGIN_WEB_PATH, UPDATE_SESSION_PATH and the table paths do not; whoever joins them to a base
   * has to handle both forms.
   */
  public static final String ENQUEUE_WEB_PATH     = "/shop/queue/enqueue.php";
  public static final String ENQUEUE_PARAM_SESSION    = "SessionID";
  public static final String ENQUEUE_PARAM_QID        = "QueueID";
  /**
   * The wait total travels as "Total", the same key as JSON_TOTAL, UPDATE_PARAM_WAIT and the
   * upload queue total and number keys.
   */
  public static final String ENQUEUE_PARAM_WAIT       = "Total";
  public static final String ENQUEUE_PARAM_NUM        = "N";
  public static final String ENQUEUE_PARAM_PEOPLE     = "P";
  public static final String ENQUEUE_PARAM_TIME       = "Time";
  public static final String ENQUEUE_PARAM_MOBILE     = "Mobile";
  public static final String ENQUEUE_PARAM_ID         = "SerialID";
  // //删除号码
  public static final String HDNUM_PARAM_SESSION      = "SessionID";
  public static final String HDNUM_PARAM_SERIALID     = "SerialID";
  public static final String HDNUM_PARAM_OPCODE       = "OP";
  /**
   * Camel-case key, unlike the capitalised keys around it.
   */
  public static final String HDNUM_PARAM_QUICKWAIT    = "quickWait";
  // //短信
  public static final String SMS_PARAM_SESSION        = "SessionID";
  public static final String SMS_PARAM_ID             = "SerialID";
  // //排号失败
  public static final String QUEUE_FAIL_SESSION       = "SessionID";
  public static final String QUEUE_FAIL_SERIALID      = "SerialID";
  public static final String QUEUE_FAIL_MSG           = "Msg";
  /**
   * Lower-case "active", grouped here with the failure keys but unrelated to them by value.
   */
  public static final String JSON_ACTIVITY        = "active";
  // 总号码的数目
  public static final String JSON_TOTAL           = "Total";
  public static final String JSON_TOTALMSG        = "totalMsg";
  public static final String JSON_COUNT           = "Count";
  public static final String JSON_DIS_TOTALP      = "TotalDisplay";
  public static final String JSON_TOP_IMG         = "TopImg";
  public static final String JSON_RIGHT_IMG       = "RightImg";
  public static final String JSON_BIGIMAGE        = "BgImage";
  public static final String JSON_SHOPS           = "Shops";
  public static final String JSON_SHOP_ID         = "ShopID";
  public static final String JSON_SHOP_NAME       = "ShopName";
  public static final String JSON_ENABLE_BOOK     = "BookEn";
  public static final String JSON_ENABLE_MEM      = "Mem";
  public static final String JSON_USERID         = "UserID";
  public static final String JSON_ALI_USERID     = "aliUserId";
  public static final String JSON_SHOP_RESVN      = "ReserveNum";
  public static final String JSON_TYPE_TOTAL      = "TypeTotal";
  public static final String JSON_ENABLE_QUEUE    = "QueueEn";
  public static final String JSON_ENABLE_MOB      = "PhoneQueue";
  public static final String JSON_ENABLE_OPMSG    = "OpMsgEn";
  public static final String JSON_ENABLE_PHONEBOX = "PhoneBox";
  public static final String JSON_CUSTOM_QR = "shopQr";
  public static final String JSON_OFF_QR    = "offQr";
  public static final String JSON_SHOP_WX_QR = "shopWxQr";
  public static final String JSON_SHOP_WX_QR_NOTICE = "shopWxQrNotice";
  /**
   * "Checkcode" and JSON_CHECK_CODE "checkcode" differ only in letter case, so case-sensitive
   * lookups see them as separate keys.
   */
  public static final String JSON_CHECKCODE = "Checkcode";
  public static final String JSON_IS_HIDE_VIP = "isHideVip";
  public static final String JSON_DEFINE_CALL_TYPE = "define_call_type";
  public static final String JSON_IS_SHOW_EDIT_CUSTOM_DIALOG = "is_show_edit_custom_dialog";
  public static final String JSON_IS_BOOKING = "isbooking";
  public static final String JSON_BOOKING_QUEID = "BookingQueid";
  public static final String JSON_IS_GROUP_INFO = "groupInfo";
  public static final String JSON_CHECK_CODE       = "checkcode";
  public static final String JSON_QUEUES          = "Queues";
  public static final String JSON_LOGIN_TIME      = "LoginTime";
  public static final String JSON_CREATE_DATE     = "CreateDate";
  /**
   * Two separate display configuration keys, one for the queue display and one for the TV display.
   */
  public static final String JSON_DISP_WAITN      = "QueueDisplayConf";
  public static final String JSON_DISP_WAITN_TV   = "TVDisplayConf";
  public static final String JSON_SERVICE_EN      = "Services";
  public static final String JSON_LOGO      = "Logo";
  public static final String JSON_LOGO_URL      = "QLogo";
  public static final String JSON_PAUSE_EN        = "Pause";
  public static final String JSON_QUIT            = "Quit";
  public static final String JSON_FORCE_MOB       = "ForceMobile";
  public static final String JSON_POPEDOMINFO     = "PopedomInfo";
  public static final String JSON_QUE_VERSION     = "QueueVersion";
  public static final String JSON_BOOK_VERSION    = "BookVersion";
  public static final String JSON_BOOK_LAST       = "BookOP";
  public static final String JSON_CUR_NUM         = "CurrentNum";
  /**
   * JSON_AM_RANGE and JSON_SHOP_QUEAM both hold "AM"; JSON_SHOP_QUEPM uses "PM", while
   * JSON_PM_START uses "PMStart".
   */
  public static final String JSON_AM_RANGE        = "AM";
  public static final String JSON_PM_START        = "PMStart";
  public static final String JSON_MASTER          = "M";
  /**
   * "V" is also the value of LOGIN_APPVER, ALLOC_PARAM_V and JSON_DLMSG_QUEVIP, so the same key
   * carries different meanings depending on the message.
   */
  public static final String JSON_V               = "V";
  public static final String JSON_TYPE            = "Type";
  public static final String JSON_DLMSG_MOBILE    = "Mobile";
  /**
   * Error text comes under "errmsg", and the matching code under JSON_ERROR_CODE "errno".
   */
  public static final String JSON_ERROR_MSG       = "errmsg";
  public static final String JSON_ADDR            = "Addr";
  /**
   * JSON_TEL and JSON_SHOP_TEL both hold "Tel".
   */
  public static final String JSON_TEL            = "Tel";
  public static final String JSON_LAT            = "Lat";
  public static final String JSON_LNG            = "Lng";
  public static final String JSON_ACCOUNTS        = "Accounts";
  public static final String JSON_NOW_APS         = "AP";
  /**
   * JSON_AD and JSON_SHOP_AD both hold "AD"; the base64 variants use the separate keys "ADNew" and
   * "AppNewAD".
   */
  public static final String JSON_AD              = "AD";
  public static final String JSON_NOWAIT_AD       = "NowAD";
  public static final String JSON_SHOP_AD64_NEW   = "AppNewAD";
  public static final String JSON_SHOP_AD64       = "ADNew";
  public static final String JSON_SHOP_AD         = "AD";
  public static final String JSON_SHOP_QUEAM      = "AM";
  public static final String JSON_SHOP_QUEPM      = "PM";
  public static final String JSON_SHOP_UNLCKN     = "UnLuckN";
  public static final String JSON_SHOP_CALL_TAIL  = "CallWave";
  public static final String JSON_SHOP_CALL_PREF  = "CallPrefix";
  public static final String JSON_SHOP_QUERYPREF  = "QueryPref";
  public static final String JSON_SHOP_TVREMARK   = "TVRemark";
  public static final String JSON_SHOP_Favour     = "Attention";
  public static final String JSON_MSHOP_ID        = "MShopID";
  public static final String JSON_CALL_URL        = "CustVoice";
  public static final String JSON_CALL_WAY        = "CallType";
  public static final String JSON_CALL_TIMES      = "call_times";
  public static final String JSON_CIRCLE_ID       = "CircleID";
  public static final String JSON_SHOP_NOTICE = "Notice";
  public static final String JSON_SHOP_TEL = "Tel";
  public static final String JSON_SHOP_WXNAME = "WxName";
  public static final String JSON_PHONEBOX_IP     = "PhoneBoxIp";
  public static final String JSON_ENABLE_MOBILE_TAKE = "mobileTakeEn";
  public static final String JSON_TEMPLATE_FILE   = "DefineStyle";
  public static final String JSON_PRINT_WAY       = "PrintType";
  public static final String JSON_PRINT_STYLE     = "Style";
  public static final String JSON_SHOP_SPECIFY    = "Specify";
  public static final String JSON_SHOP_SPECIFY_MORE = "SpecifyMore";
  public static final String JSON_NEED_CLIENT_C   = "CAmount";
  public static final String JSON_ORDER_NOTICE    = "OrderNotice";
  public static final String JSON_UPLOAD_LOGFILE  = "Bbox";
  public static final String JSON_TABLE           = "Table";
  public static final String JSON_TABLE_COUNT     = "Totals";
  /**
   * Built from JSON_TABLE, so it equals "Table/Position"; the ID and State keys below give
   * "Table/ID" and "Table/State".
   */
  public static final String JSON_TABLE_POS       = JSON_TABLE + "/Position";
  public static final String JSON_TABLE_ID        = JSON_TABLE + "/ID";
  public static final String JSON_TABLE_STATE     = JSON_TABLE + "/State";
  public static final String JSON_ULMSG_TIME      = "Time";
  /**
   * Upload and download share key values: both query ids are "Serial" and both queue arrays are
   * "Queues".
   */
  public static final String JSON_ULMSG_QUERYID   = "Serial";
  public static final String JSON_ULMSG_SERIALID  = "SerialID";
  public static final String JSON_ULMSG_ARRAYID   = "Queues";
  public static final String JSON_ULMSG_OPENID   = "openId";
  public static final String JSON_ULMSG_APPID   = "appId";
  public static final String JSON_ULMSG_SHOPNAME  = "ShopName";
  public static final String JSON_ULMSG_SHOPAD    = "ShopAD";
  public static final String JSON_ULMSG_QUETOTAL  = "Total";
  public static final String JSON_ULMSG_QUEID     = "ID";
  /**
   * Holds the same "Total" as JSON_ULMSG_QUETOTAL two lines above.
   */
  public static final String JSON_ULMSG_QUENUM    = "Total";
  public static final String JSON_ULMSG_QUENAME   = "Name";
  public static final String JSON_ULMSG_LASTNUM   = "LastNum";
  public static final String JSON_ULMSG_WAITN     = "WaitN";
  public static final String JSON_ULMSG_QUEMIN    = "Min";
  public static final String JSON_ULMSG_QUEMAX    = "Max";
  public static final String JSON_ULMSG_QUEPREFIX = "Prefix";
  public static final String JSON_ULMSG_QUEVIP    = "VIP";
  public static final String JSON_ULMSG_QUEWAIT   = "WaitTime";
  public static final String JSON_ULMSG_RESTIME   = "Reset";
  public static final String JSON_ULMSG_NUMBER    = "Number";
  public static final String JSON_ULMSG_NUMTYPE   = "Type";
  public static final String JSON_ULMSG_OPCODE    = "OP";
  public static final String JSON_ULMSG_MOBILE    = "Mobile";
  public static final String JSON_ULMSG_PEOPLE    = "People";
  public static final String JSON_ULMSG_OPTIME    = "OpTime";
  public static final String JSON_ULMSG_CALLING   = "Calling";
  public static final String JSON_ULMSG_STATE     = "State";
  public static final String JSON_ULMSG_HIDEWAITN = "HideWaitN";      //是否隐藏等待人数
  public static final String JSON_ULMSG_DELAYTIME = "DelayTime";      //延迟时间
  public static final String JSON_ULMSG_QUETHRE   = "Threshold";      //显示0的阈值
  public static final String JSON_ULMSG_PREORDER_STATUS   = "bindPreOrder";// 是否绑定预点单开关
  public static final String JSON_ULMSG_QUETRUST  = "Entrust";         //受托人数量
  public static final String JSON_ULMSG_QTTYPE    = "qtType";         //服务器队列类型
  public static final String JSON_ULMSG_QTMASTER  = "qtIsMaster";
  public static final String NUM_INDEX = "numIndex";
  // 终端调取
  public static final int    MSG_TYPE_TERM_CALLNUM     = 21;
  public static final String       JSON_ULMSG_START_CDTIME = "StartCDTime";
  public static final String JSON_ULMSG_GROUP_ENABLE = "GroupEnable";
  public static final String       JSON_ULMSG_GROUP_WRONG_TIME = "GroupWrongTime";
  public static final String JSON_ULMSG_FTOKEN   = "fToken";
  public static final String JSON_ULMSG_GROUPID   = "GroupId";
  public static final String JSON_ULMSG_GROUPNAME = "GroupName";
  // ////
  public static final String       JSON_DLMSG_OT            = "OT";
  public static final String JSON_DLMSG_ARRAYID = "Queues";
  public static final String JSON_DLMSG_QUERYID = "Serial";
  // ////动态数据
  public static final int NUM_TYPE_POS = 1;// POS终端增加
  /**
   * The PAD source is 0, so a ticket type field left at the int default 0 reads as PAD.
   */
  public static final int NUM_TYPE_PAD = 0;// PAD终端增加
  public static final int NUM_TYPE_MOB   = 2;//手机线上排号
  public static final int NUM_TYPE_TRU   = 3;
  public static final int NUM_TYPE_TERM  = 4;
  public static final int NUM_TYPE_THIRD = 5;
  public static final int NUM_TYPE_WEIXIN = 6;
  public static final int NUM_TYPE_MINA  = 9;
  /**
   * Together with NUM_TYPE_ONLINE_TAKE_TO (100) this bounds a span of online-take types;
   * NUM_TYPE_QINGTING 78 lies inside that span and NUM_TYPE_QINGTING_FACE 101 just past it, so a
   * plain range test on 15..100 would also match 78.
   */
  public static final int NUM_TYPE_ONLINE_TAKE_FROM  = 15;//手机线上取号
  public static final int NUM_TYPE_ONLINE_TAKE_TO    = 100;//手机线上取号
  public static final int NUM_TYPE_SCAN_TAKE         = 14;//手机扫码取号
  public static final int NUM_TYPE_QUEUE_WAY_BOOK            = 10;
  public static final int NUM_TYPE_QUEUE_WAY_YIDING_BOOK     = 11;
  public static final int NUM_TYPE_QUEUE_WAY_PRE_BOOK        = 12;
  public static final int NUM_TYPE_QUEUE_WAY_PRE_YIDING_BOOK = 13;
  /**
   * Same number as STATUS_UNK, but the two belong to different fields and are not compared with
   * each other here.
   */
  public static final int NUM_TYPE_OTHER = -1;                // 字段值错误导致其他类型
  public static final int NUM_TYPE_QINGTING = 78;
  public static final int NUM_TYPE_QINGTING_FACE = 101;
  /**
   * Fills the gap between NUM_TYPE_WEIXIN 6 and NUM_TYPE_MINA 9; 7 is not assigned in this list.
   */
  public static final int NUM_TYPE_RESERVED = 8;
  /**
   * Result codes: 1 is success and 0 is error, with STATUS_UNK -1 for an unknown result.
   */
  public static final int STATUS_OK = 1;
  public static final int STATUS_ERR                    = 0;
  public static final String OFFLINE_WEB_PATH = "/shop/queue/off.php";
  public static final String OFFLINE_PARAM_SESSION = "SessionID";
  public static final String UPDATE_WEB_PATH      = "/shop/queue/update.php";
  public static final String UPDATE_PARAM_SESSION = "SessionID";
  public static final String UPDATE_PARAM_NUM     = "Number";
  /**
   * "Times" and UPDATE_PARAM_TIME "Time" differ by one letter and are separate keys.
   */
  public static final String UPDATE_PARAM_TIMES     = "Times";
  public static final String UPDATE_PARAM_ID      = "SerialID";
  public static final String UPDATE_PARAM_QID     = "QueueID";
  public static final String UPDATE_PARAM_WAIT    = "Total";
  public static final String UPDATE_PARAM_NAME    = "Name";
  public static final String UPDATE_PARAM_P       = "P";
  public static final String UPDATE_PARAM_M       = "Mobile";
  public static final String UPDATE_PARAM_TIME    = "Time";
  public static final String UPDATE_PARAM_REMARK  = "R";
  /**
   * No leading slash, unlike UPDATE_WEB_PATH above.
   */
  public static final String UPDATE_SESSION_PATH = "shop/fresh.php";
    /**
     * Reset requests reuse "SessionID" and "Time", and add "RstPwd".
     */
    public static final String RESET_PARAM_SESSION = "SessionID";
    public static final String RESET_PARAM_TIME    = "Time";
    public static final String RESET_PASSWORD      = "RstPwd";
  public static final String       PAUSE_WEB_PATH = "/shop/queue/pause.php";
  public static final String PAUSE_PARAM_SESSION = "SessionID";
  public static final String PAUSE_PARAM_PAUSE = "Act";
  /**
   * The path name spells SNAPCQUE while its parameter key spells SNAPQUE; they belong to the same
   * snap endpoint.
   */
  public static final String SNAPCQUE_WEB_PATH = "/shop/queue/snap.php";
  public static final String SNAPQUE_PARAM_QUEUE = "Queues";
  public static final String RECENT_PARAM_SESSION   = "SessionID";
  public static final String DETAIL_PARAM_QUEID     = "QueueID";
  public static final String ALLOC_WEB_PATH = "/shop/queue/alloc.php";
  public static final String ALLOC_PARAM_SESSION = "SessionID";
  public static final String ALLOC_PARAM_V = "V";
  public static final String ALLOC_PARAM_N = "N";
  /**
   * The key name says CLEAN while the value sent is "clear".
   */
  public static final String ALLOC_PARAM_CLEAN = "clear";
  /**
   * Table requests use lower-case keys, including "sessionId", which differs by case from the
   * "SessionID" used elsewhere.
   */
  public static final String TABADD_WEB_PATH      = "shop/table/add.php";
  public static final String TABADD_WEB_QUEID     = "id";
  public static final String TABADD_WEB_NAME      = "name";
  public static final String TABADD_WEB_STATE     = "state";
  public static final String TABADD_WEB_SERIAL    = "serial";
  public static final String TABADD_WEB_SESSION   = "sessionId";
  public static final String TABADD_WEB_OVERLAP   = "overlap";
  public static final String TABQUERY_WEB_PATH    = "shop/table/list.php";
  /**
   * Both queue flags equal 1.
   */
  public static final int QUE_FLAG_CLEARN = 1;
  public static final int QUE_FLAG_RELOAD = 1;

  // 客户端本地标识
  public static final int LOCAL_OPERATION = 0;
  public static final int OTHERS_OPERATION = 1;

  public static final int MAX_PEOPLE_NUM = 50;
  public static final String COUPON_ID = "CouponID";
  public static final String COUPON_TYPE = "CouponType";

  public static final String TITLE    = "Title";
  public static final String TYPE      = "type";
  public static final String SERVER_TYPE = "ServerType";
  public static final String TIMEOUT = "TimeOut";
  /**
   * Key "F" with value "1" make up a URL format parameter pair.
   */
  public static final String URL_FORMAT_TYPE = "F";
  public static final String URL_FORMAT_1 = "1";
  // //////////////QR/////////////////////////////////////////////////////////
  public static final String JSON_QR_BASE             = "QR";
  public static final String JSON_PRAISE            = "waiterPraise";
  public static final String JSON_FEEDBACK_TOTAL    = "total";
  public static final String JSON_FEEDBACK_URL    = "url";
  /**
   * "content" is also the value of ORDER_PAY_CONTENT.
   */
  public static final String JSON_FEEDBACK_CONTENT    = "content";
  public static final String JSON_SURPRISE          = "Surprise";
  public static final String JSON_GOOD_TOTAL        = "GoodTotal";
  public static final String JSON_REPLY             = "Reply";

  /**
   * Same value as MESSAGE_ID near the top of the class.
   */
  public static final String JSON_MSG_ID = "MsgID";
  public static final String JSON_MSG_TYPE = "MsgType";
  public static final String JSON_MSG                 = "Msg";
  public static final String JSON_ERROR_CODE          = "errno";
  public static final String JSON_DLMSG_CODE      = "Code";
  public static final String JSON_DLMSG_NUMBER    = "Number";
  public static final String JSON_DLMSG_NUMTYPE   = "Type";
  public static final String JSON_DLMSG_PEOPLE    = "People";
  /**
   * The single-letter keys "N", "R" and "T" are separate fields of a download message; "R" also
   * matches UPDATE_PARAM_REMARK.
   */
  public static final String JSON_DLMSG_MEM_NAME  = "N";
  public static final String JSON_DLMSG_SERIALID  = "SerialID";
  public static final String JSON_DLMSG_REMARK    = "R";
  public static final String JSON_DLMSG_VISIT_TIME = "T";
  public static final String JSON_DLMSG_WX_SCENEID = "SceneId";

  public static final String       JSON_ORDER_BARCODE     = "Barcode";
    public static final String       JSON_DLMSG_QUEUE_TIMEOUT = "timeout";   //取号过期时间
    public static final String       JSON_DLMSG_QUEUE_GETNUM_COUNT = "numCount";  //可取号数量
  public static final String JSON_DLMSG_OPCODE    = "OP";
  public static final String JSON_DLMSG_OPTIME    = "OpTime";
  public static final String JSON_DLMSG_QUEID     = "QueueID";
  public static final String JSON_DLMSG_QUENAME   = "Name";
  public static final String JSON_DLMSG_QUEUEING  = "Queuing";
  public static final String JSON_DLMSG_RESET     = "Reset";
  public static final String JSON_DLMSG_STATE     = "State";
  public static final String JSON_DLMSG_WAITTIME  = "WaitTime";
  /**
   * Download uses "Wait" where upload uses "WaitN" (JSON_ULMSG_WAITN), so the two directions are
   * not interchangeable.
   */
  public static final String JSON_DLMSG_WAITN     = "Wait";
  /**
   * Download VIP is "V" while upload VIP (JSON_ULMSG_QUEVIP) is "VIP".
   */
  public static final String JSON_DLMSG_QUEVIP    = "V";
  public static final String JSON_DLMSG_TIME      = "Time";
  public static final String JSON_DLMSG_PHONEBOXEN = "PhoneBoxEn";
  public static final String       JSON_DLMSG_PARAM      = "Param";
  public static final String       JSON_DLMSG_ENTIME     = "EnTime";
  public static final String       JSON_DLMSG_TARGET_QUEUEID = "targetQueueId";

  public static final String JSON_DLMSG_PHONEIP   = "PhoneIp";
  /**
   * 33 and 34 fall between the sync group's 32 and the waiting-count codes 35 and 36.
   */
  public static final int          MSG_TYPE_TERM_COUPON_REQ     = 33;
  public static final int          MSG_TYPE_TERM_COUPON_ACK     = 34;

  // 预点单
  public static final String PREORDER_ARRAYID         = "list";
  public static final String PREORDER_ARRAY_DATA      = "data";
  public static final String PREORDER_ID              = "id";
  public static final String PREORDER_SHOP_ID         = "shopId";
  public static final String PREORDER_CUSTOMER_NAME   = "customerName";
  public static final String PREORDER_PHONE           = "phone";
  public static final String PREORDER_PEOPLE          = "people";
  public static final String PREORDER_TIME            = "time";
  public static final String PREORDER_SOURCE_DES      = "sourceDesc";
  public static final String PREORDER_STATE_STATUS    = "stateStatus";
  public static final String PREORDER_TOTAL_MONEY     = "totalMoney";
  public static final String PREORDER_TOTAL_NUM       = "totalNum";
  public static final String PREORDER_PRINT_NAME      = "name";
  public static final String PREORDER_PRINT_NOTE      = "note";
  public static final String PREORDER_PRINT_NUM       = "num";
  public static final String PREORDER_PRINT_NUMBER    = "printNumber";
  public static final String PREORDER_PRINT_ORDERTIME = "orderTime";
  public static final String PREORDER_PRINT_PRICE     = "price";

  // 排队统计打印
  public static final String QUEUE_STATISTIC_PRINT_TYPE    = "statistic_type";
  public static final String QUEUE_STATISTIC_PRINT_DATE    = "statistic_date";
  public static final String QUEUE_STATISTIC_PRINT_ENDDATE = "statistic_end_date";

    /**
     * Three token keys coexist: "Token" here, TOKEN "token" and AUTHTOKEN "authToken".
     */
    public static final String JSON_AUTH_TOKEN = "Token";
  public static final String INTENT_EXTRA_COUPON     = "Coupon";
  public static final String NEXT_CURSOR                   = "NextCursor";
  /**
   * Same value as NEXT_CURSOR just above.
   */
  public static final String JSON_CURSOR                = "NextCursor";

  public static final String JSON_NFC_ID           = "NfcId";
  public static final String JSON_NFC_IP           = "NfcIP";
  public static final String JSON_NFC_DESK_NAME    = "DeskName";
  public static final String JSON_NFC_SEAT_NUM     = "SeatNum";
  public static final String JSON_NFC_SEAT_VALUE   = "SeatValue";
  public static final String JSON_SEAT_ID          = "SeatID";
  public static final String JSON_SEAT_DISC        = "Seat";
  /**
   * Seat switches are snake_case, like the statistics keys.
   */
  public static final String JSON_SEAT_DISC_ENABLE = "seat_enabled";
  public static final String JSON_SEAT_PRINT_DISC_ENABLE  = "seat_print_disc_enabled";
  public static final String JSON_SEAT_PRINT_ORDER_ENABLE = "seat_print_order_enabled";
  public static final String SESSION_ID      = "SessionID";
  /**
   * Same value as SESSION_ID on the line above.
   */
  public static final String JSON_SESSION_ID       = "SessionID";
  public static final String JSON_MOBILE           = "Mobile";

  public static final String JSON_NFC_OP_TIME          = "opTime";

  public static final String JSON_FASTFOOD_MODE        = "KuaiCan";
    /**
     * Sits alongside the QueueVersion and BookVersion keys as another version field.
     */
    public static final String MENU_VERSION         = "MenuVersion";
}
