package unnamed;

import android.text.TextUtils;
import android.util.Log;

import cn.raldelor.android.log.LogFilter;

/**
 * 按FilterConfig格式输出到logcat:可选线程名,以及调用位置(跳过日志框架自身的栈帧)
 */
public class ConfiguredFilter implements LogFilter {

    private final FilterConfig config;

    public ConfiguredFilter(FilterConfig config) {
        this.config = config;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    @Override
    public void write(int priority, String tag, String message) {
        StringBuilder builder = new StringBuilder();
        if (config.isShowThreadInfo()) {
            builder.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int start = callerIndex(trace) + config.getMethodOffset();
        for (int i = 0; i < config.getMethodCount() && start + i < trace.length; i++) {
            StackTraceElement element = trace[start + i];
            builder.append(element.getClassName()).append('.').append(element.getMethodName())
                    .append(" (").append(element.getFileName()).append(':').append(element.getLineNumber()).append(")\n");
        }
        builder.append(message);
        Log.println(priority, TextUtils.isEmpty(config.getTag()) ? tag : config.getTag(), builder.toString());
    }

    /**
     * 第一个不属于日志框架的栈帧
     */
    private static int callerIndex(StackTraceElement[] trace) {
        for (int i = 0; i < trace.length; i++) {
            String name = trace[i].getClassName();
            if (!name.startsWith("java.") && !name.startsWith("dalvik.") && !name.startsWith("org.robolectric")
                    && !name.startsWith("cn.raldelor.android.log.") && !name.startsWith(ConfiguredFilter.class.getName())) {
                return i;
            }
        }
        return trace.length;
    }
}
