/*
 * Prints a payment request slip for a PayBill with a channel title, shop name, scan instruction,
 * order serial, QR code, amounts and a hotline footer, then cuts and finishes. The channel name
 * chosen from getPayType is reused in the title and the instruction, and the amount layout depends
 * on whether num equals discount. process returns 1 when printing completes and -2 after logging
 * an IOException; onResult does nothing.
 */
package unnamed;

import android.os.Build;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.pay.entity.PayBill;
import com.mw.printer.impl.BasePrinter;
import com.mw.printer.impl.BasePrinter.PrintImage;

import java.io.IOException;

/**
 * 打印付款单
 */
public class PayBillPrinter extends PrinterTask {

	private static final String appHotline = "4000 000 000";

	public PayBillPrinter(PayBill bill) {
		super(bill);
	}

	@Override
	protected int process(BasePrinter mPrinter) {
		// target holds the PayBill given to the constructor.
		PayBill printData = (PayBill) this.target;
		try {
			int qrsize = mPrinter.getQRsize();
			// An empty QR string gives a null image; otherwise the QR is built at the printer's
			// own QR size.
			PrintImage qr = printData.getQr().isEmpty() ? null : new PrintImage(printData.getQr(), qrsize);

			// payType: 1 = WeChat, 2 = Alipay, 4 = Baidu Wallet
			int payType = printData.getPayType();
			// Unknown pay types keep an empty title, so the header and instruction print without a
			// channel name.
			String title = "";
			switch (payType) {
			case 1:
				title = "微信";
				break;
			case 2:
				title = "支付宝";
				break;
			case 4:
				title = "百度钱包";
				break;
			default:
				break;
			}

			mPrinter.alignCenter();
			mPrinter.bigMode();
			mPrinter.printText(title + "付款单" + "\r\n");
			mPrinter.alignLeft();
			mPrinter.normalMode();
			mPrinter.printText(printData.getShopname() + "\r\n");
			mPrinter.printText("请使用【" + title + "】扫码支付" + "\r\n");
			mPrinter.printText("订单号:" + printData.getSerial() + "\r\n");
			mPrinter.alignCenter();
			mPrinter.printBitmap(qr, (byte) 3);
			mPrinter.alignLeft();

			// Both strings are parsed as doubles: for 20 and 20 one large line prints the raw num
			// text; for 20 and 18 it lists order amount 20.00, any positive discounts, then pay
			// amount 18.00.
			if (Double.parseDouble(printData.getNum()) == Double.parseDouble(printData.getDiscount())) {
				mPrinter.bigMode();
				mPrinter.printText("金额：" + printData.getNum() + "元" + "\r\n");
			} else {
				mPrinter.printText("订单金额：" + String.format("%.2f", Double.parseDouble(printData.getNum())) + "元" + "\r\n");
				if (printData.getMwDiscount() > 0) {
					mPrinter.printText("示例优惠金额：" + String.format("%.2f", printData.getMwDiscount()) + "元" + "\r\n");
				}
				if (printData.getShopDiscount() > 0) {
					mPrinter.printText("示例商家优惠金额：" + String.format("%.2f", printData.getShopDiscount()) + "元" + "\r\n");
				}
				if (printData.getMemberDiscount() > 0) {
					mPrinter.printText("积分优惠金额：" + String.format("%.2f", printData.getMemberDiscount()) + "元" + "\r\n");
				}
				mPrinter.bigMode();
				mPrinter.printText("支付金额：" + String.format("%.2f", Double.parseDouble(printData.getDiscount())) + "元" + "\r\n");
			}

			// Both branches leave large mode on, so normal mode is restored before the footer.
			mPrinter.normalMode();
			mPrinter.printLine();

			if (mPrinter.getPaperSize() == 1) {
				mPrinter.printText(String.format("本系统由\"示例点餐\"提供，技术支持或合作洽谈请拨打热线电话:\n%s" + "\r\n", appHotline));
			} else {
				mPrinter.printText(String.format("本系统由\"示例点餐\"提供，技术支持或合作洽谈请拨打热线电话:%s" + "\r\n", appHotline));
			}
			String model = Build.MODEL.toLowerCase();
			if (model.equals("aecr c10")) {
				mPrinter.printText("\n");
			}
			mPrinter.cut();
			mPrinter.finish();
			return 1;
		} catch (IOException e) {
			LoggerGlobal.getLogger().e(e);
		}
		// Reached only after an IOException has been logged.
		return -2;
	}

	@Override
	protected void onResult(int result) {

	}

}
