// Stand-in for the app's backend, which cannot be had here: start, login and account endpoints
// (StudentLogin, studentLogin, refresh, AddJPushClient, PostClientInfo, UploadConruptionLog,
// VersionsUpdateStudent, GetPhoneNum, GetMyInfor, GetStuIndexRefresh, UserSignIn, YuedingLogin,
// JudgeIsBind, IsUserNameExist, UserRegisterMobileCodeSend, GetPasswordForget, CheckCode, Register,
// SetNewPassword, GetRule), and the IP-location service the app asks for its province.
package com.pelnevo.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.pelnevo.stubs.server.BackendServer.Auth;

final class AccountEndpoints {

    private final Store s;

    AccountEndpoints(Store s) {
        this.s = s;
    }

    void register(BackendServer.Routes r) {
        r.toc("Login/StudentLogin", Auth.NONE, this::studentLoginOld);
        r.svc("user/api/Students/login", Auth.NONE, this::studentLogin);
        r.svc("user/api/OAuthTokens/refresh", Auth.NONE, this::refresh);
        r.toc("Login/AddJPushClient", Auth.USER, this::addJPushClient);
        r.toc("ClientInfo/PostClientInfo", Auth.NONE, this::postClientInfo);
        r.toc("Mobile/UploadConcruptionLog", Auth.NONE, this::uploadLog);
        r.svc("common/api/Versions/android/student", Auth.NONE, this::version);
        r.svc("common/api/Versions/android/teacher", Auth.NONE, this::version);
        r.toc("Home/GetPhoneNum", Auth.NONE, this::phoneNum);
        r.toc("UserInfo/GetMyInfor", Auth.USER, this::myInfor);
        r.toc("UserInfo/GetStuIndexRefresh", Auth.USER, this::stuIndexRefresh);
        r.toc("Login/UserSignIn", Auth.USER, this::signIn);
        r.toc("Login/YuedingLogin", Auth.NONE, this::yuedingLogin);
        r.svc("iplocation/cn", Auth.NONE, this::ipLocation);
        r.toc("ThirdLogin/JudgeIsBind", Auth.NONE, this::judgeIsBind);
        r.toc("Login/IsUserNameExist", Auth.NONE, q -> Json.ok("isUserNameExist", s.userByLogin(q.str("userName").trim()) != null));
        r.toc("Login/UserRegisterMobileCodeSend", Auth.NONE, q -> sendCode(q, false));
        r.toc("Login/GetPasswordForget", Auth.NONE, q -> sendCode(q, true));
        r.toc("Login/CheckCode", Auth.NONE, this::checkCode);
        r.toc("Login/Register", Auth.NONE, this::register);
        r.toc("Login/SetNewPassword", Auth.NONE, this::setNewPassword);
        r.toc("Mobile/GetTermsOfService", Auth.NONE, q -> Json.ok("url", Pages.url(s, "terms")));
    }

    /** The pupil named by name (or phone) and password, or null. */
    private JsonObject check(String login, String password) {
        JsonObject u = s.userByLogin(login);
        return u != null && Json.str(u, "password").equals(password) ? u : null;
    }

    /** Login/StudentLogin (POST userName, password, unionid, clientType, deviceNumber, clientId). */
    private JsonElement studentLoginOld(Req r) {
        String name = r.str("userName").trim();
        String password = r.str("password");
        if (name.isEmpty() || password.isEmpty()) return Json.fail("用户名和密码不能为空");
        JsonObject u = check(name, password);
        if (u == null) return Json.fail("用户名或密码错误");
        long uid = Json.num(u, "uid");
        String token = s.issueTocToken(uid);
        String clientId = r.str("clientId");
        if (!clientId.isEmpty()) recordPushClient(uid, clientId);
        // a name and password sent with a WeChat unionid (BindLoginActivity) ties the two together
        String unionid = r.str("unionid").trim();
        if (!unionid.isEmpty() && s.byField("thirdBinds", "uid", uid) == null) s.add("thirdBinds", Json.obj("uid", uid, "unionid", unionid));
        return loginAnswer(u, token);
    }

