/*
 * Carries a student's credits, rank and title, together with counts of activities, orders,
 * coupons, tests, books and similar items, plus a result code for the request. Every value passes
 * through plain getters and setters, and isOk is the only derived answer.
 */
package com.pelnevo.evaluations.beans;

public class StuIndexRefresh {
    private int Credits;//	积分	int
    private int actNum;//	未开课活动数	int
    private int moneyNum;//	未支付订单数	int
    private int privilegeCount;//	特权个数	int
    private int couponCount;//	优惠券个数	int
    private String myTitle;//	我的头衔	string
    private int result;//	接口结果（1：成功，0：失败）	int
    /**
     * An int that defaults to 0, like every count here, so a fresh instance cannot tell an unset
     * rank from a real 0.
     */
    private int rank;//	排名	int
    private int testNum;//	测试个数	int
    private int collectionNum;//	书本收藏数量	int
    private int flowerNumber;//	博桃花数量	int
    /**
     * orderNum is separate from moneyNum. Neither is derived from the other, so each must be set
     * on its own.
     */
    private int orderNum;
    private int feelNum;//	我的读后感个数	int

    public int getCredits() {
        return Credits;
    }

    public void setCredits(int credits) {
        Credits = credits;
    }

    public int getActNum() {
        return actNum;
    }

    public void setActNum(int actNum) {
        this.actNum = actNum;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public int getPrivilegeCount() {
        return privilegeCount;
    }

    public void setPrivilegeCount(int privilegeCount) {
        this.privilegeCount = privilegeCount;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public String getMyTitle() {
        return myTitle;
    }

    public void setMyTitle(String myTitle) {
        this.myTitle = myTitle;
    }

    /**
     * Only a result of exactly 1 counts as success. A result of 0, a negative value or any other
     * code gives false, and so does a fresh instance, because result starts at 0.
     */
    public boolean isOk() {
        return result == 1;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getTestNum() {
        return testNum;
    }

    public void setTestNum(int testNum) {
        this.testNum = testNum;
    }

    public int getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(int collectionNum) {
        this.collectionNum = collectionNum;
    }

    public int getFlowerNumber() {
        return flowerNumber;
    }

    public void setFlowerNumber(int flowerNumber) {
        this.flowerNumber = flowerNumber;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getFeelNum() {
        return feelNum;
    }

    public void setFeelNum(int feelNum) {
        this.feelNum = feelNum;
    }
}
