package com.mw.cw.store.model.base;

/**
 * Result of a store API call, bound to the view that asked for it.
 */
public abstract class ResponseCallback {
    protected Object view;

    public ResponseCallback(Object view) {
        this.view = view;
    }

    public abstract void onSuccess(BaseStoreResponse response);

    public abstract void onFailure(String msg);
}
