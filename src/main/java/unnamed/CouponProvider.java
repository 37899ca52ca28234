/*
 * Contracts for the coupon module. The outer interface gives the selected coupon type and app
 * info, CouponRemote lists the coupon network operations, and CouponMarker is empty.
 * CouponRepository implements both CouponProvider and CouponRemote by delegating to a CouponRemote
 * such as CouponApiClient.
 */
package unnamed;

import cn.raldelor.android.pay.coupon.data.entity.ExtraAppInfo;
import cn.raldelor.android.pay.coupon.data.entity.GetCouponTypeModel;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponHistoryModel;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponStatModel;

import com.raldelor.android.mweebase.component.net.BNetWorkResponse;

import java.util.List;

public interface CouponProvider {
    GetCouponTypeModel getSelectedCouponType();
    ExtraAppInfo getAppInfo();

    interface CouponMarker {

    }

    /**
     * Every operation returns an Observable. getCouponStats keeps the response wrapper; the others
     * emit unwrapped data or decoded text.
     */
    interface CouponRemote {

        io.reactivex.Observable<BNetWorkResponse<List<GetCouponStatModel>>> getCouponStats(String date);

        io.reactivex.Observable<GetCouponHistoryModel.Response> getCouponHistory(String type, String couponNumber, int page, int pageSize);

        io.reactivex.Observable<String> consumeDianPingCoupon(String type, String couponNumber, int num, String device_id);

        io.reactivex.Observable<String> fastQueryCoupon(String type, String couponNumber, String device_id);

        io.reactivex.Observable<String> consumeCoupon(String type, String couponNumber, String device_id);

        io.reactivex.Observable<List<GetCouponTypeModel>> getCouponTypes();
    }
}
