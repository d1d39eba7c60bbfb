/*
 * Collects a third-party login result through setters only. No getters are declared, and no setter
 * checks its argument, so any value, including null, is stored exactly as given.
 */
package com.pelnevo.evaluations.beans;

/**
 * 第三方登录得到的用户信息；type 为 1 表示微信，2 表示 QQ
 */
public class ThirdUserInfo {
    /**
     * Stored as passed; setType does not limit it to the two values described above.
     */
    private int type;
    private String token;
    private String userId;
    private String userName;
    private String userIcon;
    private String userGender;

    public void setType(int type) {
        this.type = type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }
}
