/*
 * Stand-in for the ShareSDK platform QZone (share and third-party sign-in), a service that can't be
 * had here: it gives the platform's name.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {

    public static final String NAME = "QZone";
}
