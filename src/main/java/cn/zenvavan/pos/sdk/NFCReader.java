package cn.zenvavan.pos.sdk;

/**
 * The terminal's NFC reader.
 */
public interface NFCReader {

    interface NFCCard {
        int getCardType();

        byte[] readData(int block);

        void writeData(int block, byte[] data);
    }

    interface OnSniffingListener {
        void onCardConnected(NFCCard card);
    }

    void sniffing(OnSniffingListener callback);
}
