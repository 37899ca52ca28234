package com.mw.queue.table.lan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dalroren.AppStart;

import com.google.gson.Gson;
import com.mw.queue.event.BizMessageEvent;
import com.mw.queue.table.TcpPushData;
import com.mw.queue.table.lan.tcp.TcpBaseResponse;
import com.mw.queue.table.lan.tcp.TcpClient;
import com.mw.queue.table.lan.tcp.TcpRequest;
import com.mw.queue.table.lan.tcp.TcpServer;

import de.greenrobot.event.EventBus;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import unnamed.TcpLongLinkManager;

/** The table system's framed requests (error paths) and push link, against its stand-in on loopback. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class TableLanTest {

    private TableSystemStandIn tableSystem;
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        AppStart.start();
        tableSystem = new TableSystemStandIn();
        tableSystem.addTable(new TableSystemStandIn.StandInTable("A1", "Window 1", 2, 4, 100));
        tableSystem.addTable(new TableSystemStandIn.StandInTable("A2", "Window 2", 4, 6, 100));
        tableSystem.start();
        TcpClient.ip = "127.0.0.1";
    }

    @After
    public void tearDown() {
        TcpLongLinkManager.getInstance().stop(null);
        tableSystem.stop();
        TcpClient.ip = "";
    }

    public static class EventRecorder {
        final BlockingQueue<Object> events;

        EventRecorder(BlockingQueue<Object> events) {
            this.events = events;
        }

        public void onEvent(BizMessageEvent event) {
            events.add(event);
        }
    }

    private final TcpCallback<TcpBaseResponse<Object>> callback = new TcpCallback<TcpBaseResponse<Object>>() {
        @Override
        public void onResponse(int resultCode, TcpBaseResponse<Object> response) {
            results.add("response");
        }

        @Override
        public void onError(int errorCode, String errMsg) {
            results.add(errorCode);
        }
    };

    @Test
    public void aRefusedRequestAndAnAbsentServerReachOnError() throws Exception {
        TcpRequest unknown = TcpRequest.getLoginRequest();
        unknown.setUri("queue/unknown");
        TcpClient.send(TcpClient.ip, new Gson().toJson(unknown), callback);
        assertEquals(LanResultCode.BUSINESS_FAILED, results.poll(10, TimeUnit.SECONDS));

        tableSystem.stop();
        TcpClient.send(TcpClient.ip, new Gson().toJson(TcpRequest.getLoginRequest()), callback);
        assertEquals(LanResultCode.SOCKET_ERROR, results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void aPushedMessageIsPostedWithItsParams() throws Exception {
        EventRecorder subscriber = new EventRecorder(results);
        EventBus.getDefault().register(subscriber);
        try {
            LanPushHandler.getInstance().setHostId("tablet-1");
            TcpLongLinkManager.getInstance().connect("127.0.0.1", TableSystemStandIn.PUSH_PORT, LanPushHandler.getInstance());
            assertEquals(104, ((BizMessageEvent) results.poll(10, TimeUnit.SECONDS)).getWhat());
            for (int i = 0; i < 50 && tableSystem.getRegisteredHosts().isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertEquals(Arrays.asList("tablet-1"), tableSystem.getRegisteredHosts());

            tableSystem.push("queue/tableChanged#@%A1#@%A2");
            BizMessageEvent pushed = (BizMessageEvent) results.poll(10, TimeUnit.SECONDS);
            assertNotNull(pushed);
            assertEquals(106, pushed.getWhat());
            TcpPushData data = (TcpPushData) pushed.getObj();
            assertEquals("queue/tableChanged", data.url);
            assertEquals(Arrays.asList("A1", "A2"), data.params);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** A peer on the table service's port that reads the request frame, then answers a broken or empty one. */
    @Test
    public void aBrokenOrEmptyReplyFrameReachesOnError() throws Exception {
        tableSystem.stop();
        byte[] truncated = Arrays.copyOf(BytesUtil.intToBytes(20, 4), 10); // 20 bytes promised, 6 sent
        byte[][] replies = {BytesUtil.intToBytes(-1, 4), truncated, BytesUtil.intToBytes(0, 4)};
        int[] codes = {LanResultCode.SOCKET_HEAD_ERROR, LanResultCode.SOCKET_HEAD_ERROR, LanResultCode.SOCKET_NO_DATA};
        try (ServerSocket peer = new ServerSocket(TcpServer.TCP_SERVER_PORT_DEFAULT, 5, InetAddress.getByName("127.0.0.1"))) {
            for (int i = 0; i < replies.length; i++) {
                TcpClient.send(TcpClient.ip, new Gson().toJson(TcpRequest.getLoginRequest()), callback);
                try (Socket request = peer.accept()) {
                    DataInputStream in = new DataInputStream(request.getInputStream());
                    in.readFully(new byte[in.readInt()]);
                    request.getOutputStream().write(replies[i]);
                }
                assertEquals(codes[i], results.poll(10, TimeUnit.SECONDS));
            }
        }
    }
}
