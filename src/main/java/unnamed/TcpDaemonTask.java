package unnamed;

import cn.raldelor.android.queue.lan.LanTask;
import cn.raldelor.android.queue.lan.MessageListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TcpDaemonTask implements Runnable {
    /**
     * Volatile so that a stop() call from another thread is seen by the loop check without delay.
     */
    private volatile boolean stopped = false;
    private final int bufferSize = 4096;
    /**
     * Cleared at the start of each connection, so it holds only the text of the latest message.
     */
    private StringBuffer received = new StringBuffer();
    private static ServerSocket mSocket;
    private MessageListener mListener;

    public TcpDaemonTask(ServerSocket mSocket, MessageListener listener) {
        this.mSocket = mSocket;
        this.mListener = listener;
    }

    /**
     * The flag is set before the close, so the IOException that the close causes in a blocked
     * accept() is taken as shutdown and the socket is not rebound.
     */
    public void stop() {
        stopped = true;
        try {
            mSocket.close(); // the socket in use, which a rebind after an error may have replaced
        } catch (IOException e) {
        }
    }

    @Override
    public void run() {
        Socket sc = null;
        byte[] buffer = new byte[bufferSize];
        while (!stopped) {
            InputStream is = null;
            try {
                sc = mSocket.accept();
                // The 3000 ms read timeout also caps the wait loop below; a read that times out
                // goes to the SocketTimeoutException catch, and the bytes gathered so far are not
                // delivered.
                sc.setSoTimeout(3000);
                is = sc.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                received.setLength(0);

                // Checks every 200 ms until bytes are available or the timeout is reached, so at
                // most 15 sleeps for 3000 ms.
                int waited = 0;
                do {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                    waited += 200;
                } while (is.available() == 0 && waited < sc.getSoTimeout());  //关键：没有数据时sleep
                // Keeps reading until the peer closes its side and read returns -1, so a message
                // ends only at end of stream.
                while (true) {
                    int read = is.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    bytes.write(buffer, 0, read);
                }
                // decoded whole, so a character split between two reads stays one character
                received.append(new String(bytes.toByteArray(), LanTask.S_ENCODING));
                if (mListener != null) {
                    String ip = sc.getInetAddress().getHostAddress();
                    // Hands over the whole decoded text, a fixed 0, and the sender's address.
                    mListener.onReceive(received.toString(), 0, ip);
                }
            } catch (SocketTimeoutException ex) {
            } catch (IOException ex) {
                // Any other IO failure while the task is running closes the server socket and
                // reopens it on the default port, so the next loop accepts there.
                if (!stopped) {
                    if (mListener != null) {
                        mListener.onError(ex, "TcpDaemonTask 异常");
                    }
                    try {
                        mSocket.close();
                    } catch (IOException e) {
                        if (mListener != null) {
                            mListener.onError(ex, "mSocket.close 异常");
                        }
                    }
                    try {
                        mSocket = new ServerSocket(TcpServer.TCP_SERVER_PORT_DEFAULT);
                    } catch (IOException e) {
                        if (mListener != null) {
                            mListener.onError(e, "new ServerSocket 异常");
                        }
                    }
                }
            } finally {
                // Each accepted connection carries exactly one message and is closed whether or
                // not handling it succeeded.
                if (sc != null) {
                    try {
                        sc.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Returns the last limit characters, or the whole string when limit is longer; tail("abcdef",
     * 3) gives "def", and a negative limit makes substring throw.
     */
    static String tail(String str, int limit) {
        int len = str.length();
        if (limit > len)
            limit = len;
        return str.substring(len - limit);
    }
}
