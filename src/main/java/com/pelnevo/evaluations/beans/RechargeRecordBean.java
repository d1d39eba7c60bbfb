/*
 * Holds one transaction record for display, with its type, time, content and amount all kept as
 * already formatted strings behind plain getters and setters.
 */
package com.pelnevo.evaluations.beans;

public class RechargeRecordBean {
   private String TypeStr;//	交易类型	string
   private String OperatorTimeStr;//	操作时间
   private String Content;//	交易内容
   /**
    * PriceStr is text, so any total over several records needs the caller to parse each value
    * first.
    */
   private String PriceStr;//									金额

   public String getTypeStr() {
      return TypeStr;
   }

   public void setTypeStr(String typeStr) {
      TypeStr = typeStr;
   }

   public String getOperatorTimeStr() {
      return OperatorTimeStr;
   }

   public void setOperatorTimeStr(String operatorTimeStr) {
      OperatorTimeStr = operatorTimeStr;
   }

   public String getContent() {
      return Content;
   }

   public void setContent(String content) {
      Content = content;
   }

   public String getPriceStr() {
      return PriceStr;
   }

   public void setPriceStr(String priceStr) {
      PriceStr = priceStr;
   }
}
