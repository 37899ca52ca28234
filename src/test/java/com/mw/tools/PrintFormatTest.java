package com.mw.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Receipt columns count a Chinese character as two print columns. */
public class PrintFormatTest {

    @Test
    public void columnsAreMeasuredInPrinterWidth() {
        assertEquals("宫保鸡丁  |", PrintFormat.padColumn("宫保鸡丁", 10) + "|");
        assertEquals("  12.50", PrintFormat.fitColumn("12.50", 7));
        assertArrayEquals(new String[]{"A1宫保", "鸡丁"}, PrintFormat.splitLines(7, "A1宫保鸡丁"));
    }
}
