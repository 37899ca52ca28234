/*
 * Drives member payment at checkout: it loads the member record, then the server's preferential
 * details, works out the amount due, and sends the payment. loadMemberInfo chains into
 * loadPreferential, whose reply sets preferential and auto-picks a coupon. calculatePayAmount and
 * the pay methods read that shared state, so they need a loaded preferential, and payWithCode also
 * needs the member record. After a pay request, the requesting flag and then pollTimer block
 * further requests until stopPolling clears the timer. Polling runs on a java.util.Timer thread
 * every three seconds, up to a fixed number of runs.
 */
package unnamed;

import android.text.TextUtils;

import com.veldatra.member.R;
import com.veldatra.member.entity.ConsumeRequestResult;
import com.veldatra.member.entity.ConsumeResult;
import com.veldatra.member.entity.Coupon;
import com.veldatra.member.entity.MemberInfo;
import com.veldatra.member.entity.Preferential;
import com.veldatra.member.entity.ShopSybsidy;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MemberPayPresenter {

    private static final String TAG = "MemberPayPresenter";

    /**
     * Compared with Coupon.getcType; a coupon of any other type gives no saving in either the
     * selection or the amount calculation.
     */
    private static final String CASH = "cash";
    private static final String DISCOUNT = "discount";
    private static final String REDUCE = "reduce";

    private MemberConsumeView view;
    private String cardNo;
    private String token;
    /**
     * Order amount before any deduction; only the five-argument constructor sets it, so it stays 0
     * with the other one.
     */
    private float totalAmount;
    private Preferential preferential;

    private boolean useScore;
    private MemberInfo memberInfo;
    private float payAmount;
    private MemberNetwork memberService;
    /**
     * Result of the last refreshPayable call; selectCoupon also forces it to true.
     */
    private boolean payable;
    private String password;
    private ConsumeNetwork payService;
    private String amountText;
    private RechargeNetwork rechargeService;
    private Timer pollTimer = null;//轮询 为空时不轮询
    /**
     * Set while a pay request waits for its reply, before any timer exists; new pay requests are
     * refused then too.
     */
    private volatile boolean requesting = false;

    // 支付状态类型
    private int[] couponTypes = new int[]{5, 1, 2, 4, 3};
    /**
     * Index into preferential's coupon list, or -1 for no coupon; each pay request sends the code
     * of the coupon at this index.
     */
    private int couponIndex = -1;
    /**
     * Starts as the first tab's type, 5.
     */
    private int payType = couponTypes[0];//支付类型


    /**
     * Used for code-based payment: keeps the order total and password and also creates the
     * recharge service.
     */
    public MemberPayPresenter(MemberConsumeView view, String token, String cardNo,
                              float totalAmount, String password) {
        this.view = view;
        this.token = token;
        this.cardNo = cardNo;
        this.totalAmount = totalAmount;
        this.password = password;
        payService = new ConsumeNetwork();
        memberService = new MemberNetwork();
        rechargeService = new RechargeNetwork();
    }

    /**
     * Used with consume: keeps the amount text that consume sends as it is, leaves totalAmount at
     * 0 and does not create a recharge service.
     */
    public MemberPayPresenter(MemberConsumeView view, String token, String cardNo,
                              String amountText) {
        this.view = view;
        this.token = token;
        this.cardNo = cardNo;
        this.amountText = amountText;
        payService = new ConsumeNetwork();
        memberService = new MemberNetwork();
    }

    public int getPayType() {
        return payType;
    }

    /**
     * 设置选择的支付类型
     * @param tabIndex tabIndex
     */
    public void setPayType(int tabIndex) {
        // Maps a tab position to a pay type through couponTypes, e.g. tab 4 gives type 3; a
        // position outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        this.payType = couponTypes[tabIndex];
        view.showLoading();
    }

    public void setPreferential(Preferential preferential) {
        this.preferential = preferential;
    }

    public Preferential getPreferential() {
        return this.preferential;
    }

    /**
     * 查询会员信息
     */
    public void loadMemberInfo() {
        view.hideLoading();
        // Looks the member up by card number with an empty phone number; on success the
        // preferential request follows, so the view is refreshed only after both replies.
        memberService.getMemberInfo(cardNo, "", token,
                new Http.ApiCallback<MemberInfo>() {
                    @Override
                    public void onSuccess(MemberInfo result) {
                        memberInfo = result;
                        loadPreferential();
                    }

                    @Override
                    public void onFailure(String error) {
                        view.showError(error);
                        view.clearInput();
                    }
                });

    }

    public MemberInfo getMemberInfo() {
        return this.memberInfo;
    }

    public boolean isUseScore() {
        return useScore;
    }

    /**
     * 使用积分抵扣
     * @param useScore 使用状态
     */
    public void setUseScore(boolean useScore) {
        this.useScore = useScore;
        // When score use cannot be combined with the current activity, the coupon choice is
        // dropped before the dialog is shown.
        if (!refreshPayable()) {
            couponIndex = -1;
            view.showConfirmDialog();
        }
        view.finishView();
    }

    public boolean isScorePayEnabled() {
        // Needs a loaded preferential; true only when the card's score-pay flag is 1.
        return preferential.getCardPaySocre() == 1;
    }

    public boolean refreshPayable() {
        // isPayable(true) tests the useScore field, so payable is true when the activity's share
        // flag is 1 or score is not used; e.g. flag 0 with score on gives false.
        payable = isPayable(true);
        return payable;
    }

    private boolean isPayable(boolean useScore) {
        // The argument picks which stored flag is tested: the current useScore for true, the
        // previous payable result for false.
        return !(preferential.getActShareScore() != 1 &&
                (useScore ? this.useScore : payable));
    }

    /**
     * 加载优惠明细
     */
    public void loadPreferential() {
        // Sends the code of the coupon chosen before this call, or an empty code when none is
        // chosen or the list is empty.
        String couponCode = couponIndex != -1 && getCouponList().size() >= 1 ?
                getCouponList().get(couponIndex).getCode() : "";
        // Needs memberInfo from loadMemberInfo; the card's pay code is sent with the amount to get
        // the preferential details.
        String payCode = memberInfo.getCardInfo().getPayCode();
        memberService.getPreferential(payCode, totalAmount, token, useScore, couponCode, payType, new Http.ApiCallback<Preferential>() {
            @Override
            public void onSuccess(Preferential result) {
                MemberPayPresenter.this.preferential = result;

                float total;
                float sybsidy;
                float amount = 0;
                float oldAmount = 0;

                // The old index points into the previous list. A coupon is auto-picked only when
                // coupons can be combined with the current score choice; otherwise none is chosen.
                couponIndex = -1;
                if (refreshPayable()) {
                    if (MemberPayPresenter.this.preferential.getShopSybsidy() != null) {
                        sybsidy = MemberPayPresenter.this.preferential.getShopSybsidy().getTotalSidy();
                    } else {
                        sybsidy = 0;
                    }
                    // Savings are measured against the total after the shop subsidy, e.g. a total
                    // of 100 with a subsidy of 10 gives 90.
                    total = totalAmount - sybsidy;
                    // pick the coupon with the largest saving
                    for (Coupon coupon : result.getCouponList()) {
                        // The discount is a whole-number percentage that is paid, so "85" on 90
                        // gives a saving of 90 - 76.5 = 13.5; a non-integer string throws
                        // NumberFormatException.
                        if (coupon.getcType().equals(DISCOUNT)) {
                            float discount = (float) Integer.parseInt(coupon.getDiscount()) / 100;
                            amount = subtractAmount(total, total * discount);
                        } else if (coupon.getcType().equals(REDUCE) && coupon.getFull() < totalAmount) {
                            // A reduce coupon counts only when its threshold is below the original
                            // total, not the subsidised one, and its fixed cut is the saving.
                            amount = coupon.getCut();
                        } else if (coupon.getcType().equals(CASH) && coupon.getPrice() < total) {
                            // A cash coupon counts only when its price is below the subsidised
                            // total, and the price itself is the saving.
                            amount = (float) coupon.getPrice();
                        }
                        // amount is not reset per coupon, but after each pass oldAmount is never
                        // below it, so a coupon that matches no branch cannot win; the strict
                        // comparison keeps the earlier coupon on a tie.
                        if (oldAmount < amount) {
                            couponIndex = result.getCouponList().indexOf(coupon);
                            oldAmount = amount;
                        }
                    }
                }

                // The view is refreshed on success whether or not a coupon was picked.
                view.showPreferential(result);
                view.showMemberInfo(memberInfo);
                view.clearInput();
            }

            @Override
            public void onFailure(String error) {
                view.showError(error);
                view.clearInput();
            }
        });
    }

    /**
     * 可用优惠券列表
     * @return 优惠列表
     */
    public List<Coupon> getCouponList() {
        // Returns null before the first preferential reply.
        if (preferential != null) {
            return this.preferential.getCouponList();
        }
        return null;
    }

    public float getPayAmount() {
        // Parses the two-decimal string, so the value is rounded to cents.
        return Float.parseFloat(calculatePayAmount());
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public int getCouponIndex() {
        return couponIndex;
    }

    public void selectCoupon(int index) {
        // Throws IndexOutOfBoundsException when index is outside the current list.
        Coupon coupon = preferential.getCouponList().get(index);
        payable = true;
        // The coupon is kept only when the order total is strictly above its threshold, e.g. a
        // total of 50 with a threshold of 50 clears the choice.
        if (totalAmount > coupon.getFull()) {
            couponIndex = index;
        } else {
            couponIndex = -1;
        }
        view.showConfirmDialog();
        view.finishView();
    }

    public String calculatePayAmount() {
        try {
            // Applies the shop subsidy, then the coupon, then the score deduction, each step
            // starting from the previous result.
            ShopSybsidy sybsidy = preferential.getShopSybsidy();
            float amount = 0;
            // The subsidy is taken off unless score is used and the activity share flag is 0.
            if (sybsidy != null && (!useScore || preferential.getActShareScore() != 0)) {
                amount = sybsidy.getTotalSidy();
            }
            payAmount = subtractAmount(totalAmount, amount);
        } catch (Exception e) {
            e.printStackTrace();
            view.showError("get data error");
        }
        // Example: total 100, subsidy 10, reduce coupon with threshold 50 and cut 20, score worth
        // 5 gives 100 - 10 = 90, then 90 >= 50 gives 70, then 70 - 5 gives "65.00".
        if (couponIndex != -1 && preferential.getCouponList().size() >= 1) {
            Coupon coupon = preferential.getCouponList().get(couponIndex);
            if (coupon != null) {
                if (coupon.getcType().equals(DISCOUNT)) {
                    float discount = (float) Integer.parseInt(coupon.getDiscount()) / 100;
                    // Keeps the paid share, e.g. discount "85" on 90 gives 90 - 13.5 = 76.5.
                    payAmount = subtractAmount(payAmount, payAmount * (1 - discount));
                } else if (coupon.getcType().equals(REDUCE)) {
                    // Here the threshold is checked against the amount after subsidy, and equality
                    // counts.
                    if (payAmount >= coupon.getFull()) {
                        payAmount = payAmount - coupon.getCut();
                    }
                } else if (coupon.getcType().equals(CASH) && payAmount > coupon.getPrice()) {
                    // A cash coupon applies only when the running amount is strictly greater than
                    // its price.
                    payAmount = (float) (payAmount - coupon.getPrice());
                }
            }
        }

        // The score deduction is the money value the server returned in the preferential reply.
        if (useScore && preferential.getReductionData() != null) {
            float score = preferential.getReductionData().getMoney();
            payAmount = subtractAmount(payAmount, score);
        }
        // Formatted with a decimal point in every locale, as Float.parseFloat in getPayAmount and
        // the server read it.
        return String.format(Locale.US, "%.2f", payAmount);
    }

    private float subtractAmount(float total, float amount) {
        // Float.toString gives each float's shortest decimal form, so values such as 100.0 and
        // 13.5 are subtracted exactly in decimal before the result is turned back into a float.
        BigDecimal bd1 = new BigDecimal(Float.toString(total));
        BigDecimal bd2 = new BigDecimal(Float.toString(amount));
        return bd1.subtract(bd2).floatValue();
    }

    /**
     * 输入付款码付款
     * @param code 付款码
     */
    public void payByAuthCode(String code) {
        // The entered code goes in the code slot, with no openid.
        payWithCode("", code);
    }

    /**
     * 使用OpenId支付
     * @param openId OpenId
     */
    public void payByOpenId(String openId) {
        // Only the openid is sent; the code slot stays empty.
        payWithCode(openId, "");
    }

    public void payWithoutCode() {
        // Both identifiers are sent empty.
        payWithCode("", "");
    }

    /**
     * 会员支付
     * @param type 支付类型
     * @param export 自定义代码
     * @param cash 支付的现金
     */
    public void consume(int type, String export, final float cash) {

        // Refuses a second payment while a request is in flight or a result poll is running; only
        // stopPolling clears pollTimer.
        if (pollTimer != null || requesting) {
            view.showToast("wait pay result");
            return;
        }
        String couponCode = (couponIndex != -1 && getCouponList().size() >= 1) ?
                getCouponList().get(couponIndex).getCode() : "";
        String paycode = "";
        // Set before sending and cleared in both callbacks, so the guard above also covers the
        // time before polling starts.
        requesting = true;
        // Sends the card number and the constructor's amount text, and the cash value twice: as a
        // float and as its string form, e.g. 12.5 and "12.5".
        payService.consume(type, cardNo, amountText, cash, cash + "", export,
                paycode, couponCode, useScore, "", token, new Http.ApiCallback<ConsumeRequestResult>() {

                    @Override
                    public void onSuccess(ConsumeRequestResult result) {
                        // Errno -1 polls only when an order id came back, 203 resets the form, the
                        // listed codes show the server message, and any other code polls the
                        // returned order id.
                        if (result.getErrno() == 201) {
                            view.showToast(result.getErrmsg());
                        } else if (result.getErrno() == 203) {
                            view.resetForm();
                        } else if (result.getErrno() == 204 || result.getErrno() == 202) {
                            view.showToast(result.getErrmsg());
                        } else if (result.getErrno() == -1) {
                            if (!TextUtils.isEmpty(result.getOrderId())) {
                                startPolling(result.getOrderId());
                            } else {
                                view.showToast(result.getErrmsg());
                            }
                        } else if (result.getErrno() == 206) {
                            view.showToast(result.getErrmsg());
                        } else if (result.getErrno() == 500) {
                            view.showToast(result.getErrmsg());
                        } else {
                            startPolling(result.getOrderId());
                        }
                        // Cleared only after startPolling has created the timer, so the guard
                        // never sees both flags off while polling is starting.
                        requesting = false;
                    }

                    @Override
                    public void onFailure(String error) {
                        requesting = false;
                        view.showToast(error);
                    }
                });
    }

    private void payWithCode(String openId, String code) {
        view.hideLoading();
        if (pollTimer != null || requesting) {
            view.showToast("wait pay result");
            view.clearInput();
            return;
        }
        // Needs a loaded coupon list whenever a coupon is chosen.
        String couponCode = couponIndex != -1 ? getCouponList().get(couponIndex).getCode() : "";
        String payCode = memberInfo.getCardInfo().getPayCode();
        requesting = true;
        // Sends the card's pay code and number from memberInfo, the original total and the
        // computed pay amount.
        payService.consume(payType, payCode, memberInfo.getCardData().getCardNo(),
                totalAmount, calculatePayAmount(), openId, password + "", couponCode,
                useScore, code, token, new Http.ApiCallback<ConsumeRequestResult>() {
                    @Override
                    public void onSuccess(ConsumeRequestResult result) {
                        int errno = result.getErrno();
                        // The input is cleared on every reply before the code is handled.
                        view.clearInput();
                        // These codes only show the server message and start no polling.
                        if (errno == 201 || errno == 202 || errno == 204 || errno == 206 || errno == 500) {
                            view.showToast(result.getErrmsg());
                        } else if (errno == -1) {
                            if (!TextUtils.isEmpty(result.getOrderId())) {
                                startPolling(result.getOrderId());
                            } else {
                                view.showToast(result.getErrmsg());
                            }
                        } else if (errno == 203) {
                            view.resetForm();
                        } else if (payType == 3) {
                            view.showConsumeRequestResult(result);
                        } else {
                            startPolling(result.getOrderId());
                        }
                        requesting = false;
                    }

                    @Override
                    public void onFailure(String error) {
                        requesting = false;
                        view.showToast(error);
                        view.clearInput();
                    }
                });
    }

    /**
     * Reuses an existing timer; the first query runs after 1 s and then every 3 s.
     */
    private void startPolling(String orderId) {
        view.hideLoading();
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        pollTimer.schedule(new PayResultPollTask(orderId), 1000, 3000);
    }

    public void stopPolling() {
        if (pollTimer != null) {
            // Cancelling drops every task scheduled on this timer; a task that is already running
            // finishes its current run.
            pollTimer.cancel();
            // Clearing the field is what lets consume and payWithCode send again.
            pollTimer = null;
        }
    }

    /**
     * 充值检测
     * @param rcTransId 充值ID
     */
    public void checkRecharge(String rcTransId) {
        // Shows the service's reply as a prompt; failures are ignored.
        rechargeService.fetchRemoteData(rcTransId, new Http.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // The raw callback type delivers an Object, which is cast to String here.
                showPrompt((String) data);
            }

            public void showPrompt(final String result) {
                view.showPrompt(result);
            }

            @Override
            public void onFailure(String error) {
            }

        });
    }

    /**
     * Polls with a task that repeats a card-consume notification instead of a result query, on the
     * same timing as startPolling.
     */
    public void startPayPolling(String payCode, String cardNo, String amount, String password, String scoreSwitch, String orderId, int payType) {
        view.hideLoading();
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        pollTimer.schedule(new PayPollTask(payCode, cardNo, amount, password, scoreSwitch, orderId, payType), 1000, 3000);
    }

    /**
     * 支付结果轮询
     */
    class PayResultPollTask extends TimerTask {

        private String orderId;
        /**
         * Counts the runs of this task; the limit is checked before each query.
         */
        private int attempts = 0;

        public PayResultPollTask(String orderId) {
            this.orderId = orderId;
            attempts = 0;
        }

        @Override
        public void run() {
            // attempts reaches 20 on the 21st run, about 61 s after scheduling; that run stops the
            // timer and reports failure, and the query below is still sent.
            if (attempts++ == 20) {
                stopPolling();
                view.showToast(view.getContext().getString(R.string.member_pay_fail));
                view.clearInput();
            }
            // Any reply, success or failure, stops polling, so the first answered query ends the
            // loop.
            payService.queryConsumeResult(token, orderId, new Http.ApiCallback<ConsumeResult>() {
                @Override
                public void onSuccess(ConsumeResult result) {
                    stopPolling();
                    view.showConsumeResult(result);
                    view.clearInput();
                }

                @Override
                public void onFailure(String error) {
                    stopPolling();
                    view.showToast(error);
                    view.clearInput();
                }
            });
        }
    }

    /**
     * Holds the fields for one card-consume notification and resends it on each timer run until it
     * succeeds or reaches the limit.
     */
    private class PayPollTask extends TimerTask {
        private String payCode;
        private String cardNo;
        private String amount;
        private String password;
        private String scoreSwitch;
        private String orderId;
        private int payType;
        private int attempts;

        public PayPollTask(String payCode, String cardNo, String amount, String password,
                           String scoreSwitch, String orderId, int payType) {

            this.payCode = payCode;
            this.cardNo = cardNo;
            this.amount = amount;
            this.password = password;
            this.scoreSwitch = scoreSwitch;
            this.orderId = orderId;
            this.payType = payType;
            attempts = 0;
        }

        @Override
        public void run() {
            // On the 11th run, about 31 s in, it stops and reports failure without sending, so at
            // most 10 notifications go out.
            if (attempts++ == 10) {
                stopPolling();
                view.showToast(view.getContext().getString(R.string.member_pay_fail));
                view.clearInput();
                return;
            }
            payService.notifyCardConsume(payCode, cardNo, amount, token, password, scoreSwitch,
                    orderId, payType, new Http.ApiCallback<ConsumeResult>() {
                        @Override
                        public void onSuccess(ConsumeResult result) {
                            view.showConsumeSuccess(result);
                            view.clearInput();
                            stopPolling();
                        }

                        @Override
                        public void onFailure(String error) {
                            // A failed notification leaves the timer running for the next try.
                            view.showToast(error);
                            view.clearInput();
                        }
                    });
        }
    }

}
