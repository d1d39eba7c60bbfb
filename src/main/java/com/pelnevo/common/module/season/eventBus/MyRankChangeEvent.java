/*
 * Mutable event holding a rank type and the matching SeasonRankItem; both are set after
 * construction through setters.
 */
package com.pelnevo.common.module.season.eventBus;

import com.pelnevo.common.module.season.bean.SeasonRankItem;

/**
 * 我的排名变化消息：type 为排名类型，myRankItem 为该类型下我的排名
 */
public class MyRankChangeEvent {
    private int type;
    /**
     * Null until setMyRankItem is called.
     */
    private SeasonRankItem myRankItem;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SeasonRankItem getMyRankItem() {
        return myRankItem;
    }

    public void setMyRankItem(SeasonRankItem myRankItem) {
        this.myRankItem = myRankItem;
    }
}
