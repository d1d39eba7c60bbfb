/*
 * Describes one book within a user's read task, as delivered in the bookList of a UserTaskBook.
 * Gson maps reply keys to these field names exactly, case included. In the shown code only
 * ImageUrl is read, and only for the first three books of a task.
 */
package com.pelnevo.common.module.msg.bean;

import java.io.Serializable;

public class UserReadTaskBookShow implements Serializable {

    public int IsTest;
    public int ReadTaskId;
    public int UserId;
    public int ComeFrom;
    public String Introduce;
    public int IsPublish;
    public int FinishTaskType;
    public int FinishState;
    public int GoodCount;
    public int FlowerCount;
    public int IsCheck;
    public int IsPass;
    public int IsPassFeel;
    public int IsFeel;
    public String HttpUrl;
    public int ReadCount;
    public int EntityId;
    public int ReadState;
    public String ReadStateStr;
    public String FeelContent;
    public int GradeId;
    public int TestScore;
    public String TestScoreStr;

    public int IsChuzhong;
    /**
     * Cover URL that MsgAdapter collects into HomeWorkBean.BookImageUrlStr.
     */
    public String ImageUrl;
    public String TestShow;
    public String CheckContent;
    public int BookId;
    public int FeelScore;

    public int FeelId;
    public String FeelScoreStr;
    public String ShareUrl;
    public String QiniuMobileImageUrl;
    public String FeelShow;
    public int TestId;
    public boolean IsEnableCache;
    public boolean IsDeletedInDatabase;
    public String BookName;
    public String ShareImageUrl;
    public int UserReadTaskBookId;
    public int UserReadTaskId;
    public int CreateType;
}
