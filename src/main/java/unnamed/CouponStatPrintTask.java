/*
 * Prints a coupon-redemption summary: a big title, the shop name, the statistics date and the
 * current print time. Then come four lines per entry (type name, count, face value, amount paid)
 * and a hotline footer. process returns -1 for a null or empty list before anything prints, 1
 * after cut and finish, and -2 when an IOException is caught. onResult shows the success toast
 * only for 1.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponStatModel;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mw.printer.impl.BasePrinter;
import com.mw.queue.util.DateFormats;
import com.mw.tools.ToastUtil;
import com.veldatra.app.entity.AppInfo;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class CouponStatPrintTask extends PrinterTask {

    List<GetCouponStatModel> statList;
    String statDate;

    public CouponStatPrintTask(List<GetCouponStatModel> statList, String statDate) {
        super(statList);
        this.statList = statList;
        this.statDate = statDate;
    }

    @Override
    protected int process(BasePrinter printer) {
        try {
            if(statList == null || statList.size() == 0)
                return -1;
            printer.alignCenter();
            printer.bigMode();
            printer.printText("验券统计\r\n");
            printer.middleMode();
            printer.printText(AppInfo.getShopInfo().getShopName() + "\r\n");
            printer.alignLeft();
            printer.normalMode();
            printer.printText("统计日期：" + statDate + "\r\n");
            // The print time comes from the device clock at printing and is separate from the
            // caller-supplied statDate label.
            printer.printText("打印时间:" + DateFormats.dateTimeFormat.get().format(new Date()) + "\n");

            // Entries print in list order with no separator between them, and no totals are summed
            // here.
            for(int i=0; i<statList.size(); i++) {
                GetCouponStatModel stat = statList.get(i);
                printer.printText(stat.type_name + "\r\n");
                printer.printText("验券张数：" + stat.num + "张\r\n");
                printer.printText("验券面额：" + stat.price_amount + "元\r\n");
                printer.printText("支付金额：" + stat.payed_amount + "元\r\n");

            }

            printer.printLine();
            printer.printText(String.format("本系统由\"示例科技\"提供，技术支持或合作洽谈请拨打热线电话:%s\r\n", "4001234567"));
            if(Build.MODEL.toLowerCase().equals("aecr c10")){
                printer.printText("\n");
            }
            printer.cut();
            printer.finish();
            return 1;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Reached only from the catch, because every path through the try returns.
        return -2;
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
}
