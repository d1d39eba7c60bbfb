/*
 * Stand-in for the audio service SDK's page of an album's tracks (audio catalogue), a service
 * that can't be had here.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import com.google.gson.annotations.SerializedName;

public class TrackList extends CommonTrackList<Track> {

    /** 1-based. */
    @SerializedName("current_page")
    private int currentPage;

    public int getCurrentPage() {
        return currentPage;
    }
}
