/*
 * Defines the payment terminal's response codes as String constants and builds, once at class
 * load, a static map from each code to a display message. Callers compare a response's code with
 * these constants, or pass it to wrongCodeMsg.get to get text. The lookup is an exact,
 * case-sensitive string match, so "A0" matches but "a0" does not. A code that is not in the map
 * yields null. Every constant's value appears as a key exactly once, giving 53 entries.
 */
package com.veldatra.member.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class WizarRespCode {


    private static final long serialVersionUID = 1L;

    /**
     * Codes are kept as Strings rather than numbers for three reasons: some contain letters (A0 to
     * A7), some are three characters long (100 to 105), and two-digit codes keep a leading zero,
     * so "00" and "0" are different keys.
     */
    public static final String SUCCESS = "00";
    public static final String CALL_BANK = "01";
    public static final String INVALID_MERCHANT = "03";
    public static final String CONFISCATION_CARD = "04";
    public static final String AUTHENTICATION_FAILED = "05";
    public static final String CHEAT = "34";
    public static final String TOO_MANY_WRONG = "38";
    public static final String MISSING_CARD = "43";
    public static final String REPORT_LOSS_CARD = "41";
    public static final String REFUSE_TRADE = "57";
    public static final String TREMINAL_REFUSE = "58";
    public static final String OVERDUE_CARD = "54";
    public static final String PART_ACCEPT = "10";
    public static final String INVALID_TRADE = "12";
    public static final String INVALID_MONEY = "13";
    public static final String NO_CARD = "14";
    public static final String NO_BANK = "15";
    public static final String NO_INITIALIZATION = "21";
    public static final String WRONG_OPERATION = "22";
    public static final String NO_SOURCE = "25";
    public static final String WRONG_FORMAT = "30";
    public static final String CHECK_FAILED = "59";
    public static final String CHANGE_DATE = "90";
    public static final String TRADE_OVER_TIME = "68";
    public static final String DIFFRENET_SOURCE_MONEY = "64";
    /**
     * NO_PAY_APP and NO_PAY_TYPE are three characters long, like the 100-series codes further
     * down, so the length of a response code cannot be used to check that it is valid.
     */
    public static final String NO_PAY_APP = "103";
    public static final String NO_PAY_TYPE = "104";

    public static final String REPEAT_TRADE = "94";
    public static final String SWITCH_CENTER_ERROR = "96";
    public static final String SAFE_DO_WRONG = "A7";

    /**
     * Each constant is a public static final String, so the compiler inlines its value into any
     * other class that references it. Changing a value therefore means recompiling those callers
     * as well.
     */
    public static final String CANOT_SUPPORT = "40";

    public static final String POS_NO_LOGIN = "97";
    public static final String BANK_OVER_TIME = "98";
    public static final String WRONG_PIN_FORMAT = "99";
    public static final String WRONG_MAC = "A0";

    public static final String DIFFRENET_MONEY = "A1";

    /**
     * The four PART_SUCCESS codes are distinct keys but map to identical escaped message text. A
     * caller cannot tell them apart by the message alone and must compare the code itself.
     */
    public static final String PART_SUCCESS_1 = "A2";
    public static final String WRONG_ACCOUNT = "A3";
    public static final String PART_SUCCESS_2 = "A4";
    public static final String PART_SUCCESS_3 = "A5";
    public static final String PART_SUCCESS_4 = "A6";

    public static final String VIP = "11";
    public static final String WRONG_PIN = "55";
    public static final String LESS_MONEY = "51";

    public static final String BANK_CANOT_USE = "91";

    public static final String OVER_TRADE_TIMES = "65";

    public static final String WRONG_OVER_TIMES = "75";
    public static final String LIMIT_CARD = "62";
    public static final String OVER_LIMIT = "61";

    public static final String BANK_LINE_WRONG = "92";

    public static final String BEFORE_NO_OVER = "100";

    public static final String PAY_CANCEL = "102";
    public static final String UNKNOWN_WRONG = "105";

    // Message shown for each response code, in insertion order
    public static final Map<String, String> wrongCodeMsg = new LinkedHashMap<String, String>() {
        {
            // Entries are put in this order, not in code order; for example, "11" follows "10" and
            // "34" follows "30". Iterating the LinkedHashMap returns them in exactly this
            // sequence. The map is an anonymous LinkedHashMap subclass filled by an initializer
            // block and is not wrapped as unmodifiable, so a put or remove by any caller changes
            // the shared table for everyone.
            put(SUCCESS, "\u4ea4\u6613\u6210\u529f");
            put(CALL_BANK, "\u8bf7\u6301\u5361\u4eba\u4e0e\u53d1\u5361\u94f6\u884c\u8054\u7cfb");
            put(INVALID_MERCHANT, "\u65e0\u6548\u5546\u6237");
            // This message and the next four each end with a trailing space, so callers comparing
            // or concatenating them should expect that space.
            put(CONFISCATION_CARD, "\u6b64\u5361\u88ab\u6ca1\u6536 ");
            put(AUTHENTICATION_FAILED, "\u6301\u5361\u4eba\u8ba4\u8bc1\u5931\u8d25 ");
            put(PART_ACCEPT, "\u663e\u793a\u90e8\u5206\u6279\u51c6\u91d1\u989d\uff0c\u63d0\u793a\u64cd\u4f5c\u5458 ");
            put(VIP, "\u6210\u529f\uff0cVIP \u5ba2\u6237 ");
            put(INVALID_TRADE, "\u65e0\u6548\u4ea4\u6613 ");
            put(INVALID_MONEY, "\u65e0\u6548\u91d1\u989d");
            put(NO_CARD, "\u65e0\u6548\u5361\u53f7");
            put(NO_BANK, "\u6b64\u5361\u65e0\u5bf9\u5e94\u53d1\u5361\u65b9");
            put(NO_INITIALIZATION, "\u8be5\u5361\u672a\u521d\u59cb\u5316\u6216\u7761\u7720\u5361");
            put(WRONG_OPERATION, "\u64cd\u4f5c\u6709\u8bef\uff0c\u6216\u8d85\u51fa\u4ea4\u6613\u5141\u8bb8\u5929\u6570");
            put(NO_SOURCE, "\u6ca1\u6709\u539f\u59cb\u4ea4\u6613\uff0c\u8bf7\u8054\u7cfb\u53d1\u5361\u65b9");
            put(WRONG_FORMAT, "\u62a5\u6587\u683c\u5f0f\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5");
            put(CHEAT, "\u4f5c\u5f0a\u5361,\u5451\u5361");
            put(TOO_MANY_WRONG, "\u5bc6\u7801\u9519\u8bef\u6b21\u6570\u8d85\u9650\uff0c\u8bf7\u4e0e\u53d1\u5361\u65b9\u8054\u7cfb");
            put(CANOT_SUPPORT, "\u53d1\u5361\u65b9\u4e0d\u652f\u6301\u7684\u4ea4\u6613\u7c7b\u578b");
            put(REPORT_LOSS_CARD, "\u6302\u5931\u5361\uff0c\u8bf7\u6ca1\u6536\uff08POS\uff09");
            put(MISSING_CARD, "\u88ab\u7a83\u5361\uff0c\u8bf7\u6ca1\u6536");
            put(LESS_MONEY, "\u53ef\u7528\u4f59\u989d\u4e0d\u8db3");
            put(OVERDUE_CARD, "\u8be5\u5361\u5df2\u8fc7\u671f");
            put(WRONG_PIN, "\u5bc6\u7801\u9519");
            put(REFUSE_TRADE, "\u4e0d\u5141\u8bb8\u6b64\u5361\u4ea4\u6613");
            put(TREMINAL_REFUSE, "\u53d1\u5361\u65b9\u4e0d\u5141\u8bb8\u8be5\u5361\u5728\u672c\u7ec8\u7aef\u8fdb\u884c\u6b64\u4ea4\u6613");
            put(CHECK_FAILED, "\u5361\u7247\u6821\u9a8c\u9519");
            put(OVER_LIMIT, "\u4ea4\u6613\u91d1\u989d\u8d85\u9650");
            put(LIMIT_CARD, "\u53d7\u9650\u5236\u7684\u5361");
            put(DIFFRENET_SOURCE_MONEY, "\u4ea4\u6613\u91d1\u989d\u4e0e\u539f\u4ea4\u6613\u4e0d\u5339\u914d");
            put(OVER_TRADE_TIMES, "\u8d85\u51fa\u6d88\u8d39\u6b21\u6570\u9650\u5236");
            put(TRADE_OVER_TIME, "\u4ea4\u6613\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5");
            put(WRONG_OVER_TIMES, "\u5bc6\u7801\u9519\u8bef\u6b21\u6570\u8d85\u9650");
            put(CHANGE_DATE, "\u7cfb\u7edf\u65e5\u5207\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            put(BANK_CANOT_USE, "\u53d1\u5361\u65b9\u72b6\u6001\u4e0d\u6b63\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            put(BANK_LINE_WRONG, "\u53d1\u5361\u65b9\u7ebf\u8def\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            put(REPEAT_TRADE, "\u62d2\u7edd\uff0c\u91cd\u590d\u4ea4\u6613\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            put(SWITCH_CENTER_ERROR, "\u62d2\u7edd\uff0c\u4ea4\u6362\u4e2d\u5fc3\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
            ;
            put(POS_NO_LOGIN, "\u7ec8\u7aef\u672a\u767b\u8bb0");
            put(BANK_OVER_TIME, "\u53d1\u5361\u65b9\u8d85\u65f6");
            put(WRONG_PIN_FORMAT, "PIN \u683c\u5f0f\u9519\uff0c\u8bf7\u91cd\u65b0\u7b7e\u5230");
            put(WRONG_MAC, "MAC \u6821\u9a8c\u9519\uff0c\u8bf7\u91cd\u65b0\u7b7e\u5230");
            put(DIFFRENET_MONEY, "\u8f6c\u8d26\u8d27\u5e01\u4e0d\u4e00\u81f4");
            put(PART_SUCCESS_1, "\u4ea4\u6613\u6210\u529f\uff0c\u8bf7\u5411\u53d1\u5361\u884c\u786e\u8ba4");
            put(WRONG_ACCOUNT, "\u8d26\u6237\u4e0d\u6b63\u786e");
            put(PART_SUCCESS_2, "\u4ea4\u6613\u6210\u529f\uff0c\u8bf7\u5411\u53d1\u5361\u884c\u786e\u8ba4");
            put(PART_SUCCESS_3, "\u4ea4\u6613\u6210\u529f\uff0c\u8bf7\u5411\u53d1\u5361\u884c\u786e\u8ba4");
            put(PART_SUCCESS_4, "\u4ea4\u6613\u6210\u529f\uff0c\u8bf7\u5411\u53d1\u5361\u884c\u786e\u8ba4");
            // SAFE_DO_WRONG maps to the same escaped text as SWITCH_CENTER_ERROR, so both codes
            // display identical messages.
            put(SAFE_DO_WRONG, "\u62d2\u7edd\uff0c\u4ea4\u6362\u4e2d\u5fc3\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");

            // These literal keys equal the values of BEFORE_NO_OVER, PAY_CANCEL, NO_PAY_APP,
            // NO_PAY_TYPE and UNKNOWN_WRONG, but they are written as literals rather than as the
            // constants. Changing one of those constants without changing its literal here makes
            // the lookup return null. There is no constant and no entry for "101".
            put("100", "\u4e0a\u4e00\u7b14\u4ea4\u6613\u672a\u5b8c\u6210");
            put("102", "\u652f\u4ed8\u8c03\u7528\u53d6\u6d88");
            put("103", "\u652f\u4ed8\u5e94\u7528\u672a\u542f\u52a8\u6216\u672a\u767b\u5f55");
            put("104", "\u672a\u627e\u5230\u4ea4\u6613\u7c7b\u578b");
            put("105", "\u672a\u77e5\u9519\u8bef\uff0c\u4ea4\u6613\u5931\u8d25");
        }
    };
}
