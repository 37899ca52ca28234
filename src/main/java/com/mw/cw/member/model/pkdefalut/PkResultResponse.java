/*
 * PK comparison reply whose result holds one PkResultEntity.
 */
package com.mw.cw.member.model.pkdefalut;

import com.mw.cw.member.model.base.BaseMemberResponse;

public class PkResultResponse extends BaseMemberResponse {

    public PkResultEntity result;

}
