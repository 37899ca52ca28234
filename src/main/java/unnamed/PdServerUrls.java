/*
 * Builds the queue server's endpoint URLs as string constants. Every URL except LOGIN_CHECK_SN
 * starts from PD_SERVER_URL_ROOT. That root is chosen once: the system property "pd.server.base"
 * if it is set, otherwise the test host or the production root. Paths are joined to the root in
 * two styles: a literal path string, or PD_SERVER_URL_PATH followed by an endpoint name.
 */
package unnamed;

import com.dalroren.BuildConfig;

/**
 * PD Server API url define
 */

public class PdServerUrls {

    /**
     * Test builds take their root from BuildConfig.API_HOST; the production root ends with "/".
     * The setting "pd.server.base" points the app at another server.
     */
    public static final String PD_SERVER_URL_ROOT = System.getProperty("pd.server.base", BuildConfig.API_TEST ?
            BuildConfig.API_HOST : "https://pd.raldelor.cn/");
    /**
     * A relative prefix with no leading slash, meant to follow the root directly, so root +
     * PD_SERVER_URL_PATH + "allocAck" yields the root followed by services/queue/allocAck.
     */
    public static final String PD_SERVER_URL_PATH = "services/queue/";

    /**
     * All of these are static final and computed when the class first loads. "pd.server.base" must
     * therefore be set before then; changing the property later leaves every URL here as it was.
     */
    public static final String PD_SERVER_URL_QUEUE_DETAIL = PD_SERVER_URL_ROOT + "/shop/queue/detail.php";
    public static final String PD_SERVER_URL_GET_NUMBER_FAIL = PD_SERVER_URL_ROOT + "/shop/queue/fail.php";
    public static final String PD_SERVER_URL_HANDLE_NUMBER = PD_SERVER_URL_ROOT + "/shop/queue/handle.php";
    public static final String PD_SERVER_URL_QUEUE_RESET = PD_SERVER_URL_ROOT + "/shop/queue/reset.php";
    public static final String PD_SERVER_URL_RES_ALLOC = PD_SERVER_URL_ROOT + "/shop/queue/alloc.php";
    public static final String PD_SERVER_URL_ENQUEUE = PD_SERVER_URL_ROOT + "/shop/queue/enqueue.php";
    public static final String PD_SERVER_URL_UPDATE_NUM = PD_SERVER_URL_ROOT + "/shop/queue/update.php";
    public static final String PD_SERVER_URL_ASYN = PD_SERVER_URL_ROOT + "/shop/queue/asyn.php";
    /**
     * The constant name and the file in its path (synqueuing.php) differ, so trace server calls by
     * the path string rather than by the name.
     */
    public static final String PD_SERVER_URL_NUM_UPLOAD =PD_SERVER_URL_ROOT + "/shop/queue/synqueuing.php";
    public static final String PD_SERVER_URL_SNAP =PD_SERVER_URL_ROOT + "/shop/queue/snap.php";
    public static final String PD_SERVER_URL_ACK =PD_SERVER_URL_ROOT + "/shop/queue/ack.php";
    public static final String PD_SERVER_URL_RECENT =PD_SERVER_URL_ROOT + "/shop/queue/recent.php";//最近多少条记录
    /**
     * The path spells the file "bakup.php", and the string must keep that exact spelling to reach
     * the same path.
     */
    public static final String PD_SERVER_URL_BACKUP =PD_SERVER_URL_ROOT + "/shop/queue/bakup.php";


    /**
     * ALLOC_ACK further down spells "services/queue/allocAck" literally and so gives the same
     * string as this constant. Editing PD_SERVER_URL_PATH changes only the URLs built from it, not
     * literal copies like that one.
     */
    public static final String PD_SERVER_URL_ALLOC_ACK = PD_SERVER_URL_ROOT + PD_SERVER_URL_PATH + "allocAck";
    public static final String PD_SERVER_URL_EDIT_CONFIG = PD_SERVER_URL_ROOT + PD_SERVER_URL_PATH + "editBaseConfig";

    /**
     * These seven URLs, like the two above, share PD_SERVER_URL_PATH, so one edit to that prefix
     * moves all of them together.
     */
    public static final String PD_SERVER_URL_LABEL_LIST = PD_SERVER_URL_ROOT + PD_SERVER_URL_PATH + "labelList";
    public static final String PD_SERVER_URL_LABEL_INFO = PD_SERVER_URL_ROOT + PD_SERVER_URL_PATH + "snIconLabel";
    public static final String DELAY_UPDATE_KEEP = PD_SERVER_URL_ROOT + PD_SERVER_URL_PATH + "updateKeep";
    public static final String DELAY_START_KEEP = PD_SERVER_URL_ROOT + PD_SERVER_URL_PATH + "startKeep";
    public static final String DELAY_KEEP_LIST = PD_SERVER_URL_ROOT + PD_SERVER_URL_PATH + "keepList";
    public static final String URL_APM_QUEUE = PD_SERVER_URL_ROOT + PD_SERVER_URL_PATH + "apmQueue";
    public static final String PD_SERVER_URL_NUM_PUTOFF = PD_SERVER_URL_ROOT + PD_SERVER_URL_PATH + "updatePassDelay";

