/*
 * Stand-in for the account store of a ShareSDK platform (third-party sign-in), a service that
 * can't be had here. No account is ever signed in, so it holds no values: each getter gives null.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private String mToken;

    private String mUserId;

    private String mUserName;

    private String mUserIcon;

    private String mUserGender;

    PlatformDb() {
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public String getUserGender() {
        return mUserGender;
    }
}
