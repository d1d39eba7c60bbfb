/*
 * Holds the detail record of one book as read from JSON through Gson: catalogue data (name,
 * author, press, ISBN, cover), several prices, counters and per-user flags. Gson fills fields
 * directly. Six fields use @SerializedName to take server keys that differ from their Java names,
 * and the rest must match the key spelling exactly. Callers mostly read through plain getters. The
 * exceptions are getGradeName and getPubTimeStr, which rewrite their field before returning it,
 * and a few public fields that are read directly.
 */
package com.pelnevo.common.module.bookstore.bean;

import com.google.gson.annotations.SerializedName;
import com.pelnevo.common.utils.Utility;

public class BookDetailBean {

    /**
     * Gson writes the "BookId" key into id, while the getter and setter keep the Java name, so
     * code calls getId but the wire format uses BookId.
     */
    @SerializedName("BookId")
    private int id;
    @SerializedName("ImageUrl")
    private String img_url;
    @SerializedName("Price")
    private double price;
    @SerializedName("BookName")
    private String name;
    @SerializedName("FlowerCount")
    private int flower_number;
    @SerializedName("ReadCount")
    private int read_number;

    //商店来源:0 课内, 1 课外
    private int comeFrom;
    /**
     * From here on fields carry no annotation, so Gson fills one only when a JSON key matches the
     * field name character for character, capital first letter included. Renaming any of them
     * leaves it at its default of 0, 0.0 or null.
     */
    private String Introduce;
    private int IsGood;
    private double DiscountPrice;
    private double Discount;
    private String FilePath;
    private int IsComment;
    private int IsCollect;
    private String PubTimeStr; //format:"2017-02"
    private String Author;
    private int IsTest;

    private int GoodCount;
    private int CommentsCount;
    private String Press;
    private String ISBN;

    private String GradeName;
    private double VipPrice;

    private int FeelId;
    private int CreateType;
    /**
     * Public with no getter or setter, so callers read and write the field itself.
     */
    public int QuestionCount;
    private String ExamUrl;
    private int myexamId;
    private int IsChuzhong;

    private String ShareUrl;
    private int CollectCount;
    /**
     * Public and also wrapped by getIsPublish and setIsPublish; both paths reach the same field.
     */
    public int IsPublish;

    /**
     * Public with no accessor, read and written directly like QuestionCount.
     */
    public int GradeId;
    private int IsSpecPrice;//0，或1(是否可以显示vip标签)

    public void setIsSpecPrice(int isSpecPrice) {
        IsSpecPrice = isSpecPrice;
    }

    public int getIsSpecPrice() {
        return IsSpecPrice;
    }

    public void setCollectCount(int collectCount) {
        CollectCount = collectCount;
    }

    public void setIsPublish(int isPublish) {
        IsPublish = isPublish;
    }

    public int getIsPublish() {
        return IsPublish;
    }

    public int getCollectCount() {
        return CollectCount;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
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

    public void setExamUrl(String examUrl) {
        ExamUrl = examUrl;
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

    public void setStock(int stock) {
        Stock = stock;
    }

    /**
     * Declared after its accessors; field order matters neither to Java nor to Gson, which reads
     * the JSON key "Stock" into it.
     */
    private int Stock;

    public int getFeelId() {
        return FeelId;
    }

    public void setFeelId(int feelId) {
        FeelId = feelId;
    }

    public double getVipPrice() {
        return VipPrice;
    }

    public void setVipPrice(double vipPrice) {
        VipPrice = vipPrice;
    }

    public String getGradeName() {
        // When Utility.isEmpty reports the grade name empty, the field itself is overwritten with
        // an empty string before returning. Later reads of the field then see that value rather
        // than what was deserialized.
        if (Utility.isEmpty(GradeName)) {
            GradeName = "";
        }
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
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

    public void setCommentsCount(int commentsCount) {
        CommentsCount = commentsCount;
    }

    public void setGoodCount(int goodCount) {
        GoodCount = goodCount;
    }

    public void setPress(String press) {
        Press = press;
    }

    public void setISBN(String ISBN) {
        this.ISBN = ISBN;
    }

    public int getComeFrom() {
        return comeFrom;
    }

    public String getIntroduce() {
        return Introduce;
    }

    public int getIsGood() {
        return IsGood;
    }

    public double getDiscountPrice() {
        return DiscountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        DiscountPrice = discountPrice;
    }

    public double getDiscount() {
        return Discount;
    }

    public String getPubTimeStr() {
        // Only the exact text "0001-01" is replaced, and the replacement is stored back into
        // PubTimeStr, so the first call changes the bean. Null passes through as null, and any
        // other value, such as "2017-02", is returned unchanged.
        if (PubTimeStr != null && PubTimeStr.equals("0001-01")) {
            PubTimeStr = "";
        }
        return PubTimeStr;
    }

    public void setPubTimeStr(String pubTimeStr) {
        PubTimeStr = pubTimeStr;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public int getIsTest() {
        return IsTest;
    }

    public void setIsTest(int isTest) {
        IsTest = isTest;
    }

    public void setDiscount(double discount) {
        Discount = discount;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public void setIsGood(int isGood) {
        IsGood = isGood;
    }

    public int getIsComment() {
        return IsComment;
    }

    public void setIsComment(int isComment) {
        IsComment = isComment;
    }

    public int getIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(int isCollect) {
        IsCollect = isCollect;
    }

    public void setIntroduce(String introduce) {
        Introduce = introduce;
    }

    public void setComeFrom(int comeFrom) {
        this.comeFrom = comeFrom;
    }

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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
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

    public int getIsChuzhong() {
        return IsChuzhong;
    }

    public void setIsChuzhong(int isChuzhong) {
        IsChuzhong = isChuzhong;
    }
}
