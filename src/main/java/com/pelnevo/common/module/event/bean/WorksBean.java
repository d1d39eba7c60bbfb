/*
 * Read-only work details: title, author, text, creation time and image keys, with getters only.
 */
package com.pelnevo.common.module.event.bean;

import java.util.ArrayList;

/**
 * 活动作品详情（返回的 data.work）；imageUrls 为图片在图片服务器上的 key
 */
public class WorksBean {
    private String title;
    private String author;
    private String content;
    private String createTime;
    private ArrayList<String> imageUrls;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public ArrayList<String> getImageUrls() {
        // Returns the stored list itself, so callers see and change the same list; it may be null.
        return imageUrls;
    }
}
