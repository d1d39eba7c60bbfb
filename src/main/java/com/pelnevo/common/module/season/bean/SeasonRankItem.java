/*
 * Holds one ranking entry: avatar URL, rank position, name, season flower count, numeric and text
 * season level, and user id, each with a plain getter and setter.
 */
package com.pelnevo.common.module.season.bean;

import java.io.Serializable;

/**
 * Serializable, so an entry can go into an Intent or Bundle. When Gson fills it inside
 * SeasonRankBean, the JSON keys must match these capitalized field names exactly, such as
 * RowIndex, because no SerializedName is given.
 */
public class SeasonRankItem implements Serializable {
    private String PhotoUrl;
    private int RowIndex;
    private String RealName;
    private int SeasonFlowerNum;
    /**
     * The ranking adapter reads only SeasonLevelStr; this numeric level is carried alongside it.
     */
    private int SeasonLevel;
    private String SeasonLevelStr;
    private int UserId;

    public int getRowIndex() {
        return RowIndex;
    }

    public void setRowIndex(int rowIndex) {
        RowIndex = rowIndex;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public int getSeasonFlowerNum() {
        return SeasonFlowerNum;
    }

    public void setSeasonFlowerNum(int seasonFlowerNum) {
        SeasonFlowerNum = seasonFlowerNum;
    }

    public int getSeasonLevel() {
        return SeasonLevel;
    }

    public void setSeasonLevel(int seasonLevel) {
        SeasonLevel = seasonLevel;
    }

    public String getSeasonLevelStr() {
        return SeasonLevelStr;
    }

    public void setSeasonLevelStr(String seasonLevelStr) {
        SeasonLevelStr = seasonLevelStr;
    }
}
