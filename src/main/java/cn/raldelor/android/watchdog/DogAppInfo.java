package cn.raldelor.android.watchdog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One app of the watchdog's black or white list: its package and the names it shows under.
 */
public class DogAppInfo implements Serializable {

    private String packageId;
    private ArrayList<String> appName;

    public String getPackageId() {
        return packageId;
    }

    public ArrayList<String> getAppName() {
        return appName;
    }
}
