/*
 * Carries the pagination counters of a paged server reply as four public ints.
 */
package com.mw.cw.store.entity;

import java.io.Serializable;

public class PageInfo implements Serializable {
    public int pageIndex; //当前页码
    public int pageSize; //每页拥有的充值记录数
    public int pageTotal; //总页数
    public int recordTotal; //订单总条数
}
