/*
 * Carries a message, user name, nick name, int sex and photo string, plus a public SchoolName
 * field that neither constructor sets. The empty constructor leaves every field null or 0. After
 * construction, only photo and SchoolName can change.
 */
package com.pelnevo.evaluations.eventbus;

/**
 * 发布eventbus
 */
public class UpdateUserDetailEvent {
    private String mMsg;
    private String userName;
    private String nickName;
    private int sex;

    private String photo;
    public String SchoolName;

    public UpdateUserDetailEvent() {

    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public UpdateUserDetailEvent(String msg, String userName, String nickName, int sex, String photo) {
        mMsg = msg;
        this.userName = userName;
        this.nickName = nickName;
        this.sex = sex;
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

    public int getSex() {
        return sex;
    }

    public String getPhoto() {
        return photo;
    }

}