    /**
     * The b/api paths, including the platmember ones below, hang off the same root as the queue
     * endpoints, so they follow "pd.server.base" as well.
     */
    public static final String PD_SERVER_URL_DELETE_CUST_WAVES = PD_SERVER_URL_ROOT + "/b/api/manageshop.editvoice";

    /*
   *商家会员: 添加会员信息(WEB端使用)
   */
    public static final String PD_SERVER_URL_SHOP_MEM_ADD_WEB_PATH = PD_SERVER_URL_ROOT + "/b/api/platmember.addmemberinfo";

    /*
    *商家会员:更新会员信息(WEB端使用)
    */
    public static final String PD_SERVER_URL_SHOP_MEM_UPDATE_WEB_PATH = PD_SERVER_URL_ROOT + "/b/api/platmember.updatememberinfo";

    /*
        *商家会员:上传会员个人信息
    */
    public static final String PD_SERVER_URL_SHOP_MEM_INFO_UPLOAD_PATH = PD_SERVER_URL_ROOT + "/b/api/platmember.uploadmemberinfo";

    /*
        *商家会员:拉取会员个人信息
    */
    public static final String PD_SERVER_URL_SHOP_MEM_INFO_GET_PATH = PD_SERVER_URL_ROOT + "/b/api/platmember.getmemberinfo";

    /**
     * The path mixes case ("operateQuickSeat"), and it is kept exactly as written in the final
     * URL.
     */
    public static final String PD_SERVER_URL_OPEN_OPERATE_QUICKSEAT_PATH = PD_SERVER_URL_ROOT + "/b/api/queue.operateQuickSeat";

    //商家判断是否开通微生活会员营销解决方案
    public static final String PD_SERVER_URL_OPEN_MEM_MARKET = PD_SERVER_URL_ROOT + "services/queue/openMemMarket";


    /**
     * q mall
     */

    /*
     *版本升级了以后，存储之前的图标-标签组设置
     */
    public static final String PD_SERVER_URL_SAVE_CONFIG_ICONLABEL = PD_SERVER_URL_ROOT + "queue-api/q-mall/saveConfigIconLabel";


    /*
     *版本升级了以后，存储之前的自动接单数量
     */
    public static final String PD_SERVER_URL_SAVE_CONFIG_AUTOTAKEORDER = PD_SERVER_URL_ROOT + "queue-api/q-mall/saveConfigAutoTakeOrder";

    //副屏验证登录
    public static final String PD_SERVER_URL_VERIFY_AUTH = PD_SERVER_URL_ROOT  + "queue-api/q-mall/thirdBigScrn";

    /**
     * Unlike every other URL here, this one starts from StoreApiUrls.STORE_B_API_PATH, not
     * PD_SERVER_URL_ROOT, so it takes whatever host that path carries.
     */
    public static final String LOGIN_CHECK_SN = StoreApiUrls.STORE_B_API_PATH + "checkSn";

    //补单接口
    public static final String ALLOC_ACK = PD_SERVER_URL_ROOT + "services/queue/allocAck";

    //台桌绑定接口
    public static final String PD_SERVER_URL_BIND_TABLE = PD_SERVER_URL_ROOT + "services/queue/tabBind";

    //暂停接口
    public static final String PD_SERVER_URL_QUEUE_PAUSE = PD_SERVER_URL_ROOT + "/shop/queue/pause.php";

    //短信发送接口
    public static final String PD_SERVER_URL_SEND_SMS = PD_SERVER_URL_ROOT + "shop/queue/sendSms.php";

    // 统计接口
    public static final String PD_SERVER_URL_QUEUE_STAT = PD_SERVER_URL_ROOT + "b/api/order.getorderstat";

    //台桌列表
    public static final String PD_SERVER_URL_TABLES = PD_SERVER_URL_ROOT + "shop/table/list.php";
    //台桌添加
    public static final String PD_SERVER_URL_TABLE_ADD = PD_SERVER_URL_ROOT + "shop/table/add.php";

    //大屏首页
    public static final String PD_URL_TV = PD_SERVER_URL_ROOT + "/shop/tv.php";

    /*易点订单*/
    public static final String PD_SERVER_URL_ED_ORDER_LIST_HISTORY = PD_SERVER_URL_ROOT + "services/queue/queryOrderListHistory";
    /**
     * The order URLs spell "services/queue/" literally. Today they equal root + PD_SERVER_URL_PATH
     * + name, but they will not follow edits to that constant.
     */
    public static final String PD_SERVER_URL_ED_ORDER_DETAIL = PD_SERVER_URL_ROOT + "services/queue/queryOrderDetail";

    public static final String PD_SERVER_URL_ED_ORDER_LIST = PD_SERVER_URL_ROOT + "services/queue/queryOrderList";
    public static final String PD_SERVER_URL_ED_ORDER_SEAT = PD_SERVER_URL_ROOT + "services/queue/operateSeat";
    public static final String PD_SERVER_URL_ED_CHECK = PD_SERVER_URL_ROOT + "services/queue/batchCouponList";
    public static final String PD_SERVER_URL_ED_REFUND = PD_SERVER_URL_ROOT + "services/queue/refund";
    public static final String PD_SERVER_URL_ED_STAT = PD_SERVER_URL_ROOT + "services/queue/billCheck";
    public static final String PD_SERVER_URL_OP_HISTORY = PD_SERVER_URL_ROOT + "services/queue/getActionLog";

}
