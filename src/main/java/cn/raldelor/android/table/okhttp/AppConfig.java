/*
 * Resolves API_TEST and API_HOST once, when the class is first loaded, by reading static fields of
 * a class looked up by name. Any lookup failure prints the stack trace and falls back to the given
 * default.
 */
package cn.raldelor.android.table.okhttp;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;

public class AppConfig {

    private static final String BUILD_CONFIG_PATH = "awn";

    public static final boolean API_TEST;
    public static final String API_HOST;

    static {
        API_TEST = (boolean) readBuildConfigField("API_TEST", false);
        API_HOST = (String) readBuildConfigField("API_HOST", "http://api.example/");
    }
    private static Object readBuildConfigField(String field, Object defaultValue) {
        try {
            Class<?> buildConfig = Class.forName(BUILD_CONFIG_PATH);
            Field f = buildConfig.getDeclaredField(field);
            f.setAccessible(true);
            // A null receiver reads a static field; an instance field throws here and so also
            // yields the default.
            return f.get(null);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return defaultValue;
    }
}
