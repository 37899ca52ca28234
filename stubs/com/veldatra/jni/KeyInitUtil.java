// Stand-in for the app's native key library (com.veldatra.jni.KeyInitUtil, a JNI library that is not at
// hand). It decodes nothing: it hands back the values of three system properties, empty when unset:
//   keyinit.appKey, keyinit.authToken, keyinit.baseUrl (e.g. http://127.0.0.1:8080/ for a server on this machine).
package com.veldatra.jni;

public class KeyInitUtil {
    public static String getAppKey() {
        return System.getProperty("keyinit.appKey", "");
    }

    public static String getAuthtoken() {
        return System.getProperty("keyinit.authToken", "");
    }

    /** The same base URL whatever the mode and flag. */
    public static String getBaseUrl(int mode, boolean flag) {
        return System.getProperty("keyinit.baseUrl", "");
    }
}
