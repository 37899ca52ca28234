/*
 * Shows a screen, which the back key and outside touches cannot close, where staff accept or
 * refuse customers' requests to delay their queue numbers, one request at a time. Requests arrive
 * as intent extras (sid, number, waitMinutes) and queue up in delayItems, which drops repeats by
 * serial id. showNextDelay sets currentItem to the head of that list each time one is shown. A
 * button click passes the choice and the head's data to DelayPresenter. onApplyDone and
 * onShowMessage both call advance, which drops the head and either shows the next request or posts
 * DelayDoneEvent and closes. PdEvent posts on EventBus can also remove requests by serial id.
 */
package com.mw.queue.delay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.raldelor.android.queue.commonservice.dialog.GlobalDialog;
import cn.raldelor.android.queue.commonservice.dialog.OnDlgEventListener;
import cn.raldelor.android.queue.globaldialog.impl.GlobalDialogService;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.entity.DelayItem;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.event.DelayDoneEvent;
import com.mw.queue.event.PdEvent;
import com.mw.tools.NetworkUtils;
import com.mw.tools.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import unnamed.DelayPresenter;
import unnamed.DelayView;
import unnamed.QueueManager;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 队列延时申请
 */
@EActivity(resName = "activity_delay_apply")
public class DelayApplyActivity extends FragmentActivity implements DelayView {

    /**
     * Serial id of the newest request. It is filled from the "sid" extra at creation and
     * overwritten by each new intent, so it can differ from currentItem once several requests are
     * queued.
     */
    @Extra(value = "sid")
    long serialId;
    @Extra(value = "number")
    String number;
    /**
     * Minutes the customer asks for. It becomes DelayItem.delayTime, the number printed in the
     * prompt.
     */
    @Extra(value = "waitMinutes")
    int waitMinutes;
    @ViewById(resName = "btn_cancel")
    Button cancelButton;
    @ViewById(resName = "btn_ok")
    Button okButton;
    @ViewById(resName = "txtV_content")
    TextView contentText;
    @ViewById(resName = "prgbar")
    ProgressBar progressBar;
    /**
     * 当前正在申请的队列
     */
    private DelayItem currentItem;
    /**
     * Pending requests in arrival order. contains() relies on DelayItem.equals, so a second
     * request with the same serial id is ignored and the first one's minutes are kept.
     */
    private ArrayList<DelayItem> delayItems = new ArrayList<>();

