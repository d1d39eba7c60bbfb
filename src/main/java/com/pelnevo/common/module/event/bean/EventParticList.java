/*
 * Maps a JSON page of participants from Gson: recordCount, groupId and the entries under the key
 * list; groupId is filled in by parsing and exposed by no method.
 */
package com.pelnevo.common.module.event.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventParticList {
    @SerializedName("recordCount")
    private int recordCount;

    @SerializedName("groupId")
    private int groupId;

    /**
     * The server key is list, so particList is null rather than empty when that key is missing.
     */
    @SerializedName("list")
    private ArrayList<EventParticBean> particList;

    public ArrayList<EventParticBean> getParticList() {
        return particList;
    }

    public void setParticList(ArrayList<EventParticBean> particList) {
        this.particList = particList;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }
}
