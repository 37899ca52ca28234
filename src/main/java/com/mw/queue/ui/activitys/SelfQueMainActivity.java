/*
 * Runs a self-service ticket kiosk screen. A numeric keypad fills whichever of three fields (phone
 * number, party size, order number) was tapped last. Taking a number passes party size and phone
 * to DiningQueueHelper. Printing an order sends the order number to a local printer, the master
 * host or a slave terminal, depending on the shop's print mode. EventBus events delivered on the
 * main thread close the screen, report a queue result, or redraw the title and scrolling ad. A
 * double tap on the back button leaves through finishWithResult, behind a password dialog when
 * that preference is on and the queue manager's status is not 1.
 */
package com.mw.queue.ui.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.commonservice.PrinterService;
import cn.raldelor.android.queue.log.LogHelper;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.queue.R;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.entity.TermReq;
import com.mw.queue.event.PdEvent;
import com.mw.queue.event.StatusEvent;
import com.mw.queue.util.AppManager;
import com.mw.queue.util.DiningQueueHelper;
import com.mw.tools.ToastUtil;
import com.mw.tools.NetworkUtils;
import com.mw.tools.views.AutoScrollTextView;
import com.mw.tools.PrefUtils;
import com.mw.tools.DialogHelper;

import unnamed.ActivityRequestCodes;
import unnamed.LanTcpSender;
import unnamed.PermissionChecker;
import unnamed.PrintOrderHelper;
import unnamed.QueueGlobal;
import unnamed.BaseQueueManager;
import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.UdpClient;