    /**
     * Created in onCreate and given this activity as its DelayView.
     */
    private DelayPresenter presenter;
    private boolean pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy bounds the time in which
        // onEventMainThread receives PdEvent posts.
        EventBus.getDefault().register(this);
        presenter = new DelayPresenter(this);
    }

    @Click(resName = "btn_cancel")
    void onCancelClick() {

        LoggerGlobal.getLogger().i(String.format("拒绝请求,number=%s,sid=%s",
                number, serialId));

        // Answers the request on screen, currentItem, with code 3, passing its serial id and
        // requested minutes.
        presenter.updateDelay(currentItem.serialId, 3, currentItem.delayTime);

    }

    @Click(resName = "btn_ok")
    void onOkClick() {

        LoggerGlobal.getLogger().i(String.format("接受请求,number=%s,sid=%s",
                number, serialId));

        // Answers the same on-screen item as the cancel button, but with code 2.
        presenter.updateDelay(currentItem.serialId, 2, currentItem.delayTime);

    }

    @AfterViews
    void addCurrentItem() {
        // Builds the first request from the injected extras. This runs once views are bound, so
        // contentText exists before showNextDelay writes to it.
        currentItem = new DelayItem(serialId, waitMinutes, number);
        if (!delayItems.contains(currentItem)) {
            delayItems.add(currentItem);
        }
        showNextDelay();
        // Together with dispatchKeyEvent swallowing back, this keeps the screen open until the
        // list is worked through or an error path finishes it.
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Only keys present in the new extras overwrite the fields, so a missing key keeps the
        // previous request's value.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("sid")) {
                serialId = extras.getLong("sid");
            }
            if (extras.containsKey("number")) {
                number = extras.getString("number");
            }
            if (extras.containsKey("waitMinutes")) {
                waitMinutes = extras.getInt("waitMinutes");
            }
        }

        // The new request is only queued behind the one on screen. It is not displayed until
        // advance or an event removes the current head.
        DelayItem delayItem = new DelayItem(serialId, waitMinutes, number);
        if (!delayItems.contains(delayItem)) {
            delayItems.add(delayItem);
        }
    }

    /**
     * 显示下一个需要申请延迟的号码
     */
    @Override
    public void showNextDelay() {

        if (delayItems.size() > 0) {
            currentItem = delayItems.get(0);

            long sid = currentItem.serialId;
            // A request is shown only while its number still exists in the queue store with status
            // 0.
            QNum qNum = QueueManager.getInstance().getQueueStore().getNum(sid);

            // A number missing from the store is dropped and the method recurses on the rest. With
            // nothing left, the recursive call reaches the final else and finishes.
            if (qNum == null) {
                delayItems.remove(currentItem);
                showNextDelay();
                return;
            }

            // Example: with [sid 7, sid 9] where sid 7 now has a nonzero status, sid 7 is removed
            // and sid 9 is examined next. If sid 9 also fails, the list is empty and the activity
            // finishes.
            if (qNum.status != 0) {
                delayItems.remove(currentItem);
                if (delayItems.size() > 0) {
                    showNextDelay();
                } else {
                    finish();
                }
                return;
            }

            // The number and minutes are wrapped in font tags so they render in the highlight
            // colour. The %2$d specifier needs delayTime to stay an int.
            Spanned sp = Html.fromHtml(String.format("<font color=\"#f3721a\">%1$s </font>"
                            + "申请延迟过号，用户会在您点击叫号后 <font color=\"#f3721a\"> %2$d </font>"
                            + "分钟 内赶到门店就餐，是否同意\n",
                    currentItem.number, currentItem.delayTime));

            SpannableStringBuilder sp2 = new SpannableStringBuilder(sp);
            this.contentText.setText(sp2);


        } else {
            // An empty list closes the screen directly, without posting DelayDoneEvent.
            finish();
        }
    }

    /**
     * 延迟申请完成
     */
    @Override
    public void onApplyDone() {
        // The PdEvent is posted before advance, so subscribers hear of it even when advance
        // finishes early for lack of network.
        EventBus.getDefault().post(new PdEvent(24));
        this.advance();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true for both the key-down and key-up of BACK consumes it, so the back button
        // cannot leave this screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onShowMessage(String message) {
        // A message result is handled like success: the toast shows and the list moves on.
        ToastUtil.show(message);
        this.advance();
    }

    /**
     * Reached only from advance once the list is empty. Posting DelayDoneEvent before finish tells
     * subscribers the whole batch is answered.
     */
    private void postDoneAndFinish() {
        Object obj = new DelayDoneEvent();
        EventBus.getDefault().post(obj);

        finish();
    }

    private void advance() {

        // Without a connection the screen closes at once. The current item is not removed and no
        // DelayDoneEvent is posted.
        if (!NetworkUtils.isNetworkConnected(this)) {
            finish();
            return;
        }

        // currentItem is the head set by showNextDelay, so removing it by equality drops exactly
        // the request just answered.
        if (currentItem != null) {
            delayItems.remove(currentItem);
        }

        // Hides any bar left visible by showProgress before the next prompt appears.
        hideProgress();

        if (delayItems.size() > 0) {
            showNextDelay();
        } else {
            this.postDoneAndFinish();
        }
    }

    /**
     * Acts on the activity the dialog passes in, not on this screen, which showNetworkError has
     * already finished. Being static, it holds no reference to this activity.
     */
    static class WifiSettingsListener extends OnDlgEventListener {

        @Override
        public void onClickOK(Activity activity) {
            // The dialog activity is finished first and the Wi-Fi settings screen is then started
            // from it. Any failure to start, such as no activity handling the action, is only
            // printed.
            activity.finish();

            try {
                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClickCancel(Activity activity) {
            activity.finish();
        }

        @Override
        public void onDismiss(Activity activity) {

        }
    }

    @Override
    public void showNetworkError() {
        // This screen closes before the dialog opens, so its queued requests are discarded. If
        // ARouter cannot resolve the dialog service, nothing is shown at all.
        finish();
        GlobalDialogService globalDialogService = (GlobalDialogService) ARouter.getInstance().build("/global/dialog").navigation();
        if (globalDialogService != null) {
            globalDialogService.showDialog(new GlobalDialog.GlobalDialogBuilder()
                    .setContent("网络连接失败，无法发送延迟信息给用户。请立即联网，联网后我们会第一时间把申请结果发送用户！")
                    .setTitle("提示")
                    .setPositiveText("去设置网络")
                    .setNegativeText("取消")
                    .setCancel(true)
                    .setDlgEventListener(new WifiSettingsListener())
                    .create());
        }
    }

    @Override
    public void showProgress() {
        // The null check covers a progress bar missing from the layout. Visibility only changes
        // when it differs from the target.
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(PdEvent event) {

        // EventBus delivers each PdEvent here on the main thread while registered. For ops 3, 4
        // and 5 carrying a QueMsg, every queued request with that serial id is removed.
        // showNextDelay then redraws the head, or finishes without DelayDoneEvent if none remain.
        // Other payload types change nothing.
        if (event.op == 3 || event.op == 4 || event.op == 5) {

            if (event.obj == null) {
                return;
            }

            long sid = 0L;
            if (event.obj instanceof QueMsg) {
                sid = ((QueMsg) event.obj).serialId;
                Iterator<DelayItem> it = delayItems.iterator();

                while (it.hasNext()) {
                    DelayItem delayItem = it.next();
                    if (delayItem.serialId == sid) {
                        it.remove();
                    }
                }
                this.showNextDelay();
            }
        }
    }
}