    /** The old login answer: the access token and what the app keeps of the pupil; result 2 when no phone is bound. */
    private JsonObject loginAnswer(JsonObject u, String token) {
        long uid = Json.num(u, "uid");
        JsonObject answer = Json.ok("access_token", token, "uid", uid, "mobile", Json.str(u, "mobile"),
                "isvipSign", Json.i(u, "isVipSign"), "url", Json.str(s.service(), "aboutUsUrl"),
                "gradeId", Json.i(u, "gradeId"), "photo", Json.str(u, "photo"),
                "realName", Json.str(u, "realName"), "userName", Json.str(u, "userName"));
        if (Json.str(u, "mobile").isEmpty()) {
            // the app asks such a pupil to bind a phone first (result 2, with uid)
            answer.addProperty("result", 2);
            answer.addProperty("msg", "您未绑定手机，请先绑定手机");
        }
        return answer;
    }

    // ---- other ways in: 阅钉 account, WeChat/QQ ----

    /** The IP-location service (the app's R.string.ip_location): the caller's province, looked up by its address in service.ipProvinces. */
    private JsonElement ipLocation(Req r) {
        JsonObject provinces = s.service().getAsJsonObject("ipProvinces");
        return Json.obj("ip", r.caller, "location", Json.obj("country_name", "中国", "province", Json.str(provinces, r.caller)));
    }

    /** Login/YuedingLogin (POST username, password): a 阅钉 account of yuedingAccounts, answered as the pupil it belongs to, with both token kinds. */
    private JsonElement yuedingLogin(Req r) {
        String name = r.str("username").trim();
        JsonObject account = null;
        for (JsonObject a : Json.objects(s.list("yuedingAccounts"))) if (name.equals(Json.str(a, "userName"))) account = a;
        if (account == null || !Json.str(account, "password").equals(r.str("password"))) return Json.fail("阅钉帐号或密码错误");
        JsonObject u = s.user(Json.num(account, "uid"));
        JsonObject answer = loginAnswer(u, s.issueTocToken(Json.num(u, "uid")));
        answer.addProperty("result", 1);
        answer.add("token", tokens(Json.num(u, "uid")));
        return answer;
    }

    /** ThirdLogin/JudgeIsBind (openid, accesstoken, loginType): the bound pupil's login answer, else result 0 with the unionid to bind. */
    private JsonElement judgeIsBind(Req r) {
        String openid = r.str("openid").trim();
        if (openid.isEmpty()) return Json.fail("授权信息不完整");
        String unionid = "union-" + openid;
        for (JsonObject b : Json.objects(s.list("thirdBinds"))) {
            JsonObject u = s.user(Json.num(b, "uid"));
            if (u != null && unionid.equals(Json.str(b, "unionid"))) return loginAnswer(u, s.issueTocToken(Json.num(u, "uid")));
        }
        return Json.obj("result", 0, "msg", "该帐号未绑定", "unionid", unionid);
    }

    // ---- register and forgotten password, by an SMS code ----

    /** UserRegisterMobileCodeSend (mobile, userType) for a new phone, GetPasswordForget (mobile, type) for a registered one. */
    private JsonElement sendCode(Req r, boolean registered) {
        String mobile = r.str("mobile").trim();
        if (!mobile.matches("1[0-9]{10}")) return Json.fail("请输入正确的手机号码");
        JsonObject owner = s.userByLogin(mobile);
        if (registered && owner == null) return Json.fail("该手机号未注册");
        if (!registered && owner != null) return Json.fail("该手机号已注册");
        s.add("smsCodes", Json.obj("mobile", mobile, "code", s.digits(6), "type", registered ? 1 : 9, "time", Store.now(),
                "expires", System.currentTimeMillis() + 10 * 60 * 1000L, "used", false));
        return Json.ok("msg", "验证码已发送");
    }

    /** Login/CheckCode (mobile, code, codeType): spends the code; the phone then counts as checked for Register or SetNewPassword. */
    private JsonElement checkCode(Req r) {
        String mobile = r.str("mobile").trim();
        if (!MeEndpoints.spendCode(s, mobile, r.str("code"))) return Json.fail("验证码错误或已过期");
        JsonObject last = null;
        for (JsonObject c : Json.objects(s.list("smsCodes"))) if (mobile.equals(Json.str(c, "mobile"))) last = c;
        last.addProperty("checked", true);
        return Json.ok();
    }

