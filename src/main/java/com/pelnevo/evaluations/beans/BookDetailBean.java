/*
 * Carries the full detail of one book as deserialized by Gson, plus the flags and counters kept
 * with it. Fields with @SerializedName take their JSON key from the annotation. The rest bind by
 * their own field names, so renaming an unannotated field changes which key fills it. Nearly every
 * member is a plain getter and setter. Only getPubTimeStr and getGradeName rewrite their field
 * when read.
 */
package com.pelnevo.evaluations.beans;

import com.google.gson.annotations.SerializedName;
import com.pelnevo.evaluations.utils.Utility;

public class BookDetailBean {


    /**
     * Public with no accessor, so callers read and write GradeId directly; it stays 0 unless set.
     */
    public int GradeId;
    @SerializedName("BookId")
    private int id;//BookId

    private String PubTimeStr;
    private float DiscountPrice;
    private float Discount;
    private String Author;
    private int IsTest;

    /**
     * Annotated fields let the Java names differ from the server keys: ImageUrl feeds img_url,
     * Price feeds price, and so on down to ReadCount feeding read_number.
     */
    @SerializedName("ImageUrl")
    private String img_url;//ImageUrl
    @SerializedName("Price")
    private float price;//Price
    @SerializedName("BookName")
    private String name;//BookName
    @SerializedName("FlowerCount")
    private int flower_number;
    @SerializedName("ReadCount")
    private int read_number;
    /**
     * VipPrice sits beside price and DiscountPrice as an independent float; the bean does no
     * arithmetic between the three.
     */
    private float VipPrice;

    public int getIsGood() {
        return IsGood;
    }

    public void setIsGood(int IsGood) {
        this.IsGood = IsGood;
    }

    /**
     * Declared after its accessors; Gson binds by name, so where a field is declared does not
     * matter.
     */
    private int IsGood;

    public float getDiscountPrice() {
        return DiscountPrice;

    }

    public void setDiscountPrice(float DiscountPrice) {
        this.DiscountPrice = DiscountPrice;
    }

    public float getDiscount() {
        return Discount;
    }

    /**
     * Normalizes on read: the exact value "0001-01" is replaced by an empty string and stored
     * back, so this and every later read return "". Any other value, null included, is returned
     * unchanged.
     */
    public String getPubTimeStr() {
        if (PubTimeStr != null && PubTimeStr.equals("0001-01")) {
            PubTimeStr = "";
        }
        return PubTimeStr;
    }

    public void setPubTimeStr(String PubTimeStr) {
        this.PubTimeStr = PubTimeStr;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String Author) {
        this.Author = Author;
    }

    public int getIsTest() {
        return IsTest;
    }

    public void setIsTest(int IsTest) {
        this.IsTest = IsTest;
    }

    public void setDiscount(float Discount) {
        this.Discount = Discount;
    }

    private String FilePath;

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String FilePath) {
        this.FilePath = FilePath;
    }

    private int IsComment;

    public int getIsComment() {
        return IsComment;
    }

    public void setIsComment(int IsComment) {
        this.IsComment = IsComment;
    }

    private int IsCollect;

    public int getIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(int IsCollect) {
        this.IsCollect = IsCollect;
    }

    private String Introduce;

    public String getIntroduce() {
        return Introduce;
    }

    public void setIntroduce(String Introduce) {
        this.Introduce = Introduce;
    }

    /**
     * Lower-case name with no annotation, so Gson looks for the key comeFrom, unlike the
     * capitalised keys beside it.
     */
    private int comeFrom;

    public void setComeFrom(int comeFrom) {
        this.comeFrom = comeFrom;
    }

    public int getComeFrom() {
        return comeFrom;
    }

    public int getIsChuzhong() {
        return IsChuzhong;
    }

    public void setIsChuzhong(int isChuzhong) {
        IsChuzhong = isChuzhong;
    }

    private int IsChuzhong;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFlower_number() {
        return flower_number;
    }

    public void setFlower_number(int flower_number) {
        this.flower_number = flower_number;
    }

    public int getRead_number() {
        return read_number;
    }

    public void setRead_number(int read_number) {
        this.read_number = read_number;
    }


    public String getISBN() {
        return ISBN;
    }
    public String getPress() {
        return Press;
    }

    public int getGoodCount() {
        return GoodCount;
    }
    public int getCommentsCount() {
        return CommentsCount;
    }
    /**
     * Stores into CommentsCount even though the parameter is named commentCount.
     */
    public void setCommentsCount(int commentCount) {
        this.CommentsCount = commentCount;
    }

    public void setGoodCount(int goodCount) {
        this.GoodCount = goodCount;
    }
    public void setPress(String Press) {
        this.Press = Press;
    }
    public void setISBN(String ISBN) {
        this.ISBN = ISBN;
    }

    private String Press;
    private String ISBN;
    private int GoodCount;
    private int CommentsCount;
    private String GradeName;

    /**
     * Whenever Utility.isEmpty reports the name empty, the field is overwritten with "" and
     * returned, so the normalization sticks after the first read. A non-empty name comes back as
     * is.
     */
    public String getGradeName() {
        if (Utility.isEmpty(GradeName)) {
            GradeName = "";
        }
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    public float getVipPrice() {
        return VipPrice;
    }

    public void setVipPrice(float VipPrice) {
        this.VipPrice = VipPrice;
    }

    private int FeelId;

    public int getFeelId() {
        return FeelId;
    }

    public void setFeelId(int FeelId) {
        this.FeelId = FeelId;
    }

    private int CreateType;
    private String ExamUrl;
    /**
     * myexamId is lower-camel, so it binds only to a JSON key with exactly that case.
     */
    private int myexamId;

    private int Stock;
    private String ShareUrl;
    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String ShareUrl) {
        this.ShareUrl = ShareUrl;
    }
    public int getMyexamId() {
        return myexamId;
    }

    public void setMyexamId(int myexamId) {
        this.myexamId = myexamId;
    }
    public String getExamUrl() {
        return ExamUrl;
    }
    public void setExamUrl(String ExamUrl) {
        this.ExamUrl = ExamUrl;
    }

    public int getCreateType() {
        return CreateType;
    }

    public void setCreateType(int CreateType) {
        this.CreateType = CreateType;
    }

    public int getStock() {
        return Stock;
    }

    public void setStock(int Stock) {
        this.Stock = Stock;
    }

    /**
     * Public fields with no accessors; they are read and written directly and default to 0.
     */
    public int QuestionCount;
    public int IsPublish;
}
