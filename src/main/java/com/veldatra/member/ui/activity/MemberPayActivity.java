/*
 * Checkout screen for a member card payment. It reads the order id, card number, session id and
 * amount from the launch extras, builds a MemberPayPresenter from them, and then serves as that
 * presenter's view, redrawing labels in the callbacks it makes. The user picks a pay option from a
 * row of labels whose list position becomes the pay type, may toggle points deduction or choose a
 * coupon, and presses pay. startPayFlow then either launches the scanner, whose result is checked
 * in onActivityResult, or calls the presenter directly. The view callbacks wrap their work in
 * runOnUiThread so they can be called from any thread, and onBackPressed stops the presenter's
 * polling on every exit.
 */
package com.veldatra.member.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldatra.member.CupServiceManager;
import com.veldatra.member.MemberState;
import com.veldatra.member.R;
import com.veldatra.member.entity.ConsumeRequestResult;
import com.veldatra.member.entity.ConsumeResult;
import com.veldatra.member.entity.MemberInfo;
import com.veldatra.member.entity.Preferential;
import com.veldatra.member.entity.WizarRespCode;
import com.veldatra.member.entity.WizarposPay;
import com.veldatra.member.entity.WizarposPayResult;
import com.veldatra.member.ui.view.CustomToast;
import com.veldatra.member.ui.view.LoadingDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.raldelor.android.queue.log.LogHelper;
import unnamed.AppUtils;
import unnamed.BasePopup;
import unnamed.EmptyPlaceholder;
import unnamed.MemberConsumeView;
import unnamed.MemberPayPresenter;
import unnamed.PasswordInputDialog;
import unnamed.PayFailPopup;
import unnamed.PaySuccessPopup;
import unnamed.CouponSelectPopup;
import unnamed.ValueHolder;

public class MemberPayActivity extends Activity implements MemberConsumeView {
    private TextView cardNoTxt;
    private TextView amountTxt;
    private TextView scoreConsumeTxt;
    private TextView realAmountTxt;
    private Button payBtn;
    private TextView couponTxt;
    private TextView subsidyTxt;

    /**
     * Pay option labels in a fixed order, with balance at index 0. A label's index in this list is
     * the pay type sent to the presenter, so reordering the adds in initViews changes which pay
     * type each label sends.
     */
    private List<TextView> payOptionTxts;
    private LoadingDialog loadingDialog;

    private TextView payByBalanceTxt;

    MemberPayPresenter presenter;

    public static final String ORDER_ID = "orderId";
    public static final String CARD_NO = "cardNo";
    public static final String SESSION_ID_TAG = "session_id";
    public static final String AMOUNT = "amount";
    private static final int REQUEST_CODE_SCAN = 5;

    /**
     * Cleared the first time a preferential with card pay 0 hides the balance option, so that
     * hide-and-switch happens only once per activity instance.
     */
    private boolean initialBalanceSelect = true;

    /**
     * Stays true until finishView switches away from balance because the card amount is below the
     * pay amount. After that, the balance label has no click listener and its description carries
     * the amount_cannot text.
     */
    private boolean balanceAutoSwitched = true;

    public static final String TAG = "MemberPayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_pay);
        // initData must run first because it creates the presenter that the listeners and the
        // member info load rely on.
        initData();
        initViews();
        bindListeners();

        // load member info
        presenter.loadMemberInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Cup service binding follows the visible lifetime: it is bound in onStart and unbound
        // in onStop.
        CupServiceManager.getInstance().bindCupService(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CupServiceManager.getInstance().unbindCupService(this);
    }

