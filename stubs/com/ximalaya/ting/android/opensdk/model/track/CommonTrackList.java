/*
 * Stand-in for the audio service SDK's list of tracks (audio catalogue and player), a service
 * that can't be had here. It also keeps the request parameters the list was fetched with; the
 * player reports those as its play list parameters.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class CommonTrackList<T> {

    @SerializedName("tracks")
    private List<T> tracks;

    @SerializedName("total_count")
    private int totalCount;

    @SerializedName("total_page")
    private int totalPage;

    private transient Map<String, String> params;

    public List<T> getTracks() {
        return tracks;
    }

    public void setTracks(List<T> tracks) {
        this.tracks = tracks;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
