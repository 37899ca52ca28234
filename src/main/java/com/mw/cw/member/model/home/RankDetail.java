/*
 * Rank figures from the member detail reply: rank percentages arrive as strings while ranks and
 * counts are ints, and busCircleId is a string unlike cityId.
 */
package com.mw.cw.member.model.home;

import java.io.Serializable;

public class RankDetail implements Serializable {

    public String cityRankPercent;
    public String brandRankPercent;
    public String busCircleRankPercent;


    public int cityId;
    public String busCircleId;
    public int zongdianId;

    public int queueNum;
    public int bookNum;
    public int totalNum;

    public int pkCount;

    public int brandRank;
    public int cityRank;
    public int busCircleRank;

    public int status;

}
