/*
 * Reads and writes app-wide settings through SPUtils, with one key string and one getter/setter
 * pair per setting. An instance holds only the Context it was built with and passes it on each
 * call, keeping no setting values of its own. Each getter supplies its own default to SPUtils and
 * casts the result to the expected type.
 */
package com.pelnevo.common.module.base.sp;

import android.content.Context;

import com.pelnevo.common.utils.SPUtils;

/**
 * 系统设置
 */
public class SysSP {

    private Context context;
    public SysSP(Context context) {
        this.context = context;
    }

    /**是否接收消息*/
    private String isReceivesMessage = "isReceivesMessage";
    /**
     * true is the default passed in, so messages count as enabled until set otherwise.
     */
    public boolean getIsReceivesMessage() {
        return (boolean) SPUtils.get(context, isReceivesMessage, true);
    }
    public void setIsReceivesMessage(boolean isReceive) {
        SPUtils.put(context, isReceivesMessage, isReceive);
    }

    /**关于我们*/
    private String AboutUsUrl = "AboutUsUrl";
    public String getAboutUsUrl() {
        // The default is an empty string, so callers must handle "" as "no URL saved".
        return (String) SPUtils.get(context, AboutUsUrl, "");
    }
    public void setAboutUsUrl(String aboutUsUrl) {
        SPUtils.put(context, AboutUsUrl, aboutUsUrl);
    }

    //是否为首次打开APP
    private String isFirstOpenApp = "isFirstOpenApp";
    /**
     * Boxed Boolean, unlike getIsReceivesMessage, though the default passed is still true.
     */
    public Boolean getIsFirstOpenApp() {
        return (Boolean) SPUtils.get(context, isFirstOpenApp, true);
    }
    public void setIsFirstOpenApp(boolean isFirstOpenApp) {
        SPUtils.put(context, this.isFirstOpenApp, isFirstOpenApp);
    }

    //服务器端版本号
    private String serverAppVer = "serverAppVer";
    public String getServerAppVer() {
        // The server and local versions both default to "1.0.0", so they compare equal before
        // either one is stored.
        return (String) SPUtils.get(context, serverAppVer, "1.0.0");
    }
    public void setServerAppVer(String ver) {
        SPUtils.put(context, this.serverAppVer, ver);
    }


    //本地版本号
    private String appVer= "app_ver";
    public String getAppVer() {
        return (String) SPUtils.get(context, appVer, "1.0.0");
    }
    public void setAppVer(String ver) {
        SPUtils.put(context, this.appVer, ver);
    }

}
