/*
 * Stand-in for the ShareSDK platform Wechat (share and third-party sign-in), a service that can't be
 * had here: it gives the platform's name.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
