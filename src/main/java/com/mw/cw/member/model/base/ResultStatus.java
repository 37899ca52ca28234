/*
 * Three fixed lowercase status words exposed as shared constants.
 */
package com.mw.cw.member.model.base;

public class ResultStatus {
    public static final String SUCCESS = "success";
    public static final String NOMORE = "nomore";
    public static final String NODATA = "nodata";
}
