/*
 * Stand-in for the audio service SDK's playable item (audio catalogue and player), a service that
 * can't be had here. Two items are equal when they are of the same class and have the same id.
 */
package com.ximalaya.ting.android.opensdk.model;

import com.google.gson.annotations.SerializedName;

public class PlayableModel {

    @SerializedName("id")
    private long dataId;

    public long getDataId() {
        return dataId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return dataId == ((PlayableModel) o).dataId;
    }

    @Override
    public int hashCode() {
        return (int) (dataId ^ (dataId >>> 32));
    }
}
