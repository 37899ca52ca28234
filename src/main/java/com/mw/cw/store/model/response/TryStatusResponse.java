package com.mw.cw.store.model.response;

import com.mw.cw.store.model.base.BaseStoreResponse;

/**
 * 申请试用的结果，errmsg 为提示文字
 */
public class TryStatusResponse extends BaseStoreResponse {
}
