package com.mw.queue.request;

/**
 * 开通会员营销的应答
 */
public class OpenMemResponse extends BaseResponse {
}
