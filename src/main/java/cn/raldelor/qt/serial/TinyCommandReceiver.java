/*
 * Receives a broadcast, reads its target and content string extras, logs them, and posts the
 * content to the default EventBus as a TinyCommandEvent with the int 1.
 */
package cn.raldelor.qt.serial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.greenrobot.event.EventBus;

public class TinyCommandReceiver extends BroadcastReceiver {
  public static final String TAG = "TinyCommandReceiver";

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(TAG, "onReceive: " + intent.getAction());
    // 从Intent中获取target和tinyCommand消息
    String target = intent.getStringExtra("com.alipay.iot.tinycommand.extras.TARGET");
    String tinyCommand = intent.getStringExtra("com.alipay.iot.tinycommand.extras.CONTENT");
    Log.i("TAG",target + "-->"+ tinyCommand);
    // 这里对消息进行处理
    EventBus.getDefault().post(new TinyCommandEvent(tinyCommand,1));
  }
}
