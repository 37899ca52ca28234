/*
 * Prints a points receipt for one IncrScore on a BasePrinter. The heading and the points lines
 * depend on whether points were redeemed or awarded; store, member and print date follow, then a
 * support line and a paper cut. print returns 1 on success or -2 if any printer call throws
 * IOException.
 */
package com.veldatra.app.entity;

import android.os.Handler;
import android.text.TextUtils;

import com.mw.printer.impl.BasePrinter;
import com.veldatra.member.entity.IncrScore;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScoreReceipt {
	private IncrScore incrScore;
	private String storeName,printDate;
	private SimpleDateFormat dateFormat;
	private static final String appHotline = "4000 000 000";
	
	public ScoreReceipt(IncrScore incrScore,String storeName)
	{
		this.incrScore = incrScore;
		this.storeName = storeName;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The print date is fixed when the receipt is built, so printing the same object twice
		// repeats that time.
		printDate = dateFormat.format(new Date());
	}
	public int print(BasePrinter printer)
	{
		
		try{
			printer.alignCenter();
			printer.bigMode();
			if(incrScore.isReduceScore())
			    printer.printText("积分兑换"+ "\r\n");
			else
				printer.printText("积分奖励"+ "\r\n");
			
			printer.alignLeft();
			printer.normalMode();
			printer.printText("店名:"+ storeName+ "\r\n");
			printer.printText("姓名:"+ incrScore.getRealName()+ "\r\n");
			printer.printText("卡号:"+ incrScore.getRealCardNo()+ "\r\n");
			// Redeemed points show the amount used and an optional money line; awarded points show
			// the optional spend and the points given.
			if(incrScore.isReduceScore())
			{
				printer.printText("使用积分:"+ incrScore.getUseScore()+ "积分\r\n");
				if(!TextUtils.isEmpty(incrScore.getMoney()))
				    printer.printText("抵扣金额:"+ incrScore.getMoney()+ "元\r\n");
			} else {
				if(!TextUtils.isEmpty(incrScore.getConsumeMoney()))
			        printer.printText("消费金额:"+ incrScore.getConsumeMoney()+ "元\r\n");
				printer.printText("赠送积分:"+ incrScore.getIncrScore()+ "积分\r\n");
			}
			printer.printText("打印日期:"+ printDate+ "\r\n");
			printer.printLine();
			// Paper size 1 puts the hotline number on its own line.
			if(printer.getPaperSize() == 1)
			    printer.printText(String.format("本系统由\"示例公司\"提供，技术支持或合作洽谈请拨打热线电话:\n%s\r\n",appHotline));
			else
				printer.printText(String.format("本系统由\"示例公司\"提供，技术支持或合作洽谈请拨打热线电话:%s\r\n",appHotline));
			
			printer.cut();//切纸
			printer.finish();
		}
		catch(IOException e){
			e.printStackTrace();
			return -2;
		}
		
		return 1;
	}
	public Handler handler;
	
}
