/*
 * Subsidy details for a payment. Gson maps the id, company subsidy and total from all-lowercase
 * JSON keys, while subsidy, subsidiesName and discount keep their field names. Preferential holds
 * one instance, and the amounts are floats with no checks.
 */
package com.veldatra.member.entity;

import com.google.gson.annotations.SerializedName;

public class ShopSybsidy {

    /**
     * 补贴主键id
     */
    @SerializedName(value = "subsidiesid")
    private int subsidiesId;

    /**
     * 补贴金额
     */
    private float subsidy;

    /**
     * 企业将补贴
     */
    @SerializedName(value = "companysubsidy")
    private float companySubsidy;

    /**
     * 与企业协商适合的补贴总金额
     */
    @SerializedName(value = "totalsidy")
    private float totalSidy;

    /**
     * No annotation, so under Gson's default naming its key is subsidiesName in camelCase, unlike
     * the lowercase keys above.
     */
    private String subsidiesName;


    private float discount;

    public int getSubsidiesId() {
        return subsidiesId;
    }

    public void setSubsidiesId(int subsidiesId) {
        this.subsidiesId = subsidiesId;
    }

    public float getSubsidy() {
        return subsidy;
    }

    public void setSubsidy(float subsidy) {
        this.subsidy = subsidy;
    }

    public float getCompanySubsidy() {
        return companySubsidy;
    }

    public void setCompanySubsidy(float companySubsidy) {
        this.companySubsidy = companySubsidy;
    }

    /**
     * The field totalSidy maps from the key totalsidy; the getter name follows the field, not the
     * key.
     */
    public float getTotalSidy() {
        return totalSidy;
    }

    public void setTotalSidy(float totalSidy) {
        this.totalSidy = totalSidy;
    }

    public String getSubsidiesName() {
        return subsidiesName;
    }

    public void setSubsidiesName(String subsidiesName) {
        this.subsidiesName = subsidiesName;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }
}
