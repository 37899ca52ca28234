/*
 * Holds shared member settings in one lazily created instance: a level compared against the static
 * mode, plus verbose, connected, retry count, enabled and an activity class. CupServiceManager
 * reads level, verbose and mode to decide whether to bind or unbind its service. The accessors
 * store and return values with no checks.
 */
package com.veldatra.member;

/**
 * Member state
 */
public class MemberState {

    /**
     * Static and mutable, shared by all code. Level must equal it (1 unless changed) for service
     * binding to go ahead.
     */
    public static int mode = 1;
    private int level;

    private boolean connected;
    /**
     * Plain counter; no method here increments or bounds it.
     */
    private int retryCount;


    private boolean verbose;
    /**
     * Starts true; isEnabled and isAvailable both return this same field.
     */
    private boolean enabled = true;

    /**
     * Any Class object is accepted; nothing checks that it is an Activity subclass.
     */
    private Class<?> activityClass;

    private static MemberState instance;

    private MemberState() {

    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public static MemberState getInstance() {
        if (null == instance) {
            instance = new MemberState();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAvailable(){
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }
}
