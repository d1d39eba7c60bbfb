/*
 * Gson target for a season ranking response: the "model" object becomes one SeasonRankItem, and
 * the "list" array becomes the full ranking of SeasonRankItem entries.
 */
package com.pelnevo.common.module.season.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SeasonRankBean {

    @SerializedName("model")
    private SeasonRankItem myRankInfo;

    @SerializedName("list")
    private ArrayList<SeasonRankItem> allRankList;


    public SeasonRankItem getMyRankInfo() {
        return myRankInfo;
    }

    public void setMyRankInfo(SeasonRankItem myRankInfo) {
        this.myRankInfo = myRankInfo;
    }

    public ArrayList<SeasonRankItem> getAllRankList() {
        return allRankList;
    }

    public void setAllRankList(ArrayList<SeasonRankItem> allRankList) {
        this.allRankList = allRankList;
    }
}
