package unnamed;

import android.content.Context;

/**
 * 文件日志的配置:根tag、日志服务地址、Context
 */
public class LogConfig {
    private final String rootTag;
    private final String rootUrl;
    private final Context context;

    private LogConfig(Builder builder) {
        rootTag = builder.rootTag;
        rootUrl = builder.rootUrl;
        context = builder.context;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getRootTag() {
        return rootTag;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private String rootTag;
        private String rootUrl;
        private Context context;

        public Builder rootTag(String rootTag) {
            this.rootTag = rootTag;
            return this;
        }

        public Builder rootUrl(String rootUrl) {
            this.rootUrl = rootUrl;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
