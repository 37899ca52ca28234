/*
 * Holds two fixed progress texts, one for processing and one for fetching.
 */
package unnamed;

public class LoadingMessages {
    public static final String REQUESTING = "正在处理...";
    public static final String GETTING = "正在获取，请稍等...";
}
