/*
 * Represents one comment, filled from JSON by Gson or built locally from text and commenter type.
 * It holds the user's details, like state and count, and the replies under it as CommentReplyBean
 * items. Like state lives in the integer IsLikes, which setPraise writes and isPraise reads.
 * getRepostCommentSp turns the reply name and content into a coloured SpannableString once and
 * caches it on the bean.
 */
package com.pelnevo.common.module.bookstore.bean;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.google.gson.annotations.SerializedName;
import com.pelnevo.common.R;
import com.pelnevo.common.utils.Utility;

import java.util.ArrayList;

//评论
public class CommentBean {

    private int UserId;
    private String Content;
    private String UserName;
    private String JobTile;
    private String PhotoUrl;
    private String RealName;
    private int IsLikes;
    private int Likes;
    /**
     * Gson fills this field from the JSON key "CreateTime", while the accessors use the
     * CreateTimeStr name.
     */
    @SerializedName("CreateTime")
    private String CreateTimeStr;
    public boolean hasDeleted = false;

    private String ReplyName;      //回复人姓名
    private int ReplyId;           //回复人ID
    private int CommentId;         //评论ID
    private ArrayList<CommentReplyBean> ReplyList;
    private int ReplyCommentType;  // 被回复人UserType：0 学生，1 老师
    private int CommentType;      //UserType：0 学生，1 老师
    private int UserType;          //登录人UserType：0 学生，1 老师

    public void setUserType(int userType) {
        this.UserType = userType;
    }

    public int getUserType() {
        return UserType;
    }

    private boolean isPraise = false;

    public CommentBean() {
    }

    /**
     * Sets only the text and commenter type; ids, names, time and reply list stay at 0 or null.
     */
    public CommentBean(String content, int commentType) {
        this.Content = content;
        this.CommentType = commentType;
    }

    /**
     * Maps true to IsLikes 1 and false to 0, so isPraise reflects the call at once; the Likes
     * count is not changed here.
     */
    public void setPraise(boolean isPraise) {
        this.isPraise = isPraise;
        this.IsLikes = isPraise ? 1 : 0;
    }

    public boolean isPraise() {
        return IsLikes > 0;
    }

    public void setLikes(int Likes) {
        this.Likes = Likes;
    }

    public int getLikes() {
        return Likes;
    }

    public void setReplyList(ArrayList<CommentReplyBean> replyList) {
        this.ReplyList = replyList;
    }

    public ArrayList<CommentReplyBean> getReplyList() {
        return ReplyList;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        this.UserId = userId;
    }

    public String getReplyName() {
        return ReplyName;
    }

    public void setReplyName(String replyName) {
        this.ReplyName = replyName;
    }

    public int getReplyId() {
        return ReplyId;
    }

    public void setReplyId(int replyId) {
        this.ReplyId = replyId;
    }

    /**
     * True only when CommentType is 0; every other value, 1 included, gives false.
     */
    public boolean isCustomUser() {
        return CommentType == 0;
    }

    public String getJobTile() {
        return JobTile;
    }

    public void setJobTile(String jobTile) {
        JobTile = jobTile;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getRealName() {
        return RealName;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public int getCommentType() {
        return CommentType;
    }

    public void setCommentType(int commentType) {
        CommentType = commentType;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public int getCommentId() {
        return CommentId;
    }

    public void setCommentId(int commentId) {
        CommentId = commentId;
    }

    /**
     * Cache for getRepostCommentSp; once set, it is returned on every later call.
     */
    private SpannableString _repostCommentSp = null;
    private int color_2;

    public SpannableString getRepostCommentSp(Context context) {
        // Built only on the first call. Later changes to Content, ReplyName or ReplyCommentType
        // never reach the cached text, and the Context is used only on that first call.
        if (_repostCommentSp == null) {
            StringBuilder sb = new StringBuilder();
            if (Utility.isEmpty(ReplyName)) {
                // A null Content is appended by StringBuilder as the text "null".
                sb.append(Content);
            } else {
                sb.append("回复");
                sb.append(ReplyName);
                sb.append(":");
                sb.append(Content);
            }
            _repostCommentSp = new SpannableString(sb.toString());
            if (ReplyCommentType == 0) {//学生是绿色(系统老师是黄色)
                color_2 = context.getResources().getColor(R.color.default_green);
            } else {
                color_2 = context.getResources().getColor(R.color.default_yellow);
            }
            if (!Utility.isEmpty(ReplyName)) {
                // Start 2 skips the two-character prefix, and end ReplyName.length() + 3 takes the
                // name plus the colon. For ReplyName "Ann" and Content "hi" the text is "回复Ann:hi"
                // and indices 2 to 5, "Ann:", are coloured. The inclusive end lets text inserted
                // right after the colon take the same colour.
                _repostCommentSp.setSpan(new ForegroundColorSpan(color_2), 2, ReplyName.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return _repostCommentSp;
    }
}
