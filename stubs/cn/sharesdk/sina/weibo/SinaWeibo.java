/*
 * Stand-in for the ShareSDK platform SinaWeibo (share and third-party sign-in), a service that can't be
 * had here: it gives the platform's name.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
