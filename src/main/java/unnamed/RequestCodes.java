/*
 * Activity request codes in go/back pairs, where each go code equals its back code: 10001, 10003
 * and 10004.
 */
package unnamed;

public class RequestCodes {
    /** 去排号选位 */
    public static final int GO_PROORDER_SELECTSEAT = 10001;

    /** 从排号选位返回 */
    public static final int BACK_PROORDER_SELECTSEAT = 10001;

    public static final int GO_SMARTORDER_ALTERORDER = 10003;

    public static final int BACK_ALTERORDER_SMARTORDER = 10003;

    public static final int BACK_PREORDER = 10004;

    public static final int GO_PREORDER = 10004;

}
