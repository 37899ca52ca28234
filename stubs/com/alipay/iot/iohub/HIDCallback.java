// Stand-in for the Alipay IoT hub's HIDCallback AIDL interface (com.alipay.iot.iohub, part of a vendor SDK
// that no registry serves). The code only passes it to HIDInterface.register/unregister and implements
// none of its calls, so it has none here.
package com.alipay.iot.iohub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface HIDCallback extends IInterface {

    abstract class Stub extends Binder implements HIDCallback {
        private static final String DESCRIPTOR = "com.alipay.iot.iohub.HIDCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static HIDCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof HIDCallback) {
                return (HIDCallback) iin;
            }
            final IBinder remote = obj;
            return new HIDCallback() {
                @Override
                public IBinder asBinder() {
                    return remote;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
