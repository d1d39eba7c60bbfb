/*
 * Plain Gson target for the login response: fields are filled by name from the JSON and only read
 * back through getters, with the new-API token pair held in the nested Token.
 */
package com.pelnevo.evaluations.activity.home.bean;

/**
 * 约定账号登录的返回体（ServerImpl 用 Gson 把整个返回体映射到它）；
 * token 为新接口使用的令牌，access_token 为旧接口使用的令牌
 */
public class YuedingUserBean {
    private int uid;
    private String mobile;
    private String photo;
    private int gradeId;
    private int isvipSign;
    private String url;
    private String access_token;
    /**
     * Gson leaves this null when the response has no token object, so getToken() can return null.
     */
    private Token token;

    public int getUid() {
        return uid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public int getGradeId() {
        return gradeId;
    }

    public int getIsvipSign() {
        return isvipSign;
    }

    /**关于我们页面的地址*/
    public String getUrl() {
        return url;
    }

    public String getAccess_token() {
        return access_token;
    }

    public Token getToken() {
        return token;
    }

    /**
     * 新接口的令牌，保存到 UserSP 的 newToken、refreshToken
     */
    public static class Token {
        private String accessToken;
        private String refreshToken;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }
}
