package com.mw.printer.impl;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.dalroren.AppStart;
import com.dalroren.Waits;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A wireless call button's UDP frame becomes a call message with the button's id. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class XlPrinterTest {

    @Test
    public void udpFrameFromACallButtonIsReported() throws Exception {
        final List<Message> calls = new ArrayList<>();
        XlPrinter xl = listeningPrinter(calls);
        try {
            send(new byte[] {0x00, (byte) 0xEB, 0x12, 0x34, 0x56});
            for (int i = 0; i < 100 && calls.isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            xl.close();
        }
        assertEquals(1, calls.size());
        assertEquals(XlPrinter.MSG_NOTI_XLCALL, calls.get(0).what);
        assertEquals(107, calls.get(0).arg1);
        assertEquals("XL561234", calls.get(0).obj);
    }

    @Test
    public void afterABroadcastWithNoFrameAReconnectListensAgain() throws Exception {
        final List<Message> calls = new ArrayList<>();
        XlPrinter xl = listeningPrinter(calls);
        try {
            send(new byte[9]); // nine bytes, no frame: listening ends (108)
            Waits.waitFor(() -> !calls.isEmpty());
            assertEquals(108, calls.get(0).arg1);
            xl.asyncConnect(); // the title bar's device button reconnects
            send(new byte[] {0x00, (byte) 0xEB, 0x12, 0x34, 0x56});
            Waits.waitFor(() -> calls.size() > 1);
        } finally {
            xl.close();
        }
        assertEquals(107, calls.get(1).arg1);
        assertEquals("XL561234", calls.get(1).obj);
    }

    /** The program's start, and the call-button receiver listening, its messages kept in calls. */
    private static XlPrinter listeningPrinter(final List<Message> calls) {
        AppStart.start();
        XlPrinter xl = new XlPrinter(RuntimeEnvironment.getApplication(), "");
        xl.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                calls.add(Message.obtain(msg));
            }
        });
        xl.asyncConnect();
        return xl;
    }

    private static void send(byte[] bytes) throws Exception {
        DatagramSocket button = new DatagramSocket();
        button.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), 8080));
        button.close();
    }
}
