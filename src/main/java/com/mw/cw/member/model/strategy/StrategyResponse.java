package com.mw.cw.member.model.strategy;

import com.mw.cw.member.model.base.BaseMemberResponse;

/**
 * Strategies for getting more members; status 0 means the strategy is already in use.
 */
public class StrategyResponse extends BaseMemberResponse {
    public Strategy[] result = new Strategy[0];

    public static class Strategy {
        public int status;
        public String title = "";
        public String kind = "";
        public StrategyStep[] tips = new StrategyStep[0];
    }
}
