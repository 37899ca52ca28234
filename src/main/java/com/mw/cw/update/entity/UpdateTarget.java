package com.mw.cw.update.entity;

/**
 * 更新的目标类型 (25 排队, 1001 fire, 1000 WatchDog)
 */
public class UpdateTarget {
    public String type;

    public UpdateTarget(String type) {
        this.type = type;
    }
}
