package cn.zenvavan.pos.sdk;

/**
 * The terminal's PSAM card.
 */
public interface PsamManager {

    byte[] getRamdom();

    void destory();
}
