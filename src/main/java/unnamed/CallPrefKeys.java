package unnamed;

/**
 * 呼号首选项
 */
public class CallPrefKeys {
    /**
     * 显示自动叫号入口
     */
    public static final String IS_SHOW_OPEN = "is_open";
    /**
     * 自动叫号
     */
    public static final String IS_AUTOCALL = "is_autocall";
    /**
     * 使用移动网络
     */
    public static final String IS_3G = "mobile_data";

    /**
     * 呼号方式
     */
    public static final String CALL_MODE = "callmode";

    /**
     * 显示空号排队日志
     */
    public static final String SHOW_EMPTYBOX = "show_empty_box";
}
