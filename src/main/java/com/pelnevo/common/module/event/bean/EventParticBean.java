/*
 * Read-only participant record with user id, real name, photo URL, signup time text and work id.
 */
package com.pelnevo.common.module.event.bean;

/**
 * 活动报名人员（EventParticList 的 list 列表项）；workId 大于 0 表示已提交作品
 */
public class EventParticBean {
    private int userId;
    private String realName;
    private String photoUrl;
    /**报名时间的描述文字，如 "3天前"*/
    private String createTimeDesc;
    /**
     * Zero or negative means no work yet; check it before using it as a work id.
     */
    private int workId;

    public int getUserId() {
        return userId;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getCreateTimeDesc() {
        return createTimeDesc;
    }

    public int getWorkId() {
        return workId;
    }
}
