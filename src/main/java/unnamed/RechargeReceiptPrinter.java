/*
 * Prints a recharge receipt for one PaymentRecord on a BasePrinter. It prints a title, the shop,
 * member card and order id, the pay method, the amount and an optional time, then a line, a
 * support notice, a cut and a finish. printReceipt returns 1 when every printer call completes and
 * -2 when any call throws IOException, which stops printing at that point.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.mw.printer.impl.BasePrinter;

import java.io.IOException;

public class RechargeReceiptPrinter {
	/**
	 * Codes compared with PaymentRecord.getPayType; CASH_PAY maps to the "other payment" label.
	 */
	private static final int WECHAT_PAY = 1;
	private static final int ALI_PAY = 2;
	private static final int BAIDU_PAY = 3;
	public static final int CASH_PAY = 10;
	private static final String appHotline = "4000 000 000";
	public Handler handler;
	private PaymentRecord record;
	
	public RechargeReceiptPrinter(PaymentRecord record) {
		this.record = record;
	}
	
	public int printReceipt(BasePrinter printer) {
		try {
			printer.alignCenter();
			printer.bigMode();
			printer.printText("充值凭证\r\n");
			printer.alignLeft();
			printer.normalMode();
			String shopName = record.getShopName();
			printer.printText("店名:" + shopName + "\r\n");
			String memberCardNo = record.getMemberCardNo();
			printer.printText("会员号:" + memberCardNo + "\r\n");
			String orderId = record.getOrderId();
			printer.printText("订单号:" + orderId + "\r\n");
			
			String payTypeStr;
			int payType = record.getPayType();
			if (WECHAT_PAY == payType) {
				payTypeStr = "微信支付";
			} else if (ALI_PAY == payType) {
				payTypeStr = "支付宝支付";
			} else if (BAIDU_PAY == payType) {
				payTypeStr = "百度支付";
			} else if (CASH_PAY == payType) {
				payTypeStr = "其他支付";
			} else {
				payTypeStr = "";
			}

			printer.printText("充值方式:" + payTypeStr +"\r\n");
			printer.printText("充值金额:" + record.getAmount() + "元\r\n");
			String payTime = record.getPayTime();
			if (!TextUtils.isEmpty(payTime)) {
				printer.printText("充值时间:" + payTime + "\r\n");
			}
			printer.printLine();
			// Paper size 1 puts the hotline on its own line through an extra newline, and any
			// other size keeps the notice on one line.
			if (printer.getPaperSize() == 1) {
				printer.printText(String.format("本系统由\"示例科技\"提供，技术支持或合作洽谈请拨打热线电话:\n%s\r\n", appHotline));
			} else {
				printer.printText(String.format("本系统由\"示例科技\"提供，技术支持或合作洽谈请拨打热线电话:%s\r\n", appHotline));
			}
			// An IOException thrown earlier skips both cut and finish.
			printer.cut();
			printer.finish();
		} catch (IOException e) {
			e.printStackTrace();
			return -2;
		}
		return 1;
	}
}
