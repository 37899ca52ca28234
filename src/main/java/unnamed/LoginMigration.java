/*
 * Bootstraps the database at startup and moves stored login details from the package's
 * SharedPreferences into the key-value cache.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import cn.raldelor.android.log.Logger;

import com.mw.tools.AppContext;

import java.util.ArrayList;
import java.util.List;

public class LoginMigration {
    public static void init(Context context) {
        DatabaseManager.getInstance().openHelper();
        // The read result is discarded; the call forces the database open, which runs onCreate or
        // onUpgrade before the version code is stored.
        MetaStore.getMeta(1);
        MetaStore.putMeta(MetaKeys.KEY_VERSION, AppManager.getInstance().getVersionCode());
    }

    public static void migrateLoginPrefs() {
        try {
            Context context = AppContext.getContext();
            // Reads the preferences file named after the package, opened with mode 0 (private).
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
            String mw_account = prefs.getString("name_login", "");
            // Without a stored account nothing is copied or removed, so a second run after
            // migration exits here.
            if (TextUtils.isEmpty(mw_account)) {
                return;
            }

            String mw_password = prefs.getString("password_login", "");
            String mw_id = prefs.getString("mw_id", "");
            String mw_psd = prefs.getString("mw_psd", "");
            String mw_device_id = prefs.getString("device_id", "");
            String diancai_id = prefs.getString("diancai_id", "");
            // Old preference names map to new cache keys, e.g. password_login becomes mw_psd and
            // the old mw_psd becomes waiter_pwd; empty values are skipped.
            List<Pair<String, String>> pairs = new ArrayList();
            if (!TextUtils.isEmpty(mw_account)) {
                pairs.add(new Pair("mw_account", mw_account));
            }

            if (!TextUtils.isEmpty(mw_password)) {
                pairs.add(new Pair("mw_psd", mw_password));
            }

            if (!TextUtils.isEmpty(mw_id)) {
                pairs.add(new Pair("waiter_account", mw_id));
            }

            if (!TextUtils.isEmpty(mw_psd)) {
                pairs.add(new Pair("waiter_pwd", mw_psd));
            }

            if (!TextUtils.isEmpty(mw_device_id)) {
                pairs.add(new Pair("waiter_device_id", mw_device_id));
            }

            if (!TextUtils.isEmpty(diancai_id)) {
                pairs.add(new Pair("diancai_id", diancai_id));
            }

            if (!pairs.isEmpty()) {
                CacheHelper.putPairs(pairs);
            }

            // All six preference keys are removed asynchronously with apply; an exception earlier
            // in the block skips this removal.
            prefs.edit().remove("name_login").remove("password_login").remove("mw_id").remove("mw_psd").remove("device_id").remove("diancai_id").apply();
        } catch (Exception e) {
            Logger.logThrowable(e,"");
        }
    }
}
