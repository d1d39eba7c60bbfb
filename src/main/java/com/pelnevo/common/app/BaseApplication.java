/*
 * Serves as the abstract application base. It keeps a static reference to itself, sets up ARouter
 * and sharing at startup, and installs MultiDex when the base context is attached. Subclasses
 * supply the access token, the student flag and the release flag. doLogout works through the
 * static instance to clear stored user data and return to the login screen.
 */
package com.pelnevo.common.app;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnevo.common.jpush.eventbus.AppExitEvent;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.share.ShareHandler;
import com.pelnevo.common.utils.T;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseApplication extends MultiDexApplication {

    private static BaseApplication context;


    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before initARouter, which passes this static field to ARouter.init.
        context = this;
        initARouter();
        //初始化分享设置
        ShareHandler.init(this);
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has set the instance.
        return context.getApplicationContext();
    }

    public static BaseApplication getInstance(){
        return context;
    }

    private void initARouter() {
        if ( isDebug() ) {           // 这两行必须写在init之前，否则这些配置在init过程中将无效
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();   // 开启调试模式(如果在InstantRun模式下运行，必须开启调试模式！线上版本需要关闭,否则有安全风险)
        }

        ARouter.init(context);
    }


    public abstract String getAccessToken();

    public abstract boolean isStudent();

    public abstract boolean isRelease();

    /**
     * 设置是否是debug模式，到线上是关闭log信息
     * @return
     */
    protected  boolean isDebug(){
        // The base returns true, so router logging and debug mode stay on unless a subclass
        // overrides this.
        return true;
    };

    public static void doLogout() {
        // Blanks the uid, phone, name and password with empty strings instead of removing them.
        UserSP userSP = new UserSP(context);
        userSP.setUid("");
        userSP.setPhone("");
        userSP.setName("");
        userSP.setPassWord("");
        // Opens the login screen with "restart" set to "1", then stops push delivery and posts
        // AppExitEvent for EventBus subscribers.
        ARouter.getInstance().build("/home/LoginActivity").withString("restart", "1").navigation();
        JPushInterface.stopPush(context);
        EventBus.getDefault().post(new AppExitEvent(""));
        T.showShort(context, "您的用户信息过期，请重新登陆。");
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
