/*
 * Carries three ints for a like update on a work (feelId, goodCont and IsGood), all set together
 * by the constructor and each readable and replaceable through its own getter and setter.
 */
package com.pelnevo.evaluations.eventbus;

/**
 * 作品-赞事件响应
 */
public class AllWallofWorksEvent {
    private int feelId;
    private int goodCont;
    private int IsGood;

    public int getFeelId() {
        return feelId;
    }

    public void setFeelId(int feelId) {
        this.feelId = feelId;
    }

    public int getGoodCont() {
        return goodCont;
    }

    public void setGoodCont(int goodCont) {
        this.goodCont = goodCont;
    }

    public int getIsGood() {
        return IsGood;
    }

    public void setIsGood(int isGood) {
        IsGood = isGood;
    }

    /**
     * All three arguments are ints in the order feelId, goodCont, isGood, so swapping two of them
     * still compiles.
     */
    public AllWallofWorksEvent(int feelId, int goodCont, int isGood) {
        this.feelId = feelId;
        this.goodCont = goodCont;
        IsGood = isGood;
    }
}
