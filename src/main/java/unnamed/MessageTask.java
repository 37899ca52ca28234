/*
 * Message handler pair: accepts() tests whether a Message applies, and execute() runs the work.
 */
package unnamed;

import android.os.Message;

/**
 * 消息处理器
 */
public abstract class MessageTask {

    public abstract boolean accepts(Message msg);

    public abstract void execute();
}
