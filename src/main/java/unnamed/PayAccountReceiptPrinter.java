/*
 * Prints a payment receipt for one PayAccount on a BasePrinter. It prints a centred large title,
 * then name, order serial, optional pay time, the channel's method and transaction lines, the
 * amounts, any positive discounts, a notes line, a rule and a hotline footer. Every printed value
 * comes from account.getData(), while payChannel, fixed at construction, picks which method lines
 * and which extra-discount label appear. After the paper is cut and the job finished, the serial's
 * print status is set to 1 through PrintRecordHelper. process returns 1 on success and -2 when a
 * printer call throws IOException; onResult does nothing.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.pay.entity.PayAccount;
import com.mw.printer.impl.BasePrinter;
import com.mw.tools.AppContext;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PayAccountReceiptPrinter extends PrinterTask {
	/**
	 * Formatted into the footer text through %s on every receipt.
	 */
	private final String appHotline = "4000 000 000";
	/**
	 * Appended to each printed line as carriage return plus line feed.
	 */
	private String lineBreak = "\r\n";
	private PayAccount account;
	/**
	 * Only 1, 2 and 4 are handled; any other value prints no payment method, no transaction line
	 * and no extra-discount line.
	 */
	private int payChannel;

	public PayAccountReceiptPrinter(PayAccount account, int payChannel) {
		// The account becomes the task target and is also kept here typed, so process reads
		// getData without a cast.
		super(account);
		this.account = account;
		this.payChannel = payChannel;
	}

	@Override
	protected void onResult(int result) {

	}

	@Override
	protected int process(BasePrinter mprint) {
		try {

			mprint.alignCenter();
			mprint.bigMode();
			mprint.printText("收款单" + lineBreak);
			mprint.alignLeft();
			mprint.normalMode();
			mprint.printText("名称:" + account.getData().payName + lineBreak);
			mprint.printText("订单号:" + account.getData().serial + lineBreak);
			// Pay time is printed only when present and not the literal text null in any letter
			// case.
			if (!TextUtils.isEmpty(account.getData().payTime)
					&& !account.getData().payTime.equalsIgnoreCase("null")) {
				// payTime is in seconds; append "000" to get milliseconds
				String payTimeStr = account.getData().payTime + "000";
				// For payTime 1700000000 the string becomes 1700000000000 ms, formatted in the
				// device's default time zone as month, day and 24-hour time.
				SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm:ss");
				String payTime = format.format(new Date(Long.parseLong(payTimeStr)));
				mprint.printText("支付时间:" + payTime + lineBreak);
			}

			// payChannel: 1 = WeChat, 2 = Alipay, 4 = Baidu Wallet
			if (this.payChannel == 2) {
				mprint.printText("支付方式:支付宝" + lineBreak);
				mprint.printText("支付帐号:" + account.getData().payUser + lineBreak);
				mprint.printText("流水号:" + account.getData().payId + "(支付宝)" + lineBreak);
			} else if (this.payChannel == 1) {
				mprint.printText("支付方式:微信" + lineBreak);
				mprint.printText("流水号:" + account.getData().payId + "(微信)" + lineBreak);
			} else if (this.payChannel == 4) {
				mprint.printText("支付方式:百度钱包" + lineBreak);
				mprint.printText("流水号:" + account.getData().payId + "(百度钱包)" + lineBreak);
			}

			double totalFee;
			// A missing or unparseable total prints as 0.00 rather than aborting the receipt; a
			// parse failure only has its stack trace printed.
			if (!TextUtils.isEmpty(account.getData().total)) {
				try {
					totalFee = Double.parseDouble(account.getData().total);
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
					totalFee = 0.0;
				}
			} else {
				totalFee = 0.0;
			}

			// Two decimals, so a total of 12.5 prints as 12.50.
			mprint.printText("总金额:" + String.format("%.2f", totalFee) + "元" + lineBreak);

			mprint.printText("商户实收金额:" + String.format("%.2f", account.getData().receipt) + "元" + lineBreak);

			double totalDis;
			// Same fallback as the total: empty or unparseable payMoney becomes 0.0.
			if (!TextUtils.isEmpty(account.getData().payMoney)) {
				try {
					totalDis = Double.parseDouble(account.getData().payMoney);
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
					totalDis = 0.0;
				}
			} else {
				totalDis = 0.0;
			}

			// With the 0.0 fallback, this line is skipped only when payMoney parses to a negative
			// number.
			if (totalDis >= 0) {
				mprint.printText("用户实付金额:" + String.format("%.2f", totalDis) + "元" + lineBreak);
			}

			// Each discount line below appears only when its amount is above zero, so zero or
			// negative amounts leave no line.
			if (account.getData().mwDiscount > 0) {
				mprint.printText("示例优惠金额:" + String.format("%.2f", account.getData().mwDiscount) + "元" + lineBreak);
			}

			if (account.getData().shopDiscount > 0) {
				mprint.printText("示例商家优惠:" + String.format("%.2f", account.getData().shopDiscount) + "元" + lineBreak);
			}

			// The extra discount's label follows the channel; for any other channel it is not
			// printed.
			if (account.getData().extDiscount > 0) {
				if (this.payChannel == 2) {
					mprint.printText(
							"支付宝商家优惠金额:" + String.format("%.2f", account.getData().extDiscount) + "元" + lineBreak);
				} else if (this.payChannel == 1) {
					mprint.printText("微信优惠金额:" + String.format("%.2f", account.getData().extDiscount) + "元" + lineBreak);
				} else if (this.payChannel == 4) {
					mprint.printText(
							"百度钱包优惠金额:" + String.format("%.2f", account.getData().extDiscount) + "元" + lineBreak);
				}
			}

			if (account.getData().aliDiscount > 0) {
				mprint.printText("支付宝优惠金额:" + String.format("%.2f", account.getData().aliDiscount) + "元" + lineBreak);
			}

			if (account.getData().memberDiscount > 0) {
				mprint.printText("积分优惠金额:" + String.format("%.2f", account.getData().memberDiscount) + "元" + lineBreak);
			}
			
			if (account.getData().giveMemberScore > 0) {
				mprint.printText("本次消费赠送" + account.getData().giveMemberScore + "个积分" + lineBreak);
			}

			mprint.printText("备注：" + lineBreak + lineBreak);

			mprint.printLine();
			// When the printer reports paper size 1 the hotline number goes on its own line;
			// otherwise it follows the text directly.
			if (mprint.getPaperSize() == 1) {
				mprint.printText(String.format("本系统由\"示例点餐\"提供，技术支持或合作洽谈请拨打热线电话:\n%s" + lineBreak, appHotline));
			} else {
				mprint.printText(String.format("本系统由\"示例点餐\"提供，技术支持或合作洽谈请拨打热线电话:%s" + lineBreak, appHotline));
			}
			// On one device model, matched against the lowercased Build.MODEL, an extra line feed
			// is printed before cutting.
			String model = Build.MODEL.toLowerCase();
			if (model.equals("aecr c10")) {
				mprint.printText("\n");
			}
			mprint.cut();
			mprint.finish();
			// Runs only after cut and finish succeed, so a failed print leaves the record status
			// unchanged.
			PrintRecordHelper.getInstance(AppContext.getContext()).updatePrintStatus(account.getData().serial, 1);
			return 1;
		} catch (IOException e) {
			LoggerGlobal.getLogger().e("", e, "print num");
			return -2;
		}
	}
}
