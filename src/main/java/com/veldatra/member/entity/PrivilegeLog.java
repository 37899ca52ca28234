package com.veldatra.member.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a card's privilege use records.
 */
public class PrivilegeLog {

    @SerializedName(value = "pagecount")
    private int pageCount;
    private List<ListEntity> list;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class ListEntity {
        private String title;
        @SerializedName(value = "usetime")
        private String useTime;
        @SerializedName(value = "shopname")
        private String shopName;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUseTime() {
            return useTime;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }
    }
}
