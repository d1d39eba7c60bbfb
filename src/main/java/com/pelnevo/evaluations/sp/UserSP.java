/*
 * Reads and writes the current user's values through SPUtils, each under a fixed key string held
 * in a field. Each getter passes a default that is returned until the key is first written:
 * gradeId 1, Uid "0", isvipSign "0", hasMessage "0", PhoneSign 0, and "" for name, password flag,
 * phone and access token. Several flags are kept as strings rather than booleans, so callers
 * compare them as text. Each setter writes its value unchanged, except setPassWord. An instance
 * holds only the Context it is given.
 */
package com.pelnevo.evaluations.sp;

import android.content.Context;
import android.text.TextUtils;

import com.pelnevo.evaluations.utils.SPUtils;

public class UserSP {
    /**
     * These fields hold storage key names, not the user's values.
     */
    private String gradeId = "gradeId";
    private String Uid = "Uid";
    private String Name = "Name";
    private String PassWord = "PassWord";
    private String Phone = "Phone";
    private String isvipSign = "isvipSign";
    private String PhoneSign = "PhoneSign";
    private String accessToken = "accessToken";
    private String hasMessage = "hasMessage";

    private Context context;

    public UserSP(Context context) {
        this.context = context;
    }

    public int getGradeId() {
        // A user with no saved grade reads as grade 1.
        return (int) SPUtils.get(context, gradeId, 1);
    }

    public void setGradeId(int gradeId) {
        SPUtils.put(context, this.gradeId, gradeId);
    }

    public String getUid() {
        // The uid is stored as a String; "0" is returned when none has been saved.
        return (String) SPUtils.get(context, Uid, "0");
    }

    public void setUid(String Uid) {
        SPUtils.put(context, this.Uid, Uid);
    }

    public String getName() {
        return (String) SPUtils.get(context, Name, "");
    }

    public void setName(String Name) {
        SPUtils.put(context, this.Name, Name);
    }

    public String getPassWord() {
        // Returns "1" when a password was given at login, or "" when none was; never the password.
        return (String) SPUtils.get(context, PassWord, "");
    }

    public void setPassWord(String PassWord) {
        // Keeps only whether a password was given (isLogined reads that), not the password itself.
        SPUtils.put(context, this.PassWord, TextUtils.isEmpty(PassWord) ? "" : "1");
    }

    public String getPhone() {
        return (String) SPUtils.get(context, Phone, "");
    }

    public void setPhone(String Phone) {
        SPUtils.put(context, this.Phone, Phone);
    }

    public String getIsvipSign() {
        // The VIP sign is a String flag that reads "0" until set.
        return (String) SPUtils.get(context, isvipSign, "0");
    }

    public void setIsvipSign(String isvipSign) {
        SPUtils.put(context, this.isvipSign, isvipSign);
    }

    public int getPhoneSign() {
        // PhoneSign is stored as an int and reads 0 until set.
        return (int) SPUtils.get(context, PhoneSign, 0);
    }

    public void setPhoneSign(int phoneSign) {
        SPUtils.put(context, this.PhoneSign, phoneSign);
    }

    public String getAccessToken() {
        return (String) SPUtils.get(context, accessToken, "");
    }

    public void setAccessToken(String accesstoken) {
        // The token is stored as given, with no check for null or empty values.
        SPUtils.put(context, this.accessToken, accesstoken);
    }

    public String getHasMessage() {
        // The message flag is a String that reads "0" until set.
        return (String) SPUtils.get(context, hasMessage, "0");
    }

    public void setHasMessage(String hasMessage) {
        SPUtils.put(context, this.hasMessage, hasMessage);
    }


    public void clear() {
    }

}
