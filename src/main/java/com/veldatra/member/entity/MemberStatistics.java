/*
 * Statistics response with public errno, errmsg and a map from string keys to StatisticsDetail,
 * plus a statisticsDate reached through accessors. Because those three fields are public, code can
 * read them without the getters.
 */
package com.veldatra.member.entity;

import java.util.Map;

public class MemberStatistics {

    public int errno;
    public Map<String, StatisticsDetail> data;
    public String errmsg;

    private String statisticsDate;

    public String getStatisticsDate() {
        return statisticsDate;
    }

    public void setStatisticsDate(String statisticsDate) {
        this.statisticsDate = statisticsDate;
    }

    public void setData(Map<String, StatisticsDetail> data) {
        this.data = data;
    }

    public Map<String, StatisticsDetail> getData() {
        return data;
    }
}
