package unnamed;

import cn.raldelor.android.pay.coupon.data.entity.GetCouponTypeModel;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponHistoryModel;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponStatModel;

import com.raldelor.android.mweebase.component.net.BNetWorkResponse;

import java.util.List;

import okhttp3.ResponseBody;

public interface CouponApi {

    /**
     * 获取券类型
     *
     * @param apiVersion api 版本号
     */
    @PostPath("b/api/member.couponsGetType")
    @FormEncoded
    io.reactivex.z<BNetWorkResponse<List<GetCouponTypeModel>>> getCouponTypes(@FormField("apiVersion") String apiVersion, @FormField("token") String token);

    /**
     * 查询流水
     *
     * @param content 加密串
     */
    @PostPath("b/api/member.couponsLog")
    @FormEncoded
    io.reactivex.z<BNetWorkResponse<GetCouponHistoryModel>> getCouponHistory(
            @FormField("apiVersion") String apiVersion,
            @FormField("token") String token,
            @FormField("content") String content);

    /**
     * 快速查询券
     *
     * @param content 加密串
     */
    @PostPath("b/api/member.couponsFastQuery")
    @FormEncoded
    io.reactivex.z<ResponseBody> fastQueryCoupon(
            @FormField("apiVersion") String apiVersion,
            @FormField("token") String token,
            @FormField("content") String content);

    /**
     * 消费大众点评券
     *
     * @param content 加密串
     */
    @PostPath("b/api/member.couponsFastConsume")
    @FormEncoded
    io.reactivex.z<ResponseBody> fastConsumeCoupon(
            @FormField("apiVersion") String apiVersion,
            @FormField("token") String token,
            @FormField("content") String content);

    /**
     * 消费券
     *
     * @param content 加密串
     */
    @PostPath("b/api/member.couponsConsume")
    @FormEncoded
    io.reactivex.z<ResponseBody> consumeCoupon(
            @FormField("apiVersion") String apiVersion,
            @FormField("token") String token,
            @FormField("content") String content);

    /**
     * 查询券接口
     *
     * @param content 加密串
     */
    @PostPath("b/api/member.couponsQuery")
    @FormEncoded
    io.reactivex.z<ResponseBody> queryCoupon(
            @FormField("apiVersion") String apiVersion,
            @FormField("token") String token,
            @FormField("content") String content);

    /**
     * 获取券统计
     *
     * @param content 加密串
     */
    @PostPath("b/api/member.couponsStatistics")
    @FormEncoded
    io.reactivex.z<BNetWorkResponse<List<GetCouponStatModel>>> getCouponStatistics(
            @FormField("apiVersion") String apiVersion,
            @FormField("token") String token,
            @FormField("content") String content);
}
