/*
 * Describes one entry of a ranking list: a user id, name, photo, position, flower count, title,
 * mobile number, row style string and test count, each behind a plain getter and setter. It
 * implements Serializable, and every field is a primitive or a String, so the object can be
 * serialized as it is.
 */
package com.pelnevo.evaluations.beans;

import java.io.Serializable;

/**
 * 榜单
 */
public class RankingBean implements Serializable {

    private int UserId;
    private String RealName;
    /**
     * RowIndex is stored exactly as given. Nothing here derives it from a list position or checks
     * it against FlowerNumber or TestCount.
     */
    private int RowIndex;
    private String Photo;
    /**
     * PhotoStr and Photo are independent strings, so setting one leaves the other unchanged.
     */
    private String PhotoStr;
    private int FlowerNumber;
    private String MyTitle;
    private String Mobile;
    private String RowClass;
    private int TestCount;


    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public int getRowIndex() {
        return RowIndex;
    }

    public void setRowIndex(int rowIndex) {
        RowIndex = rowIndex;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public int getFlowerNumber() {
        return FlowerNumber;
    }

    public void setFlowerNumber(int flowerNumber) {
        FlowerNumber = flowerNumber;
    }

    public String getMyTitle() {
        return MyTitle;
    }

    public void setMyTitle(String myTitle) {
        MyTitle = myTitle;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public int getTestCount() {
        return TestCount;
    }

    public void setTestCount(int testCount) {
        TestCount = testCount;
    }

    public String getPhotoStr() {
        return PhotoStr;
    }

    public void setPhotoStr(String photoStr) {
        PhotoStr = photoStr;
    }

    public String getRowClass() {
        return RowClass;
    }

    public void setRowClass(String rowClass) {
        RowClass = rowClass;
    }
}
