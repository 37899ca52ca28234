package com.mw.cw.member.model.strategy;

import java.io.Serializable;

/**
 * One numbered tip of a strategy; an empty button text means the tip offers no action.
 */
public class StrategyStep implements Serializable {
    public int sort;
    public String title = "";
    public String content = "";
    public String button = "";
}
