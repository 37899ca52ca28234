/*
 * Shows a web page in a full-screen WebView under a title bar. The address comes from the
 * launching intent, and the title comes from shop info, the sender and a message type. Page loads
 * show and hide a loading view through ActivityStack, and the Back key walks web history before
 * leaving. Leaving either just finishes through AppManager or first opens a login screen. The
 * activity registers with AppManager on create and unregisters on destroy.
 */
package com.veldatra.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.queue.util.AppManager;
import com.mw.tools.ActivityStack;
import com.mw.tools.views.SmartLoadingView;
import com.dalroren.R;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.login.ui.activity.LoginHostActivity_;
import com.veldatra.login.ui.activity.LoginSlaveActivity_;

import unnamed.QueueGlobal;

/**
 * desc: H5 webView
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity {
    private TitleView titleView;
    private WebView webView;
    private SmartLoadingView loadingView;
    private String url;
    private String from;
    /**
     * When true, leaving the page opens a login screen before finishing instead of only closing.
     */
    private boolean isToLogin;
    /**
     * Message type from the intent, -1 when absent; only the values 2, 5 and 6 change behaviour
     * below.
     */
    private int msgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().push(this);
        // Must run before setContentView, because the platform rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(com.mw.pay.R.id.webview);
        loadingView = (SmartLoadingView) findViewById(R.id.loading_view);

        initTitleView();
        String title = AppInfo.getShopInfo().getShopName();
        from = getIntent().getStringExtra("from");
        url = getIntent().getStringExtra("url");
        isToLogin = getIntent().getBooleanExtra("isToLogin", false); // 内部关闭webview 还是返回登录界面
        msgType = getIntent().getIntExtra("msg_type",-1); // msgType考虑webview来自消息通知，需要特殊处理
        // The intent's data URI, when present and non-empty, takes priority over the "url" extra.
        if (!TextUtils.isEmpty(getIntent().getDataString())) {
            url = getIntent().getDataString();
        }

        // Title precedence: the shop name or the fallback comes first, "feedback" then overrides
        // it, and message types 2, 5 and 6 override both since they are applied last.
        if (title != null && !title.isEmpty()) {
            titleView.setTitle(title);
        } else {
            titleView.setTitle("网页");
        }

        if ("feedback".equals(from)) {
            titleView.setTitle(com.mw.queue.R.string.common_question);
        }

        // Routes the exit button through exitPage so isToLogin is honoured; it is set after the
        // listener from initTitleView.
        titleView.setOnExitListener(new TitleView.OnExitListener() {
            @Override public void onExit() {
                exitPage();
            }
        });

        // msgType：2:系统通知，5:商户消息，6:营收播报
        if (msgType == 2){
            titleView.setTitle("系统消息");
        }else
        if (msgType == 5){
            titleView.setTitle("本店消息");
        }else
        if (msgType == 6){
            titleView.setTitle("门店报告");
            // For store reports the current shop's sessionId is appended as a token parameter
            // joined with "&", so "...?id=3" becomes "...?id=3&token=<sessionId>".
            url = url + String.format("&token=%s",QueueGlobal.getCurrentShop().sessionId);
        }

        // Pages run with JavaScript enabled; the SuppressLint on the class covers this call.
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置setWebChromeClient对象
        webView.setWebChromeClient(new WebChromeClient());
        // Each page start shows the loading view and each page finish hides it, using the same
        // ActivityStack instance for this activity.
        webView.setWebViewClient(new WebViewClient() {
            @Override public void onPageStarted (WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ActivityStack.getInstance(WebViewActivity.this).showLoading(webView, loadingView);
            }

            @Override public void onPageFinished (WebView view, String url) {
                super.onPageFinished(view, url);
                ActivityStack.getInstance(WebViewActivity.this).hideLoading(webView, loadingView);
            }
        });
        webView.loadUrl(url);

    }

    /**
     * Binds the title bar and gives its exit button a plain finish through AppManager.
     */
    private void initTitleView() {
        titleView = (TitleView) findViewById(R.id.layout_title);
        titleView.setOnExitListener(new TitleView.OnExitListener() {
            @Override public void onExit() {
                AppManager.getInstance().finishActivity(WebViewActivity.this);
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        // Records this as the current activity each time it returns to the foreground.
        AppInfo.setCurrentActivity(this);
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history, and only when there is none does it
        // leave through exitPage; both cases consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出页面
     */
    private void exitPage ()
    {
        // Chooses the slave login screen when QueueGlobal reports a slave device, otherwise the
        // host one; the page finishes in either case.
        if (isToLogin) {
            Intent queueLoginIntent = new Intent(WebViewActivity.this, LoginHostActivity_.class);
            if (QueueGlobal.isSlave()) {
                queueLoginIntent = new Intent(WebViewActivity.this, LoginSlaveActivity_.class);
            }
            startActivity(queueLoginIntent);
        }
        AppManager.getInstance().finishActivity(WebViewActivity.this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().remove(this);
        // Releases ActivityStack, which was used for the loading view during page loads.
        ActivityStack.release();
    }

}
