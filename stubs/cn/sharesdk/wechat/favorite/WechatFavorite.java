/*
 * Stand-in for the ShareSDK platform WechatFavorite (share and third-party sign-in), a service that can't be
 * had here: it gives the platform's name.
 */
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {

    public static final String NAME = "WechatFavorite";
}
