/*
 * Carries the outcome of one read test for display: its identifiers and title, creation and
 * submission times as text, how many answers were right out of how many, a star count, and links
 * for viewing the review, sharing and an image. State lives only in the fields, which plain
 * getters and setters pass through unchanged with no derived values or checks.
 */
package com.pelnevo.evaluations.beans;

//闯关，点选答案返回，读书测试
public class ReadTestBean {
   private int ReadId;//	闯关id	int
                        //读书测试
   private String ReadTitle;//	方案标题	string
   /**
    * CreateTime and CreateTimeStr are two independent strings, and setting one never changes the
    * other, so a caller must fill whichever one it later reads.
    */
   private String CreateTime;//		string
   private String CreateTimeStr;//		string
   /**
    * CorrectNum and SumCount are kept apart, and no ratio is computed here. A caller showing, say,
    * 7 of 10 or a percentage must read both and must handle a SumCount of zero itself.
    */
   private int CorrectNum;// 闯关正确个数	int
   private int SumCount;//	闯关总数	int
   private int StartCount;//	评星数	int
   private String LookUrl;//	查阅点评Url	string
   private String ShareUrl;//	阅读认证分享的链接	string
   private String SubmitTimeStr;//	提交时间
   private String imageUrl;

   public int getReadId() {
      return ReadId;
   }

   public void setReadId(int readId) {
      ReadId = readId;
   }

   public String getReadTitle() {
      return ReadTitle;
   }

   public void setReadTitle(String readTitle) {
      ReadTitle = readTitle;
   }

   public String getCreateTime() {
      return CreateTime;
   }

   public void setCreateTime(String createTime) {
      CreateTime = createTime;
   }

   public String getCreateTimeStr() {
      return CreateTimeStr;
   }

   public void setCreateTimeStr(String createTimeStr) {
      CreateTimeStr = createTimeStr;
   }

   public int getCorrectNum() {
      return CorrectNum;
   }

   public void setCorrectNum(int correctNum) {
      CorrectNum = correctNum;
   }

   public int getSumCount() {
      return SumCount;
   }

   public void setSumCount(int sumCount) {
      SumCount = sumCount;
   }

   public int getStartCount() {
      return StartCount;
   }

   public void setStartCount(int startCount) {
      StartCount = startCount;
   }

   public String getLookUrl() {
      return LookUrl;
   }

   public void setLookUrl(String lookUrl) {
      LookUrl = lookUrl;
   }

   public String getImageUrl() {
      return imageUrl;
   }

   public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
   }

   public String getShareUrl() {
      return ShareUrl;
   }

   public void setShareUrl(String shareUrl) {
      ShareUrl = shareUrl;
   }

   public String getSubmitTimeStr() {
      return SubmitTimeStr;
   }

   public void setSubmitTimeStr(String submitTimeStr) {
      SubmitTimeStr = submitTimeStr;
   }
}
