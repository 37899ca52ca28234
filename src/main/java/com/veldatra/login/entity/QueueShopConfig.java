package com.veldatra.login.entity;

import com.mw.queue.request.QueueLimitConfig;

import java.util.List;

/**
 * The queue capacity limit the server keeps for the shop: on (1) or off, its type, and each
 * queue's limit.
 */
public class QueueShopConfig {
    public int queueLimit;
    public int queueLimitType;
    public List<QueueLimitConfig.QueueLimitInfo> queueLimitInfo;
}
