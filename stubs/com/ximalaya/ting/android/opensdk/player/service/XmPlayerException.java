/*
 * Stand-in for the audio service SDK's player error (audio player), a service that can't be had
 * here.
 */
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {

    public XmPlayerException(String message) {
        super(message);
    }
}
