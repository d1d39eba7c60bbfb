/*
 * Stand-in for the audio service SDK's answer to a lookup of albums by id (audio catalogue), a
 * service that can't be had here.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BatchAlbumList {

    @SerializedName("albums")
    private List<Album> albums;

    public List<Album> getAlbums() {
        return albums;
    }
}
