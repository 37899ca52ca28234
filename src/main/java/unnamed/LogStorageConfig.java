package unnamed;

/**
 * 日志文件的存储参数
 */
public class LogStorageConfig {

    /**
     * 单个日志文件的最大字节数,写满后另起一个文件
     */
    private final long maxSize;

    private LogStorageConfig(Builder builder) {
        maxSize = builder.maxSize;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private long maxSize = Long.MAX_VALUE;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder maxSize(long maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public LogStorageConfig build() {
            return new LogStorageConfig(this);
        }
    }
}
