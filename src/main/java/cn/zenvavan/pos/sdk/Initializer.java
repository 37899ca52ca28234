package cn.zenvavan.pos.sdk;

/**
 * A terminal capability that holds a connection to its service until destroyed.
 */
public interface Initializer {
    void destory();
}