    /** Takes the check of the last code sent to the phone, once; false when it was not checked. */
    private boolean spendCheck(String mobile) {
        JsonObject last = null;
        for (JsonObject c : Json.objects(s.list("smsCodes"))) if (mobile.equals(Json.str(c, "mobile"))) last = c;
        if (last == null || !Json.bool(last, "checked")) return false;
        last.addProperty("checked", false);
        return true;
    }

    /** Login/Register (POST RegisterBean): a new pupil in the chosen school and class, logged in at once. */
    private JsonElement register(Req r) {
        String name = r.str("userName").trim();
        String mobile = r.str("mobile").trim();
        String password = r.str("password");
        if (name.isEmpty() || s.userByLogin(name) != null || s.userByLogin(mobile) != null) return Json.fail("该用户已注册");
        if (password.length() < 6 || password.length() > 20) return Json.fail("密码长度为6-20位");
        if (r.str("realName").trim().isEmpty()) return Json.fail("姓名不能为空");
        JsonObject cls = s.byId("classes", r.num("classId", -1));
        if (s.byId("schools", r.num("schoolId", -1)) == null || cls == null || Json.num(cls, "schoolId") != r.num("schoolId", -1)) {
            return Json.fail("请选择学校和班级");
        }
        if (!spendCheck(mobile)) return Json.fail("手机号未验证");
        long uid = 1000;
        for (JsonObject o : Json.objects(s.list("users"))) uid = Math.max(uid, Json.num(o, "uid"));
        JsonObject u = Json.obj("uid", uid + 1, "userName", name, "password", password, "realName", r.str("realName").trim(),
                "mobile", mobile, "sex", r.i("sex", 0), "schoolId", Json.num(cls, "schoolId"), "gradeId", Json.num(cls, "gradeId"),
                "classId", Json.num(cls, "id"), "photo", s.baseUrl + "img/avatar-" + (uid + 1) + ".png", "credits", 0,
                "flowerNumber", 0, "myTitle", "LV1", "seasonLevel", "1", "seasonLevelStr", "青铜", "isVip", 0, "isVipSign", 0,
                "vipMonth", 0, "signNum", 0, "lastSignDate", "", "nickName", "", "bookTestTimes", 0, "readTestTimes", 0,
                "invitationCode", "");
        s.list("users").add(u);
        return loginAnswer(u, s.issueTocToken(uid + 1));
    }

    /** Login/SetNewPassword (mobile, newPassword, code): the pupil of that phone gets the new password once the code was checked. */
    private JsonElement setNewPassword(Req r) {
        String mobile = r.str("mobile").trim();
        JsonObject u = s.userByLogin(mobile);
        if (u == null) return Json.fail("该手机号未注册");
        String pass = r.str("newPassword");
        if (pass.length() < 6 || pass.length() > 20) return Json.fail("密码长度为6-20位");
        boolean ok = r.str("code").trim().isEmpty() ? spendCheck(mobile) : MeEndpoints.spendCode(s, mobile, r.str("code"));
        if (!ok) return Json.fail("验证码错误或已过期");
        u.addProperty("password", pass);
        return Json.ok("msg", "密码修改成功");
    }

    /** api/Students/login (POST plain JSON {username, password}): the bearer token pair. */
    private JsonElement studentLogin(Req r) {
        JsonObject u = check(r.str("username").trim(), r.str("password"));
        if (u == null) return Json.fail("用户名或密码错误");
        return Json.ok("data", tokens(Json.num(u, "uid")));
    }

    /** api/OAuthTokens/refresh (GET refreshToken): a new pair; the old refresh token is spent. */
    private JsonElement refresh(Req r) {
        long uid = s.useRefreshToken(r.str("refreshToken"));
        if (uid < 0 || s.user(uid) == null) return Json.fail("refreshToken无效或已过期");
        return Json.ok("data", tokens(uid));
    }

    private JsonObject tokens(long uid) {
        String[] t = s.issueBearer(uid);
        return Json.obj("accessToken", t[0], "refreshToken", t[1], "tokenType", "Bearer",
                "expiresIn", s.ttlMillis() / 1000, "userId", uid);
    }

