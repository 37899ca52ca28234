/*
 * Binds CouponItem fields into rows of the coupon history layout for a BaseQuickAdapter list,
 * choosing a source icon from the coupon type and a success or failure label from its status; the
 * history tabs, the search results and the print dialog use it.
 */
package cn.raldelor.android.pay.coupon.coupons;

import cn.raldelor.android.pay.coupon.R;
import cn.raldelor.android.pay.coupon.data.entity.model.CouponItem;

import java.util.ArrayList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CouponHistoryAdapter extends BaseQuickAdapter<CouponItem, BaseViewHolder> {


    CouponHistoryAdapter(ArrayList<CouponItem> list) {
        super(R.layout.coupon_smart_history_item_new, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, CouponItem couponItem) {
        // Status 0 shows the failure label and leaves the result view unselected; any other status
        // shows success and selects it, so the view's selected state follows the outcome.
        holder.setImageResource(R.id.tv_coupon_history_type, typeIcon(couponItem.type))
                .setText(R.id.tv_coupon_history_detail, couponItem.msg)
                .setText(R.id.tv_coupon_history_id, couponItem.sn + "")
                .setText(R.id.tv_coupon_history_time, couponItem.addtime + mContext.getString(R.string.use))
                .setText(R.id.tv_coupon_check_result, couponItem.status == 0 ? R.string.coupon_check_fail : R.string.coupon_check_success)
                .getView(R.id.tv_coupon_check_result)
                .setSelected(couponItem.status != 0);
    }

    /**
     * Matches the type against localized platform names by substring in a fixed order, so the
     * first hit wins; a type that matches none falls back to the same icon as R.string.meiwei.
     */
    private int typeIcon(String type) {
        if (type.contains(mContext.getString(R.string.meiwei))) {
            return R.drawable.coupon_logo_coupon_mwee;
        } else if (type.contains(mContext.getString(R.string.Baidu_Nuomi))) {
            return R.drawable.coupon_logo_coupon_numi;
        } else if (type.contains(mContext.getString(R.string.DianPing))) {
            return R.drawable.coupon_logo_coupon_dianping;
        } else if (type.contains(mContext.getString(R.string.xibei))) {
            return R.drawable.coupon_logo_coupon_xibei;
        } else if (type.contains(mContext.getString(R.string.meituan))) {
            return R.drawable.coupon_logo_coupon_meituan;
        }
        return R.drawable.coupon_logo_coupon_mwee;
    }
}
