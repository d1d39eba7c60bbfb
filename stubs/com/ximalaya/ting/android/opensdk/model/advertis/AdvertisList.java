/*
 * Stand-in for the audio service SDK's list of advertisements (played between tracks), a service
 * that can't be had here. The player here plays no advertisements, so none is ever made.
 */
package com.ximalaya.ting.android.opensdk.model.advertis;

public class AdvertisList {
}
