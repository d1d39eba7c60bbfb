/*
 * Keeps the signed-in user's profile, credentials, tokens and region ids through SPUtils, one key
 * per value, each read back with its own default and cast. setPassWord and setNewToken transform
 * their input before storing it, and setLocation stores a serialized object. The two static
 * helpers work on the same keys: clearUserInfo overwrites many of them with empty or zero values,
 * and isLogined decides the login state from two name/password pairs.
 */
package com.pelnevo.common.module.base.sp;

import android.content.Context;
import android.text.TextUtils;

import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.location.LocationBean;
import com.pelnevo.common.utils.SPUtils;
import com.pelnevo.common.utils.SerializeUtils;

/**
 * 用户登录信息
 */

public class UserSP {
    private Context context;
    public UserSP(Context context) {
        this.context = context;
    }
    /**
     * Each private String field below is the key handed to SPUtils, not the stored value. The key
     * text sometimes differs from the field name ("YueDingName", "YueDingPassword"), and the text
     * is what identifies the entry.
     */
    private String gradeId = "gradeId";
    public int getGradeId() {
        // 1 is only the default; clearUserInfo stores -1 here, not 1.
        return (int) SPUtils.get(context, gradeId, 1);
    }
    public void setGradeId(int gradeId) {
        SPUtils.put(context, this.gradeId, gradeId);
    }

    /**用户Id*/
    private String Uid = "Uid";
    public String getUid() {
        // The default is "0", but clearUserInfo stores "" instead.
        return (String) SPUtils.get(context, Uid, "0");
    }
    public void setUid(String uid){
        SPUtils.put(context, this.Uid, uid);
    }

    /**视频平台用户*/
    private String Name = "Name";
    public String getName() {
        return (String) SPUtils.get(context, Name, "");
    }
    public void setName(String name) {
        SPUtils.put(context, this.Name, name);
    }

    /**用户昵称*/
    private String RealName = "RealName";
    public String getRealName() {
        return (String) SPUtils.get(context, RealName, "");
    }
    public void setRealName(String realName) {
        SPUtils.put(context, this.RealName, realName);
    }


    /**视频平台密码*/
    private String PassWord = "PassWord";
    public String getPassWord() {
        return (String) SPUtils.get(context, PassWord, "");
    }
    public void setPassWord(String passWord) {
        // Keeps only whether a password was given ("1" or ""), which isLogined reads, not the
        // password itself.
        SPUtils.put(context, this.PassWord, TextUtils.isEmpty(passWord) ? "" : "1");
    }

    /**约定用户*/
    private String YuedingName = "YueDingName";
    /**
     * With getYuedingPassword, this forms the second credential pair that isLogined accepts.
     */
    public String getYuedingName() {
        return (String) SPUtils.get(context, YuedingName, "");
    }
    public void setYuedingName(String yuedingName) {
        SPUtils.put(context, this.YuedingName, yuedingName);
    }

    /**约定密码*/
    private String YuedingPassword = "YueDingPassword";
    public String getYuedingPassword() {
        return (String) SPUtils.get(context, YuedingPassword, "");
    }
    public void setYuedingPassword(String yuedingPassword) {
        SPUtils.put(context, this.YuedingPassword, yuedingPassword);
    }

    private String Phone = "Phone";
    public String getPhone() {
        return (String) SPUtils.get(context, Phone, "");
    }
    public void setPhone(String phone) {
        SPUtils.put(context, this.Phone, phone);
    }

    /**0:代表未验证　1:代表已验证*/
    private String PhoneSign = "PhoneSign";
    public int getPhoneSign() {
        return (int) SPUtils.get(context, PhoneSign, 0);
    }
    public void setPhoneSign(int phoneSign) {
        SPUtils.put(context, this.PhoneSign, phoneSign);
    }

    /**鉴权*/
    private String accessToken = "accessToken";
    public String getAccessToken() {
        return (String) SPUtils.get(context, accessToken, "");
    }
    public void setAccessToken(String accessToken) {
        SPUtils.put(context, this.accessToken, accessToken);
    }

    /**是否有消息*/
    private String hasMessage = "hasMessage";
    public String getHasMessage() {
        return (String) SPUtils.get(context, hasMessage, "0");
    }
    public void setHasMessage(String hasMessage) {
        SPUtils.put(context, this.hasMessage, hasMessage);
    }


    /**地理位置地址信息*/
    private String location = "location";
    public void setLocation(LocationBean locationBean) {
        // Stored as the string SerializeUtils produces; getLocation reverses it.
        String beanString = SerializeUtils.serialize(locationBean);
        SPUtils.put(context, this.location, beanString);
    }
    private String refreshToken = "refreshToken";
    public void setRefreshToken(String refreshToken){
        SPUtils.put(context, this.refreshToken, refreshToken);

    }
    public String getRefreshToken(){
        return (String)SPUtils.get(context, this.refreshToken, "");

    }

