package com.mw.cw.member.model.strategy;

import com.mw.cw.member.model.base.BaseMemberResponse;

/**
 * Answer to switching on online queue taking; errMsg is the message shown on success.
 */
public class EnableOnlineTakeResponse extends BaseMemberResponse {
    public String errMsg = "";
}
