package unnamed;

import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.mw.cw.store.entity.AddedService;
import com.mw.cw.store.entity.StoreOrder;
import com.mw.tools.PrefUtils;

import java.text.DecimalFormat;

/**
 * 商城的金额、计费单位、订单与服务状态的显示文字，以及列表的点击节流
 */
public class FeeFormatter {

    private static final long CLICK_INTERVAL = 500L;
    private static long lastClickTime;
    private static String current = "";

    /**
     * 分转元，去掉多余的 0，例如 1990 为 "19.9"
     */
    public static String formatPrice(int cents) {
        return new DecimalFormat("0.##").format(cents / 100d);
    }

    public static String formatFee(int cents) {
        return formatPrice(cents);
    }

    public static String formatUnitPrice(int cents) {
        return formatPrice(cents);
    }

    public static String formatPayPrice(int cents) {
        return formatPrice(cents);
    }

    public static String formatMoney(int cents) {
        return formatPrice(cents);
    }

    public static String toOrderAmount(int cents) {
        return formatPrice(cents);
    }

    public static String formatOrderAmount(int cents) {
        return formatPrice(cents);
    }

    /**
     * 分转元，保留两位小数，例如 1990 为 "19.90"
     */
    public static String format(int cents) {
        return new DecimalFormat("0.00").format(cents / 100d);
    }

    /**
     * 计费单位，例如 3 个月、7 天、100 条
     */
    public static String formatUnit(int num, AddedService service) {
        if (service.feeType == 2) {
            return num + "条";
        }
        switch (service.feeUnit) {
            case 0:
                return num + "年";
            case 1:
                return num + "个月";
            case 2:
                return num + "周";
            case 3:
                return num + "天";
            default:
                return String.valueOf(num);
        }
    }

    public static String buildReqDesc(int num, AddedService service) {
        return service.serviceName + " " + formatUnit(num, service);
    }

    public static Spanned toDisplayText(String html) {
        return Html.fromHtml(html);
    }

    public static SpannableStringBuilder buildSpannable(String html) {
        return new SpannableStringBuilder(Html.fromHtml(html));
    }

    public static SpannableStringBuilder buildPriceText(String html) {
        return buildSpannable(html);
    }

    public static String formatOrderType(int type) {
        return type == StoreOrder.TYPE_GOOD ? "终端耗材" : "软件服务";
    }

    /**
     * 订单的支付状态：100 及以上已支付，300 支付失败，负数支付中，其他待支付
     */
    public static String formatOrderTime(StoreOrder order) {
        if (order.payStatus == 300 || order.payStatus == -300) {
            return "支付失败";
        }
        if (order.payStatus >= 100) {
            return "已支付";
        }
        return order.payStatus < 0 ? "支付中" : "待支付";
    }

    public static String formatPayType(int payType) {
        switch (payType) {
            case 0:
                return "云豆支付";
            case 1:
                return "微信支付";
            case 2:
                return "支付宝支付";
            case 4:
                return "机打";
            case 5:
                return "苹果支付";
            default:
                return "待支付";
        }
    }

    /**
     * 订单的数量：按时计费为时长，其他为件数
     */
    public static String formatCount(StoreOrder order) {
        if (order.feeType == 1 && !TextUtils.isEmpty(order.unitName)) {
            return order.count + order.unitName;
        }
        return String.valueOf(order.count);
    }

    /**
     * 服务是否已开通 (由门店服务器同步的授权决定)
     */
    public static boolean isOpened(AddedService service) {
        return service.isOpen;
    }

    /**
     * 免费服务没有开通按钮
     */
    public static boolean isOpenHidden(AddedService service) {
        return service.feeType == 0;
    }

    /**
     * 服务的开通情况：已开通或试用中显示截止日期，按量计费显示已用条数，未开通为空
     */
    public static SpannableString describeCase(AddedService service, boolean highlight) {
        String text = "";
        if (service.feeType == 2) {
            text = service.isOpen ? "已使用" + service.count + "条" : "";
        } else if (service.isOpen && !TextUtils.isEmpty(service.deadline)) {
            text = (service.status == 2 ? "试用至" : "有效期至") + service.deadline;
        }
        SpannableString span = new SpannableString(text);
        if (highlight && !TextUtils.isEmpty(service.deadline) && text.endsWith(service.deadline)) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#e7966f")), text.length() - service.deadline.length(),
                    text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static SpannableString formatServiceInfo(AddedService service, boolean highlight) {
        return describeCase(service, highlight);
    }

    /**
     * 两次点击间隔不足 500ms 时忽略
     */
    public static boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * 新手引导显示完之前，商城的分页不可点击
     */
    public static boolean isClickAllowed() {
        return PrefUtils.getBoolean2("isGuideViewShowed", false);
    }

    /**
     * 商城的更新公告，有可试用的服务时提示试用
     */
    public static void show(FragmentManager fragmentManager, boolean hasTryServices) {
        NetworkChecker.showConfirmDialog(fragmentManager, "商城更新",
                hasTryServices ? "商城新增了增值服务，部分服务可免费试用，请到商城查看。" : "商城新增了增值服务，请到商城查看。",
                "知道了", "", true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        PrefUtils.putPref("is_showing_store_update_tip", false);
                    }

                    @Override
                    public void onCancel() {
                        PrefUtils.putPref("is_showing_store_update_tip", false);
                    }
                });
    }

    public static String getCurrent() {
        return current;
    }

    public static void update(String session) {
        current = session;
    }
}
