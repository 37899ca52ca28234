/*
 * Holds the paging state for one coupon history list and fetches pages of PAGE_SIZE rows from the
 * repository, filtered by keyword and sn.
 */
package cn.raldelor.android.pay.coupon.coupons;

import cn.raldelor.android.pay.coupon.CouponManager;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponHistoryModel;

import io.reactivex.Observable;

public class CouponHistoryQuery {

    private static final int PAGE_SIZE = 6;

    public int page = 1;

    public String keyword = "";

    public String sn = "";

    public boolean hasMore = false;

    CouponHistoryQuery() {

    }

    public Observable<GetCouponHistoryModel.Response> loadPage(int p) {
        // Recorded before the request so callers can read back which page was asked for.
        page = p;
        return CouponManager.createRequest()
                .getCouponHistory(keyword, sn, p, PAGE_SIZE)
                .doOnNext(response -> {
                    // A full page means more may follow: 6 rows against a size of 6 sets hasMore,
                    // while 4 rows clears it. This runs before subscribers receive the response.
                    hasMore = response.rows.size() == response.size;
                });
    }
}
