/*
 * Grid adapter for coupon types that keeps one selection in each model's isSelected flag; convert
 * shows the flag on the check image and the type name on the button.
 */
package cn.raldelor.android.pay.coupon.check;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.raldelor.android.pay.coupon.R;
import cn.raldelor.android.pay.coupon.data.entity.GetCouponTypeModel;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CouponTypeAdapter extends BaseQuickAdapter<GetCouponTypeModel, BaseViewHolder> {

    public CouponTypeAdapter(@Nullable List<GetCouponTypeModel> data) {
        super(R.layout.coupon_button_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCouponTypeModel item) {
        ImageView imageView = helper.getView(R.id.img_check);
        imageView.setSelected(item.isSelected);
        helper.setText(R.id.grid_btn, item.name);
        helper.addOnClickListener(R.id.img_check);
    }

    public void selectCouponType(GetCouponTypeModel couponTypeModel) {
        // indexOf uses equals, so with duplicates only the first match is selected, and a model
        // not in the list clears every selection.
        int selectedIndex = getData().indexOf(couponTypeModel);
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).isSelected = (i == selectedIndex);
        }
        notifyDataSetChanged();
    }

    public GetCouponTypeModel getSelectedType() {
        // Returns the first flagged type, or item 0 when none is flagged; callers check the list
        // is non-empty first, as submitSerial does.
        GetCouponTypeModel getCouponTypeModel = getItem(0);
        for (GetCouponTypeModel couponTypeModel : getData()) {
            if (couponTypeModel.isSelected) {
                getCouponTypeModel = couponTypeModel;
                break;
            }
        }
        return getCouponTypeModel;
    }
}
