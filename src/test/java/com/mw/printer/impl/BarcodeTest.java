package com.mw.printer.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.dalroren.AppStart;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** An order's barcode: its label in code set B, its digits packed in pairs in code set C. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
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

    /** A band printer takes a logo in 24-dot bands; the last band of a 30-row logo holds its last 6 rows. */
    @Test
    public void aLogoPrintsItsLastPartBand() throws Exception {
        KeruyunPrinter printer = new KeruyunPrinter(AppStart.start(), "");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        printer.stream = out;
        Bitmap logo = Bitmap.createBitmap(576, 30, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.WHITE);
        logo.setPixel(0, 29, Color.BLACK);

        printer.printBitmap(new BasePrinter.PrintImage(logo), (byte) 0);

        byte[] sent = out.toByteArray();
        int second = 3 + 5 + 576 * 3 + 1; // ESC 3 0, then the first band: ESC * 33 nL nH, 3 bytes a column, LF
        assertArrayEquals(new byte[]{0x1b, '*', 33, (byte) (576 % 256), 576 / 256},
                Arrays.copyOfRange(sent, second, second + 5));
        assertEquals(1 << 2, sent[second + 5]); // column 0, rows 24-31: row 29
    }
}
