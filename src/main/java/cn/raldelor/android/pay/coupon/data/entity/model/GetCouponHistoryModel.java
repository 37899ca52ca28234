/*
 * Paged coupon history result. Response carries the ints pageNo, size, pages and count, plus a
 * rows list of CouponItem that starts empty. clone returns null, after logging, when super.clone
 * throws CloneNotSupportedException.
 */
package cn.raldelor.android.pay.coupon.data.entity.model;

import cn.raldelor.android.pay.coupon.util.CouponLog;

import com.raldelor.android.mweebase.base.BusinessBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取券历史记录
 */
public class GetCouponHistoryModel extends BusinessBean {
    public Response response;

    @Override
    public GetCouponHistoryModel clone() {
        GetCouponHistoryModel model = null;
        try {
            model = (GetCouponHistoryModel) super.clone();
        } catch (CloneNotSupportedException e) {
            CouponLog.logError(e, "");
        }
        return model;
    }

    public static class Response implements Serializable {
        public int pageNo;
        public int size;
        public int pages;
        public int count;
        public List<CouponItem> rows = new ArrayList<>();
    }
}
