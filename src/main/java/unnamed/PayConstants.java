/*
 * Holds shared constants for payment handling: a relative API path and a payment service root,
 * integer codes for payment status, type and source, and the key names used to read fields from
 * payment results and JSON payment data.
 */
package unnamed;

public class PayConstants {
    /**
     * It ends with a slash, so a path appended to it needs no leading slash.
     */
    public static final String B_URL_ROOT = "b/api/";
    public static final String PAY_ROOT = "http://payment.example/";
    
    /**
     * These are three distinct status codes, 0, 1 and 2; changing a value changes what any stored
     * or exchanged status means.
     */
    public static final int PAY_STATUS_AUTH = 0;
    public static final int PAY_STATUS_PAY = 1;
    public static final int PAY_STATUS_REFUND = 2;
    /**
     * This value sits far above the status codes 0 to 2, so it cannot be mistaken for one of them.
     */
    public static final int PAY_RETURN_BACKINFO = 1000;
    /**
     * 支付类型
     */
    public static final int PAY_TYPE_UNION = 0;

    /**
     * The source codes are not consecutive, with 4 and 6 here, so they cannot be used as a
     * contiguous index range.
     */
    public static final int PAY_SOURCE_WANG_POS = 4;
    public static final int PAY_SOURCE_ALL_BOX = 6;

    /*****************返回的字段名称************************/

    /**
     * 商户名称
     */
    public final static String MERCHANT_NAME = "merchantName";

    /**
     * 商户编号
     */
    public final static String MERCHANT_ID = "merchantNo";
    /**
     * 终端号
     */
    public final static String TERMINAL_ID = "terminalId";
    /**
     * 批次流水号
     */
    public final static String BATCH_NO = "batchNo";
    /**
     * 交易类型
     */
    public final static String TRANS_TYPE = "transType";
    /**
     * 操作员号
     */
    public final static String OPERATOR_NO = "operatorNo";
    /**
     * 凭证号
     */
    public final static String VOUCHER_NO = "voucherNo";
    /**
     * 交易时间
     */
    public final static String TRANSACTION_TIME = "tradeTime";
    /**
     * 卡号
     */
    public final static String CARD_NO = "cardNo";
    /**
     * 授权码
     */
    public final static String AUTH_NO = "authNo";
    /**
     * 支付的业务流水号
     */
    public final static String ORDER_NO = "tradeNo";
    /**
     * 参考号
     */
    public final static String REFER_NO = "referNo";
    /**
     * 收单机构
     */
    public final static String ACQUIRER ="acquirer";
    /**
     * 发卡机构
     */
    public final static String ISSUER = "issuer";
    /**
     * 支付信息对象
     */
    public final static String JSON_OBJECT = "jsonObject";
    /**
     * 支付用户ID
     */
    public final static String JSON_PAY_USERID = "userid";
    /**
     * 支付交易号
     */
    public final static String JSON_PAY_TRADENO = "tradeno";
    /**
     * 支付标识
     */
    public final static String JSON_PAY_ID = "payid";
    /**
     * 支付订单号
     */
    public final static String JSON_PAY_ORDER = "orderid";
    /**
     * 支付金额
     */
    public final static String JSON_PAY_PRICE = "price";

}
