/*
 * Prints a payment-related slip for one PayPrintEntity and reports the outcome through that
 * entity's Handler. process picks one of three layouts. An order of type 4 gets a checkout slip. A
 * paid order gets a statement or refund receipt. An unpaid order gets an order slip with a goods
 * table built by printGoodsList. Every layout writes through the BasePrinter and ends with cut and
 * finish, returning 1 on success or -2 on IOException. The printer's paper size picks the line
 * breaks and column widths: size 0 is the wide layout, and any other value is narrow.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.order.entity.Good;
import com.mw.order.entity.PayPrintEntity;
import com.mw.printer.impl.BasePrinter;
import com.mw.queue.R;
import com.mw.queue.entity.ShopInfo;
import com.mw.tools.AppContext;
import com.mw.tools.PrintFormat;

import java.io.IOException;

/**
 * Every method casts the inherited target to PayPrintEntity, and the only constructor takes that
 * type.
 */
public class PayReceiptPrinter extends PrinterTask {
	
	private static final String appHotline = "4000 000 000";
	/**
	 * These codes are compared with data.payType only when labelling extDiscount on the paid
	 * receipt. PAY_TYPE_CARD matches no branch there, so a card payment prints no extra-discount
	 * line.
	 */
	public static final int PAY_TYPE_WXCHAT = 1;
	public static final int PAY_TYPE_ALIPAY = 2;
	public static final int PAY_TYPE_CARD = 3;
	public static final int PAY_TYPE_BAIDU = 4;
	
	/**
	 * Column-header string resource ids, resolved through getResourceString. They are static and
	 * not final, so reassigning one changes the header for every later print.
	 */
	public static int dishNameRes = R.string.dish_name;
	public static int dishSerialRes = R.string.dish_serial;
	public static int dishUnitPriceRes = R.string.dish_unitPrice;
	public static int dishCountRes = R.string.dish_count;
	public static int dishPriceRes = R.string.dish_price;
	
	/**
	 * Used as the Message what code in onResult.
	 */
	public static final int PRINT_MSG_ORDER = 3;

	public PayReceiptPrinter(PayPrintEntity data) {
		super(data);
	}
	
	/**
	 * Posts a message with what=PRINT_MSG_ORDER, arg1=cmd, arg2=0 and obj=the entity. If no
	 * handler is set, the result is dropped silently.
	 */
	@Override
	protected void onResult(int cmd) {
		PayPrintEntity data = (PayPrintEntity) target;
		if (data.handler != null) {
			data.handler.obtainMessage(PRINT_MSG_ORDER, cmd, 0, data).sendToTarget();
		}
	}

	@Override
	protected int process(BasePrinter printer) {
		PayPrintEntity data = (PayPrintEntity) target;
		// Type 4 wins over hasPay, so such an order always gets the checkout slip, paid or not.
		if(data.order.type==4){
			return printCheckoutSlip(printer);
		}
		return data.hasPay ? printPaidReceipt(printer) : printOrderSlip(printer);
	}

