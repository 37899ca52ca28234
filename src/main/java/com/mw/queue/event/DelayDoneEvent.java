package com.mw.queue.event;

/**
 * 所有延迟过号申请都已处理
 */
public class DelayDoneEvent {
}
