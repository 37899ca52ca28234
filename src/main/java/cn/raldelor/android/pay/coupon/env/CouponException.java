/*
 * Checked exception for coupon calls; the no-argument form carries a default network-error
 * message.
 */
package cn.raldelor.android.pay.coupon.env;

public class CouponException extends Exception {

    public CouponException(String msg) {
        super(msg);
    }

    public CouponException() {
        super("网络错误");
    }

}
