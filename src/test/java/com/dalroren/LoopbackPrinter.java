package com.dalroren;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** A network printer's port (9100) on 127.0.0.1: keeps every byte that a print job sends. */
public final class LoopbackPrinter {

    private LoopbackPrinter() {
    }

    /** Listens until the returned socket is closed; reads into received, synchronized on it. */
    public static ServerSocket listen(final ByteArrayOutputStream received) throws Exception {
        final ServerSocket server = new ServerSocket(9100, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    final Socket peer = server.accept();
                    new Thread(() -> { // each peer on its own: a connection left open doesn't hold the next one back
                        try (InputStream in = peer.getInputStream()) {
                            byte[] buf = new byte[1024];
                            for (int n; (n = in.read(buf)) > 0; ) {
                                synchronized (received) {
                                    received.write(buf, 0, n);
                                }
                            }
                        } catch (Exception closed) {
                        }
                    }).start();
                }
            } catch (Exception closed) {
            }
        });
        accept.setDaemon(true);
        accept.start();
        return server;
    }
}
