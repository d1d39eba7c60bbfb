/*
 * Stand-in for the audio service SDK's reference from a track to its album (audio catalogue), a
 * service that can't be had here.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import com.google.gson.annotations.SerializedName;

public class SubordinatedAlbum {

    @SerializedName("album_id")
    private long albumId;

    public long getAlbumId() {
        return albumId;
    }
}
