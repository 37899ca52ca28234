/*
 * Member detail reply whose result carries the RankDetail figures.
 */
package com.mw.cw.member.model.home;

import com.mw.cw.member.model.base.BaseMemberResponse;

public class MemberDetailResponse extends BaseMemberResponse{


    public RankDetail result;
}
