package com.veldatra.login.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of a session refresh: the new session id.
 */
public class UpdateSessionResponse {
    public int errno;
    public String errmsg;
    @SerializedName("SessionID")
    private String sessionID;

    public String getSessionID() {
        return sessionID;
    }
}
