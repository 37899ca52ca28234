/*
 * Fetches pre-order data with a GET request that carries the session, serial and API version V4,
 * adds the order id only when one is given, and returns the raw response text.
 */
package unnamed;

import android.text.TextUtils;

public class PreOrderRequest
{
    public static final String PORDER_PARAM_SESSION = "SessionID";
    public static final String PORDER_PARAM_ORDERID = "OrderID";
    public static final String PORDER_PARAM_SERIALID = "SerialID";

    public static String buildPreOrderUrl(String session, String orderid, String serialid)
    {
        HttpHelper helper = new HttpHelper(DcServerUrls.SERVER_URL_GET_PRE_ORDER);
        // TextUtils.isEmpty is true for both null and "", so either one drops the OrderID
        // parameter entirely instead of sending it blank.
        if (!TextUtils.isEmpty(orderid))
        {
            String url = helper.buildGetUrl(new String[]{PORDER_PARAM_SESSION, PORDER_PARAM_ORDERID, PORDER_PARAM_SERIALID, "apiVersion"},
                    new String[]{session, orderid, serialid, "V4"});
            return helper.requestGetUrl(url);
        }
        else
        {
            String url = helper.buildGetUrl(new String[]{PORDER_PARAM_SESSION, PORDER_PARAM_SERIALID, "apiVersion"},
                    new String[]{session, serialid, "V4"});
            return helper.requestGetUrl(url);
        }
    }

}
