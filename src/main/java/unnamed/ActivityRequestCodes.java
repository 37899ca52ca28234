/*
 * Holds shared constants: integer codes that tag activity requests and messages, two runs of
 * integer option values, and the string keys and action names passed between screens. Every member
 * is static, so callers read them without creating an instance.
 */
package unnamed;

public class ActivityRequestCodes {
    /**
     * The REQUEST_ values are final and pairwise distinct (1 and 3 to 8), so a returned result
     * matches exactly one request.
     */
    public static final int REQUEST_LOGIN = 1;
    public static final int REQUEST_SELF_TAKE_NUMBERE = 3;
    public static final int REQUEST_CODE_SCAN = 4;  //更新扫码枪事件
    public static final int REQUEST_PAY_SCAN = 5;  //更新扫码枪事件
    public static final int REQUEST_MESSAGE = 6;
    public static final int REQUEST_ORDER_DETAIL = 7;
    public static final int REQUEST_PAY_QR = 8;

    /**
     * Unlike the REQUEST_ codes, these ints and the mode and key fields below are not final, so an
     * assignment anywhere changes them for every reader.
     */
    public static int actionOne = 1;
    public static int actionTwo = 2;
    public static int actionThree = 3;
    public static int actionFour = 4;
    public static int actionFive = 5;
    public static int actionSix = 6;

    public static int modeOne = 1;
    public static int modeTwo = 2;
    public static int modeThree = 3;
    public static int modeFour = 4;
    public static int modeFive = 5;

    public static String CONFIG_TYPE_KEY = "ConfigType";
    public static String LOGIN_TYPE_KEY = "LoginType";
    public static String RESET_QUEUEING_KEY = "ResetQueueing";
    public static String CLEAR_NUMBERS_KEY = "ClearNumbers";
    public static String RECONFIG_PRINTER_KEY = "ReconfigPrinter";
    public static String RESTART_KEY = "restart";
    public static String MSG_COUNT_KEY = "msgCount";
    public static String MSG_TYPE_KEY = "msgType";

    public static String SCAN_RESULT_ACTION = "SCAN_RESULT";  //更新扫码枪事件
    public static String SCAN_REQUEST_HOME_ACTION = "SCAN_REQUEST_HOME";  //更新扫码枪事件
    public static String SHOP_ID_KEY = "ShopId";

    public static class OrderCheckedMessage {
        /**
         * It sits in its own nested class and equals none of the request codes above.
         */
        public static final int ORDER_CHECKED_MSG = 10002;
    }
}
