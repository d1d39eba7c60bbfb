/*
 * Carries a message, user name, nick name, int grade and photo string. The five-argument
 * constructor sets all of them, while the empty constructor leaves the strings null and the grade
 * 0. After construction, only photo can change, through setPhoto.
 */
package com.pelnevo.evaluations.eventbus;

/**
 * 发布eventbus
 */
public class SchoolInfoEvent {
    private String mMsg;
    private String userName;
    private String nickName;
    private int grade;

    private String photo;


    public SchoolInfoEvent() {

    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public SchoolInfoEvent(String msg, String userName, String nickName, int grade, String photo) {
        mMsg = msg;
        this.userName = userName;
        this.nickName = nickName;
        this.grade = grade;
        this.photo = photo;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public int getGrade() {
        return grade;
    }

    public String getPhoto() {
        return photo;
    }

}
