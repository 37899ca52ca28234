package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class PrintBinder {
	/**
	 * Returns false for null arguments or when no single service resolves. On VELLEREL devices the
	 * caller's intent is replaced by a fixed package and action.
	 */
	public static boolean bindPrintService(Context context, Intent intent, ServiceConnection connection, int flags) {
		if(null == intent || null == context || null == connection) {
			return false;
		}

		Log.d("PrintBinder", "packpage = " + context.getPackageName());

		if ("VELLEREL".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
			Log.d("PrintBinder", "绑定联迪Service");
			Intent newIntent = new Intent();
			newIntent.setPackage("com.vellerel.print.service");
			newIntent.setAction("com.vellerel.print.service.Printer");
			intent =resolveService(context, newIntent);
		} else {
			Log.d("PrintBinder", "绑定其他Service");
			intent = resolveService(context, intent);
		}

		if (intent == null) {
			return false;
		}

		return context.bindService(intent, connection, flags);
	}

	public static void unbindPrintService(Context context, ServiceConnection connection) {
		Log.d("PrintBinder", "解绑Service");
		// unbindService throws IllegalArgumentException if the connection was never bound.
		context.unbindService(connection);
	}

	private static Intent resolveService(Context context, Intent intent) {
		//Find and verify that a single, a non-empty package has been identified for the intent
		List<ResolveInfo> infoList = context.getPackageManager().queryIntentServices(intent, 0);
		ComponentName component = null;
		if (infoList != null && infoList.size() != 0) {
			// When several services match, the intent is kept only if it already names a package;
			// the component is left null and the system picks within that package.
			if (infoList.size() > 1) {
				String apkPackageName = intent.getPackage();
				if (apkPackageName == null) {
					return null;
				}
			} else {
				ResolveInfo ri = infoList.get(0);
				String packageName = ri.serviceInfo.packageName;
				String className = ri.serviceInfo.name;
				component = new ComponentName(packageName, className);
			}
		} else {
			return null;
		}

		//Create a new intent for the service and add the identified component
		Intent finalIntent = new Intent(intent);
		finalIntent.setComponent(component);
		// Passes the caller's package name to the service as the "pkgName" extra.
		finalIntent.putExtra("pkgName",context.getPackageName());
		return finalIntent;
	}
}
