/*
 * PK history reply holding one page of PkHistory entries.
 */
package com.mw.cw.member.model.pkdefalut;

import com.mw.cw.member.model.base.BaseMemberResponse;

public class PkHistoryResponse extends BaseMemberResponse {

    public PkHistory[] result;
}
