package cn.raldelor.android.queue.alarm;

public final class R{
    public static final class string {
        public static final int app_name = 2131361841;
    }
}
