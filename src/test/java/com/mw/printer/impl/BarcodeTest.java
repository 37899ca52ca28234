package com.mw.printer.impl;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** An order's barcode: its label in code set B, its digits packed in pairs in code set C. */
public class BarcodeTest {

    @Test
    public void digitsArePackedInPairsAndAnOddCountIsNotPrinted() throws Exception {
        SocketPrinter printer = new SocketPrinter(null, "");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        printer.stream = out;

        printer.printBarcode("PID:", "012345");
        printer.printBarcode("PID:", "12345");

        assertArrayEquals(new byte[]{0x1d, 'h', 0x78, 0x1b, 'a', 1,
                0x1d, 'k', 'I', 11, '{', 'B', 'P', 'I', 'D', ':', '{', 'C', 1, 23, 45,
                0x1b, 'a', 0}, out.toByteArray());
    }
}
