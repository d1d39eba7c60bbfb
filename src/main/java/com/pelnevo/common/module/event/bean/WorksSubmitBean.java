/*
 * Write-only request object for a submission: participant, chosen group, title, content, author,
 * teacher and image keys, set field by field.
 */
package com.pelnevo.common.module.event.bean;

import java.util.ArrayList;

/**
 * 提交活动作品的请求内容，由 Gson 按字段名转成请求 JSON；没有图片时 imageUrls 为 null
 */
public class WorksSubmitBean {
    private int participantId;
    /**
     * Group id chosen from the activity's groups; like every int field here it is 0 when never
     * set.
     */
    private int groupId;
    private String title;
    private String content;
    private String author;
    private int teacherId;
    private String teacherName;
    /**上传后图片的 key*/
    private ArrayList<String> imageUrls;

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        // Stores the caller's list itself, so changes made afterwards still appear in the request.
        this.imageUrls = imageUrls;
    }
}
