/*
 * Endpoint names that the requesters append to BuildConfigReader.CWMEMBER_HOST to form each
 * request URL.
 */
package com.mw.cw.member.model.base;

public class MemberApiPaths {

    /**
     * Unlike the other constants, this is a complete address rather than a name to append to the
     * host.
     */
    public static final String ROOT_URL = "http://member.test.example/api/member/";
    public static final String MEMBER_STRATEGY_URL = "getMemberStrategy.htm";
    public static final String MEMBER_DETAIL_URL = "getYestMember.htm";
    public static final String GET_SEARCH_PKSHOPS = "searchShopMembers.htm";
    public static final String GET_DEFAULT_PKSHOPS = "getMemPkShops.htm";
    public static final String MEMBER_COMPARE = "mcompare.htm";
    public static final String PK_HISTORY = "mcompareRecord.htm";
    public static final String ENABLE_ONLINE_TAKE = "shop.openOnline";
    public static final String ADDINFO = "saveMember.htm";
    public static final String RANK_COMPARE = "rankCompare.htm";

}
