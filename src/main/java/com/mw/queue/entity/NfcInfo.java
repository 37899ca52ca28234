/*
 * Holds an NFC device's id and IP address as two public fields, printable through toString.
 */
package com.mw.queue.entity;

public class NfcInfo {
    public String nfcId;
    public String nfcIp;

    public NfcInfo(String nfcId, String nfcIp) {
        this.nfcId = nfcId;
        this.nfcIp = nfcIp;
    }

    @Override
    public String toString() {
        return "NfcInfo [nfcId=" + nfcId + ", nfcIp=" + nfcIp + "]";
    }
    
}
