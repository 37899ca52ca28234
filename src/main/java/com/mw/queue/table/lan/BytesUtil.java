/*
 * Converts between an int and its big-endian bytes through ByteBuffer.
 */
package com.mw.queue.table.lan;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Description: 字节数组辅助工具类
 */

public class BytesUtil {


    public static byte[] intToBytes(int value, int bytesNum) {
        // putInt writes four bytes, so bytesNum must be at least 4; intToBytes(1, 4) gives {0, 0,
        // 0, 1}.
        return ByteBuffer.allocate(bytesNum).order(ByteOrder.BIG_ENDIAN).putInt(value).array();
    }

    public static int bytesToInt(byte[] src) {
        return ByteBuffer.wrap(src).getInt();
    }
}
