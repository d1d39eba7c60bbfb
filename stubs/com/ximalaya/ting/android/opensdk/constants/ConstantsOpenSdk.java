/*
 * Stand-in for the audio service SDK's settings (audio catalogue and player), a service that
 * can't be had here.
 */
package com.ximalaya.ting.android.opensdk.constants;

public class ConstantsOpenSdk {

    /** Set by the app; nothing here logs more for it. */
    public static boolean isDebug = false;
}