	/**
	 * 结账单的打印
	 */
	private int printCheckoutSlip(BasePrinter printer){
		PayPrintEntity data = (PayPrintEntity) target;
		try {
			printer.alignCenter();
			printer.bigMode();
			printer.printText("对账单\r\n");
			printer.normalMode();
			printer.printText(QueueGlobal.getCurrentShop().getShopName() + "\r\n");
			printer.alignLeft();
			printer.printText("订单号：" + data.order.id + "\r\n");
			// Drops the first five characters, so a "YYYY-MM-DD HH:MM" value prints as "MM-DD
			// HH:MM". A value of five characters or fewer prints whole. createDate must not be
			// null here.
			if (data.order.createDate.length() > 5) {
				printer.printText("下单时间：" + data.order.createDate.substring(5) + "\r\n");
			} else {
				printer.printText("下单时间：" + data.order.createDate + "\r\n");
			}

			//判断手机号
			if (!TextUtils.isEmpty(data.order.mobile) && data.order.mobile.length() > 10) {
				printer.printText("手机末四位：" + data.order.mobile.substring(7) + "\r\n");
			}

			printer.normalMode();
			// A refund print hides the received and order amounts. The refund amount below still
			// prints whenever payBack > 0.
			if (!data.order.printRefund) {
				printer.printText("实收金额:" + String.format("%.2f", data.order.receipt) + "元\r\n");
				printer.printText("订单金额:" + String.format("%.2f", data.order.totalall) + "元\r\n");
			}

			if (data.order.payBack > 0) {
				printer.printText("退款金额：" + String.format("%.2f", data.order.payBack) + "元\r\n");
			}
			printer.printText("备注：\r\n\r\n");
			printer.printLine();
			// Paper size 1 moves the hotline number onto its own line.
			if (printer.getPaperSize() == 1) {
				printer.printText(String.format("本系统由\"示例餐饮\"提供，技术支持或合作洽谈请拨打热线电话:\n%s\r\n", appHotline));
			} else {
				printer.printText(String.format("本系统由\"示例餐饮\"提供，技术支持或合作洽谈请拨打热线电话:%s\r\n", appHotline));
			}
			printer.cut();
			printer.finish();
		} catch (IOException e) {
			LoggerGlobal.getLogger().e(e);
			return -2;
		}
		return 1;
	}

