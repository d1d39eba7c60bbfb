/*
 * Mutable holder of share content, filled through setters; every field starts null or 0 until set,
 * and the getters return the values unchanged.
 */
package com.pelnevo.common.share;

/**
 * 分享内容：标题、文字、链接、网络图片或本地图片资源（imageResId 大于 0 时使用）、来源网站
 */
public class ShareInfoBean {
    private String title;
    private String content;
    private String url;
    /**
     * Remote image address; imageResId offers a local resource instead.
     */
    private String imageUrl;
    /**
     * 0 by default, which is not above 0, so a new bean carries no local image.
     */
    private int imageResId;
    /**
     * Name and URL of the source site, kept as plain strings.
     */
    private String siteName;
    private String siteUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }
}
