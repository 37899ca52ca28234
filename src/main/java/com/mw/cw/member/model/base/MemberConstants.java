/*
 * Shared string keys and the int codes grouped under them.
 */
package com.mw.cw.member.model.base;

public class MemberConstants {

    public static final String RESULT_ACTION_TYPE = "action_type";
    public static final String BUSINESSTYPE_KEY = "BusinessType";
    public static final int BUSINESSTYPE_QUEUE = 0;
    public static final int BUSINESSTYPE_BOOK = 1;

    /**
     * Values repeat across groups, e.g. 1 is BUSINESSTYPE_BOOK, PK_FAIL and RESULT_ACTION1, so a
     * code has meaning only next to its key.
     */
    public static final String PKADD_ACTION_TYPE = "addcount_type";
    public static final int PK_FAIL = 1;
    public static final int PK_OVER = 0;
    public static final int PK_EQUAL = 2;
    public static final int PK_SUCCESS = 3;
    public static final int RESULT_ACTION1 = 1;
    public static final int PK_SHOP = 1001;
    public static final int PKED_SHOP = 1002;
    public static final int FOR_PKRESULT = 0;
    public static final int MAX_PK_COUNT = 5;
}
