/*
 * Describes one book sheet as a flat record: id, name, cover image URL, introduction text and URL,
 * presentation text, read count and a hint flag. Each field sits behind an unchecked getter and
 * setter.
 */
package com.pelnevo.evaluations.beans;

public class BookSheetBean {
    private int Id;
    private String SheetName;
    private String ImageUrl;
    /**
     * The member book ids arrive as one String, not a list. The bean never splits or validates it,
     * so whoever reads getBookIds must parse it.
     */
    private String BookIds;
    private String IntroduceUrl;
    private String Presentation;
    private String Introduce;
    private int ReadCount;

    /**
     * Plain int with no range enforced here; it reads 0 until set.
     */
    private int HintFlag;

    public void setBookIds(String bookIds) {
        BookIds = bookIds;
    }
    public String getBookIds() {
        return BookIds;
    }
    public String getIntroduceUrl() {
        return IntroduceUrl;
    }

    public void setIntroduceUrl(String IntroduceUrl) {
        this.IntroduceUrl = IntroduceUrl;
    }

    public String getPresentation() {
        return Presentation;
    }

    public void setPresentation(String Presentation) {
        this.Presentation = Presentation;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public int getHintFlag() {
        return HintFlag;
    }

    public void setHintFlag(int HintFlag) {
        this.HintFlag = HintFlag;
    }

    public String getIntroduce() {
        return Introduce;
    }

    public void setIntroduce(String Introduce) {
        this.Introduce = Introduce;
    }

    public String getSheetName() {
        return SheetName;
    }

    public void setSheetName(String SheetName) {
        this.SheetName = SheetName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public int getReadCount() {
        return ReadCount;
    }

    public void setReadCount(int ReadCount) {
        this.ReadCount = ReadCount;
    }
}
