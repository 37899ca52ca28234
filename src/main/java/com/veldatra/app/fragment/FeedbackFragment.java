/*
 * Shows a feedback web page in a WebView whose address comes from AppHelper, with a blocking
 * loading dialog while pages load and a tap-to-retry layout when loading fails. initDataBefore
 * sets the shared context, initView builds the dialog and the WebView with JavaScript and an
 * android bridge, and initData installs the WebViewClient and loads the page. Page scripts can
 * open links in WebViewActivity through the bridge. goBack lets a host route the back key into the
 * WebView history.
 */
package com.veldatra.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.mw.tools.LoadingDialog;
import com.mw.tools.NetworkUtils;
import com.mw.tools.ToastUtil;
import com.dalroren.R;
import com.veldatra.activitys.WebViewActivity;
import com.veldatra.common.base.BaseFragment;

import unnamed.AppHelper;
import de.greenrobot.event.EventBus;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener
{

    private String url;
    private WebView webView;
    private LinearLayout loadFailLayout;
    private Context context;
    private LoadingDialog loadingDialog;

    public FeedbackFragment()
    {
    }

    @Override
    public int getFragmentLayout()
    {
        return R.layout.activity_feed_back;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView(View contentView)
    {
        // context is assigned in initDataBefore, so that method must have run first, or the dialog
        // and the bridge below receive null.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);

        webView = (WebView) contentView.findViewById(R.id.webFeedabck);
        webView.setSaveEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        // Page JavaScript reaches MyObject's @JavascriptInterface methods under the name android.
        webView.addJavascriptInterface(new MyObject(context), "android");// 与js交互 JavascriptInterface
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        loadFailLayout = (LinearLayout) contentView.findViewById(R.id.ll_load_fail);
    }

    @Override
    @SuppressLint("NewApi") public void initDataBefore(View contentView)
    {
        context = getActivity();
        boolean isNetWorkAvaliable = NetworkUtils.isNetworkConnected(context);
        // Only a toast is shown here. The page load in initData still goes ahead without a
        // connection.
        if (!isNetWorkAvaliable)
        {
            ToastUtil.show("当前网络不可用，无法进行反馈操作！\n请检查本软件设置及设备网络设置！");
        }
    }

    @Override
    public void onStop()
    {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        super.onStop();
    }

    /**
     * Returns true when the WebView used up a back step, or false when it has no history, so the
     * caller handles back itself.
     */
    public boolean goBack()
    {
        if(webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void initData()
    {
        url = AppHelper.getFeedbackUrl(context);

        // The client is set before loadUrl so the first page's start, finish and error callbacks
        // all reach it.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                loadingDialog.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override public void onPageFinished(WebView view, String url)
            {
                // Skips dismissing the dialog once the activity is finishing, or, on API 17 and
                // later where isDestroyed exists, once it is already destroyed.
                Activity activity = (Activity) context;
                if (activity.isFinishing())
                {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 17)
                {
                    if (activity.isDestroyed())
                    {
                        return;
                    }
                }
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                super.onPageFinished(view, url);
            }


            @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // Swaps the WebView for the retry layout. Tapping that layout reloads the page
                // through onClick.
                webView.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.VISIBLE);

                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webView.loadUrl(url);
        super.initData();
    }

    @Override
    public void initDataAfter(View contentView)
    {

    }

    @Override
    public void setViewAction(View contentView)
    {
        loadFailLayout.setOnClickListener(this);
    }


    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_load_fail:
                // Reads the address from AppHelper again instead of reusing the stored url, then
                // makes the WebView visible again for the new load.
                url = AppHelper.getFeedbackUrl(context);
                webView.loadUrl(url);
                webView.setVisibility(View.VISIBLE);
                loadFailLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing() && !((Activity) context).isFinishing())
        {
            loadingDialog.dismiss();
        }
        // Unregisters this fragment from the default EventBus as the last step of teardown.
        EventBus.getDefault().unregister(this);
    }

    public class MyObject
    {

        private Context context;

        public MyObject(Context context)
        {
            this.context = context;
        }

        @JavascriptInterface
        public void goToWebViewActivity(String url)
        {
            // Opens WebViewActivity with the page-supplied url and a from extra of feedback. The
            // context is the activity captured when the bridge was created.
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("from", "feedback");
            context.startActivity(intent);
        }
    }
}
