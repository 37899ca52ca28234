/*
 * Chooses and shows a stored splash image that matches the screen's aspect ratio. loadSplash makes
 * sure the splash directory exists, then queries a local database on a background executor for the
 * row whose ratio equals the screen's label in colon form. The result is posted to a main-thread
 * handler, which calls showSplash with the full file path and target URL, or calls skip when no
 * usable file is found.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mw.queue.util.StoragePaths;
import com.mw.tools.AppContext;
import com.veldatra.app.splash.entity.SplashEntity;
import com.veldatra.db.greendao.DaoMaster;
import com.veldatra.db.greendao.DaoSession;
import com.veldatra.db.greendao.SplashTableDao;
import cn.raldelor.android.queue.log.LogHelper;

import java.io.File;

public class SplashPresenter {
    public SplashView callback;
    public DeviceDimension screenRatio;

    public SplashPresenter(SplashView callback) {
        this.callback = callback;
        screenRatio = new DeviceDimension();
    }

    public void finish() {
        callback.skip();
    }

    public void loadSplash() {
        //确保开屏文件路径存在
        try {
            // A failure to create the directory is only logged, and loading carries on.
            File path = new File(StoragePaths.getSplashDir());
            if (!path.exists()) {
                path.mkdirs();
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        // The handler is bound to the main looper, so callback methods run on the UI thread even
        // though the query runs on the executor.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String splashFile = "";
                String targetUrl = "";
                if (msg.obj != null) {
                    SplashEntity splashEntity = (SplashEntity) msg.obj;
                    if (!TextUtils.isEmpty(splashEntity.filePath)) {
                        // The stored path is relative; "a.jpg" becomes splashDir + separator +
                        // "a.jpg". The target URL is taken only when the path is non-empty.
                        splashFile = StoragePaths.getSplashDir() + File.separator + splashEntity.filePath;
                        targetUrl = splashEntity.targetUrl;
                    }
                }
                // A missing row or an empty path skips the splash.
                if (TextUtils.isEmpty(splashFile)) {
                    finish();
                    return;
                }
                callback.showSplash(splashFile, targetUrl);
            }

        };
        //1.根据屏幕宽高比查询本地数据库
        TaskExecutor.getInstance().execute(() -> {
            SplashEntity splashEntity = null;
            DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(AppContext.getAppContext(),
                    "splash.db", null);
            DaoSession daoSession = new DaoMaster(devOpenHelper.getWritableDb()).createSession();
            // A label such as "16x9" becomes "16:9" to match the form stored in the table.
            String ratio = DeviceDimension.getRatio().replace("x", ":");
            if (null != daoSession) {
                // greenDAO's unique() yields null when there is no match and throws when more than
                // one row has this ratio.
                SplashTable splashTable = daoSession.getSplashTableDao().queryBuilder()
                        .where(SplashTableDao.Properties.ratio.eq(ratio))
                        .unique();

                if (null != splashTable) {
                    splashEntity = new SplashEntity(
                            ratio, splashTable.getFilePath(), splashTable.getTargetUrl());
                }
                // A null entity is still posted so the handler can skip; if the session were null,
                // neither callback would fire.
                Message message = Message.obtain();
                message.obj = splashEntity;
                handler.sendMessage(message);
            }
        });


    }

}
