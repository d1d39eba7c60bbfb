/*
 * Holds four string values for a search-history entry. Each one starts as a lowercase key name
 * ("id", "content", "date", "uid") until its setter replaces it. The getters and setters only read
 * and write these fields.
 */
package com.pelnevo.evaluations.ximalaya.bean;

public class XmlySearchHistoryBean {

    private  String ID = "id";
    private   String CONTENT = "content";
    private   String DATE = "date";
    private   String UID = "uid";



    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getID() {
        return ID;
    }
    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public void setID(String ID) {

        this.ID = ID;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }


}