	private int printPaidReceipt(BasePrinter printer) {
		PayPrintEntity data = (PayPrintEntity) target;
		try {
			printer.alignCenter();
			printer.bigMode();
			// On this path process has already checked hasPay, so a title is always printed.
			// printRefund picks between the refund and statement titles.
			if (data.hasPay) {
				if (data.order.printRefund) {
					printer.printText("退款单\r\n");
				} else {
					printer.printText("对账单\r\n");
				}
			}
			printer.normalMode();
			printer.printText(QueueGlobal.getCurrentShop().getShopName() + "\r\n");
			printer.alignLeft();
			printer.printText("订单号：" + data.order.id + "\r\n");
			if (data.order.createDate.length() > 5) {
				printer.printText("下单时间：" + data.order.createDate.substring(5) + "\r\n");
			} else {
				printer.printText("下单时间：" + data.order.createDate + "\r\n");
			}
			//判断手机号
			if (!TextUtils.isEmpty(data.order.mobile)) {
				printer.printText("手机号码：" + data.order.mobile + "\r\n");
			}
			//判断会员号
			if (!TextUtils.isEmpty(data.order.memberNo)) {
				printer.printText("会员号：" + data.order.memberNo + "\r\n");
				printer.printText("支付方式：" + ConsumeNetwork.payChannelNames.get(data.order.paytype) + "\r\n");
			}
			printer.normalMode();
			if (!data.order.printRefund) {
				printer.printText("总金额:" + String.format("%.2f", data.order.totalall) + "元\r\n");
				printer.printText("商户实收金额:" + String.format("%.2f", data.order.receipt) + "元\r\n");
				printer.printText("用户实付金额:" + String.format("%.2f", data.order.payMoney) + "元\r\n");
				// The sum prints with default double formatting, not "%.2f". For example, 1.5 +
				// 2.0 prints as "3.5".
				double allDiscount = data.order.mwDiscount + data.order.shopDiscount;
				if(allDiscount>0){
					printer.printText("活动优惠金额：" + allDiscount +"\r\n");
				}
				if (data.order.couponAmount > 0) {
					printer.printText("优惠券优惠金额：" + data.order.couponAmount +"\r\n");
				}
				if (data.order.extDiscount > 0) {
					// The label comes from the entity's payType, not from order.paytype.
					if (data.payType == PAY_TYPE_ALIPAY) {
						printer.printText("支付宝商家优惠金额:" + String.format("%.2f", data.order.extDiscount) + "元\r\n");
					} else if (data.payType == PAY_TYPE_WXCHAT) {
						printer.printText("微信优惠金额:" + String.format("%.2f", data.order.extDiscount) + "元\r\n");
					} else if(data.payType ==PAY_TYPE_BAIDU){
						printer.printText("百度钱包优惠金额:" + String.format("%.2f", data.order.extDiscount) + "元\r\n");
					}
				}
				if (data.order.aliDiscount > 0) {
					printer.printText("支付宝优惠金额:" + String.format("%.2f", data.order.aliDiscount) + "元\r\n");
				}
				if (data.order.memberDiscount > 0) {
					printer.printText("积分抵扣金额:" + String.format("%.2f", data.order.memberDiscount) + "元\r\n");
				}
				if (data.order.giveMemberScore > 0) {
					printer.printText("本次消费赠送" + data.order.giveMemberScore + "个积分");
				}
			}

			if (data.order.payBack > 0) {
				printer.printText("退款金额：" + String.format("%.2f", data.order.payBack) + "元\r\n");
			}
			printer.printText("备注：\r\n\r\n");
			printer.printLine();
			if (printer.getPaperSize() == 1) {
				printer.printText(String.format("本系统由\"示例餐饮\"提供，技术支持或合作洽谈请拨打热线电话:\n%s\r\n", appHotline));
			} else {
				printer.printText(String.format("本系统由\"示例餐饮\"提供，技术支持或合作洽谈请拨打热线电话:%s\r\n", appHotline));
			}
			// One device model gets an extra newline before the cut.
			if (Build.MODEL.toLowerCase().equals("aecr c10")) {
				printer.printText("\n");
			}
			printer.cut();
			printer.finish();
		} catch (IOException e) {
			LoggerGlobal.getLogger().e(e);
			return -2;
		}
		return 1;
	}
	/**
	 * Builds the unpaid order slip from top to bottom. It prints blank fields to fill in by hand,
	 * then the shop name, then the pre-order number in big mode, then the table, then the goods
	 * table, then people and time, then the shop notices, and last the footer.
	 */
	private int printOrderSlip(BasePrinter printer) {
		PayPrintEntity data = (PayPrintEntity) target;
		ShopInfo shopInfo = QueueGlobal.getCurrentShop();
		try {
			printer.normalMode();
			printer.alignLeft();
			if (printer.getPaperSize() == 0) {
				printer.printText("下单员________________ 下单时间_______________\n\n" +
						"人  数________________ 备    注_______________\r\n\n");
			} else {
				printer.printText("下单员______下单时间______\n\n" +
						"人  数______备    注______\r\n\n");
			}
			printer.middleMode();
			printer.alignCenter();
			printer.printText(shopInfo.getShopName() + "\r\n");
			printer.normalMode();
			printer.alignLeft();

			printer.printText("\n预点单号\n");
			printer.bigMode();
			printer.printText(data.order.printid + "\n");

			// The table block prints only when custNum is non-empty. A non-empty tableName is put
			// in front of it: tableName "A" and custNum "12" print "A12号".
			if (data.order.custNum != null && data.order.custNum.length() > 0) {
				printer.normalMode();
				printer.alignLeft();
				printer.printText("\n桌号\n");
				printer.bigMode();
				if(data.order.tableName != null && data.order.tableName.length()>0){
					printer.printText(String.format("%s%s号", data.order.tableName,data.order.custNum)+ "\r\n");
				}else{
					printer.printText(String.format("%s号", data.order.custNum)+ "\r\n");
				}
			}

			printer.normalMode();
			printer.printLine();
			printGoodsList(printer);
			printer.normalMode();
			// The wide paper puts the people count and creation time on one line. The narrow paper
			// splits them across two lines.
			if (printer.getPaperSize() == 0) {
				if (data.order.createDate != null) {
					printer.printText(String.format("人数：%s人  | %s生成订单\n", data.order.people, data.order.createDate));
				}
				String noticeR = shopInfo.ordernotice;
				if (noticeR != null && noticeR.length() > 0) {
					printer.printLine();
					printer.printText(noticeR + "\r\n");
				}
			} else {
				printer.printText(String.format("人数：%s人 \n", data.order.people));
				if (data.order.createDate != null) {
					printer.printText(String.format("生成订单:%s\n", data.order.createDate));
				}
				String noticeR = shopInfo.ordernotice;
				if (noticeR != null && noticeR.length() > 0) {
					printer.printLine();
					printer.printText(noticeR + "\r\n");
				}
			}
			String topNoticeR = shopInfo.getShopNotice();
			if (topNoticeR != null && topNoticeR.length() > 0) {
				printer.alignLeft();
				// The shop notice is used as a format string with printid as its argument. A "%s"
				// in the notice is replaced by the pre-order number, and a literal percent sign
				// has to be written "%%".
				String s = String.format(topNoticeR, String.valueOf(data.order.printid)) + "\r\n";
				printer.printText("" + s);
				printer.alignCenter();
			}
			printer.normalMode();
			printer.alignLeft();
			printer.printLine();
			printer.printText("本系统由“示例餐饮”提供，技术支持或洽谈请拔打热线电话：400-000-0001\n\n");
			if (Build.MODEL.toLowerCase().equals("aecr c10")) {
				printer.printText("\n");
			}
			printer.cut();
			printer.finish();
		} catch (IOException e) {
			// This layout returns -2 without logging the exception.
			return -2;
		}
		return 1;
	}

