/*
 * Reads constants by reflection from the class named by BUILD_CONFIG and exposes two of them as
 * static finals, set once when this class is initialised. Each lookup goes through readBuildField,
 * which falls back to a default supplied by the caller whenever the read fails.
 */
package unnamed;

import java.lang.reflect.Field;

/**
 * 通过反射读取BuildConfig中的字段，读取失败时使用默认值
 */
public class BuildConfigReader {

    private static final String BUILD_CONFIG = "awn";

    public static final boolean CWMEMBER_TEST = (boolean) readBuildField("CWMEMBER_TEST", false);

    /**
     * The cwmember.host system property is read eagerly as the default, but it is used only when
     * the reflective read fails.
     */
    public static final String CWMEMBER_HOST = (String)readBuildField("CWMEMBER_HOST", System.getProperty("cwmember.host", "http://member-host.example/member/"));

    private static boolean isDebug() {
        Object obj = readBuildField("DEBUG", false);
        if (obj != null && obj instanceof Boolean) {
            return (boolean)obj;
        }
        return false;
    }

    private static int getVersionCode() {
        Object obj = readBuildField("VERSION_CODE", null);
        if (obj != null && obj instanceof Integer) {
            return (int) obj;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Reads a static field by name. Any failure falls back to defaultValue after printing the
     * stack trace: a missing class, a missing field, or an instance field, where get(null) throws.
     */
    private static Object readBuildField(String fieldName, Object defaultValue) {
        try {
            Class<?> clazz = Class.forName(BUILD_CONFIG);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
