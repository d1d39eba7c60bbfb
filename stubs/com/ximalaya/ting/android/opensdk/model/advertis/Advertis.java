/*
 * Stand-in for the audio service SDK's advertisement (played between tracks), a service that
 * can't be had here. The player here plays no advertisements.
 */
package com.ximalaya.ting.android.opensdk.model.advertis;

public class Advertis {

    private String name;

    public String getName() {
        return name;
    }
}
