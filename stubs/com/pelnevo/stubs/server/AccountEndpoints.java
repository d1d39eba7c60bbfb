// Stand-in for the app's backend, which cannot be had here: start, login and account endpoints
// (StudentLogin, studentLogin, refresh, AddJPushClient, PostClientInfo, UploadConruptionLog,
// VersionsUpdateStudent, GetPhoneNum, GetMyInfor, GetStuIndexRefresh, UserSignIn).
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
    }

    /** The pupil named by name (or phone) and password, or null. */
    private JsonObject check(String login, String password) {
        JsonObject u = s.userByLogin(login);
        return u != null && Json.str(u, "password").equals(password) ? u : null;
    }

    /** Login/StudentLogin (GET userName, password, unionid, clientType, deviceNumber, clientId). */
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
        String className = cls == null ? "" : Json.str(cls, "name");
        return Json.obj("UserId", uid, "RealName", Json.str(u, "realName"), "Photo", Json.str(u, "photo"),
                "PhotoStr", Json.str(u, "photo"), "Sex", Json.i(u, "sex"), "Grade", Json.i(u, "gradeId"), "GradeStr", gradeName,
                "ProvinceId", reg[0], "ProvinceName", s.name("regions", reg[0]), "CityId", reg[1], "CityName", s.name("regions", reg[1]),
                "AreaId", reg[2], "AreaName", s.name("regions", reg[2]), "SchoolId", Json.num(u, "schoolId"),
                "SchoolName", s.name("schools", Json.num(u, "schoolId")), "ClassId", Json.num(u, "classId"), "ClassName", className,
                "PersonGradeAndClass", className.startsWith(gradeName) ? className : gradeName + className,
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
