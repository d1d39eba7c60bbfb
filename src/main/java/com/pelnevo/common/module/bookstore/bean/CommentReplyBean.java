/*
 * Holds one reply as kept in CommentBean's ReplyList: its own id, the id of the comment it belongs
 * to, the replier's id, name and type, the person replied to, and the reply text. It only stores
 * values through setters and getters, with no checks or derived fields.
 */
package com.pelnevo.common.module.bookstore.bean;

public class CommentReplyBean {

    private int ReplyId;
    private int CommentId;
    private int AtUserId;      //被回复人ID
    private String AtUserRealName; //被回复人姓名
    private int UserId;            //回复人ID
    private String RealName;       //回复人姓名
    /**
     * Holds whatever integer was set; nothing here maps it to a role or checks its range.
     */
    private int UserType;          //回复人类型
    private String Content;        //回复内容

    public void setUserType(int userType) {
        this.UserType = userType;
    }

    public int getUserType() {
        return UserType;
    }

    public void setReplyId(int replyId) {
        ReplyId = replyId;
    }

    public void setCommentId(int commentId) {
        CommentId = commentId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public void setAtUserId(int atUserId) {
        AtUserId = atUserId;
    }

    public void setAtUserRealName(String atUserRealName) {
        AtUserRealName = atUserRealName;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getReplyId() {
        return ReplyId;
    }

    public int getCommentId() {
        return CommentId;
    }

    public int getUserId() {
        return UserId;
    }

    public String getRealName() {
        return RealName;
    }

    public int getAtUserId() {
        return AtUserId;
    }

    public String getAtUserRealName() {
        return AtUserRealName;
    }

    public String getContent() {
        return Content;
    }
}
