/*
 * Carries a queue-statistics print job: a period label, a start date, an optional end date and the
 * stat rows. The int constructors keep the period id in _type and turn it into a label through
 * setType; the string constructors take the label as given.
 */
package com.mw.queue.entity;

import android.os.Handler;
import android.os.Message;

import com.mw.queue.R;
import com.mw.queue.util.QueueManager;
import com.mw.queue.util.QueuingRec;
import com.mw.tools.AppContext;
import com.mw.tools.DialogHelper;
import com.mw.tools.ResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.QueueGlobal;

public class QueuePrintEntity implements Serializable {
	public static final long serialVersionUID = 1L;
	public static final String appHotline = "4000000000";
	/**
	 * Bound to the thread that creates the entity; a message with a negative arg1 shows a
	 * print-failure toast. Being transient, it is skipped by Java serialization and is null in a
	 * deserialized copy.
	 */
	public transient Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1 < 0){
				DialogHelper.getInstance(AppContext.getContext())
						.showToast(1, "排队统计打印失败，请检查打印机连接是否正常");
			}
		}
	};
	public String type;
	public String date;
	public String endDate;//day to day
	public ArrayList<QueuingRec.QueStat> statlist;
	public int _type;

	public QueuePrintEntity(String type_, String date_,ArrayList<QueuingRec.QueStat> statlist_) {
		statlist = statlist_;
		type = type_;
		date = date_;
	}
	public QueuePrintEntity(int type_, String date_,ArrayList<QueuingRec.QueStat> statlist_) {
		statlist = statlist_;
		date = date_;
		_type = type_;
		type = setType(type_);
	}
	public QueuePrintEntity(String type_, String date_,String endDate_,ArrayList<QueuingRec.QueStat> statlist_) {
		statlist = statlist_;
		type = type_;
		date = date_;
		endDate = endDate_;
	}
	public QueuePrintEntity(int type_, String date_,String endDate_,ArrayList<QueuingRec.QueStat> statlist_) {
		statlist = statlist_;
		_type = type_;
		date = date_;
		endDate = endDate_;
		type = setType(type_);
	}
	
	/**
	 * With parts disabled, ids 0–2 map to whole day, lunch and dinner, and any other id gives an
	 * empty string. With parts enabled, 0 is whole day; any other id is looked up in
	 * QueueManager's group list, the last group with that id supplies its name, and no match or no
	 * list gives empty. Example: id 5 and a group with id 5 named X gives X.
	 */
	private String setType(int type_) {
		// 根据统计时间段的id转为字符串
		String result = "";
		if (!QueueGlobal.partEnabled) {
			switch (type_) {
			case 0:
				result = ResourceUtils.getAppString(R.string.whole_day);
				break;
			case 1:
				result = "午市";
				break;
			case 2:
				result = "晚市";
				break;
			}
		} else {
			if (type_ == 0)
				result =  ResourceUtils.getAppString(R.string.whole_day);
			else {
				List<QueueGroup> groupList = QueueManager.getInstance().queueGroups;
				if (groupList == null)
					return result;
				for (int i = 0; i < groupList.size(); i++) {
					QueueGroup tmp = groupList.get(i);
					if (tmp.id == type_)
						result = tmp.name;
				}
			}
		}
		return result;
	}
}
