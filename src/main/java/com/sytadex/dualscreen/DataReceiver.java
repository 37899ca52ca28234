/*
 * Callback type for DualScreen.registerReceiver, receiving each data broadcast's action and
 * extras.
 */
package com.sytadex.dualscreen;

import android.content.Context;
import android.os.Bundle;

public abstract  class DataReceiver {
    public abstract void onReceive(Context context, String action, Bundle extras);
}
