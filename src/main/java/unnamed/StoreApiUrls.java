package unnamed;

import com.dalroren.BuildConfig;

/**
 * 门店商城 (增值服务、订单、发票) 接口地址。
 * The setting "store.server.base" points the app at another server.
 */
public class StoreApiUrls {

    public static final String STORE_B_API_PATH = System.getProperty("store.server.base", BuildConfig.API_HOST) + "b/api/";

    public static final String MALL_BASIC_INFO = STORE_B_API_PATH + "mall.basicInfo";
    public static final String MALL_CORE_INFO = STORE_B_API_PATH + "mall.coreInfo";
    public static final String MALL_AUTH_INFO = STORE_B_API_PATH + "mall.authInfo";
    public static final String MALL_TRY_SERVICE = STORE_B_API_PATH + "mall.tryService";
    public static final String MALL_ORDER_INFO = STORE_B_API_PATH + "mall.orderInfo";
    public static final String MALL_RECEIPT_APPLY = STORE_B_API_PATH + "mall.receiptApply";
    public static final String MALL_ADDRESS = STORE_B_API_PATH + "mall.address";
    public static final String QR_PAY = STORE_B_API_PATH + "mall.qrPay";
    public static final String MALL_RECEIPT_LIST = STORE_B_API_PATH + "mall.receiptList";
    public static final String MALL_RECEIPT_DETAIL = STORE_B_API_PATH + "mall.receiptDetail";
    public static final String MALL_RECEIPT_CANCEL = STORE_B_API_PATH + "mall.receiptCancel";
    public static final String MALL_GOOD_DETAIL = STORE_B_API_PATH + "mall.goodDetail";
    public static final String MALL_SEND_SMS_CODE = STORE_B_API_PATH + "mall.sendSmsCode";
    public static final String MALL_CHECK_SMS_CODE = STORE_B_API_PATH + "mall.checkSmsCode";
}
