package com.veldatra.book.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.raldelor.android.queue.log.LogHelper;
import de.greenrobot.event.EventBus;
import unnamed.IntentActions;
import unnamed.MessageCode;
import unnamed.OrderRefreshNotifier;

/**
 * 预订广播接收：把同步、冲突与第三方订单的广播转给预订界面
 */
public class SmartBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogHelper.info("SmartBroadCastReceiver action=" + action);
        if (IntentActions.UPDATE_ORDER_ACTION.equals(action)
                || IntentActions.UPDATE_REPETSUCCESS_ACTION.equals(action)
                || IntentActions.IS_DINING_ACTION.equals(action)) {
            // 订单有变化，刷新预订界面
            EventBus.getDefault().post(new MessageCode(102));
        } else if (IntentActions.CREATE_ORDER_CONFLICT.equals(action)
                || IntentActions.ALTER_ORDER_CONFLICT.equals(action)
                || IntentActions.ORDER_CONFLICT_AUTOALLOCATE.equals(action)
                || IntentActions.DATA_ERROR.equals(action)) {
            // 桌位冲突或数据异常，刷新异常订单
            EventBus.getDefault().post(new MessageCode(100));
        } else if (IntentActions.THIRDPATH_ORDER_HANDLER.equals(action)) {
            int type = intent.getIntExtra(IntentActions.THIRDPATH_ORDER_TYPE, 0);
            // 20500: 有待处理的第三方订单，弹出提示；其他类型只更新
            OrderRefreshNotifier.notifyRefresh(type == 20500
                    ? OrderRefreshNotifier.MUST_SHOW : OrderRefreshNotifier.UPDATE_SHOW);
        }
    }
}
