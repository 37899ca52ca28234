package com.mw.cw.update.request;

import com.mw.cw.update.entity.AppVersion;

import java.io.Serializable;

public class CheckVersionResponse implements Serializable {
    public int errno;
    public String errmsg;
    public AppVersion APP;
}
