/*
 * Registers one shared SmartBroadCastReceiver for a fixed set of broadcast actions and unregisters
 * it again. A static flag keeps the register and unregister calls paired.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;

import com.veldatra.book.receiver.SmartBroadCastReceiver;

/**
 * 广播接收器注册管理
 */
public class SmartReceiverManager {
    public static boolean registered = false;
    private static boolean receiverRegistered = false;
    /**
     * Created on the first register() and kept after unregister(), so every later registration
     * uses the same receiver object.
     */
    private static SmartBroadCastReceiver receiver;

    public static void register(Context context) {
        // Repeated calls while registered do nothing, so the receiver is never added twice.
        if (!SmartReceiverManager.receiverRegistered) {
            if (receiver == null) {
                receiver = new SmartBroadCastReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.smart.createorder.conflict");
            filter.addAction("com.smart.alterorder.conflict");
            filter.addAction("com.smart.conflict.autoallocate");
            filter.addAction("com.smart.data.error");
            filter.addAction("com.smart.update.order");
            filter.addAction("com.smart.update.isdining");
            filter.addAction("com.smart.thirdpath.handler");
            filter.addAction("com.smart.update.repetsuccess");
            context.registerReceiver(receiver, filter);
            SmartReceiverManager.receiverRegistered = true;
        }
    }

    public static void unregister(Context context) {
        // Without a prior register() this returns early, avoiding the exception unregisterReceiver
        // throws for a receiver that is not registered.
        if (!SmartReceiverManager.receiverRegistered) {
            return;
        }
        context.unregisterReceiver(receiver);
        SmartReceiverManager.receiverRegistered = false;
    }
}
