/*
 * Holds one event as parsed from JSON by Gson: plain fields with getters and setters and no logic
 * of its own. The JSON key activityGroups fills eventGroups through its annotation, and every
 * other field is read from a key with its own name. Yes/no facts such as online, published and
 * registered are kept as int values rather than booleans.
 */
package com.pelnevo.common.module.event.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventBean {
    private int id;
    private int hits;
    private int participants;
    private int type;
    /**
     * Times are stored as the strings received and are never parsed here, so any formatting or
     * comparison is left to the caller.
     */
    private String createTime;
    private String title;
    private String organizer;
    private String imageUrl;
    private String startTime;
    private String endTime;
    /**
     * Kept as int, not boolean, so it holds the numeric value as sent; this class gives its values
     * no meaning.
     */
    private int isOnline;
    private String address;
    /**
     * When the key is missing from the JSON, Gson leaves this at the int default of 0, like every
     * other int field here.
     */
    private int numLimit;
    private String introduce;
    private String creator;
    /**
     * The annotation ties the field to the JSON key activityGroups, so the Java name can change
     * safely but the annotation value must match the server key.
     */
    @SerializedName("activityGroups")
    private ArrayList<EventGroup> eventGroups;
    private int isParticipant; // 是否登记， 1 是 0 否
    private int workId;
    private int participantId;   // 报名人员的id
    private int participantNumInMyClass; // 自己班级的参与人数
    /**
     * Without an annotation, the JSON key must be exactly activityAreas; when the key is absent
     * the list stays null rather than empty.
     */
    private ArrayList<EventAreaBean> activityAreas;
    private int isPublish;
    public void setIsPublish(int isPublish) {
        this.isPublish = isPublish;
    }

    public void setActivityAreas(ArrayList<EventAreaBean> activityAreas) {
        this.activityAreas = activityAreas;
    }

    public int getIsPublish() {
        return isPublish;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this bean too.
     */
    public ArrayList<EventAreaBean> getActivityAreas() {
        return activityAreas;
    }

    public int getParticipantId() {
        return participantId;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public int getParticipantNumInMyClass() {
        return participantNumInMyClass;
    }

    public void setParticipantNumInMyClass(int participantNumInMyClass) {
        this.participantNumInMyClass = participantNumInMyClass;
    }

    /**
     * Like getActivityAreas, this returns the live list and may return null when the JSON had no
     * activityGroups key.
     */
    public ArrayList<EventGroup> getEventGroups() {
        return eventGroups;
    }

    public void setEventGroups(ArrayList<EventGroup> eventGroups) {
        this.eventGroups = eventGroups;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    public int getWorkId() {
        return workId;
    }

    public void setIsParticipant(int isParticipant) {
        this.isParticipant = isParticipant;
    }

    public int getIsParticipant() {
        return isParticipant;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public void setParticipants(int participants) {
        this.participants = participants;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNumLimit(int numLimit) {
        this.numLimit = numLimit;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getId() {
        return id;
    }

    public int getHits() {
        return hits;
    }

    public int getParticipants() {
        return participants;
    }

    public int getType() {
        return type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTitle() {
        return title;
    }

    public String getOrganizer() {
        return organizer;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public String getAddress() {
        return address;
    }

    public int getNumLimit() {
        return numLimit;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getCreator() {
        return creator;
    }
}
