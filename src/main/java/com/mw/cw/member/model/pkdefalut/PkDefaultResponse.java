/*
 * PK default-shop reply whose result nests the shop array and a count.
 */
package com.mw.cw.member.model.pkdefalut;

import com.mw.cw.member.model.base.BaseMemberResponse;

import java.io.Serializable;

public class PkDefaultResponse extends BaseMemberResponse {

    public GetResult result;

    /**
     * size is its own field and is not read from shopMembers.length.
     */
    public class GetResult implements Serializable {
        public SelectShopInfo[] shopMembers;
        public int size;
    }

}
