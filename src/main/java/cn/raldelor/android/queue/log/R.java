package cn.raldelor.android.queue.log;

public final class R {
    public static final class string {
        public static final int app_name = 2131361841;
        public static final int app_version_code = 2131362442;
        public static final int app_version_name = 2131362443;
        public static final int brand_info = 2131362444;
        public static final int manufacturer_info = 2131362445;
        public static final int model_info = 2131362446;
        public static final int os_display_name = 2131362447;
        public static final int os_version_code = 2131362448;
        public static final int os_version_name = 2131362449;
        public static final int product_info = 2131362450;
    }
}