    private void recordPushClient(long uid, String clientId) {
        JsonObject known = null;
        for (JsonObject o : Json.objects(s.list("pushClients"))) if (Json.num(o, "uid") == uid) known = o;
        if (known == null) known = s.add("pushClients", Json.obj("uid", uid));
        known.addProperty("clientId", clientId);
        known.addProperty("time", Store.now());
    }

    /** Login/AddJPushClient: ties the push registration id to the signed-in pupil. */
    private JsonElement addJPushClient(Req r) {
        String id = r.str("clientId", r.str("registrationId", r.str("regId")));
        if (id.isEmpty()) return Json.fail("clientId不能为空");
        recordPushClient(r.uid(), id);
        return Json.ok();
    }

    /** ClientInfo/PostClientInfo: the phone's model and id, kept as sent. */
    private JsonElement postClientInfo(Req r) {
        JsonObject info = Json.obj("time", Store.now());
        for (String k : r.query.keySet()) info.addProperty(k, r.query.get(k));
        for (String k : r.body.keySet()) info.add(k, r.body.get(k));
        s.add("clientInfos", info);
        return Json.ok();
    }

    /** Mobile/UploadConcruptionLog: the app's error report (url, params, errorMessage), kept as sent. */
    private JsonElement uploadLog(Req r) {
        JsonObject log = Json.obj("time", Store.now());
        JsonElement body;
        try {
            body = r.rawBody.isEmpty() ? null : JsonParser.parseString(r.rawBody);
        } catch (RuntimeException e) {
            body = Json.el(r.rawBody);
        }
        log.add("report", body == null ? Json.el(null) : body);
        s.add("errorLogs", log);
        return Json.ok();
    }

    /** common/api/Versions/android/student: data.version, filePath, md5, fileSize, desc, minVersion. */
    private JsonElement version(Req r) {
        return Json.ok("data", s.service().getAsJsonObject("appVersion").deepCopy());
    }

    private JsonElement phoneNum(Req r) {
        return Json.ok("phoneNum", Json.str(s.service(), "phoneNum"));
    }

    // ---- me ----

    private boolean signedToday(JsonObject u) {
        return Store.today().equals(Json.str(u, "lastSignDate"));
    }

    /** Days in a row: the stored streak while it is still running (signed today or yesterday). */
    private int signStreak(JsonObject u) {
        String last = Json.str(u, "lastSignDate");
        boolean running = last.isEmpty() || last.equals(Store.today()) || last.equals(Store.yesterday());
        return running ? Json.i(u, "signNum") : 0;
    }

    private int count(String collection, long uid) {
        int n = 0;
        for (JsonObject o : Json.objects(s.list(collection))) if (Json.num(o, "uid") == uid) n++;
        return n;
    }

    private int unpaidOrders(long uid) {
        int n = 0;
        for (JsonObject o : Json.objects(s.list("orders"))) if (Json.num(o, "uid") == uid && Json.i(o, "state") == 0) n++;
        return n;
    }

    private int usableCoupons(long uid) {
        int n = 0;
        for (JsonObject c : Json.objects(s.list("coupons"))) {
            if (Json.num(c, "uid") == uid && Json.i(c, "state") == 0 && Json.str(c, "endDate").compareTo(Store.today()) >= 0) n++;
        }
        return n;
    }

    private int runningEvents() {
        int n = 0;
        String now = Store.now();
        for (JsonObject e : Json.objects(s.list("events"))) {
            if (Json.str(e, "startTime").compareTo(now) <= 0 && Json.str(e, "endTime").compareTo(now) >= 0) n++;
        }
        return n;
    }

