/*
 * Fetches the splash-image settings for this device's screen ratio and keeps a local record of
 * them. onStartCommand sends one request at a time, guarded by the static running flag. On a valid
 * reply it inserts or updates the row for that ratio in splash.db. It names the image file after
 * the MD5 hex of the image URL and starts DownloadFileService when that file is absent. An error
 * reply or a failed request clears the splash directory and deletes the row for the ratio, and
 * every outcome ends with stopSelf.
 */
package com.veldatra.app.splash;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.queue.util.StoragePaths;
import com.mw.tools.AppContext;
import com.mw.tools.Md5Util;
import com.veldatra.app.splash.model.response.SplashResponse;
import com.veldatra.db.greendao.DaoMaster;
import com.veldatra.db.greendao.DaoSession;
import com.veldatra.db.greendao.SplashTableDao;
import com.veldatra.login.entity.LoginSession;

import java.io.File;

import unnamed.DeviceDimension;
import unnamed.QueueGlobal;
import unnamed.SplashTable;
import unnamed.TypedHttpCallback;

public class SplashConfigService extends Service {
    /**
     * True from the start of a request until either callback runs; while it is set, further start
     * commands send nothing. Being static, it is shared by every instance in the process.
     */
    public static boolean running = false;
    /**
     * The splash settings' address; the setting "splash.server.base" points it at another server.
     */
    private static final String STARTUP_IMAGE_URL = System.getProperty("splash.server.base", "https://api.example/")
            + "b/api/softconfig.startupimage";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while a request is pending only returns the default result.
        if (running) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The ratio is both a request parameter and the database key; for example, "16x9" becomes
        // "16:9".
        String ratio = DeviceDimension.getRatio().replace("x", ":");
        running = true;
        HttpRequest.newCallbackBuilder()
                .url(STARTUP_IMAGE_URL)
                .addNumberParam("businessId", 111)
                .addParam("dimension", ratio)
                .addParam("shopId", QueueGlobal.getCurrentShop().getShopID())
                .addParam("token", LoginSession.getSessionId())
                .addParam("apiVersion", "V8")
                .callback(new TypedHttpCallback<SplashResponse>() {
                    @Override
                    public void onSuccess(SplashResponse response) {
                        // Cleared first, so a new start command can send a request while this
                        // reply is still being stored.
                        running = false;
                        String splashDirPath = StoragePaths.getSplashDir() + File.separator;
                        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(AppContext.getInstance(), "splash.db", null);
                        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
                        DaoSession daoSession = daoMaster.newSession();

                        // errno 0 with data counts as a valid setting; any other reply removes the
                        // stored image and the row for the ratio.
                        if (response.errno == 0 && response.data != null) {
                            if (daoSession != null) {
                                SplashTable entity = daoSession.getSplashTableDao().queryBuilder()
                                        .where(SplashTableDao.Properties.ratio.eq(ratio)).unique();
                                String imageUrl = "";
                                if (!TextUtils.isEmpty(response.data.image)) {
                                    // The hash of the image URL becomes the file name, so a
                                    // changed URL gives a new file while the same URL reuses the
                                    // file already downloaded.
                                    imageUrl = Md5Util.md5Hex(response.data.image);
                                }
                                if (entity != null) {
                                    entity.filePath = imageUrl;
                                    entity.targetUrl = response.data.targetUrl;
                                    daoSession.getSplashTableDao().update(entity);
                                } else {
                                    entity = new SplashTable(null, ratio, imageUrl, response.data.targetUrl);
                                    daoSession.getSplashTableDao().insert(entity);
                                }
                                String fileName = splashDirPath + File.separator + imageUrl;
                                File file = new File(fileName);
                                // An existing file means the image was fetched earlier, so no
                                // download starts.
                                if (file.exists()) {
                                    SplashConfigService.this.stopSelf();
                                    return;
                                }
                                // The download runs in its own service, and this service still
                                // stops right after starting it.
                                Intent splashIntent = new Intent(SplashConfigService.this, DownloadFileService.class);
                                splashIntent.putExtra(DownloadFileService.DOWNLOAD_URL, response.data.image);
                                splashIntent.putExtra(DownloadFileService.SAVEPATH, String.valueOf(fileName));
                                SplashConfigService.this.startService(splashIntent);
                            }
                        } else {
                            clearDirectory(splashDirPath);
                            // Only the rows for this ratio are removed, but the whole directory is
                            // cleared. clearIdentityCache drops cached entities so that later
                            // reads see the deletion.
                            daoSession.queryBuilder(SplashTable.class).where(SplashTableDao.Properties.ratio.eq(ratio)).buildDelete().executeDeleteWithoutDetachingEntities();
                            daoSession.clearIdentityCache();
                        }
                        SplashConfigService.this.stopSelf();
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        // A failed request is handled like an error reply: the stored image and
                        // the row for the ratio are removed.
                        running = false;
                        String splashDirPath = StoragePaths.getSplashDir() + File.separator;
                        clearDirectory(splashDirPath);
                        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(AppContext.getInstance(), "splash.db", null);
                        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
                        DaoSession daoSession = daoMaster.newSession();
                        daoSession.queryBuilder(SplashTable.class).where(SplashTableDao.Properties.ratio.eq(ratio)).buildDelete().executeDeleteWithoutDetachingEntities();
                        daoSession.clearIdentityCache();
                        SplashConfigService.this.stopSelf();
                    }
                }).execute();
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Deletes only the entries directly inside the directory and keeps the directory itself; a
     * non-empty subdirectory stays, because File.delete fails on it. A missing directory or a null
     * listing leaves nothing to do.
     */
    private void clearDirectory(String splashDirPath) {
        File splashDirFile = new File(splashDirPath);
        if (splashDirFile.exists()) {
            File[] files = splashDirFile.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is used only through startService.
        return null;
    }
}
