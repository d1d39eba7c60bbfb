/*
 * Holds one list row: an int icon, a title and a badge count, all set by the constructor. Only the
 * count can change afterwards, plus the public isVisible field.
 */
package com.pelnevo.evaluations.beans;

/**
 * “我的”页面的一行：图标、标题和角标数字（小于等于 0 时不显示角标）
 */
public class TitleRowItem {
    private int icon;
    private String title;
    private int number;
    /**为 1 时显示行下方的分隔线*/
    public int isVisible;

    public TitleRowItem(int icon, String title, int number) {
        this.icon = icon;
        this.title = title;
        this.number = number;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Accepts any int, including zero and negatives, without a range check.
     */
    public void setNumber(int number) {
        this.number = number;
    }
}
