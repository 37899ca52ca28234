package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mw.tools.AppContext;
import com.veldatra.app.entity.AppInfo;

/**
 * Works out this tablet's device id off the main thread and keeps it, for a tablet that has none
 * stored yet.
 */
public class DeviceIdTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... params) {
        return new DeviceIdProvider(AppContext.getContext()).getDeviceId();
    }

    @Override
    protected void onPostExecute(String id) {
        if (!TextUtils.isEmpty(id)) {
            AppPrefs.setDeviceId(id);
            AppInfo.setDeviceId(id);
        }
    }
}