    private String newToken = "newToken";
    public void setNewToken(String newToken){
        // Example: setNewToken("abc") stores "Bearer abc", so getNewToken returns the prefixed
        // value. Callers must pass the bare token, or it ends up prefixed twice.
        newToken = "Bearer " + newToken;
        SPUtils.put(context, this.newToken, newToken);

    }
    public String getNewToken(){
        return (String)SPUtils.get(context, this.newToken, "");

    }

    /**地理位置地址信息*/
    public LocationBean getLocation() {
        // "" is the value when no location was ever saved, and it is passed to deSerialization as
        // is.
        String locationJson = (String) SPUtils.get(context, location, "");
        return (LocationBean) SerializeUtils.deSerialization(locationJson);
    }

    private String provinceName = "provinceName";
    public void setProvinceName(String name){
        SPUtils.put(context, this.provinceName, name);
    }
    public String getProvinceName(){
       return (String)SPUtils.get(context, this.provinceName, "");
    }

    private String provinceId = "provinceId";
    public void setProvinceId(String id){
        SPUtils.put(context, this.provinceId, id);
    }
    public String getProvinceId(){
       return (String)SPUtils.get(context, this.provinceId, "");
    }

    private String headUrl = "headUrl";
    public void setHeadUrl(String url){
        SPUtils.put(context, this.headUrl, url);
    }
    public String getHeadUrl(){
       return (String)SPUtils.get(context, this.headUrl, "");
    }

    private String AreaId = "AreaId";           //地区
    private String CityId = "CityId";           //城市
    private String ClassId = "ClassId";         //班级Id
    private String SchoolId = "SchoolId";       //学校Id

    /**
     * These ids default to 0, which is also the value clearUserInfo writes, so a cleared id and a
     * never-set id look the same.
     */
    public int getAreaId() {
        return (int) SPUtils.get(context, AreaId, 0);
    }
    public int getCityId() {
        return (int) SPUtils.get(context, CityId, 0);
    }
    public int getClassId() {
        return (int) SPUtils.get(context, ClassId, 0);
    }
    public int getSchoolId() {
        return (int) SPUtils.get(context, SchoolId, 0);
    }
    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }
    public void setPhoneSign(String phoneSign) {
        this.PhoneSign = phoneSign;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public void setAreaId(int areaId) {
        SPUtils.put(context, AreaId, areaId);
    }
    public void setCityId(int cityId) {
        SPUtils.put(context, CityId, cityId);
    }
    public void setClassId(int classId) {
        SPUtils.put(context, ClassId, classId);
    }
    public void setSchoolId(int schoolId) {
        SPUtils.put(context, SchoolId, schoolId);
    }



    /**
     * Overwrites values one by one instead of removing keys. Keys not touched here, such as
     * refreshToken, newToken, YueDingName, provinceName and location, keep their values.
     */
    public static void clearUserInfo(Context context) {
        UserSP userSP = new UserSP(context);
        userSP.setGradeId(-1);
        userSP.setUid("");
        userSP.setName("");
        userSP.setRealName("");
        // This stores "", so the first credential pair reads as empty in isLogined.
        userSP.setPassWord("");
        userSP.setPhone("");
        userSP.setPhoneSign(0);
        userSP.setAccessToken("");
        userSP.setHasMessage("");
        userSP.setHeadUrl("");
        userSP.setProvinceId("");
        userSP.setCityId(0);
        userSP.setSchoolId(0);
        userSP.setAreaId(0);
        // Emptying this password is what leaves the second pair incomplete, so isLogined returns
        // false after clearing even though YueDingName is kept.
        userSP.setYuedingPassword("");
    }


    /**
     * 判断是否已登录
     */
    public static boolean isLogined() {
        // Uses the application context, so it can be called without a Context argument.
        Context context = BaseApplication.getContext();
        UserSP userSP = new UserSP(context);
        String Videouser = userSP.getName();
        String Videopassword = userSP.getPassWord();
        String Yueding_name = userSP.getYuedingName();
        String Yueding_password = userSP.getYuedingPassword();
        // True when either pair has both parts non-empty. Example: Name "a" with PassWord "1"
        // returns true. Name "a" with PassWord "", together with YuedingName "b" and
        // YuedingPassword "", returns false.
        if ((TextUtils.isEmpty(Videouser) || TextUtils.isEmpty(Videopassword))
                && (TextUtils.isEmpty(Yueding_name) || TextUtils.isEmpty(Yueding_password))) {
            return false;
        }
        return true;
    }


}