	/**
	 * Builds the goods table and then the total line. Wide paper uses columns of 30/9/9 and prints
	 * the header and rows in one printText call. Narrow paper uses 14/7/6 and prints the header
	 * first. ttleft adds up good.left over all top-level goods to give the portion count. Detail
	 * rows are not included in that count.
	 */
	private void printGoodsList(BasePrinter printer) throws IOException {
		PayPrintEntity data = (PayPrintEntity) target;
		String text = "";
		int ttleft = 0;
		if (printer.getPaperSize() == 0) {
			text += PrintFormat.padColumn(getResourceString(dishNameRes), 30);
			text += PrintFormat.fitColumn(getResourceString(dishUnitPriceRes), 9);
			text += PrintFormat.fitColumn(getResourceString(dishCountRes), 9);
			text += "\r\n";
			for (int i = 0; i < data.order.goods.size(); i++) {
				Good good = data.order.goods.get(i);
				String tempStr = "";
				// Items of type 1 get the "套餐:" marker between the item code and the name.
				String str = good.type == 1 ? (good.itemCode + "套餐:" + good.name.trim()) : (good.itemCode + good.name.trim());
				// Width is measured in GBK bytes because a CJK character takes two print columns.
				// A 20-character Chinese name is 40 bytes, which is more than 30. It is split: the
				// first part fills the name column, and tempStr carries the rest onto its own line
				// after the price and count.
				if (str.getBytes("GBK").length > 30) {
					String[] transStrs = PrintFormat.splitLines(30, str);
					str = transStrs[0];
					tempStr = transStrs[1];
					text += PrintFormat.padColumn(str, 30);
				} else {
					text += PrintFormat.padColumn(str, 30);
				}
				// The price column shows "时价" for market-price items, "-" for a zero price, and
				// otherwise the price to two decimals.
				if (good.isMarketPrice == 1) {
					text += PrintFormat.fitColumn("时价", 9);
				} else if (good.price == 0.0) {
					text += PrintFormat.fitColumn("-", 9);
				} else {
					text += PrintFormat.fitColumn(String.format("%.2f", good.price), 9);
				}

				text += PrintFormat.fitColumn(String.valueOf(good.left), 9);
				ttleft += good.left;
				if (!tempStr.isEmpty()) {
					text += "\r\n";
					text += PrintFormat.padColumn(tempStr, 30);
				}
				text += "\r\n";
				// Detail rows of type 0 print with a " -" prefix, their detail code, price and
				// count. Any other type prints only its name with a " *" prefix.
				if (good.detail.size() > 0) {
					for (int k = 0; k < good.detail.size(); k++) {
						Good.Detail dg = good.detail.get(k);
						if (dg.type == 0) {
							text += PrintFormat.padColumn(" -" + dg.detailItemCode + dg.name, 30);
							if (dg.price == 0.0) {
								text += PrintFormat.fitColumn("-", 9);
							} else {
								text += PrintFormat.fitColumn(String.format("%.2f", dg.price), 9);
							}
							text += PrintFormat.fitColumn(String.valueOf(dg.left), 9);
						} else {
							text += PrintFormat.padColumn(" *" + dg.name, 30);
						}
						text += "\r\n";
					}
				}
			}
			printer.printText(text);
			printer.printText("\n");
		} else {
			text += PrintFormat.padColumn(getResourceString(dishNameRes), 14);
			text += PrintFormat.fitColumn(getResourceString(dishUnitPriceRes), 7);
			text += PrintFormat.fitColumn(getResourceString(dishCountRes), 6);
			printer.printText(text + "\r\n");
			printer.normalMode();
			// the header has already been printed; the goods list starts fresh
			text = "";
			for (int i = 0; i < data.order.goods.size(); i++) {
				Good good = data.order.goods.get(i);
				String tempStr = "";
				String str = good.type == 1 ? (good.itemCode + "套餐:" + good.name.trim()) : (good.itemCode + good.name.trim());
				// Same logic as the wide branch with 14-byte name checks. Continuation lines and
				// non-type-0 detail rows are padded to 20, so they run into the price column.
				if (str.getBytes("GBK").length > 14) {
					String[] transStrs = PrintFormat.splitLines(14, str);
					str = transStrs[0];
					tempStr = transStrs[1];
					text += PrintFormat.padColumn(str, 14);
				} else {
					text += PrintFormat.padColumn(str, 14);
				}
				if (good.isMarketPrice == 1) {
					text += PrintFormat.fitColumn("时价", 7);
				} else if (good.price == 0.0) {
					text += PrintFormat.fitColumn("-", 7);
				} else {
					text += PrintFormat.fitColumn(String.format("%.2f", good.price), 7);
				}

				text += PrintFormat.fitColumn(String.valueOf(good.left), 6);
				ttleft += good.left;
				if (!tempStr.isEmpty()) {
					text += "\r\n";
					text += PrintFormat.padColumn(tempStr, 20);
				}
				text += "\r\n";
				if (good.detail.size() > 0) {
					for (int k = 0; k < good.detail.size(); k++) {
						Good.Detail dg = good.detail.get(k);
						if (dg.type == 0) {
							text += PrintFormat.padColumn(" -" + dg.detailItemCode + dg.name, 14);
							if (dg.price == 0.0) {
								text += PrintFormat.fitColumn(" -", 7);
							} else {
								text += PrintFormat.fitColumn(String.format("%.2f", dg.price), 7);
							}
							text += PrintFormat.fitColumn(String.valueOf(dg.left), 6);
						} else {
							text += PrintFormat.padColumn(" *" + dg.name, 20);
						}
						text += "\r\n";
					}
				}
			}
			printer.printText(text);
			printer.printText("\n");
		}
		// On wide paper the portion count and order total share one line. On narrow paper each
		// gets its own line.
		if(printer.getPaperSize()==0){
			printer.printText("份数：" + ttleft + "份  ");
			printer.printText("订单总额：" + String.format("%.2f", data.order.totalall) + "元\r\n");
		}else{
			printer.printText("份数：" + ttleft + "份");
			printer.printText("\n");
			printer.printText("订单总额：" + String.format("%.2f", data.order.totalall) + "元\r\n");
		}
		printer.printLine();
	}


	/**
	 * Resolves a string resource through the application context held by AppContext.
	 */
	public static String getResourceString(int resId) {
		return AppContext.getInstance().getResources().getString(resId);
	}
}
