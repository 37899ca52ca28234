package com.mw.cw.update.entity;

import java.io.Serializable;

/**
 * 服务器上的最新版本
 */
public class AppVersion implements Serializable {
    public int VerCode;
    public String Url;
    public long Size;
}
