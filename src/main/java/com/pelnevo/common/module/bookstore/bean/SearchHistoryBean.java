/*
 * Keeps one search-history record as four strings: an id, the search text, a date and a user id.
 */
package com.pelnevo.common.module.bookstore.bean;

/**
 * 数据库的实体类
 */
public class SearchHistoryBean {

    private String ID;
    private String TXT;
    private String DATE;
    private String UID;

    public SearchHistoryBean() {
        // Each field starts as its own lowercase name, so a new bean holds no null until a setter
        // passes one.
        this.ID = "id";
        this.TXT = "txt";
        this.DATE = "date";
        this.UID = "uid";
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String uid) {
        this.UID = uid;
    }

    public String getID() {
        return ID;
    }

    public String getDATE() {
        return DATE;
    }

    public String getTXT() {
        return TXT;
    }

    public void setDATE(String date) {
        this.DATE = date;
    }

    public void setID(String i) {
        this.ID = i;
    }

    public void setTXT(String txt) {
        this.TXT = txt;
    }

}
