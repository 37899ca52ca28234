package unnamed;

import com.veldatra.member.R;
import com.veldatra.member.entity.RechargeData;
import com.veldatra.member.entity.RechargePackage;
import com.veldatra.member.entity.RechargeResultData;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Recharges a member card: loads the packages, starts the payment for the chosen pay type and
 * polls the order until the server reports it paid.
 */
public class RechargePresenter {

    private RechargeView view;
    private String token;
    private String cardNo;
    private String realCardNo;
    private RechargeNetwork rechargeService;
    /**
     * Pay type of each pay-method view, by position: wechat, alipay, baidu, other, union.
     */
    private int[] payTypes = new int[]{1, 2, 4, 10, 3};
    /**
     * 0 until a pay method is chosen.
     */
    private int payType = 0;
    private Timer pollTimer = null;

    public RechargePresenter(RechargeView view, String token, String cardNo, String realCardNo) {
        this.view = view;
        this.token = token;
        this.cardNo = cardNo;
        this.realCardNo = realCardNo;
        rechargeService = new RechargeNetwork();
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int index) {
        this.payType = payTypes[index];
    }

    public void loadPackages(int csId) {
        view.showLoading();
        rechargeService.getRechargePackages(csId, token, new Http.ApiCallback<List<RechargePackage>>() {
            @Override
            public void onSuccess(List<RechargePackage> result) {
                view.hideLoading();
                view.showRechargePackages(result);
            }

            @Override
            public void onFailure(String error) {
                view.hideLoading();
                view.showError(error);
            }
        });
    }

    /**
     * Pays the package with a scanned pay code, then polls the order.
     */
    public void recharge(String authCode, int packageId) {
        view.showLoading();
        rechargeService.recharge(cardNo, realCardNo, payType, "", packageId, authCode, token,
                new Http.ApiCallback<RechargeData>() {
                    @Override
                    public void onSuccess(RechargeData result) {
                        queryOrder(result.getOrderId());
                    }

                    @Override
                    public void onFailure(String error) {
                        view.hideLoading();
                        view.showError(error);
                    }
                });
    }

    /**
     * Creates an order for the card terminal; the view then hands it to the terminal.
     */
    public void pay(int packageId) {
        view.showLoading();
        rechargeService.createRechargeOrder(cardNo, realCardNo, payType, packageId, token,
                new Http.ApiCallback<RechargeData>() {
                    @Override
                    public void onSuccess(RechargeData result) {
                        view.hideLoading();
                        view.showRechargeData(result);
                    }

                    @Override
                    public void onFailure(String error) {
                        view.hideLoading();
                        view.showError(error);
                    }
                });
    }

    /**
     * Sends the payment to the card terminal service; its answer goes to showRechargeFailure.
     */
    public void startWizarPay(String json) {
        rechargeService.fetchRemoteData(json, new Http.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                view.showRechargeFailure((String) data);
            }

            @Override
            public void onFailure(String error) {
                view.showError(error);
            }
        });
    }

    /**
     * Polls the order every 3 s from 1 s on; after 20 polls it gives up.
     */
    public void queryOrder(String orderId) {
        view.hideLoading();
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        pollTimer.schedule(new RechargeResultPollTask(orderId), 1000, 3000);
    }

    /**
     * Tells the server about a payment the card terminal took, until it confirms the recharge.
     */
    public void startPolling(String orderId, String payId, String userId, String tradeNo,
                             String tradeTime, int unionType) {
        view.hideLoading();
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        pollTimer.schedule(new NotifyPollTask(orderId, payId, userId, tradeNo, tradeTime, unionType), 1000, 3000);
    }

    public void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    class RechargeResultPollTask extends TimerTask {
        private String orderId;
        private int attempts = 0;

        RechargeResultPollTask(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void run() {
            if (attempts++ == 20) {
                stopPolling();
                view.showToast(view.getContext().getString(R.string.recharge_fail));
                return;
            }
            rechargeService.queryRechargeResult(token, orderId, new Http.ApiCallback<RechargeResultData>() {
                @Override
                public void onSuccess(RechargeResultData result) {
                    stopPolling();
                    view.showRechargeResult(result);
                }

                @Override
                public void onFailure(String error) {
                    // retried; the failure is shown once the attempts run out
                }
            });
        }
    }

    class NotifyPollTask extends TimerTask {
        private String orderId;
        private String payId;
        private String userId;
        private String tradeNo;
        private String tradeTime;
        private int unionType;
        private int attempts = 0;

        NotifyPollTask(String orderId, String payId, String userId, String tradeNo, String tradeTime, int unionType) {
            this.orderId = orderId;
            this.payId = payId;
            this.userId = userId;
            this.tradeNo = tradeNo;
            this.tradeTime = tradeTime;
            this.unionType = unionType;
        }

        @Override
        public void run() {
            if (attempts++ == 10) {
                stopPolling();
                view.showToast(view.getContext().getString(R.string.recharge_fail));
                return;
            }
            rechargeService.notifyCardRecharge(orderId, payId, userId, token, tradeNo, tradeTime, unionType,
                    new Http.ApiCallback<RechargeResultData>() {
                        @Override
                        public void onSuccess(RechargeResultData result) {
                            stopPolling();
                            view.showRechargeSuccess(result);
                        }

                        @Override
                        public void onFailure(String error) {
                            view.showError(error);
                        }
                    });
        }
    }
}
