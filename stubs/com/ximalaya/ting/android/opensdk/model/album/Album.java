/*
 * Stand-in for the audio service SDK's album (audio catalogue), a service that can't be had here.
 * It is read from the catalogue's JSON (see CommonRequest) and travels in intents as a
 * Parcelable.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Album implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("album_title")
    private String albumTitle;

    @SerializedName("album_intro")
    private String albumIntro;

    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;

    @SerializedName("cover_url_large")
    private String coverUrlLarge;

    @SerializedName("include_track_count")
    private long includeTrackCount;

    @SerializedName("play_count")
    private long playCount;

    /** Milliseconds since the epoch. */
    @SerializedName("updated_at")
    private long updatedAt;

    public Album() {
    }

    protected Album(Parcel in) {
        id = in.readLong();
        albumTitle = in.readString();
        albumIntro = in.readString();
        coverUrlMiddle = in.readString();
        coverUrlLarge = in.readString();
        includeTrackCount = in.readLong();
        playCount = in.readLong();
        updatedAt = in.readLong();
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(albumTitle);
        dest.writeString(albumIntro);
        dest.writeString(coverUrlMiddle);
        dest.writeString(coverUrlLarge);
        dest.writeLong(includeTrackCount);
        dest.writeLong(playCount);
        dest.writeLong(updatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }
}
