/*
 * Coupon statistics for one type, with its count and amounts held as strings, and a list of
 * CouponStatModelSub entries that starts empty. clone returns null, after logging, if super.clone
 * throws CloneNotSupportedException.
 */
package cn.raldelor.android.pay.coupon.data.entity.model;

import cn.raldelor.android.pay.coupon.util.CouponLog;

import com.raldelor.android.mweebase.base.BusinessBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取券统计信息
 */
public class GetCouponStatModel extends BusinessBean {
    public String type;
    public String type_name;
    public String num;
    public String price_amount;
    public String payed_amount;
    public List<CouponStatModelSub> list = new ArrayList<>();

    @Override
    public GetCouponStatModel clone() {
        GetCouponStatModel model = null;
        try {
            model = (GetCouponStatModel) super.clone();
        } catch (CloneNotSupportedException e) {
            CouponLog.logError(e, "");
        }
        return model;
    }

    /**
     * Holds the same kind of figures as the outer model, but typed as int and double rather than
     * String.
     */
    public static class CouponStatModelSub extends BusinessBean {
        public String ctype;
        public String ctype_name;
        public int num;
        public double price_amount;
        public double payed_amount;
    }
}
