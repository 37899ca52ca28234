/*
 * Serializable snapshot of memory figures, filled by MemoryInfoCollector, which supplies every
 * value in kilobytes.
 */
package cn.raldelor.android.pay.other.util;

import java.io.Serializable;

public class MemoryInfoBean implements Serializable {
    public long memTotal;
    public long memUsed;
    public long memAvailable;
    public long memFree;
    public long cached;
    public long threshold;
    public long memoryPid;

    /**
     * Parameter order differs from field order because memTotal comes last, so positional
     * arguments must follow this signature.
     */
    public MemoryInfoBean(long memUsed, long memAvailable, long memFree, long cached, long threshold, long memoryPid, long memTotal) {
        this.memUsed = memUsed;
        this.memAvailable = memAvailable;
        this.memFree = memFree;
        this.cached = cached;
        this.threshold = threshold;
        this.memoryPid = memoryPid;
        this.memTotal = memTotal;
    }
}
