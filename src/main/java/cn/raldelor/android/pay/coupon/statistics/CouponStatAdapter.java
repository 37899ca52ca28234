/*
 * Binds each coupon statistics model to one list row through BaseQuickAdapter. The constructor
 * fixes the row layout and the starting list. convert copies the type name, count, coupon amount
 * and paid amount into their text views, then tints the row.
 */
package cn.raldelor.android.pay.coupon.statistics;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import cn.raldelor.android.pay.coupon.R;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponStatModel;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CouponStatAdapter extends BaseQuickAdapter<GetCouponStatModel, BaseViewHolder>
{
    
    public CouponStatAdapter(@Nullable List<GetCouponStatModel> data)
    {
        super(R.layout.coupon_adapter_item, data);
    }
    
    @Override
    protected void convert(BaseViewHolder helper, GetCouponStatModel item)
    {
        helper.setText(R.id.tv_coupon_type, item.type_name);
        helper.setText(R.id.tv_coupon_count, item.num);
        helper.setText(R.id.tv_coupon_money, item.price_amount);
        helper.setText(R.id.tv_pay_money, item.payed_amount);
        // Rows alternate between two colors by layout position: even positions such as 0 and 2 get
        // item_bg0, and odd ones such as 1 get item_bg1.
        helper.itemView.setBackgroundColor(helper.getLayoutPosition() % 2 == 0 ? ContextCompat.getColor(mContext, R.color.item_bg0) : ContextCompat.getColor(mContext, R.color.item_bg1));
    }
}
