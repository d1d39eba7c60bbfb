/*
 * Passes its message straight to the parent event and adds no state of its own.
 */
package com.pelnevo.common.jpush.eventbus;

/**
 * 退出应用程序消息。继承 evaluations 的同名消息，订阅那一个的页面也能收到这里发出的退出消息
 */
public class AppExitEvent extends com.pelnevo.evaluations.eventbus.AppExitEvent {

    public AppExitEvent(String msg) {
        super(msg);
    }
}
