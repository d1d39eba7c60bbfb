/*
 * Stand-in for the audio service SDK's track (audio catalogue and player), a service that can't
 * be had here. It is read from the catalogue's JSON (see CommonRequest); the play position last
 * reached is set by the player.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

public class Track extends PlayableModel {

    @SerializedName("track_title")
    private String trackTitle;

    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;

    /** Seconds. */
    @SerializedName("duration")
    private int duration;

    /** 0-based place of the track in its album, in the order the list was asked for. */
    @SerializedName("order_num")
    private int orderNum;

    @SerializedName("play_count")
    private long playCount;

    /** Milliseconds since the epoch. */
    @SerializedName("updated_at")
    private long updatedAt;

    @SerializedName("album")
    private SubordinatedAlbum album;

    /** Milliseconds; kept by the player, not read from the catalogue. */
    private transient int lastPlayedMills;

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public int getDuration() {
        return duration;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public SubordinatedAlbum getAlbum() {
        return album;
    }

    public int getLastPlayedMills() {
        return lastPlayedMills;
    }

    public void setLastPlayedMills(int lastPlayedMills) {
        this.lastPlayedMills = lastPlayedMills;
    }
}
