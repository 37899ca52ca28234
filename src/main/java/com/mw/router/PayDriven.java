/*
 * Registers a driver module named "pay" on the driven bus, with no methods.
 */
package com.mw.router;

import com.raldelor.android.drivenbus.Driver;

public class PayDriven extends Driver {
    private static final String TAG = "pay";

    @Override
    public String getModuleName() {
        return TAG;
    }

}
