/*
 * Wraps a CouponRemote and offers the same operations to the UI. Each remote call is subscribed on
 * SchedulerProvider.background() and observed on the Android main thread. The coupon type list
 * from getCouponTypes is cached and later answers getSelectedCouponType. A single process-wide
 * instance keeps the remote and appInfo it was first created with.
 */
package unnamed;

import cn.raldelor.android.pay.coupon.data.entity.ExtraAppInfo;
import cn.raldelor.android.pay.coupon.data.entity.GetCouponTypeModel;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponHistoryModel;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponStatModel;

import com.raldelor.android.mweebase.component.net.BNetWorkResponse;

import java.util.List;

public class CouponRepository implements CouponProvider, CouponProvider.CouponRemote {

    private static CouponRepository instance;
    protected final CouponRemote remote;
    protected ExtraAppInfo appInfo;
    /**
     * Null until the first list arrives. It is written on the background thread by getCouponTypes
     * and read by getSelectedCouponType on the caller's thread.
     */
    protected List<GetCouponTypeModel> couponTypes;

    private CouponRepository(CouponRemote remote, ExtraAppInfo appInfo) {
        this.remote = remote;
        this.appInfo = appInfo;
    }

    /**
     * As with CouponApiClient, the arguments of later calls are ignored once the instance exists.
     */
    public static CouponRepository getInstance(CouponRemote remote, ExtraAppInfo appInfo) {
        synchronized (CouponRepository.class) {
            if (instance == null) {
                instance = new CouponRepository(remote, appInfo);
            }
        }
        return instance;
    }

    @Override
    public io.reactivex.Observable<List<GetCouponTypeModel>> getCouponTypes() {
        // An empty cached list counts as no cache, so an empty server reply makes the next call go
        // to the network again.
        if (couponTypes == null || couponTypes.isEmpty()) {
            // doOnNext sits before observeOn, so the cache is set on the background thread before
            // the subscriber sees the list. Nothing is cached on error.
            return remote.getCouponTypes()
                    .doOnNext((io.reactivex.functions.Consumer<List<GetCouponTypeModel>>) couponTypeModels -> couponTypes = couponTypeModels)
                    .subscribeOn(SchedulerProvider.background())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        // The cached path emits the same list instance at once on the subscribing thread, with no
        // scheduler switch.
        return io.reactivex.Observable.just(couponTypes);
    }

    @Override
    public io.reactivex.Observable<GetCouponHistoryModel.Response> getCouponHistory(String type, String couponNumber, int page, int pageSize) {
        return remote.getCouponHistory(type, couponNumber, page, pageSize)
                .subscribeOn(SchedulerProvider.background())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Observable<String> fastQueryCoupon(String type, String couponNumber, String device_id) {
        return remote.fastQueryCoupon(type, couponNumber, device_id)
                .subscribeOn(SchedulerProvider.background())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Observable<String> consumeDianPingCoupon(String type, String couponNumber, int num, String device_id) {
        return remote.consumeDianPingCoupon(type, couponNumber, num, device_id)
                .subscribeOn(SchedulerProvider.background())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Observable<String> consumeCoupon(String type, String couponNumber, String device_id) {
        return remote.consumeCoupon(type, couponNumber, device_id)
                .subscribeOn(SchedulerProvider.background())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Observable<BNetWorkResponse<List<GetCouponStatModel>>> getCouponStats(String date) {
        return remote.getCouponStats(date)
                .subscribeOn(SchedulerProvider.background())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public ExtraAppInfo getAppInfo() {
        // Returns the appInfo given when the instance was created.
        return appInfo;
    }

    @Override
    public GetCouponTypeModel getSelectedCouponType() {
        // Returns the first entry flagged isSelected. For [A false, B true, C true] it returns B.
        // It returns null when nothing is cached or nothing is flagged.
        if (couponTypes != null && !couponTypes.isEmpty()) {
            for (GetCouponTypeModel model : couponTypes) {
                if (model.isSelected) {
                    return model;
                }
            }
        }
        return null;
    }
}
