/*
 * Holds one message row of the list. MsgAdapter shows Title, CreateTime and NoticeContent as text
 * and picks the icon from NoticeType. It uses SecondaryType with Args to choose the row layout and
 * tap target, and sends NoteId and NoticeType in the delete request.
 */
package com.pelnevo.common.module.msg.bean;

public class NoteDetailBean {

    private int NoteId;
    private int SecondaryType;
    /**
     * Comma-separated values whose meaning depends on SecondaryType, such as "bookId,type" or
     * "orderId,type". Some types expect a single integer instead.
     */
    private String Args;
    private String Title;
    private String NoticeContent;
    private int NoticeType;
    private String CreateTime;
    private int IsRead;

    public int getNoteId() {
        return NoteId;
    }

    public void setNoteId(int noteId) {
        NoteId = noteId;
    }

    public int getSecondaryType() {
        return SecondaryType;
    }

    public void setSecondaryType(int secondaryType) {
        SecondaryType = secondaryType;
    }

    public String getArgs() {
        return Args;
    }

    public void setArgs(String args) {
        Args = args;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        NoticeContent = noticeContent;
    }

    public int getNoticeType() {
        return NoticeType;
    }

    public void setNoticeType(int noticeType) {
        NoticeType = noticeType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }
}
