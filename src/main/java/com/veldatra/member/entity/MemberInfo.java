/*
 * Top-level member record that Gson fills from four JSON keys into CardConfig, CardData, CardInfo
 * and a list of Privilege. Each nested part stays null when its key is missing, so callers check
 * it before reading through it.
 */
package com.veldatra.member.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberInfo {

    @SerializedName(value = "card_config")
    private CardConfig cardConfig;
    @SerializedName(value = "card_data")
    private CardData cardData;
    @SerializedName(value = "card_info")
    private CardInfo cardInfo;
    /**
     * Gson uses this field's generic type to build Privilege objects rather than plain maps.
     */
    @SerializedName(value = "member_private")
    private List<Privilege> memberPrivate;

    public CardConfig getCardConfig() {
        return cardConfig;
    }

    public void setCardConfig(CardConfig cardConfig) {
        this.cardConfig = cardConfig;
    }

    public CardData getCardData() {
        return cardData;
    }

    public void setCardData(CardData cardData) {
        this.cardData = cardData;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    /**
     * Returns the list as stored, or null if it was never set.
     */
    public List<Privilege> getMemberPrivate() {
        return memberPrivate;
    }

    public void setMemberPrivate(List<Privilege> memberPrivate) {
        this.memberPrivate = memberPrivate;
    }
}
