/*
 * Pairs an int match flag with the list of queue tickets that could be bound to the current order.
 */
package com.mw.queue.entity;

import java.util.List;

/**
 * 适合的关联点菜的排队单
 */
public class FitQueBean {

    private int fitResult;
    /**
     * This stays null until setQues is called.
     */
    private List<Queue> ques;

    public List<Queue> getQues() {
        return ques;
    }

    public void setQues(List<Queue> ques) {
        this.ques = ques;
    }

    /**
     * @return 1: 有适合当前订单的排队
     * 0: 暂无可绑定订单
     */
    public int isFitResult() {
        return fitResult;
    }

    public void setFitResult(int fitResult) {
        this.fitResult = fitResult;
    }
}
