/*
 * Rank comparison reply listing each compared shop as a SelectShopInfo.
 */
package com.mw.cw.member.model.home;

import com.mw.cw.member.model.base.BaseMemberResponse;
import com.mw.cw.member.model.pkdefalut.SelectShopInfo;

public class RankResponse extends BaseMemberResponse{
    public SelectShopInfo[] result;
}
