/*
 * Holds a user's profile: identity and photo fields, grade, region, school and class ids and
 * names, teacher name, credits, title and several counts, VIP flags and times, season level and
 * sex. It is Serializable, so the whole object can go through Java serialization. All state sits
 * in the fields and is read and written through plain accessors, with no checks and no derived
 * values.
 */
package com.pelnevo.evaluations.beans;

import java.io.Serializable;

public class UserBean implements Serializable {
    private String RealName;
    private int UserId;
    /**
     * PhotoStr and Photo are separate strings with separate accessors; setting one leaves the
     * other unchanged.
     */
    private String PhotoStr;
    private String Photo;

    /**
     * Grade and GradeStr are independent: setGrade does not update GradeStr, and
     * PersonGradeAndClass is a third, separate string.
     */
    private int Grade;
    /**
     * CityId, AreaId, SchoolId and ClassId are public and also have accessors, so code may change
     * them either way. ProvinceId, right below them, is private and reachable only through its
     * accessors.
     */
    public int CityId;
    public int AreaId;
    public int SchoolId;
    public int ClassId;
    private int ProvinceId;

    private int Credits;//	积分	int
    private String MyTitle;//	我的头衔	string
    private int FlowerNumber;
    private int BookCollectionNum;
    private String CityName;//	城市名称	string
    private String AreaName;//	区域名称	string
    private String SchoolName;//	学校名称	string
    private String ClassName;//	班级名称	string
    private String TeacherName;//	老师名称	string
    private int TestCount;//	闯关次数	int
    /**
     * IsVIP and IsVIPSign are two separate int flags, and no link between them is enforced.
     * VIPMonth, VIPBuyTime and VIPTime likewise change only through their own setters.
     */
    private int IsVIP;//	是否VIP	int
    private int VIPMonth;
    private int IsVIPSign;//	是否VIP标记	int
    /**
     * VIPBuyTime and VIPTime are kept as text, so comparing or ordering them requires the caller
     * to parse them first.
     */
    private String VIPBuyTime;//	VIP购买时间	string
    private String VIPTime;//		string
    private String PersonGradeAndClass;//	个人年级班级	string
    private String GradeStr;//	年级字符串	string
    /**
     * Sex is a bare int with no range check; any value set is returned unchanged, and an unset
     * instance reads 0.
     */
    private int Sex;//	性别	int
    /**
     * SeasonLevel and SeasonLevelStr are both strings set separately, and no conversion happens
     * between them.
     */
    private String SeasonLevel;
    private String SeasonLevelStr;
    private String ProvinceName;

    /**
     * Each of these four setters only assigns its public field, so setCityId(5) and CityId = 5
     * have the same effect.
     */
    public void setCityId(int cityId) {
        CityId = cityId;
    }

    public void setAreaId(int areaId) {
        AreaId = areaId;
    }

    public void setSchoolId(int schoolId) {
        SchoolId = schoolId;
    }

    public void setClassId(int classId) {
        ClassId = classId;
    }

    public int getCityId() {
        return CityId;
    }

    public int getAreaId() {
        return AreaId;
    }

    public int getSchoolId() {
        return SchoolId;
    }

    public int getClassId() {
        return ClassId;
    }

    public int getProvinceId() {
        return ProvinceId;
    }

    public void setProvinceId(int provinceId) {
        ProvinceId = provinceId;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getSeasonLevel() {
        return SeasonLevel;
    }

    public void setSeasonLevel(String seasonLevel) {
        SeasonLevel = seasonLevel;
    }

    public String getSeasonLevelStr() {
        return SeasonLevelStr;
    }

    public void setSeasonLevelStr(String seasonLevelStr) {
        SeasonLevelStr = seasonLevelStr;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public int getGrade() {
        return Grade;
    }

    public void setGrade(int grade) {
        Grade = grade;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public int getTestCount() {
        return TestCount;
    }

    public void setTestCount(int testCount) {
        TestCount = testCount;
    }

    public int getBookCollectionNum() {
        return BookCollectionNum;
    }

    public void setBookCollectionNum(int bookCollectionNum) {
        BookCollectionNum = bookCollectionNum;
    }

    public int getFlowerNumber() {
        return FlowerNumber;
    }

    public void setFlowerNumber(int flowerNumber) {
        FlowerNumber = flowerNumber;
    }

    public String getMyTitle() {
        return MyTitle;
    }

    public void setMyTitle(String myTitle) {
        MyTitle = myTitle;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public int getIsVIP() {
        return IsVIP;
    }

    public void setIsVIP(int isVIP) {
        IsVIP = isVIP;
    }

    public int getVIPMonth() {
        return VIPMonth;
    }

    public void setVIPMonth(int vipMonth) {
        VIPMonth = vipMonth;
    }

    public String getVIPBuyTime() {
        return VIPBuyTime;
    }

    public void setVIPBuyTime(String vipBuyTime) {
        VIPBuyTime = vipBuyTime;
    }

    public int getCredits() {
        return Credits;
    }

    public void setCredits(int credits) {
        Credits = credits;
    }

    public int getIsVIPSign() {
        return IsVIPSign;
    }

    public void setIsVIPSign(int isVIPSign) {
        IsVIPSign = isVIPSign;
    }

    public String getVIPTime() {
        return VIPTime;
    }

    public void setVIPTime(String vipTime) {
        VIPTime = vipTime;
    }

    public String getPhotoStr() {
        return PhotoStr;
    }

    public void setPhotoStr(String photoStr) {
        PhotoStr = photoStr;
    }

    public String getPersonGradeAndClass() {
        return PersonGradeAndClass;
    }

    public void setPersonGradeAndClass(String personGradeAndClass) {
        PersonGradeAndClass = personGradeAndClass;
    }

    public String getGradeStr() {
        return GradeStr;
    }

    public void setGradeStr(String gradeStr) {
        GradeStr = gradeStr;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }
}
