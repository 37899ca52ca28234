/*
 * Answers environment questions by comparing EnvConfig's current value with the EnvType constants.
 */
package unnamed;

/**
 * 环境标识
 */
public class EnvFlags {

    /**
     * Computed once when this class loads, so a later EnvConfig.setEnv does not change it, while
     * isDev reads the live value.
     */
    public static boolean devFlag = EnvConfig.getEnv() == EnvType.DEV ? true : false;

    public static boolean isDev() {
        return EnvConfig.getEnv() == EnvType.DEV;
    }

    public static boolean productFlag;

    public static boolean uatFlag;

    public static boolean isProduction() {
        return EnvConfig.getEnv() == EnvType.PRODUCT || EnvConfig.getEnv() == EnvType.BAOLEI;
    }

    public static boolean isUat() {
        return EnvConfig.getEnv() == EnvType.UAT;
    }
}
