/*
 * Runs third-party login through ShareSDK for WeChat or QQ and turns the platform's stored user
 * data into a ThirdUserInfo for the caller. Each request method stores the listener and a
 * loginType, drops any still-valid authorization so the user authorizes again, registers this
 * object as the platform's action listener and calls showUser(null) to fetch the current user.
 * ShareSDK then calls back onComplete, onError or onCancel, each of which forwards to the stored
 * listener. Since mListener and loginType are single fields, a second request before the first
 * callback replaces both.
 */
package com.pelnevo.evaluations.Login;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.pelnevo.evaluations.beans.ThirdUserInfo;

import java.util.HashMap;
import java.util.Map;

public class ThirdLoginHandler implements PlatformActionListener{

    public static interface OnLoginListener {
        public void onSuccess(ThirdUserInfo userInfo);
        public void onError(String msg);
    }

    private OnLoginListener mListener;
    /**
     * 1 for WeChat, 2 for QQ; copied into ThirdUserInfo.setType so the caller can tell which
     * platform signed in.
     */
    private int loginType;

    public void requestWeixinLogin(OnLoginListener listener){
        mListener = listener;
        loginType = 1;
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        // A cached valid authorization is removed first, so every login request goes through
        // authorization again instead of reusing the old account.
        if(weixin.isAuthValid()){
            weixin.removeAccount(true);
        }
        weixin.setPlatformActionListener(this);
        // showUser(null) asks for the signed-in user's own profile; success comes back in
        // onComplete with action ACTION_USER_INFOR.
        weixin.showUser(null);
    }

    public void requestQQLogin(OnLoginListener listener){
        mListener = listener;
        loginType = 2;
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if(qq.isAuthValid()){
            qq.removeAccount(true);
        }
        qq.setPlatformActionListener(this);
        qq.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.d(platform.getName(),"onComplete==");
        for(Map.Entry<String, Object> entry: hashMap.entrySet()) {
            Object key = entry.getKey();
            Object val = entry.getValue();
            System.out.println(key + "： " + val);
        }
        // Only the user-info action builds a ThirdUserInfo, and its fields come from
        // platform.getDb() rather than from the hashMap; any other action code is reported as an
        // error.
        if (i == Platform.ACTION_USER_INFOR) {
            PlatformDb platDB = platform.getDb();
            Log.d("token:",platDB.getToken());
            Log.d("UserGender:",platDB.getUserGender());
            Log.d("UserIcon:",platDB.getUserIcon());
            Log.d("UserId:",platDB.getUserId());
            Log.d("UserName:",platDB.getUserName());
            ThirdUserInfo thirdUserInfo = new ThirdUserInfo();
            thirdUserInfo.setToken(platDB.getToken());
            thirdUserInfo.setUserGender(platDB.getUserGender());
            thirdUserInfo.setUserIcon(platDB.getUserIcon());
            thirdUserInfo.setUserId(platDB.getUserId());
            thirdUserInfo.setUserName(platDB.getUserName());
            thirdUserInfo.setType(loginType);
            if (mListener != null)
                mListener.onSuccess(thirdUserInfo);
        }else{
            if (mListener != null)
                mListener.onError("请求类型不正确");
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Log.d(platform.getName(),"error:"+throwable.getMessage());
        throwable.printStackTrace();
        if (mListener != null)
            mListener.onError(throwable.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // A cancelled login is reported through onError, so the listener sees cancellation as a
        // failure with this message.
        Log.d(platform.getName(),"cancled==");
        if (mListener != null)
            mListener.onError("取消登录");
    }
}
