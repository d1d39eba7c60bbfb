/*
 * Reads and writes app-wide settings through SPUtils, each under a fixed key string held in a
 * field. Every getter passes a default that is returned until that key is first written, and casts
 * the result to the default's type. An instance holds only the Context it is given.
 */
package com.pelnevo.evaluations.sp;

import android.content.Context;

import com.pelnevo.evaluations.utils.SPUtils;

public class SysSP {
    /**
     * These fields hold storage key names, not the setting values.
     */
    private String isReceivesMessage = "isReceivesMessage";
    private String AboutUsUrl = "AboutUsUrl";
    private String isFirstOpenApp = "isFirstOpenApp";
    private String serverAppVer = "serverAppVer";

    private Context context;

    public SysSP(Context context) {
        this.context = context;
    }

    //是否接收消息提醒
    public boolean getIsReceivesMessage() {
        // Defaults to true, so message reminders count as on until set otherwise.
        return (boolean) SPUtils.get(context, isReceivesMessage, true);
    }

    public void setIsReceivesMessage(boolean isReceivesMessage) {
        SPUtils.put(context, this.isReceivesMessage, isReceivesMessage);
    }

    //关于我们页面url
    public String getAboutUsUrl() {
        return (String) SPUtils.get(context, AboutUsUrl, "");
    }

    public void setAboutUsUrl(String vipIntroduceUrl) {
        // The argument is stored under the "AboutUsUrl" key that getAboutUsUrl reads.
        SPUtils.put(context, AboutUsUrl, vipIntroduceUrl);
    }

    //是否是第一次打开APP
    public Boolean getIsFirstOpenApp() {
        return (Boolean) SPUtils.get(context, isFirstOpenApp, true);
    }

    public void setIsFirstOpenApp(boolean isFirstOpenApp) {
        SPUtils.put(context, this.isFirstOpenApp, isFirstOpenApp);
    }

    //服务器版本
    public String getServerAppVer() {
        // Returns "1.0.0" until a server version has been saved.
        return (String) SPUtils.get(context, serverAppVer, "1.0.0");
    }

    public void setServerAppVer(String serverAppVer) {
        SPUtils.put(context, this.serverAppVer, serverAppVer);
    }
}
