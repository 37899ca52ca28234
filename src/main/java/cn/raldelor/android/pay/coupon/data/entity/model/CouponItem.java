/*
 * Serializable coupon record made of public fields. getCoupon fills only addtime, type, msg, sn,
 * checkStatus and print_content from JSON; the other fields keep their defaults, and couponCodes
 * starts as an empty list.
 */
package cn.raldelor.android.pay.coupon.data.entity.model;

import cn.raldelor.android.pay.coupon.util.CouponLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponItem implements Serializable {

    public String shopid;

    public String sn;

    public String couponNum;

    public String validity;

    public String addtime;

    public String user;

    public String msg;

    public String money;

    public String type;

    public String shop;

    public String usemoney;

    public String id;

    public String corder;

    public String checkStatus;

    public int status;
    public String wxUrl;
    /**
     * 团购券 相关
     */
    public String couponId;
    /**
     * 团购券 码
     */
    public List<String> couponCodes = new ArrayList<>();

    public String print_content;

    private static String TAG = "CouponItem";

    /**
     * Reads print_date and type_name from data itself, but msg, sn, status and print_content from
     * the nested object under key. sn and print_content are optional. Any other missing field, or
     * a null data, ends parsing at that point and is logged, and the partly filled item is still
     * returned, so the result is never null.
     */
    public static CouponItem getCoupon(String key, JSONObject data) {
        CouponItem item = new CouponItem();
        JSONObject couponItem;
        try {
            couponItem = data.getJSONObject(key);
            item.addtime = data.getString("print_date");
            item.type = data.getString("type_name");
            item.msg = couponItem.getString("msg");
            if (couponItem.has("sn")) {
                item.sn = couponItem.getString("sn");
            }
            item.checkStatus = couponItem.getString("status");
            if (couponItem.has("print_content")) {
                item.print_content = couponItem.getString("print_content");
            }
        } catch (Exception e) {
            CouponLog.logError(e, TAG + " CouponItem getCoupon");
        }
        return item;
    }
}
