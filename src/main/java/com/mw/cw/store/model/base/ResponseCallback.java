package com.mw.cw.store.model.base;

/**
 * Result of a store API call. It is made for the view that asked for it; subclasses keep their own
 * typed reference to that view.
 */
public abstract class ResponseCallback {

    public ResponseCallback(Object view) {
    }

    public abstract void onSuccess(BaseStoreResponse response);

    public abstract void onFailure(String msg);
}
