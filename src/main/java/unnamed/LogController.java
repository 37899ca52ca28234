package unnamed;

/**
 * 日志总开关,停止后Logger不再输出
 */
public class LogController {
    private static volatile boolean enabled = true;

    public static void start() {
        enabled = true;
    }

    public static void stop() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
