/*
 * Shows the launch image and then opens the login screen. onCreate sets up the window and shared
 * helpers, sends slave devices straight to slave login, and otherwise asks SplashPresenter to load
 * the splash; showSplash and skip are the SplashView callbacks. showSplash displays the stored
 * image with a countdown. When the countdown ends, or the skip button is pressed, skip runs, while
 * a tap on the image can open a target screen instead. The timer is cancelled on skip, back, image
 * tap and destroy, so it cannot start login after the activity is gone.
 */
package com.veldatra.app.splash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.raldelor.android.queue.globaldialog.Global;
import cn.raldelor.qt.serial.QTCommandManager;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.tools.AppContext;
import com.mw.tools.ScreenUtil;
import com.mw.tools.ToastUtil;
import com.dalroren.R;
import com.veldatra.login.ui.activity.LoginHostActivity_;
import com.veldatra.login.ui.activity.LoginSlaveActivity_;
import com.squareup.picasso.Picasso;

import java.io.File;

import unnamed.QueueGlobal;
import unnamed.SplashPresenter;
import unnamed.SplashView;

public class SplashActivity extends Activity implements SplashView {
    /**
     * Countdown length in milliseconds; the timer ticks every 1000 ms.
     */
    public static final long DEFAULT_MILLIS_INFUTURE = 4000;
    public static final String KEY_MILLS_UTIL_FINISHED = "millsUtilFinished";

    public ImageView splashImage;
    public Button skipButton;

    public long millsInFuture = DEFAULT_MILLIS_INFUTURE;
    /**
     * Last remaining milliseconds reported by the timer, saved in onSaveInstanceState and read
     * back in onCreate.
     */
    public long millsRemaining = 0;

    private SplashPresenter presenter;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.NoActionBarTheme);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            millsRemaining = savedInstanceState.getLong(KEY_MILLS_UTIL_FINISHED);
        }
        // 从已有任务栈被带到前台时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // This check runs before any layout or helper setup, so the instance brought to the
            // front does no other work.
            finish();
            return;
        }

        // requestWindowFeature must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_splash);
        ScreenUtil.hideStatusBar(SplashActivity.this);
        Global.getInstance().init(getApplicationContext());
        AppContext.init(getApplication(), false);
        presenter = new SplashPresenter(this);
        splashImage = (ImageView) findViewById(R.id.imgV_splash);
        skipButton = (Button) findViewById(R.id.btn_skip);
        if (QTCommandManager.isSunmiD2()) {
            QTCommandManager.init(AppContext.getInstance());
        }

        // Slave devices get no splash image and no countdown.
        if (QueueGlobal.isSlave()) {
            startActivity(new Intent(SplashActivity.this, LoginSlaveActivity_.class));
            finish();
            return;
        }

        presenter.loadSplash();
        skipButton.setOnClickListener(view -> skip());
    }

    @Override
    public void skip() {
        // Cancelling first stops a later onFinish from calling skip a second time.
        if (countDownTimer != null)
            countDownTimer.cancel();

        Intent intent = new Intent(SplashActivity.this, LoginHostActivity_.class);
        startActivity(QueueGlobal.isSlave() ? new Intent(SplashActivity.this, LoginSlaveActivity_.class) : intent);
        overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
        finish();
    }

    @Override
    public void showSplash(String url, String targetUrl) {
        countDownTimer = new CountDownTimer(millsInFuture, 1000) {
            @Override
            public void onTick(long millis) {
                millsRemaining = millis;
                // Integer division truncates, so 3,998 ms remaining shows 3 seconds.
                skipButton.setText(String.format(getString(R.string.splash_skip), millis / 1000));
                skipButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                skip();
            }
        };

        File file = new File(url);

        // A missing image file goes straight to login with no countdown.
        if (file == null || !file.exists()) {
            skip();
        } else {
            Picasso.get().load(file).into(splashImage);
            countDownTimer.start();
            if (!TextUtils.isEmpty(targetUrl)) {
                Intent intent = new Intent();
                intent.putExtra("isToLogin", true);
                intent.setData(Uri.parse(targetUrl));
                // The intent names no class, so an activity that declares this category and
                // handles the URL must exist; resolveActivity checks this before the tap handler
                // is set.
                intent.addCategory("cn.raldelor.android.queue.target");
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // Tapping the image opens the target instead of the login screen, and it stops
                    // the countdown so that login does not follow.
                    splashImage.setOnClickListener(v2 -> {
                        countDownTimer.cancel();
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            LoggerGlobal.getLogger().e("启动页界面点击无法跳转，target=" + targetUrl, e);
                        }
                        finish();
                    });
                } else {
                    // When nothing matches, the countdown keeps running and the image does not
                    // respond to taps.
                    ToastUtil.show("未找到对应Activity");
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLS_UTIL_FINISHED, millsRemaining);
    }

    @Override
    public void onBackPressed() {
        // Back leaves without opening login.
        if (countDownTimer != null) countDownTimer.cancel();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from starting login after the activity is
        // destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
    }
}
