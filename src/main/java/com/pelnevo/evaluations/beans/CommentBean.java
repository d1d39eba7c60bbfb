/*
 * Models one comment and builds its styled display text on demand. getRepostCommentSp puts a reply
 * prefix before the content, colours the replied-to name by ReplyCommentType, and caches the
 * result for all later calls. The other members are plain accessors plus the isCustomUser test on
 * CommentType.
 */
package com.pelnevo.evaluations.beans;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.utils.Utility;

public class CommentBean {

    public CommentBean() {
    }
    private int CommentId;

    public int getCommentId() {
        return CommentId;
    }

    public void setCommentId(int commentId) {
        CommentId = commentId;
    }

    /**
     * Fills only Content and CommentType; every other field keeps its default until a setter runs.
     */
    public CommentBean(String content, int CommentType) {
        Content = content;
        this.CommentType = CommentType;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    private int UserId;

    /**
     * True only for CommentType 0; any other value gives false.
     */
    public boolean isCustomUser() {
        if (CommentType == 0)
            return true;
        return false;
    }

    private String Content;

    public String getJobTile() {
        return JobTile;
    }

    public void setJobTile(String jobTile) {
        JobTile = jobTile;
    }

    private String JobTile;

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

    private int CommentType;

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    private String PhotoUrl;
    private String CreateTimeStr;

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    private String RealName;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    private String UserName;

    public String getReplyName() {
        return ReplyName;
    }

    public void setReplyName(String replyName) {
        ReplyName = replyName;
    }

    public int getReplyId() {
        return ReplyId;
    }

    public void setReplyId(int replyId) {
        ReplyId = replyId;
    }

    private String ReplyName;
    private int ReplyId;


    /**
     * Public flag that starts false; nothing in this class reads or sets it.
     */
    public boolean hasDeleted = false;
    /**
     * Filled on the first getRepostCommentSp call. No setter clears it, so later changes to
     * Content, ReplyName or ReplyCommentType do not show in the returned text.
     */
    private SpannableString _repostCommentSp = null;
    private int ReplyCommentType;
    private int color;

    /**
     * When Utility.isEmpty reports ReplyName empty, the text is just Content. Otherwise it is the
     * prefix, the name, a colon and Content. Example: ReplyName "abc" and Content "ok" give
     * 回复abc:ok. The two-character prefix puts the name at index 2, so the span runs from 2 to
     * 3+3=6 and covers abc:. The context passed on later calls is ignored.
     */
    public SpannableString getRepostCommentSp(Context context) {
        if (_repostCommentSp == null) {
            StringBuilder sb = new StringBuilder();
            if (Utility.isEmpty(ReplyName)) {
                sb.append(Content);
            } else {

                sb.append("回复");
                sb.append(ReplyName);
                sb.append(":");
                sb.append(Content);
            }
            _repostCommentSp = new SpannableString(sb.toString());
            // ReplyCommentType 0, its default, picks default_green; any other value picks
            // default_yellow. The colour is looked up even when no span ends up applied.
            if (ReplyCommentType == 0) {
                color = context.getResources()
                        .getColor(R.color.default_green);
            } else {
                color = context.getResources()
                        .getColor(R.color.default_yellow);
            }
            if (!Utility.isEmpty(ReplyName)) {
                // colour the replied-to name, including the trailing colon
                _repostCommentSp.setSpan(new ForegroundColorSpan(color),
                        2, 3 + ReplyName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return _repostCommentSp;
    }
}
