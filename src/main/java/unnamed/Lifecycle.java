/*
 * Contract for components with a session id and a start, stop and release lifecycle.
 */
package unnamed;

/**
 * 生命周期控制接口
 */
public interface Lifecycle {
    String getSessionId();

    void start();

    void stop();

    void release();
}
