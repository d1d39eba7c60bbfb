/*
 * Holds one credit log entry: owner, direction, detail, amount, remaining balance, rule link,
 * remark, IP and two time fields. Every field is set and read through plain accessors. The bean
 * does no arithmetic, so RemainCredits is taken as given and not derived from Credits.
 */
package com.pelnevo.evaluations.beans;

public class CreditsBean {
    private int Id;
    private int UserId;

    public void setId(int id) {
        Id = id;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public void setCreditDirection(int creditDirection) {
        CreditDirection = creditDirection;
    }

    public void setCreditDetail(String creditDetail) {
        CreditDetail = creditDetail;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setCredits(int credits) {
        Credits = credits;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setCreditIp(String creditIp) {
        CreditIp = creditIp;
    }

    public void setRemainCredits(int remainCredits) {
        RemainCredits = remainCredits;
    }

    public void setRuleDetailsId(int ruleDetailsId) {
        RuleDetailsId = ruleDetailsId;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

    private String RealName;
    /**
     * CreditDirection is stored as a raw int code next to Credits; the bean never applies it to
     * the amount.
     */
    private int CreditDirection;
    private String CreditDetail;
    /**
     * CreateTime and CreateTimeStr are independent strings; setting one leaves the other
     * untouched.
     */
    private String CreateTime;
    private int Credits;
    private String Remark;
    /**
     * Kept as a String with no format check.
     */
    private String CreditIp;
    private int RemainCredits;
    private int RuleDetailsId;

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    private String CreateTimeStr;


    public int getId() {
        return Id;
    }

    public int getUserId() {
        return UserId;
    }

    public String getRealName() {
        return RealName;
    }

    public int getCreditDirection() {
        return CreditDirection;
    }

    public String getCreditDetail() {
        return CreditDetail;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getCredits() {
        return Credits;
    }

    public String getRemark() {
        return Remark;
    }

    public String getCreditIp() {
        return CreditIp;
    }

    public int getRemainCredits() {
        return RemainCredits;
    }

    public int getRuleDetailsId() {
        return RuleDetailsId;
    }
}
