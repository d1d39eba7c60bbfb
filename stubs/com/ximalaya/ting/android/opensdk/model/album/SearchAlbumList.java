/*
 * Stand-in for the audio service SDK's page of albums found by keyword (audio catalogue), a
 * service that can't be had here.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchAlbumList {

    @SerializedName("albums")
    private List<Album> albums;

    public List<Album> getAlbums() {
        return albums;
    }
}
