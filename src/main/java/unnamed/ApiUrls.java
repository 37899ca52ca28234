/*
 * Holds the API endpoint URLs as static strings, each built once when the class loads.
 */
package unnamed;

import com.dalroren.BuildConfig;

public class ApiUrls {

  /**
   * Has slashes at both ends and no separator is added between the parts, so for example
   * URL_ORDER_PAY becomes HOST + "/b/api/order.pay".
   */
  public static final String PATH_B_API = "/b/api/";
  /**
   * Fixed when the class loads: BuildConfig.API_TEST selects BuildConfig.API_HOST. Every URL
   * below except URL_ORDER_MK_MONEY is built on HOST.
   */
  public static final String HOST = BuildConfig.API_TEST
    ? BuildConfig.API_HOST
    : "https://pay.shop-host.example";

  public static final String URL_ORDER_PAY = HOST + PATH_B_API + "order.pay";
  public static final String URL_ORDER_CANCEL = HOST + PATH_B_API + "order.cancelpayorder";
  public static final String URL_ORDER_FRESH = HOST + PATH_B_API + "order.fresh";
  public static final String URL_ORDER_STAT = HOST + PATH_B_API + "order.report";
  public static final String URL_ORDER_MICRO_PAY = HOST + PATH_B_API + "Shop/OrderApi/micro_pay";
  public static final String URL_ORDER_MK_MONEY = "https://portal.shop-host.example/Shop/User/make_money";
}
