/*
 * Coupon type entry with a type code, a display name and two int flags, plus an isSelected flag
 * that neither constructor sets. clone casts the result of super.clone and returns null, after
 * logging, if CloneNotSupportedException is thrown.
 */
package cn.raldelor.android.pay.coupon.data.entity;

import cn.raldelor.android.log.Logger;

import com.raldelor.android.mweebase.base.BusinessBean;

/**
 * 获取券码类型
 */
public class GetCouponTypeModel extends BusinessBean {
    public String type;
    public String name;
    public int has_qr;
    public int has_groupon;
    public boolean isSelected;

    public GetCouponTypeModel() {

    }

    public GetCouponTypeModel(String type, String name, int has_qr, int has_groupon) {
        this.type = type;
        this.name = name;
        this.has_qr = has_qr;
        this.has_groupon = has_groupon;
    }

    @Override
    public GetCouponTypeModel clone() {
        GetCouponTypeModel model = null;
        try {
            model = (GetCouponTypeModel) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.logThrowable(e, "");
        }
        return model;
    }
}
