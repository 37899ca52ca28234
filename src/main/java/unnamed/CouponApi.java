/*
 * Retrofit interface for the coupon endpoints. Each call is a form-encoded POST that sends
 * apiVersion and token. Every call except getCouponTypes also sends a content field, the encrypted
 * JSON built by CouponApiClient. Endpoints typed with BNetWorkResponse are parsed into that
 * wrapper; the query and consume endpoints return the raw ResponseBody, which CouponApiClient
 * decodes as GB2312 text.
 */
package unnamed;

import cn.raldelor.android.pay.coupon.data.entity.GetCouponTypeModel;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponHistoryModel;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponStatModel;

import com.raldelor.android.mweebase.component.net.BNetWorkResponse;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Paths are resolved against the baseUrl that CouponApiClient passes to ServiceFactory. The
 * interface sets no threads, which is why CouponRepository adds subscribeOn and observeOn to every
 * call.
 */
public interface CouponApi {

    /**
     * 获取券类型
     *
     * @param apiVersion api 版本号
     */
    @POST("b/api/member.couponsGetType")
    @FormUrlEncoded
    io.reactivex.Observable<BNetWorkResponse<List<GetCouponTypeModel>>> getCouponTypes(@Field("apiVersion") String apiVersion, @Field("token") String token);

    /**
     * 查询流水
     *
     * @param content 加密串
     */
    @POST("b/api/member.couponsLog")
    @FormUrlEncoded
    io.reactivex.Observable<BNetWorkResponse<GetCouponHistoryModel>> getCouponHistory(
            @Field("apiVersion") String apiVersion,
            @Field("token") String token,
            @Field("content") String content);

    /**
     * 快速查询券
     *
     * @param content 加密串
     */
    @POST("b/api/member.couponsFastQuery")
    @FormUrlEncoded
    io.reactivex.Observable<ResponseBody> fastQueryCoupon(
            @Field("apiVersion") String apiVersion,
            @Field("token") String token,
            @Field("content") String content);

    /**
     * 消费大众点评券
     *
     * @param content 加密串
     */
    @POST("b/api/member.couponsFastConsume")
    @FormUrlEncoded
    io.reactivex.Observable<ResponseBody> fastConsumeCoupon(
            @Field("apiVersion") String apiVersion,
            @Field("token") String token,
            @Field("content") String content);

    /**
     * 消费券
     *
     * @param content 加密串
     */
    @POST("b/api/member.couponsConsume")
    @FormUrlEncoded
    io.reactivex.Observable<ResponseBody> consumeCoupon(
            @Field("apiVersion") String apiVersion,
            @Field("token") String token,
            @Field("content") String content);

    /**
     * 查询券接口
     *
     * @param content 加密串
     */
    @POST("b/api/member.couponsQuery")
    @FormUrlEncoded
    io.reactivex.Observable<ResponseBody> queryCoupon(
            @Field("apiVersion") String apiVersion,
            @Field("token") String token,
            @Field("content") String content);

    /**
     * 获取券统计
     *
     * @param content 加密串
     */
    @POST("b/api/member.couponsStatistics")
    @FormUrlEncoded
    io.reactivex.Observable<BNetWorkResponse<List<GetCouponStatModel>>> getCouponStatistics(
            @Field("apiVersion") String apiVersion,
            @Field("token") String token,
            @Field("content") String content);
}
