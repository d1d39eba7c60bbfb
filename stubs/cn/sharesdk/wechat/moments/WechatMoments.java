/*
 * Stand-in for the ShareSDK platform WechatMoments (share and third-party sign-in), a service that can't be
 * had here: it gives the platform's name.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
