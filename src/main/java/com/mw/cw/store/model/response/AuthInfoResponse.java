package com.mw.cw.store.model.response;

import com.mw.cw.store.entity.AuthInfo;
import com.mw.cw.store.model.base.BaseStoreResponse;

import java.util.ArrayList;

/**
 * 已购服务的授权信息
 */
public class AuthInfoResponse extends BaseStoreResponse {
    public ArrayList<AuthInfo> data;
}
