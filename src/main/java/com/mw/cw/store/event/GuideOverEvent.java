package com.mw.cw.store.event;

/**
 * 商城新手引导结束
 */
public class GuideOverEvent {
}
