package cn.com.solnenor.app.model;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;

import cn.com.solnenor.app.util.DebugUtil;
import com.veldatra.app.entity.AppInfo;
import unnamed.IntentActions;

public class GTPhoneManService extends Service {

	public static final String UPGRADE_FILTER = "upgradeFilter";

	static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    static final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";

    static boolean applicationNotInForeground = false;
    public static boolean autoPickUpAndPutDownOnDeviceStarted = false;
    
	public class LocalBinder extends Binder {
		public GTPhoneManService getService() {
			return GTPhoneManService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		IntentFilter filter = new IntentFilter();

		filter.addAction(UPGRADE_FILTER);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction("UARTBroadcast_Incoming_Call_Begin");
		
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction("com.skycom.HOOK_UP");
		filter.addAction("com.skycom.HOOK_DOWN");
		filter.addAction(IntentActions.YTJ_Action2);
		
		this.registerReceiver(msgReceiver, filter);

		// set context
		RingToneModel.getInstance().setContext(getApplicationContext());
		ContextModel.getInstance().setContext(getApplicationContext());
		DialSettingModel.getInstance().setContext(getApplicationContext());

		// set context and start uart model
		UARTModel.getInstance().setContext(getApplicationContext());
		UARTModel.getInstance().start();
		//Wait 1 second and send the broadcast
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			    Intent intent = new Intent("cn.com.solnenor.app.setup_music_tunnel");
			    sendBroadcast(intent);        
			}
		}, 1000);
	}

	@Override
	public void onDestroy() {
		try {
			DebugUtil.error("service onDestroy");
			unregisterReceiver(msgReceiver);
			
			// restart the service
			Intent intent = new Intent();
			intent.setClass(GTPhoneManService.this, GTPhoneManService.class);
			startService(intent);

		} catch (Exception e) {
			e.printStackTrace();		
		}
		super.onDestroy();
	}

	
    public static void onApplicationVisibleChanged(boolean visible) {
    	DebugUtil.error("onApplicationVisibleChanged: " + visible);
    	applicationNotInForeground = visible;
    }

	private final IBinder mBinder = new LocalBinder();

	protected BroadcastReceiver msgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null || intent.getAction() == null)
				return;

			String action = intent.getAction();
			if (action.equals(UPGRADE_FILTER)) {
			} else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {		//当系统发Home键或者长按Home键的时候，收到
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null) {
					if (!reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
					}

					if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
						// 长按Home键
					}
				}
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				DebugUtil.error("Intent.ACTION_SCREEN_OFF------");
			} else if (action.equals("com.skycom.HOOK_UP")){
				 if(UARTModel.getInstance().shouldSendAPIEvent())
					 UARTModel.getInstance().setHandleOn(false);
				DebugUtil.error("put down...");
				 UARTController.setMusicTunnelOpen(true);
				 UARTController.setVOIPTunnel(UARTController.VOIPTunnel.HANDS_FREE);
			} else if (action.equals("com.skycom.HOOK_DOWN")){
				 if(UARTModel.getInstance().shouldSendAPIEvent())
					 UARTModel.getInstance().setHandleOn(true);
				DebugUtil.error("pick up...");
				 UARTController.setMusicTunnelOpen(true);
				 UARTController.setVOIPTunnel(UARTController.VOIPTunnel.HANDLE);
			} else if (action.equals(IntentActions.YTJ_Action2)) {
				AppInfo.messageHandler.obtainMessage(AppInfo.SHOW_PHONEINFO, intent.getStringExtra("PhoneNumber")).sendToTarget();
			}

		}
	};

	public boolean isForeground(String PackageName) {
		String packageName = null;
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);

		ActivityManager.RunningTaskInfo ar = task.get(0);
		packageName = ar.topActivity.getPackageName();
		if (packageName.equals(PackageName))
			return true;
		else
			return false;
	}
	
}
