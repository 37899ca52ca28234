// Stand-in for the barcode type of a vendor printer SDK (com.android.print.sdk), which no public
// registry serves. Plain: holds the ESC/POS bytes of one barcode.
package com.android.print.sdk;

public class Barcode {
    private final byte[] data;

    public Barcode(byte[] data) {
        this.data = data;
    }

    public byte[] getBarcodeData() {
        return data;
    }
}
