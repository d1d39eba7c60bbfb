/*
 * Describes one reading plan as a user holds it: plan ids, name, book count, a state held both as
 * a number and as text, start and end times, a finish type and a list of book cover URLs. Besides
 * the plain getters and setters, getImageUrl reduces the cover list to a single picture for
 * callers that show only one.
 */
package com.pelnevo.evaluations.beans;

import java.util.ArrayList;

/**
 * 阅读方案
 **/
public class ReadingtaskBean {
   private int ReadTaskId;
   private int UserReadTaskId;
   private String TaskName;
   private int TotalBookNum;
   /**
    * TaskState and TaskStateStr are set separately, and nothing here keeps the text in step with
    * the number.
    */
   private int TaskState;
   private String TaskStateStr;
   private String StartTimeStr;
   private String EndTimeStr;
   private int FinishTaskType;
   private ArrayList<String> BookImageUrl;

   public String getStartTimeStr() {
      return StartTimeStr;
   }

   public int getFinishTaskType() {
      return FinishTaskType;
   }

   public void setFinishTaskType(int finishTaskType) {
      FinishTaskType = finishTaskType;
   }

   public void setStartTimeStr(String startTimeStr) {
      StartTimeStr = startTimeStr;
   }

   public String getEndTimeStr() {
      return EndTimeStr;
   }

   public void setEndTimeStr(String endTimeStr) {
      EndTimeStr = endTimeStr;
   }

   /**
    * Returns the stored list itself rather than a copy, so changes a caller makes to it also
    * change what getImageUrl returns.
    */
   public ArrayList<String> getBookImageUrl() {
      return BookImageUrl;
   }

   // 第一张书封图，没有时返回空串
   public String getImageUrl(){
      // A null list and an empty list both give an empty string, so in these two cases the caller
      // gets neither null nor an IndexOutOfBoundsException.
      if (BookImageUrl == null || BookImageUrl.size() == 0){
         return "";
      }
      // Only index 0 is used: a list of three URLs returns the first and ignores the other two. If
      // that first element is itself null, null is returned.
      return BookImageUrl.get(0);
   }

   public void setBookImageUrl(ArrayList<String> bookImageUrl) {
      BookImageUrl = bookImageUrl;
   }

   public String getTaskStateStr() {
      return TaskStateStr;
   }

   public void setTaskStateStr(String taskStateStr) {
      TaskStateStr = taskStateStr;
   }

   public int getTaskState() {
      return TaskState;
   }

   public void setTaskState(int taskState) {
      TaskState = taskState;
   }

   public int getTotalBookNum() {
      return TotalBookNum;
   }

   public void setTotalBookNum(int totalBookNum) {
      TotalBookNum = totalBookNum;
   }

   public int getReadTaskId() {
      return ReadTaskId;
   }

   public void setReadTaskId(int readTaskId) {
      ReadTaskId = readTaskId;
   }

   public int getUserReadTaskId() {
      return UserReadTaskId;
   }

   public void setUserReadTaskId(int userReadTaskId) {
      UserReadTaskId = userReadTaskId;
   }

   public String getTaskName() {
      return TaskName;
   }

   public void setTaskName(String taskName) {
      TaskName = taskName;
   }


}
