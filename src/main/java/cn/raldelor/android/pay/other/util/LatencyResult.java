/*
 * Serializable holder for network latency figures, exposed through getters and setters: minimum,
 * average and maximum ping, and a loss percentage.
 */
package cn.raldelor.android.pay.other.util;

import java.io.Serializable;

/**
 * 网络延迟结果
 */
public class LatencyResult implements Serializable {
    /**
     * All four values stay 0 until set, and the setters accept any int with no range check.
     */
    private int minPing;
    private int avgPing;
    private int maxPing;
    private int lossPercent;

    public int getMinPing() {
        return minPing;
    }

    public void setMinPing(int minPing) {
        this.minPing = minPing;
    }

    public int getAvgPing() {
        return avgPing;
    }

    public void setAvgPing(int avgPing) {
        this.avgPing = avgPing;
    }

    public int getMaxPing() {
        return maxPing;
    }

    public void setMaxPing(int maxPing) {
        this.maxPing = maxPing;
    }

    public int getLossPercent() {
        return lossPercent;
    }

    public void setLossPercent(int lossPercent) {
        this.lossPercent = lossPercent;
    }
}
