/*
 * Prints one redeemed coupon as a receipt on the printer the task is given. The receipt holds the
 * shop name, the coupon type, each coupon code (or else the serial number), the redemption time
 * and the details, then a footer laid out by paper size. process returns 1 on success and -2 for a
 * null coupon or an IOException. onResult turns that code into a toast posted to the main looper.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.raldelor.android.pay.coupon.data.entity.model.CouponItem;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mw.printer.impl.BasePrinter;
import com.mw.tools.ToastUtil;

import java.io.IOException;

/**
 * 打印优惠券
 */
public class CouponPrintTask extends PrinterTask {

    CouponItem coupon;

    private static final String appHotline = "4001234567";


    public CouponPrintTask(CouponItem coupon) {
        super(coupon);
        this.coupon = coupon;
    }

    @Override
    protected int process(BasePrinter printer) {
        try {
            if(coupon == null)
                return -2;

            printer.alignCenter();
            printer.normalMode();
            printer.printText(QueueGlobal.getCurrentShop().getShopName() + "\r\n\r\n");
            printer.alignLeft();
            printer.normalMode();
            printer.printText(coupon.type + "\r\n");
            printer.alignCenter();
            // The codes list wins when it has entries, and a null or empty list falls back to the
            // single sn, so at least one code line always prints.
            if(coupon.couponCodes != null && coupon.couponCodes.size() > 0){
                for(String couponCode : coupon.couponCodes){
                    printer.printText(formatCouponCode(couponCode) + "\r\n");
                }
            }else{
                printer.printText(formatCouponCode(coupon.sn) + "\r\n");
            }
            printer.normalMode();
            printer.alignLeft();
            printer.printText("已经于" + coupon.addtime + "消费成功。\r\n");
            printer.printText("优惠券详情:"+coupon.print_content+"\r\n");

            // Paper size 1 gets a 27-dash rule with the hotline on its own line. Any other value
            // gets a 48-dash rule with the number inline.
            if(printer.getPaperSize() == 1) {
                printer.printText("---------------------------\n");
                printer.printText(String.format("本系统由\"示例科技\"提供，技术支持或合作洽谈请拨打热线电话:\n%s\r\n", appHotline));
            }else{
                printer.printText("------------------------------------------------\n");
                printer.printText(String.format("本系统由\"示例科技\"提供，技术支持或合作洽谈请拨打热线电话:%s\r\n", appHotline));
            }
            // Only on the aecr c10 model is an extra blank line fed before the cut.
            if(Build.MODEL.toLowerCase().equals("aecr c10")){
                printer.printText("\n");
            }
            printer.cut();
            printer.finish();
            return 1;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return -2;
        }
    }

    @Override
    protected void onResult(int result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result == 1) {
                ToastUtil.show("打印成功");
            } else {
                ToastUtil.show("打印失败");
            }
        });
    }

    /**
     * 12位券码按4-4-4间隔
     */
    public String formatCouponCode(String originCouponCode){
        // Null or empty gives an empty line. For example, "123456789012" becomes "1234 5678 9012",
        // while an 11-character code passes through unchanged.
        if(TextUtils.isEmpty(originCouponCode)){
            return "";
        }
        if(originCouponCode.length() == 12){
            return originCouponCode.substring(0, 4) + " " + originCouponCode.substring(4, 8) + " " + originCouponCode.substring(8,12);
        }
        return originCouponCode;
    }
}
