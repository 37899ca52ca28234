/*
 * Finds every installed service that answers the COMMANDER action, binds to each and keys it by
 * the "category" string from its meta-data. When a service connects, the manager registers a
 * per-service callback whose reports are tagged with that category and passed to the app's
 * Callback. execCommand routes commands by category. A package receiver binds services from newly
 * installed packages and forgets those of removed ones, while unbind unregisters every callback
 * and tears the rest down.
 */
package com.alipay.iot.iohub;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommanderManager {

    /**
     * Intent action used to discover command services and also sent as an extra in each bind
     * intent.
     */
    private static final String KEY_ACTION = "com.alipay.iot.iohub.COMMANDER";

    private static final String TAG = "IOHub:CommanderManager";

    /**
     * 单例模式
     */
    private static CommanderManager sInstance;

    /**
     * Only the first caller's context is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static CommanderManager getInstance(Context context) {
        if (null == sInstance) {
            synchronized (CommanderManager.class) {
                if (null == sInstance) {
                    sInstance = new CommanderManager(context);
                }
            }
        }
        return sInstance;
    }

    private CommanderManager(Context context) {
        mContext = context;
    }

    private final Context mContext;
    private Callback mCallback;
    /**
     * Maps each component to its category, filled from meta-data; entries leave only when their
     * package is removed.
     */
    private Map<ComponentName, String> mCategoryMap = new HashMap<>();
    /**
     * Maps each category to its connected interface. Two components with the same category share
     * one key, so the one that connects last receives execCommand calls.
     */
    private Map<String, CommanderInterface> mInterfaceMap = new HashMap<>();
    /**
     * Pairs each connected interface with the callback registered on it, so unbind can unregister
     * exactly that callback.
     */
    private List<Pair<CommanderInterface, CommanderCallback.Stub>> mCallbackList = new ArrayList<>();

    /**
     * Returns a new list of the known categories, including those not yet connected; a category
     * shared by two components appears twice.
     */
    public List<String> getCategoryList() {
        List<String> categoryList = new ArrayList<>();
        Collection<String> values = mCategoryMap.values();
        for (String v : values) {
            categoryList.add(v);
        }
        return categoryList;
    }

    public void bind(Callback callback) {
        mCallback = callback;
        // A null callback leaves nothing bound and no receiver registered.
        if (mCallback != null) {
            Intent intent = new Intent(KEY_ACTION);
            List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
            for (ResolveInfo info : services) {
                try {
                    ComponentName componentName = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
                    // GET_META_DATA is needed for metaData to be filled. A service without
                    // meta-data has null metaData, so the next line throws and the empty catch
                    // skips that service.
                    ServiceInfo serviceInfo = mContext.getPackageManager().getServiceInfo(componentName, PackageManager.GET_META_DATA);
                    String categoryName = serviceInfo.metaData.getString("category");
                    if (null != categoryName) {
                        mCategoryMap.put(componentName, categoryName);
                    }
                    // A service with meta-data but no category is still bound, and its category
                    // then reads as null.
                    bindService(componentName);
                } catch (Exception ex) {
                }
            }

            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry the package name as a "package:" URI, so the filter needs
            // this scheme to match them.
            packageFilter.addDataScheme("package");
            mContext.registerReceiver(mPackageChangeReceiver, packageFilter);
        }
    }

    public void unbind() {
        // Unregistering comes before unbinding so each remote drops its callback while the
        // connection still exists.
        for (Pair<CommanderInterface, CommanderCallback.Stub> item : mCallbackList) {
            try {
                item.first.unregister(item.second);
            } catch (Exception ex) {
                Log.e(TAG, "unregister error", ex);
            }
        }
        mCallbackList.clear();
        mInterfaceMap.clear();
        // One shared ServiceConnection is used for every bind, so a single unbindService call
        // covers all of them.
        try {
            mContext.unbindService(mServiceConnection);
        } catch (Exception ex) {
        }
        // Unregistering a receiver that bind never registered throws, which is ignored here.
        try {
            mContext.unregisterReceiver(mPackageChangeReceiver);
        } catch (Exception ex) {
        }
        // onUnbind is called for every category in mCategoryMap. unbind does not clear that map,
        // so getCategoryList still returns those categories afterwards.
        if (null != mCallback) {
            Collection<String> values = mCategoryMap.values();
            for (String cls : values) {
                mCallback.onUnbind(cls);
            }
            mCallback = null;
        }
    }

    /**
     * Returns -1 when no service of that category has connected or the remote call throws, and
     * otherwise the service's own result. For example, a call made right after bind, before
     * onServiceConnected runs, gives -1.
     */
    public int execCommand(String category, int cmd, String data) {
        int result = -1;
        CommanderInterface commanderInterface = mInterfaceMap.get(category);
        if (null != commanderInterface) {
            try {
                result = commanderInterface.execCommand(cmd, data);
            } catch (RemoteException ex ) {
                Log.e(TAG, "execute error", ex);
            }
        }
        return result;
    }

    private void bindService(final ComponentName componentName) {
        final Intent intent = new Intent();
        intent.setComponent(componentName);
        // The service receives its own category and the action as extras.
        intent.putExtra("category", mCategoryMap.get(componentName));
        intent.putExtra("action", KEY_ACTION);
        try {
            // BIND_AUTO_CREATE starts the service if it is not already running.
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            Log.e(TAG, "startService failed", ex);
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName componentName, IBinder iBinder) {
            // The one ServiceConnection serves all services, so the component name is the only way
            // to tell which category connected.
            final String category = mCategoryMap.get(componentName);
            CommanderInterface commanderInterface = CommanderInterface.Stub.asInterface(iBinder);
            mInterfaceMap.put(category, commanderInterface);
            try {
                // A new stub is made for each service and captures its category, so the app can
                // tell reports from different services apart.
                CommanderCallback.Stub commanderCallback = new CommanderCallback.Stub() {
                    @Override
                    public void report(int errorNo, int type, int status, String errorInfo) {
                        if (null != mCallback) {
                            mCallback.report(errorNo, type, status, errorInfo, category);
                        }
                    }
                };
                // If register throws, the interface stays in mInterfaceMap for execCommand but
                // gets no list entry and no onBind.
                commanderInterface.register(commanderCallback);
                mCallbackList.add(new Pair<>(commanderInterface, commanderCallback));
                if (null != mCallback) {
                    mCallback.onBind(category);
                }
            } catch (Exception ex) {
                Log.e(TAG, "registerListener failed " + componentName.toShortString(), ex);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Binding is requested again for the lost component; its category and map entries are
            // left as they were.
            bindService(componentName);
        }
    };

    private BroadcastReceiver mPackageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // For package broadcasts the scheme-specific part is the bare package name; a
                // missing data URI throws and is logged by the outer catch.
                String packageName = intent.getData().getEncodedSchemeSpecificPart();
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    Intent servicesIntent = new Intent(KEY_ACTION);
                    // Restricts the lookup to the added package so services that are already bound
                    // are not bound again.
                    servicesIntent.setPackage(packageName);
                    List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(servicesIntent, 0);
                    for (ResolveInfo info : services) {
                        try {
                            ComponentName componentName = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
                            ServiceInfo serviceInfo = mContext.getPackageManager().getServiceInfo(componentName, PackageManager.GET_META_DATA);
                            String categoryName = serviceInfo.metaData.getString("category");
                            if (null != categoryName) {
                                mCategoryMap.put(componentName, categoryName);
                            }
                            bindService(componentName);
                        } catch (Exception ex) {
                        }
                    }
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    Set<Map.Entry<ComponentName, String>> entries = mCategoryMap.entrySet();
                    Iterator<Map.Entry<ComponentName, String>> iterator = entries.iterator();
                    // Entries are removed through the iterator, because removing from the map
                    // directly during the loop would throw ConcurrentModificationException.
                    while (iterator.hasNext()) {
                        Map.Entry<ComponentName, String> val = iterator.next();
                        ComponentName key = val.getKey();
                        String value = val.getValue();
                        if (packageName.equals(key.getPackageName())) {
                            CommanderInterface commanderInterface = mInterfaceMap.get(value);
                            if (null != commanderInterface) {
                                Iterator<Pair<CommanderInterface, CommanderCallback.Stub>> callbackIterator = mCallbackList.iterator();
                                while (callbackIterator.hasNext()) {
                                    Pair<CommanderInterface, CommanderCallback.Stub> item = callbackIterator.next();
                                    // Compared by reference, since the list holds the same proxy
                                    // object that is stored in mInterfaceMap.
                                    if (item.first == commanderInterface) {
                                        callbackIterator.remove();
                                    }
                                }
                                mInterfaceMap.remove(value);
                            }
                            iterator.remove();
                            if (null != mCallback) {
                                mCallback.onUnbind(value);
                            }
                        }
                    }
                }
                Log.d(TAG, "receive package changing: " + packageName + ", " + action);
            } catch (Exception ex) {
                Log.e(TAG, "receive package changing error", ex);
            }

        }
    };

    /**
     * App-side listener. onBind and onUnbind report categories as their services come and go, and
     * report forwards a service's status with the category appended.
     */
    public interface Callback {

        void onBind(String category);

        void onUnbind(String category);

        void report(int errorNo, int type, int status, String errorInfo, String category);

    }
}
