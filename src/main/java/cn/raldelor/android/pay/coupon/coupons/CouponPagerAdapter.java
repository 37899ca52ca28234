/*
 * Feeds the history ViewPager with one CouponTypeListFragment per coupon type and titles each tab
 * with the type's name.
 */
package cn.raldelor.android.pay.coupon.coupons;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.raldelor.android.pay.coupon.data.entity.GetCouponTypeModel;

import java.util.List;

public class CouponPagerAdapter extends FragmentPagerAdapter {

    private final List<GetCouponTypeModel> items;

    CouponPagerAdapter(FragmentManager fm, List<GetCouponTypeModel> couponList) {
        super(fm);
        // The caller's list is used directly, not copied.
        items = couponList;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets the type as its keyword and no sn; the "all" entry's empty type gives an
        // empty keyword.
        return CouponTypeListFragment.newInstance(items.get(position).type, "");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).name;
    }
}
