/*
 * Stand-in for the audio service SDK's play list control (audio player), a service that can't be
 * had here: it names the play modes.
 */
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayListControl {

    public enum PlayMode {
        PLAY_MODEL_LIST_LOOP,
        PLAY_MODEL_SINGLE_LOOP,
        PLAY_MODEL_RANDOM
    }
}
