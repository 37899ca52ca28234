/*
 * Charset name constants for the callbacks' decode step, which passes the name to new
 * String(byte[], String).
 */
package unnamed;

/**
 * 字符集配置
 */

public class CharsetNames {
    public static final String UTF8 = "UTF8";
    public static final String GB2312 = "GB2312";

}
