package cn.raldelor.qt.serial;

/**
 * 收到的轻桌命令；type 1 为 tinycommand 广播
 */
public class TinyCommandEvent {
    private final String content;
    private final int type;

    public TinyCommandEvent(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }
}
