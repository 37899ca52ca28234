package com.mw.queue.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 周期性计时器，在到达指定的时间后，发起回调事件
 */
public abstract class PeriodicTimer {
    private static final int MSG = 1;

    private final long period;
    private long startTime;
    private boolean stopped = false;
    private boolean running = false;
    private long lastTickTime = 0;
    /**
     * Handler created on the constructing thread's Looper, so ticks run on that thread.
     */
    private Handler handler = new Handler(){
        @Override public void handleMessage(Message msg) {
            synchronized (PeriodicTimer.this) {
                if (stopped) {
                    return;
                }

                lastTickTime = SystemClock.elapsedRealtime();
                long elapsed = lastTickTime - startTime;

                if (elapsed < period) {
                    // Tick arrived early, so wait out the rest of the period before calling
                    // onTick.
                    sendMessageDelayed(obtainMessage(MSG), period - elapsed);
                } else {
                    onTick(elapsed);
                    // Holds minus the onTick duration (zero or negative); adding periods below
                    // lands the next tick on a period boundary. Example: period 1000, onTick took
                    // 2500, -2500 becomes 1500, so the delay is 1500 - 1000 = 500, the time left
                    // until the next period boundary.
                    elapsed = lastTickTime - SystemClock.elapsedRealtime();

                    while (elapsed - period <= 0) {
                        elapsed += period;
                    }
                    sendMessageDelayed(obtainMessage(MSG), elapsed - period);
                }
            }
        }
    };

    /**
     * @param period 指定的时间间隔, 正常情况下，会在每一个间隔之后，进行一个onTick操作, 若onTick耗用的时间超过了间隔，则跳到下一个周期进行
     */
    public PeriodicTimer(long period) {
        this.period = period;
    }

    public final synchronized void stop() {
        stopped = true;
        running = false;
        // Reset so a later start must supply a fresh base time.
        startTime = 0;
        handler.removeMessages(MSG);
    }

    public final synchronized PeriodicTimer start(long startTime) {
        this.startTime = startTime;
        stopped = false;
        running = true;
        // First message is sent immediately; the elapsed check decides whether onTick fires now or
        // after the remaining delay.
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    public boolean isRunning() {
        return running;
    }

    public abstract void onTick(long elapsed);
}
