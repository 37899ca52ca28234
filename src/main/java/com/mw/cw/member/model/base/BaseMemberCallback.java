/*
 * Base for request callbacks that holds a view; handleResponse and handleError forward to the
 * abstract onSuccess and onError only while that view is non-null.
 */
package com.mw.cw.member.model.base;

import unnamed.BaseMemberView;

public abstract class BaseMemberCallback<Q extends BaseMemberView, P extends BaseMemberResponse> {
    private Q callback;

    /**
     * Passing null here turns handleResponse and handleError into no-ops.
     */
    public BaseMemberCallback(Q c) {
        callback = c;
    }

    public abstract void onSuccess(P data);

    public abstract void onError(int errorCode, String msg);

    public void handleResponse(P data) {
        if (callback != null) {
            onSuccess(data);
        }
    }

    public void handleError(int errorCode, String msg) {
        if (callback != null) {
            onError(errorCode, msg);
        }
    }
}