public class SelfQueMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up in refreshShopInfo rather than initViews, so it is fetched again on every refresh.
     */
    private AutoScrollTextView adTextView;
    private TextView cellNumberView;
    private TextView peopleCountView;
    private TextView orderNumView;
    /**
     * Field that keypad digits and delete act on; it is always one of cellNumberView,
     * peopleCountView or orderNumView, and it starts as peopleCountView.
     */
    private TextView currentInputView;
    private Button printOrderButton;
    private TextView titleView;

    private ShopInfo shopInfo;
    private Display display;
    private Context context;
    private Button takeNumberButton;
    private LinearLayout printOrderLayout;
    /**
     * Read once in initViews; with the empty default, the password dialog can never succeed and
     * keeps asking for a password to be set first.
     */
    private String auto_login_pwd;
    /**
     * Double-tap state for backButton: tapCount counts ACTION_DOWN events and is reset after each
     * second tap.
     */
    private int tapCount;
    private long firstTapTime, secondTapTime;
    /**
     * Queue manager whose status 1 lets the back double tap exit without asking for a password.
     */
    private BaseQueueManager loginModeHelper;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which initViews calls, or the window feature request
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registers the activity with AppManager, which finishWithResult later asks to finish it.
        AppManager.getInstance().push(this);
        // Needed for both onEventMainThread handlers; balanced by the unregister in onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);
        if (WeiposImpl.IsWeiposDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = SelfQueMainActivity.this;

        // shopInfo must be set before initViews, which reads bOrderEn and calls refreshShopInfo.
        shopInfo = QueueGlobal.getCurrentShop();
        loginModeHelper = QueueGlobal.getQueueManager();
        initViews();
    }

    private void showQueueResult(final QNum qnum) {
        // A positive ticket number means a ticket was issued, so the clear button's handler
        // empties the input fields and re-enables the button.
        if (qnum.number > 0) {
            onClick(findViewById(R.id.btnClear));
        }
        // The message is shown for success and failure alike; only the field clearing depends on
        // the number.
        String result = qnum.getErrorMsg();

        takeNumberButton.setTextColor(getResources().getColor(R.color.white));
        takeNumberButton.setText(R.string.take_number);
        takeNumberButton.setEnabled(true);
        ToastUtil.show(result);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        auto_login_pwd = PrefUtils.getString3("auto_login_password", "");
        // Keypad text size from the screen's short side in scaled dp. Example: portrait 1080 px
        // wide at scaledDensity 2 gives (540 - 100) / 16.2 ≈ 27.2; landscape 800 px high at 1.5
        // gives (533.3 - 200) / 16.2 ≈ 20.6.
        float mScale = 0;
        float density = dm.scaledDensity;
        if (width < height) {
            //竖屏
            setContentView(R.layout.self_take_num_v);
            width = display.getWidth();
            mScale = (width / density - 100) / 16.2f;
        } else {
            //横屏
            setContentView(R.layout.self_take_num);
            height = display.getHeight();
            mScale = (height / density - 200) / 16.2f;
        }

        backButton = (Button) findViewById(R.id.backButton);
        cellNumberView = (TextView) findViewById(R.id.cellnumber);
        peopleCountView = (TextView) findViewById(R.id.tvpeople);
        titleView = (TextView) findViewById(R.id.mtvTitle);
        currentInputView = peopleCountView;
        currentInputView.setSelected(true);
        takeNumberButton = (Button) findViewById(R.id.btnGetNumber);
        printOrderLayout = (LinearLayout) findViewById(R.id.print_order_ll);
        printOrderButton = (Button) findViewById(R.id.btnPrintOrder);
        orderNumView = (TextView) findViewById(R.id.orderNum);

        if (shopInfo.bOrderEn) {
            printOrderLayout.setVisibility(View.VISIBLE);
        } else {
            printOrderLayout.setVisibility(View.GONE);
            // With the order-print row hidden, keypad text shrinks by a fifth, e.g. 27.2 becomes
            // about 21.8.
            mScale = mScale * 0.8f;
        }

        // Ten digit keys plus clear and delete; all twelve share this activity as click listener
        // and the same text size.
        Button btn[] = new Button[12];
        btn[0] = (Button) this.findViewById(R.id.btn0);
        btn[1] = (Button) this.findViewById(R.id.btn1);
        btn[2] = (Button) this.findViewById(R.id.btn2);
        btn[3] = (Button) this.findViewById(R.id.btn3);
        btn[4] = (Button) this.findViewById(R.id.btn4);
        btn[5] = (Button) this.findViewById(R.id.btn5);
        btn[6] = (Button) this.findViewById(R.id.btn6);
        btn[7] = (Button) this.findViewById(R.id.btn7);
        btn[8] = (Button) this.findViewById(R.id.btn8);
        btn[9] = (Button) this.findViewById(R.id.btn9);
        btn[10] = (Button) this.findViewById(R.id.btnClear);
        btn[11] = (Button) this.findViewById(R.id.btnDel);


        for (int i = 0; i < btn.length; i++) {
            btn[i].setOnClickListener(this);
            btn[i].setTextSize(mScale);
        }
        takeNumberButton.setTextSize(mScale);
        printOrderButton.setTextSize(mScale * 0.8f);

        cellNumberView.setOnClickListener(this);
        peopleCountView.setOnClickListener(this);
        takeNumberButton.setOnClickListener(this);
        printOrderButton.setOnClickListener(this);
        orderNumView.setOnClickListener(this);
        // Counts touch-downs rather than clicks. Returning false leaves the event for the button's
        // normal handling.
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    tapCount++;
                    if (tapCount == 1) {
                        firstTapTime = System.currentTimeMillis();
                    } else if (tapCount == 2) {
                        secondTapTime = System.currentTimeMillis();
                        long duration = secondTapTime - firstTapTime;
                        // Two downs within 1000 ms count as a double tap. Taps at 0 and 1500 ms do
                        // not count, and the counters reset, so the third tap starts a new pair.
                        if (duration < 1000) {//判断是否是“双击”
                            // Exits straight away with result 0 when the password preference is
                            // off or the manager's status is 1; otherwise the password dialog
                            // decides.
                            if (!PrefUtils.getBoolean2("get_model_switch_pwd",
                                    false) || loginModeHelper.getStatus() == 1) {
                                finishWithResult(0);
                                return false;
                            } else {
                                showPasswordDialog(context);
                            }
                        }
                        tapCount = 0;
                        firstTapTime = 0;
                        secondTapTime = 0;
                    }
                }
                return false;
            }
        });
        refreshShopInfo();
    }

    /**
     * Builds a fresh password field on each call. Its listener toggles the soft keyboard on focus
     * and hides it on focus loss.
     */
    public void showPasswordDialog(Context context) {
        final EditText password = new EditText(context);
        password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType
                .TYPE_CLASS_TEXT);
        password.setHint(R.string.input_login_password);
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocus) {
                InputMethodManager imm = (InputMethodManager) password.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (isFocus) {
                    //切换软键盘
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager
                            .HIDE_NOT_ALWAYS);
                } else {
                    v.clearFocus();
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
                }
            }
        });
        new AlertDialog.Builder(context).setTitle(R.string.check_psw)
                .setView(password)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String passWord = password.getText().toString().trim();
                        // With no stored password, shows a toast and reopens the dialog, so Cancel
                        // is the only way out.
                        if (auto_login_pwd == null || TextUtils.isEmpty(auto_login_pwd)) {
                            DialogHelper.getInstance(context).showToast(0, R.string.input_password_first);
                            showPasswordDialog(context);
                        } else {
                            // Compared with the trimmed input; a match exits with result 0, and a
                            // mismatch only shows a toast and lets the dialog close.
                            if (passWord.equals(auto_login_pwd)) {
                                finishWithResult(0);
                            } else {
                                DialogHelper dialog1 = DialogHelper.getInstance(SelfQueMainActivity.this.context);
                                dialog1.showToast(0, R.string.wrong_pasword);
                            }
                        }
                        // Runs after every positive press, whichever branch was taken.
                        hideKeyboard(password);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyboard(password);
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * EventBus calls onEventMainThread methods on the UI thread. Op -9999 exits with result 1, op
     * 1 with a QNum payload shows the queue result, and any other op is ignored.
     */
    public void onEventMainThread(PdEvent event) {
        switch (event.op) {
            case -9999:
                finishWithResult(1);
                break;
            case 1:
                if (event.obj != null && event.obj instanceof QNum)
                    showQueueResult((QNum) event.obj);
                break;
        }
    }

    /**
     * Hides the keyboard using the window token of the given field.
     */
    protected void hideKeyboard(EditText v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        // The caller gets resultCode under the LOGIN_TYPE_KEY extra, with modeThree as the activity
        // result code.
        intent.putExtra(ActivityRequestCodes.LOGIN_TYPE_KEY, resultCode);
        setResult(ActivityRequestCodes.modeThree, intent);
        // Finishing through AppManager matches the push done in onCreate.
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * Rebuilds the title and the scrolling ad text from shopInfo; called at start-up and on every
     * StatusEvent.
     */
    private void refreshShopInfo() {
        adTextView = (AutoScrollTextView) findViewById(R.id.tvShopAd);
        titleView.setText(shopInfo.getShopName());
        // A brighter title and print-button colour while online, a dim one while offline.
        if (NetworkUtils.isNetworkConnected(context)) {
            titleView.setTextColor(0xffffd1c8);
            printOrderButton.setTextColor(0xfffafafa);
        } else {
            titleView.setTextColor(0xffa0a0a0);
            printOrderButton.setTextColor(0xffa0a0a0);
        }

        // The pieces are joined with no separators between them.
        String text = "";
        text += shopInfo.getSingleLineShopAD();
        text += shopInfo.getNowAD();
        String qrBase = shopInfo.getQrBase();
        // The QR hint is added only when a QR base exists, the network is up and customQr is 0. HK
        // and TW get the traditional-Chinese text; elsewhere the wording depends on whether the QR
        // base contains weixin.qq.com.
        if (qrBase != null && qrBase.length() > 0) {
            if (NetworkUtils.isNetworkConnected(context) && shopInfo.customQr == 0) {
                if ("HK".equals(QueueGlobal.country) || "TW".equals(QueueGlobal.country)) {
                    text += "顧客可使用微信（WeChat）掃一下排隊飛上面的QR Code，關注『樂候位』就可以即時查詢排隊嘅進度同時間。";
                } else {
                    if (qrBase.contains("weixin.qq.com")) {
                        text += "使用微信扫一扫功能扫描排号单上二维码，关注”候位助手”公众账号，随时了解您的最新排队进展。";
                    } else {
                        text += "使用微信、我查查等扫描排号单上二维码，可查看排队进展或下载”候位助手”APP。";
                    }
                }
            }

        }
        // Each optional text is appended only when non-null and non-empty.
        if (shopInfo.specify != null && shopInfo.specify.length() > 0) {
            text += shopInfo.specify;
        }
        if (shopInfo.specifySingleLine != null && shopInfo.specifySingleLine.length() > 0) {
            text += shopInfo.specifySingleLine;
        }
        if (shopInfo.tvRemark != null && shopInfo.tvRemark.length() > 0) {
            text += shopInfo.tvRemark;
        }
        adTextView.setText(text);
        // Re-prepared with the display width on each refresh so the scroll matches the new text.
        adTextView.prepare(display.getWidth(), 2, 0);
        adTextView.start();
    }


    @Override
    public void onClick(View v) {
        // Tapping one of the three fields makes it the input target and leaves exactly that one
        // selected.
        switch (v.getId()) {
            case R.id.cellnumber:
                currentInputView = cellNumberView;
                orderNumView.setSelected(false);
                peopleCountView.setSelected(false);
                cellNumberView.setSelected(true);
                break;
            case R.id.tvpeople:
                currentInputView = peopleCountView;
                orderNumView.setSelected(false);
                peopleCountView.setSelected(true);
                cellNumberView.setSelected(false);
                break;
            case R.id.orderNum:
                currentInputView = orderNumView;
                orderNumView.setSelected(true);
                peopleCountView.setSelected(false);
                cellNumberView.setSelected(false);
                break;
            case R.id.btn0:
            case R.id.btn1:
            case R.id.btn2:
            case R.id.btn3:
            case R.id.btn4:
            case R.id.btn5:
            case R.id.btn6:
            case R.id.btn7:
            case R.id.btn8:
            case R.id.btn9:
                if (currentInputView == null) {
                    return;
                }
                String text = currentInputView.getText().toString();
                // Clears the hint on the first digit so it does not show next to typed text.
                if (text.length() == 0) {
                    currentInputView.setHint("");
                }

                // Party size is held to two digits: with "12" shown, pressing 3 shows an error and
                // leaves "12". Phone and order number have no limit.
                boolean people_input = peopleCountView == currentInputView;
                if (people_input && text.length() > 1) {

                    DialogHelper.getInstance(context).showToast(0, "就餐人数错误");
                    return;
                }
                text += ((Button) v).getText().toString();
                currentInputView.setText(text);
                break;
            // Resets the phone and party-size hints but not the order-number hint, and re-enables
            // the take-number button.
            case R.id.btnClear:
                cellNumberView.setText("");
                peopleCountView.setText("");
                orderNumView.setText("");
                cellNumberView.setHint(R.string.cell_num_hint);
                peopleCountView.setHint(R.string.cust_num_hint);
                takeNumberButton.setEnabled(true);
                break;
            case R.id.btnDel:
                // Removes the last character. When that character was the only one, the phone or
                // party-size hint is restored; on an empty field nothing happens.
                String str = currentInputView.getText().toString();
                if (str.length() > 0) {
                    currentInputView.setText(str.substring(0, str.length() - 1));
                }
                if (str.length() == 1) {
                    if (currentInputView == cellNumberView) {
                        cellNumberView.setHint(" 手机号码");
                    } else if (currentInputView == peopleCountView) {
                        peopleCountView.setHint(" 就餐人数");
                    }
                }
                break;
            case R.id.btnGetNumber:
                // An empty party size shows the hint text as the error.
                if (TextUtils.isEmpty(peopleCountView.getText().toString().trim())) {
                    DialogHelper.getInstance(context).showToast(0, getString(R.string.cust_num_hint));
                    return;
                }
                // The field only takes keypad digits and at most two of them, so parseInt gets a
                // non-negative number below 100.
                takeNumber(Integer.parseInt(peopleCountView.getText().toString()), cellNumberView.getText().toString());
                break;
            case R.id.btnPrintOrder:
                // Three checks in order: permission 2, network, then a non-empty order number. The
                // request is built with an empty IP.
                if (!PermissionChecker.check(2)) {
                    DialogHelper.getInstance(context).showToast(0, "无法打印！");
                    return;
                }
                if (!NetworkUtils.isNetworkConnected(context)) {
                    DialogHelper.getInstance(context).showToast(0, "抱歉，网络故障，暂不支持！");
                    return;
                }
                String strOrderNum = orderNumView.getText().toString();
                if (strOrderNum.length() == 0) {
                    DialogHelper.getInstance(context).showToast(0, "订单号不能为空");
                    return;
                }
                TermReq req = new TermReq("", strOrderNum, 0, 0);
                printOrder(req);
                break;
        }
    }

    /**
     * printway selects where order printing happens: 1 on the slave, 0 on the master, 2 on a
     * printer attached to this tablet. Any other value does nothing.
     */
    private void printOrder(TermReq req) {
        if (shopInfo.printway == 1) {  //如果点餐打印端口是在副机上
            if (QueueGlobal.isSlave()) {
                queryAndPrintOrder(req);
            } else {
                // A master sends the request by TCP to the address in statusText, because the
                // request's own IP is empty. If statusText is empty, nothing is sent and no
                // message appears.
                if (!QueueGlobal.getQueueManager().statusText.isEmpty()) {  //如果主机的IP地址不为空则发送
                    String terminameIP = req.ip;
                    if (terminameIP.isEmpty()) {
                        terminameIP = QueueGlobal.getQueueManager().statusText;
                    }
                    // The field is cleared as soon as the request is sent, without waiting for the
                    // terminal's reply.
                    orderNumView.setText("");
                    LanTcpSender.sendTcpTo(terminameIP, req.toReqJson(0, ""));
                    DialogHelper.getInstance(context).showToast(0, R.string.preorder_will_be_printed_in_terminal);
                }
            }
        } else if (shopInfo.printway == 0) { //如果点餐打印端口是在主机上
            if (QueueGlobal.isSlave()) {
                // A slave forwards the request to the master over UDP and clears the field at
                // once.
                orderNumView.setText("");

                UdpClient.sendToServer(req.toReqJson(0, ""));
                DialogHelper.getInstance(context).showToast(0, R.string.preorder_will_be_printed_in_server);
            } else {
                queryAndPrintOrder(req);
            }
        } else if (shopInfo.printway == 2) {
            // The print service is looked up through ARouter; a missing service is treated the
            // same as one that is not ready.
            PrinterService printerService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
            boolean isConnect = false;
            if (printerService != null){
                isConnect = printerService.isReady();
            }
            if (isConnect){
                queryAndPrintOrder(req);
            }else{
                ToastUtil.show(String.format("平板未连接打印机，请确认"));
            }
        }
    }

    /**
     * PrintOrderHelper queries the order by printId and SerialID and prints it through a handler
     * built from req. onStart and onError only show toasts.
     */
    private void queryAndPrintOrder(final TermReq req) {
        PrintOrderHelper.printOrder(req.printId, req.SerialID, new PrintOrderHelper.PrintCallback() {
            @Override
            public void onSuccess() {
                // The order field is cleared after success only when the request's type is 0.
                if (req.type == 0) {
                    orderNumView.setText("");
                }
            }

            @Override
            public void onStart() {
                ToastUtil.show("正在向服务器查询订单信息...");
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(msg);
            }
        }, PrintOrderHelper.createPrintHandler(null, req, false));
    }

    /**
     * 取号
     *
     * @param textPeopleCount 就餐人数
     * @param number          手机号
     */
    private void takeNumber(final int textPeopleCount, final String number) {
        // The helper is tied to this activity's fragment manager and decor view, which it
        // presumably uses to show its picker.
        DiningQueueHelper helper = new DiningQueueHelper(this, getSupportFragmentManager(), getWindow().getDecorView());
        DiningQueueHelper.QueueActionListener callback = new DiningQueueHelper.QueueActionListener() {
            @Override
            public void onSubmitted() {
            }

            @Override
            public void onPickerCancelled() {
                // Cancelling the picker restores the button label and re-enables it.
                takeNumberButton.setText(R.string.take_number);
                takeNumberButton.setEnabled(true);
            }

            @Override
            public void onNumberTaken(int number) {
                // The button stays disabled until the clear handler or showQueueResult re-enables
                // it.
                takeNumberButton.setEnabled(false);
            }

            @Override
            public void onCancel() {
                // Cancel empties phone and party size but leaves the order number.
                cellNumberView.setText("");
                peopleCountView.setText("");
            }

        };
        helper.setCallback(callback);
        // Passes the party size and phone number from the keypad; the other two arguments are
        // fixed as false and null.
        helper.takeNumber(textPeopleCount, number, false, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key press is consumed, so the hardware key cannot leave the kiosk;
        // leaving goes through the on-screen double tap.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogHelper.debug("自助Activity onDestroy...");
        // Clears the is_selftake preference when the screen is destroyed.
        PrefUtils.putPref("is_selftake", false);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Redraws the title colours and ad text after the network mode changes.
     */
    public void onEventMainThread(StatusEvent event) {
        refreshShopInfo();
        LogHelper.info("自助取号页面-->切换网络模式");
    }

}
