/*
 * Integer constants for the environments that EnvConfig can be set to.
 */
package unnamed;

public class EnvType {
    public static final int PRODUCT = 100;
    public static final int BAOLEI = 101;
    public static final int Test = 102;
    // 测试环境
    public static final int UAT = 103;
    // 开发环境
    public static final int DEV = 104;
}