    /** Place in the class by credits, 1 = first. */
    private int rank(final JsonObject u) {
        List<JsonObject> mates = new ArrayList<JsonObject>();
        for (JsonObject o : Json.objects(s.list("users"))) if (Json.num(o, "classId") == Json.num(u, "classId")) mates.add(o);
        Collections.sort(mates, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Json.num(b, "credits"), Json.num(a, "credits"));
            }
        });
        for (int i = 0; i < mates.size(); i++) if (Json.num(mates.get(i), "uid") == Json.num(u, "uid")) return i + 1;
        return 0;
    }

    /** The pupil as the app's UserBean reads it. */
    JsonObject userBean(JsonObject u) {
        long uid = Json.num(u, "uid");
        JsonObject cls = s.classOf(u);
        long[] reg = s.regionsOfSchool(Json.num(u, "schoolId"));
        String gradeName = s.name("grades", Json.num(u, "gradeId"));
        String fullName = cls == null ? "" : Json.str(cls, "name");
        // ClassName without its grade, as the class picker sends it
        String className = fullName.startsWith(gradeName) ? fullName.substring(gradeName.length()) : fullName;
        return Json.obj("UserId", uid, "RealName", Json.str(u, "realName"), "Photo", Json.str(u, "photo"),
                "PhotoStr", Json.str(u, "photo"), "Sex", Json.i(u, "sex"), "Grade", Json.i(u, "gradeId"), "GradeStr", gradeName,
                "ProvinceId", reg[0], "ProvinceName", s.name("regions", reg[0]), "CityId", reg[1], "CityName", s.name("regions", reg[1]),
                "AreaId", reg[2], "AreaName", s.name("regions", reg[2]), "SchoolId", Json.num(u, "schoolId"),
                "SchoolName", s.name("schools", Json.num(u, "schoolId")), "ClassId", Json.num(u, "classId"), "ClassName", className,
                "PersonGradeAndClass", gradeName + className,
                "TeacherName", s.teacherName(u), "Credits", Json.num(u, "credits"), "MyTitle", Json.str(u, "myTitle"),
                "FlowerNumber", Json.num(u, "flowerNumber"), "BookCollectionNum", count("collections", uid),
                "TestCount", count("exams", uid), "IsVIP", Json.i(u, "isVip"), "VIPMonth", Json.i(u, "vipMonth"),
                "IsVIPSign", Json.i(u, "isVipSign"), "VIPBuyTime", "", "VIPTime", "",
                "SeasonLevel", Json.str(u, "seasonLevel"), "SeasonLevelStr", Json.str(u, "seasonLevelStr"));
    }

    /** UserInfo/GetMyInfor: MyInforBean (photo, IsSign, signNum, counters, user). */
    private JsonElement myInfor(Req r) {
        JsonObject u = r.user;
        long uid = r.uid();
        return Json.ok("photo", Json.str(u, "photo"), "IsSign", signedToday(u) ? 1 : 0, "signNum", signStreak(u),
                "actNum", runningEvents(), "moneyNum", unpaidOrders(uid), "orderNum", count("orders", uid),
                "feelNum", count("thoughts", uid), "testNum", count("exams", uid), "collectionNum", count("collections", uid),
                "privilegeCount", Json.i(u, "isVip") > 0 ? 1 : 0, "couponCount", usableCoupons(uid), "user", userBean(u));
    }

    /** UserInfo/GetStuIndexRefresh: StuIndexRefresh (result, Credits, flowerNumber, myTitle, counters). */
    private JsonElement stuIndexRefresh(Req r) {
        JsonObject u = r.user;
        long uid = r.uid();
        return Json.ok("Credits", Json.num(u, "credits"), "flowerNumber", Json.num(u, "flowerNumber"),
                "myTitle", Json.str(u, "myTitle"), "rank", rank(u), "actNum", runningEvents(), "moneyNum", unpaidOrders(uid),
                "orderNum", count("orders", uid), "feelNum", count("thoughts", uid), "testNum", count("exams", uid),
                "collectionNum", count("collections", uid), "privilegeCount", Json.i(u, "isVip") > 0 ? 1 : 0,
                "couponCount", usableCoupons(uid));
    }

    /** Login/UserSignIn: once a day; the streak goes on from yesterday; credits for signing in. */
    private JsonElement signIn(Req r) {
        JsonObject u = r.user;
        if (signedToday(u)) return Json.fail("今日已签到");
        String last = Json.str(u, "lastSignDate");
        // an empty date (as seeded) counts as a streak still running
        int streak = last.isEmpty() || Store.yesterday().equals(last) ? Json.i(u, "signNum") + 1 : 1;
        long credits = Json.num(s.service(), "signInCredits");
        u.addProperty("signNum", streak);
        u.addProperty("lastSignDate", Store.today());
        s.credit(u, credits, "每日签到");
        // the app reads the streak under the key "singNum"
        return Json.ok("msg", "签到成功", "singNum", streak, "signNum", streak, "credits", Json.num(u, "credits"));
    }
}