    /**
     * Without extras, the presenter gets an empty session id and card number, amount 0 and order
     * id "0". If extras exist but a key is missing, the strings become null and the numbers 0. The
     * amount is read as a double and narrowed to float, and the int order id is passed as a
     * string, so 42 becomes "42".
     */
    private void initData() {
        int orderId = 0;
        String sessionId = "";
        String cardNo = "";
        float amount = 0;
        Bundle exras = getIntent().getExtras();
        if(exras!=null){
            sessionId = exras.getString(SESSION_ID_TAG);
            cardNo = exras.getString(CARD_NO);
            amount = (float)exras.getDouble(AMOUNT);
            orderId = exras.getInt(ORDER_ID);
        }
        presenter = new MemberPayPresenter(this,sessionId,cardNo,amount,orderId+"");
    }

    private void initViews() {
        // Portrait is forced only when MemberState reports a connection; otherwise the orientation
        // is left as it is.
        if (MemberState.getInstance().isConnected()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        loadingDialog = new LoadingDialog(this);
        cardNoTxt = (TextView) findViewById(R.id.card_no_txt);
        amountTxt = (TextView) findViewById(R.id.amount_txt);
        scoreConsumeTxt = (TextView) findViewById(R.id.score_consume_txt);
        realAmountTxt = (TextView) findViewById(R.id.real_amount_txt);
        payBtn = (Button) findViewById(R.id.pay_btn);

        payOptionTxts = new ArrayList<>();
        payByBalanceTxt = (TextView) findViewById(R.id.pay_by_balance_txt);
        payOptionTxts.add(payByBalanceTxt);
        payOptionTxts.add((TextView) findViewById(R.id.pay_by_wechat_txt));
        payOptionTxts.add((TextView) findViewById(R.id.pay_by_ali_txt));
        // The baidu and bank labels are added even when hidden so that every label keeps its list
        // index as its pay type. The bank label at index 4 shows only when the level equals
        // MemberState.mode and verbose is on.
        TextView baiduTxt = (TextView) findViewById(R.id.pay_by_baidu_txt);
        TextView bankTxt = (TextView) findViewById(R.id.pay_by_bank_txt);
        payOptionTxts.add(baiduTxt);
        payOptionTxts.add(bankTxt);
        baiduTxt.setVisibility(View.GONE);
        LogHelper.debug(TAG, MemberState.getInstance().isVerbose()+"");
        if(MemberState.getInstance().getLevel() == MemberState.mode&&MemberState.getInstance().isVerbose()){
            bankTxt.setVisibility(View.VISIBLE);
        }else{
            bankTxt.setVisibility(View.GONE);
        }

        couponTxt = (TextView) findViewById(R.id.coupon_txt);
        subsidyTxt = (TextView) findViewById(R.id.subsidy_txt);
    }

    //bind UI element with listener
    private void bindListeners() {
        for (TextView txt : payOptionTxts) {
            txt.setOnClickListener(payOptionClickListener);
        }

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled before the attempt so a second tap cannot start another
                // flow. It is re-enabled right here for a zero amount; otherwise onActivityResult
                // or a later view callback re-enables it.
                payBtn.setClickable(false);
                // The zero check compares the string from calculatePayAmount with "0.00", so it
                // relies on that two-decimal form.
                if(!presenter.calculatePayAmount().equals("0.00"))
                startPayFlow();
                else{
                    Toast.makeText(MemberPayActivity.this,R.string.pay_money_not_zero,Toast.LENGTH_SHORT).show();
                    payBtn.setClickable(true);
                }
            }
        });

        couponTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no coupons the popup is never opened. Otherwise it gets the current index,
                // the refreshPayable flag and the list, and the index the user picks is passed to
                // selectCoupon.
                if(presenter.getCouponList().size()==0){
                    Toast.makeText(MemberPayActivity.this,R.string.no_validate_coupon,Toast.LENGTH_SHORT).show();
                    return;
                }
                CouponSelectPopup couponSelectPopup = new CouponSelectPopup(getContext(),presenter.getCouponIndex(),presenter.refreshPayable(),presenter.getCouponList(),
                        new BasePopup.Callback<Integer>() {
                            @Override
                            public void onResult(Integer index) {
                                presenter.selectCoupon(index);
                            }
                        });
                couponSelectPopup.show();
            }
        });

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        scoreConsumeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There are three cases. When score pay is enabled, the toggle simply flips. When
                // it is not enabled but the pay type is not 5, the toggle still flips and the
                // label stays clickable. With pay type 5 and score pay disabled, points are forced
                // off and the label becomes unclickable.
                if(presenter.isScorePayEnabled()){
                    presenter.setUseScore(!presenter.isUseScore());//置换选中状态
                }
                else if(presenter.getPayType()!=5){
                    presenter.setUseScore(!presenter.isUseScore());//置换选中状态
                    scoreConsumeTxt.setClickable(true);
                }
                else{
                    presenter.setUseScore(false);
                    scoreConsumeTxt.setClickable(false);
                }

                //根据选中状态设置图片,以及是不是可以改变政建议的图片状态
                if(presenter.isUseScore()){
                    scoreConsumeTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.pay_choose), null);
                    // The subsidy icon changes only in one direction per branch. Using points
                    // clears it when refreshPayable is false; not using points marks it when
                    // refreshPayable is true. In the other cases it keeps its previous drawable.
                    if(!presenter.refreshPayable()){
                        subsidyTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.pay_unchoose), null);
                    }
                }
                else{
                    scoreConsumeTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.pay_unchoose), null);
                    if(presenter.refreshPayable()){
                        subsidyTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.pay_choose), null);
                    }
                }
                // Preferential data is reloaded after every toggle, and its result redraws the
                // coupon, points and subsidy labels in showPreferential.
                presenter.loadPreferential();
            }
        });
    }

    /**
     * Clears points use and then fires the points label's click handler, which runs whether or not
     * the label is clickable. Starting from false, that handler ends with points on, unless the
     * pay type is 5 and score pay is disabled. Either way it reloads preferential data.
     */
    @Override
    public void showLoading() {
        presenter.setUseScore(false);
        scoreConsumeTxt.performClick();
    }

    /**
     * Shows the loading dialog on the UI thread; clearInput is the method that dismisses it.
     */
    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    @Override
    public void clearInput() {
        if(loadingDialog!=null)
            loadingDialog.dismiss();
    }

    /**
     * Pay types 1, 2 and 4 need a scanned code, so they launch the scanner and continue in
     * onActivityResult. Type 3 pays without a code. Every other value, including 0 from the
     * balance label, goes to payByOpenId with an empty password.
     */
    private void startPayFlow(){
        int payType = presenter.getPayType();
        switch (payType){
            case 1://扫描二维码获取到授权码
                Intent scanIntent = new Intent(this,MemberState.getInstance().getActivityClass());
                startActivityForResult(scanIntent,REQUEST_CODE_SCAN);
                break;
            case 2://扫描二维码获取到授权码
                Intent scanIntent1 = new Intent(this,MemberState.getInstance().getActivityClass());
                startActivityForResult(scanIntent1,REQUEST_CODE_SCAN);
                break;
            case 3:
                presenter.payWithoutCode();
                break;
            case 4://扫描二维码获取到authCode
                Intent scanIntent2 = new Intent(this,MemberState.getInstance().getActivityClass());
                startActivityForResult(scanIntent2,REQUEST_CODE_SCAN);
                break;
            default://包括余额支付
                presenter.payByOpenId("");
                break;
        }
    }


    //set payType according to selection
    private View.OnClickListener payOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView me = (TextView) view;
            // Every label is reset to the unchosen icon, keeping its own left drawable, before the
            // tapped label gets the chosen icon.
            for (TextView txt : payOptionTxts) {
                txt.setCompoundDrawablesWithIntrinsicBounds(txt.getCompoundDrawables()[0], null, getResources().getDrawable(R.mipmap.pay_unchoose), null);
            }
            me.setCompoundDrawablesWithIntrinsicBounds(me.getCompoundDrawables()[0], null, getResources().getDrawable(R.mipmap.pay_choose), null);
            // indexOf gives the label's position in payOptionTxts; for example, the third label
            // added yields pay type 2.
            presenter.setPayType(payOptionTxts.indexOf(view));//payType from 0 to 4
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pay button is re-enabled on any returning result, including a cancelled scan, before
        // the request code is checked.
        super.onActivityResult(requestCode, resultCode, data);
        payBtn.setClickable(true);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("result");
                // Acceptance depends on the first two characters and the total length. Pay type 1
                // needs a code starting with "13", type 2 one starting with "28", and type 4 one
                // starting with "31", each 18 characters long. A mismatch only shows a toast, and
                // other pay types ignore the scan.
                String head = content.substring(0,2);//检查扫码是否正确
                int payType = presenter.getPayType();
                if(payType == 1){
                    if(head.equals("13")&&(content.length()==18)){
                        presenter.payByAuthCode(content);
                    }
                    else{
                        Toast.makeText(MemberPayActivity.this,R.string.please_input_correct_code,Toast.LENGTH_SHORT).show();
                    }
                }
                else if(payType == 2){
                    if(head.equals("28")&&(content.length()==18)){
                        presenter.payByAuthCode(content);
                    }
                    else{
                        Toast.makeText(MemberPayActivity.this,R.string.please_input_correct_code,Toast.LENGTH_SHORT).show();
                    }
                }
                else if(payType == 4){
                    if(head.equals("31")&&(content.length()==18)){
                        presenter.payByAuthCode(content);
                    }
                    else{
                        Toast.makeText(MemberPayActivity.this,R.string.please_input_correct_code,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void showMemberInfo(final MemberInfo memberInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cardNoTxt.setText(memberInfo.getCardInfo().getCardNo());

                String moneyUnit = getResources().getString(R.string.money_unit);
                // The amount label shows the presenter's total with the money unit appended, not a
                // figure taken from memberInfo.
                amountTxt.setText(presenter.getTotalAmount() + moneyUnit);
            }
        });
    }

    @Override
    public void showPreferential(final Preferential preferential) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When card pay is 0, the balance label is hidden and the label at index 1 is
                // tapped programmatically, which also sets the pay type through the option
                // listener. initialBalanceSelect limits this to the first such response.
                if (preferential.getCardPay() == 0 && initialBalanceSelect) {
                    initialBalanceSelect = false;
                    payByBalanceTxt.setVisibility(View.GONE);

                    TextView wechatTxt = payOptionTxts.get(1);
                    wechatTxt.performClick();
                }
                // Here showConfirmDialog only refreshes the coupon label text.
                showConfirmDialog();
                String moneyUnit = getResources().getString(R.string.money_unit);
                if (preferential.getReductionData() != null) {
                    scoreConsumeTxt.setText(preferential.getReductionData().getMoney() + moneyUnit);
                } else {
                    scoreConsumeTxt.setText("");
                }
                subsidyTxt.setText(preferential.getShopSybsidy().getTotalSidy() + moneyUnit);
                // Only with pay type 5 does score-pay availability decide whether the points label
                // is clickable.
                if(presenter.getPayType()==5)
                scoreConsumeTxt.setClickable(presenter.isScorePayEnabled());
                // finishView recomputes the payable amount and the balance description from the
                // newly loaded preferential.
                finishView();
            }
        });
    }

    @Override
    public void showError(final String message) {
        // Any error shows a toast and leaves through onBackPressed, which also stops polling.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomToast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        });
    }

    @Override
    public void showConsumeResult(final ConsumeResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payBtn.setClickable(true);
                PaySuccessPopup paySuccessPopup = new PaySuccessPopup(MemberPayActivity.this,presenter.getPayType(), result, new BasePopup.Callback<Boolean>() {
                    @Override
                    public void onResult(Boolean confirm) {
                        // Confirming posts the result wrapped in a ValueHolder to the default
                        // EventBus. An EmptyPlaceholder event is posted in both cases before the
                        // screen closes.
                        if(confirm){
                            de.greenrobot.event.EventBus.getDefault().post(new ValueHolder<ConsumeResult>(result));
                        }
                        de.greenrobot.event.EventBus.getDefault().post(new EmptyPlaceholder());
                        onBackPressed();
                    }
                });
                paySuccessPopup.show();
            }
        });
    }

    @Override
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message is shown in a PayFailPopup together with the current pay type, and
                // the pay button is re-enabled for another try.
                payBtn.setClickable(true);
                PayFailPopup payFailPopup = new PayFailPopup(MemberPayActivity.this,presenter.getPayType(),toast);
                payFailPopup.show();
            }
        });
    }

    @Override
    public void resetForm() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payBtn.setClickable(true);
                // The dialog shows the current payable amount. The entered password goes to
                // payByOpenId, the same call startPayFlow makes with an empty password for its
                // default case.
                PasswordInputDialog passwordInputDialog = new PasswordInputDialog(MemberPayActivity.this.getContext(), presenter.calculatePayAmount(),new BasePopup.Callback<String >() {
                    @Override
                    public void onResult(String password) {
                        presenter.payByOpenId(password);
                    }
                });
                passwordInputDialog.show();
            }
        });
    }

    @Override
    public void showConsumeSuccess(ConsumeResult result) {
        // Reuses the same success popup and event posting as showConsumeResult.
        showConsumeResult(result);
    }

    @Override
    public void showConfirmDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An index of -1 or an empty list falls back to the no_preferential text instead
                // of reading from the list.
                int index = presenter.getCouponIndex();
                if(presenter.getCouponList().size()==0||index==-1){
                    couponTxt.setText(getResources().getString(R.string.no_preferential));
                }
                else{
                    couponTxt.setText(presenter.getCouponList().get(index).getTitle());
                }
            }
        });
    }

    @Override
    public void finishView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String moneyUnit = getResources().getString(R.string.money_unit);
                realAmountTxt.setText(presenter.calculatePayAmount() + moneyUnit);
                MemberInfo memberInfo = presenter.getMemberInfo();
                if (memberInfo != null) {
                    String memAmountDesc = getResources().getString(R.string.member_amount_desc);
                    // This is the auto-switch rule. When the card amount is below the pay amount,
                    // card pay is 1 and no switch has happened yet, the balance label loses its
                    // click listener and index 1 is tapped once. For example, an amount of 30
                    // against a pay amount of 45 switches on the first call only.
                    if(memberInfo.getCardData().getAmount() < presenter.getPayAmount()&&
                            presenter.getPreferential().getCardPay()
                                    == 1&&balanceAutoSwitched){//余额不足时且后台返回可以使用余额支付切换到微信支付一次
                        payOptionTxts.get(0).setOnClickListener(null);//取消监听器
                        balanceAutoSwitched = false;
                        payOptionTxts.get(1).performClick();//切换到微信支付
                    }
                    else if(balanceAutoSwitched){
                        memAmountDesc = String.format(memAmountDesc, memberInfo.getCardData().getAmount()+"","");
                    }else{
                        memAmountDesc = String.format(memAmountDesc, memberInfo.getCardData().getAmount()+"",getResources().getString(R.string.amount_cannot));
                    }
                    // The whole description is red and sized in pixels from the member_pay_balance
                    // integer resource. It is appended after the balance_pay text on the index 0
                    // label.
                    SpannableStringBuilder spanAmountDescStr = new SpannableStringBuilder(memAmountDesc);
                    int foreColor = Color.RED;
                    int size = getResources().getInteger(R.integer.member_pay_balance);
                    spanAmountDescStr.setSpan(new ForegroundColorSpan(foreColor), 0, memAmountDesc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    spanAmountDescStr.setSpan(new AbsoluteSizeSpan(size), 0, memAmountDesc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    payOptionTxts.get(0).setText(getResources().getString(R.string.balance_pay));
                    payOptionTxts.get(0).append(spanAmountDescStr);
                }
            }
        });
    }

    private WizarposPay wizarposPay;
    @Override
    public void showConsumeRequestResult(final ConsumeRequestResult requestResult) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payBtn.setClickable(true);
                String orderIdStr = requestResult.getOrderId();
                String totalAmount = requestResult.getPayAmount();
                // Date and time are cut from the formatted timestamp by position: the first 10
                // characters become the transaction date and everything from index 11 the
                // transaction time.
                String nowStr = AppUtils.formatDateTime(System.currentTimeMillis());
                String transDate = nowStr.substring(0,10);
                String transTime = nowStr.substring(11,nowStr.length());
                String pic = "";
                String transType = "";
                String qrCodeId = "";
                String refundNo = "";
                String orderName = "示例商户";
                String orderDesc = "购买示例代金券";
                String result = "0";
                String remark = "";
                String refCodeStr = "";
                String paySuccessHook = "1";
                String accountNum = "9527";
                String sessionId = "SmartPay";
                // The amount string is scaled by 100 with BigDecimal and then cast to int, so
                // "12.34" gives 1234.0 and then 1234.
                double money = new BigDecimal(totalAmount).multiply(new BigDecimal(100)).doubleValue();
                wizarposPay = new WizarposPay(accountNum,sessionId,orderIdStr,pic,(int)money,transType,transDate
                        ,transTime,qrCodeId,refundNo,orderName,orderDesc,result,remark,refCodeStr,"",paySuccessHook);
                String json = com.alibaba.fastjson.JSON.toJSONString(wizarposPay);
                presenter.checkRecharge(json);
            }
        });
    }

    @Override
    public void showPrompt(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogHelper.debug(TAG, "payResult:" + text);

                // The text is parsed with Gson; a null result, which Gson returns for empty input,
                // ends here without a toast.
                WizarposPayResult payResult = new Gson().fromJson(text,WizarposPayResult.class);
                if(payResult == null){
                    LogHelper.debug(TAG, "requestWizarPay payResult is null");
                    return;
                }
                // A response code found in WizarRespCode.wrongCodeMsg uses that map's message,
                // otherwise the response description; either way the code is appended as
                // "(BZ<code>)".
                if(WizarRespCode.wrongCodeMsg.containsKey(payResult.getRespCode())){
                    Toast.makeText(MemberPayActivity.this, WizarRespCode.wrongCodeMsg.get(payResult.getRespCode())+"(BZ"+payResult.getRespCode()+")", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(MemberPayActivity.this, payResult.getRespDesc()+"(BZ"+payResult.getRespCode()+")", Toast.LENGTH_SHORT).show();
                }
                String respCode = payResult.getRespCode();
                // Only code "00" goes on. The request date and the HHmmss transaction time are
                // joined into "date HH:mm:ss", so "143005" becomes "14:30:05", and polling starts
                // with MemberState's retry count.
                if(respCode.equals("00")){
                    String couponNum = payResult.getCertNum();
                    String rankNum = payResult.getCardNum();
                    String trxNum = payResult.getTrxID();
                    String refferenceCode = payResult.getReferCode();
                    String requestTransData = payResult.getReqTransDate();
                    String transTime = payResult.getTransTime();
                    String yearStr = requestTransData;
                    String hourStr = transTime.substring(0,2);
                    String minStr = transTime.substring(2,4);
                    String secStr = transTime.substring(4,6);
                    String timeStr = yearStr+" "+hourStr+":"+minStr+":"+secStr;
                    String totalAmount = payResult.getTransAmount();
                    presenter.startPayPolling(trxNum,couponNum,rankNum,refferenceCode,timeStr,totalAmount, MemberState.getInstance().getRetryCount());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Stopping polling here covers every exit through back, including showError and the
        // success popup, both of which call this method.
        presenter.stopPolling();
        super.onBackPressed();
    }

    /**
     * Returns the activity itself, which the popups and dialogs in this class use as their
     * context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
