/*
 * Serializable holder of a text payload and destination port, plus the shared charset used to
 * encode every payload.
 */
package cn.raldelor.android.queue.lan;

import java.io.Serializable;

public class LanTask implements Serializable {
    public   static String S_ENCODING = "GB2312";
    public String content;//要发送的信息
    public int port;//TCP为9900
    public LanTask(int port, String content) {
        this.port=port;
        this.content=content;
    }
}
