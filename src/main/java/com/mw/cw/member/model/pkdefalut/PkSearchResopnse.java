/*
 * Shop search reply listing its matches as SelectShopInfo entries.
 */
package com.mw.cw.member.model.pkdefalut;

import com.mw.cw.member.model.base.BaseMemberResponse;

public class PkSearchResopnse extends BaseMemberResponse {
    public SelectShopInfo[] result;
}
