/*
 * Describes one book inside a user's reading plan: which book it is and where it came from, how
 * far reading has gone, the results of its test and of its reflection review, and the ids and
 * links used to open them. Alongside the private fields with plain accessors, it holds two public
 * boolean flags for list selection, which start false and are assigned directly.
 */
package com.pelnevo.evaluations.beans;

public class ReadingtaskDetailBean {
   private int UserReadTaskBookId;
   /**
    * ReadState and ReadStateStr are set independently, so nothing here keeps the text in step with
    * the code.
    */
   private int ReadState;//int 0 待阅读，1已读完，2点评通过，3点评完成
   private String ReadStateStr;//string
   private String ImageUrl;
   private int BookId;
   private String BookName;
   private int ComeFrom;//0 馆内，1读书宝典，2自定义
   /**
    * TestScore and ReviewScore are plain ints with no range enforced here; whatever the caller
    * sets is returned unchanged.
    */
   private int TestScore;
   /**
    * IsTest and IsPass are ints, not booleans, so a yes check must compare with 1. An unset
    * instance reads 0 for both.
    */
   private int IsTest;//是否有读后测试：1 有；0 无 int
   private int IsPass;//是否测试通过：1 是；0 否 int
   private int ReviewScore;//读后感 点评成绩：100 满分；0 不及格 int
   private int FeelId;//读后感任务id
   private String HttpUrl;//测试的链接
   private String ShareUrl;
   /**
    * TestId, FeelId, HttpUrl and ShareUrl are each set on their own, and none of them is derived
    * from another here.
    */
   private int TestId;
   private int FinishTaskType;
   private int IsChuzhong;
   private int IsCheck;

   public int getIsChuzhong() {
      return IsChuzhong;
   }

   public void setIsChuzhong(int isChuzhong) {
      IsChuzhong = isChuzhong;
   }

   public int getIsCheck() {
      return IsCheck;
   }

   public void setIsCheck(int isCheck) {
      IsCheck = isCheck;
   }

   public int getFinishTaskType() {
      return FinishTaskType;
   }

   public void setFinishTaskType(int finishTaskType) {
      FinishTaskType = finishTaskType;
   }

   public int getTestId() {
      return TestId;
   }

   public void setTestId(int testId) {
      TestId = testId;
   }

   public String getHttpUrl() {
      return HttpUrl;
   }

   public void setHttpUrl(String httpUrl) {
      HttpUrl = httpUrl;
   }

   public int getFeelId() {
      return FeelId;
   }

   public void setFeelId(int feelId) {
      FeelId = feelId;
   }

   public String getShareUrl() {
      return ShareUrl;
   }

   public void setShareUrl(String shareUrl) {
      ShareUrl = shareUrl;
   }

   public String getBookName() {
      return BookName;
   }

   public void setBookName(String bookName) {
      BookName = bookName;
   }

   public int getComeFrom() {
      return ComeFrom;
   }

   public void setComeFrom(int comeFrom) {
      ComeFrom = comeFrom;
   }

   public int getTestScore() {
      return TestScore;
   }

   public void setTestScore(int testScore) {
      TestScore = testScore;
   }

   public int getUserReadTaskBookId() {
      return UserReadTaskBookId;
   }

   public void setUserReadTaskBookId(int userReadTaskBookId) {
      UserReadTaskBookId = userReadTaskBookId;
   }

   public String getReadStateStr() {
      return ReadStateStr;
   }

   public void setReadStateStr(String readStateStr) {
      ReadStateStr = readStateStr;
   }

   public int getReviewScore() {
      return ReviewScore;
   }

   public void setReviewScore(int reviewScore) {
      ReviewScore = reviewScore;
   }

   public int getIsPass() {
      return IsPass;
   }

   public void setIsPass(int isPass) {
      IsPass = isPass;
   }

   public int getIsTest() {
      return IsTest;
   }

   public void setIsTest(int isTest) {
      IsTest = isTest;
   }

   public int getReadState() {
      return ReadState;
   }

   public void setReadState(int readState) {
      ReadState = readState;
   }

   public String getImageUrl() {
      return ImageUrl;
   }

   public void setImageUrl(String imageUrl) {
      ImageUrl = imageUrl;
   }

   public int getBookId() {
      return BookId;
   }

   public void setBookId(int bookId) {
      BookId = bookId;
   }


   /**
    * This flag has no getter or setter, so it is read and written as a public field. Every new
    * instance starts with it false.
    */
   public boolean checked = false;//记录复选框是否选中
   /**
    * Independent of checked: changing one never touches the other, so each book carries two
    * separate selection states.
    */
   public boolean evaluatingChecked = false;// 编辑状态下复选框是否选中

}
