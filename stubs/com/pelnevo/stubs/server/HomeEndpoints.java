// Stand-in for the app's backend, which cannot be had here: main-tab and home-tab endpoints
// (GetAdInfo, GetUnReadCount, GetNoticeList, GetNoticeDetailUrl, GetClassDynamicList,
// GetPersonalDynamicList, GetAnniversary, GetPop, UpdataPopHits).
package com.pelnevo.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class HomeEndpoints {

    private final Store s;

    HomeEndpoints(Store s) {
        this.s = s;
    }

    void register(BackendServer.Routes r) {
        r.toc("Activity/GetAdInfo", BackendServer.Auth.OPTIONAL, this::adInfo);
        r.toc("Home/GetUnReadCount", BackendServer.Auth.USER, this::unReadCount);
        r.toc("Home/GetNoticeList", BackendServer.Auth.OPTIONAL, this::noticeList);
        r.toc("Home/GetClassDynamicList", BackendServer.Auth.USER, this::classDynamics);
        r.toc("Home/GetPersonalDynamicList", BackendServer.Auth.USER, this::personalDynamics);
        r.toc("Home/GetAnniversary", BackendServer.Auth.NONE, this::anniversary);
        r.toc("Home/GetPop", BackendServer.Auth.OPTIONAL, this::pop);
        r.toc("Home/UpdataPopHits", BackendServer.Auth.NONE, this::popHits);
        r.toc("Home/GetNoticeDetailUrl", BackendServer.Auth.OPTIONAL, this::noticeUrl);
    }

    /** Home/GetNoticeDetailUrl (noticeId): url of the notice page (the app appends "&..."), title, imageUrl, introduce. */
    private JsonElement noticeUrl(Req r) {
        JsonObject n = s.byId("notices", r.num("noticeId", -1));
        if (n == null) return Json.fail("公告不存在");
        return Json.ok("url", s.baseUrl + "h5/notice/" + Json.num(n, "id") + "?noticeId=" + Json.num(n, "id"),
                "title", Json.str(n, "title"), "imageUrl", Json.str(n, "image"), "introduce", Json.str(n, "introduce"));
    }

    /** Newest first by the "time" field ("yyyy-MM-dd HH:mm"), then by id. */
    static final Comparator<JsonObject> NEWEST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            int c = Json.str(b, "time").compareTo(Json.str(a, "time"));
            return c != 0 ? c : Long.compare(Json.num(b, "id"), Json.num(a, "id"));
        }
    };

    /** Records something a pupil did, so that the class dynamics list shows it. */
    static void addDynamic(Store s, JsonObject user, String content) {
        s.add("dynamics", Json.obj("uid", Json.num(user, "uid"), "userType", 0, "classId", Json.num(user, "classId"),
                "content", content, "time", Store.now()));
    }

    /** Activity/GetAdInfo: adInfo as ADInfoBean (Id, AdName, AdRedirectUrl, AdImage). */
    private JsonElement adInfo(Req r) {
        JsonObject ad = s.service().getAsJsonObject("ad");
        if (ad == null) return Json.ok("adInfo", null);
        return Json.ok("adInfo", Json.obj("Id", Json.num(ad, "id"), "AdName", Json.str(ad, "name"),
                "AdRedirectUrl", Json.str(ad, "redirectUrl"), "AdImage", Json.str(ad, "image")));
    }

    /** Home/GetUnReadCount: bookSheetCount = sheets of the pupil's grade not yet listed by the pupil. */
    private JsonElement unReadCount(Req r) {
        int sheets = 0;
        for (JsonObject sheet : Json.objects(s.list("bookSheets"))) {
            if (Json.num(sheet, "gradeId") == Json.num(r.user, "gradeId") && !BookEndpoints.sheetSeen(s, r.uid(), Json.num(sheet, "id"))) sheets++;
        }
        int messages = 0;
        for (JsonObject m : Json.objects(s.list("messages"))) if (Json.num(m, "uid") == r.uid() && !Json.bool(m, "read")) messages++;
        return Json.ok("bookSheetCount", sheets, "messageCount", messages);
    }

    /** Home/GetNoticeList (receiveuser 1 pupils / 2 teachers, publishplatform 2 app): noticeList of NoticeBean. */
    private JsonElement noticeList(Req r) {
        long receiver = r.num("receiveuser", 0);
        long platform = r.num("publishplatform", 0);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject n : Json.objects(s.list("notices"))) {
            long nr = Json.num(n, "receiveUser");
            long np = Json.num(n, "publishPlatform");
            if ((receiver == 0 || nr == 0 || nr == receiver) && (platform == 0 || np == 0 || np == platform)) found.add(n);
        }
        Collections.sort(found, NEWEST);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject n : Json.page(found, r.i("pageIndex", 1), r.i("pageSize", 0))) {
            int type = Json.i(n, "noticeType");
            out.add(Json.obj("NoticeId", Json.num(n, "id"), "ActivityId", Json.num(n, "activityId"), "BookId", Json.num(n, "bookId"),
                    "Title", Json.str(n, "title"), "Introduce", Json.str(n, "introduce"), "Content", Json.str(n, "content"),
                    "QiniuImage", Json.str(n, "image"), "ImageUrl", Json.str(n, "image"), "QiniuMobileImageUrl", Json.str(n, "image"),
                    "CreateUser", 0, "ComeFrom", 0, "CreateTime", Json.str(n, "time"), "CreateTimeStr", Json.str(n, "time"),
                    "Sort", "", "RealName", "", "IsDelete", false, "IsPublish", true, "NoticeType", type, "NoticeAreaId", 0,
                    "NoticeTypeStr", type == 1 ? "公告" : type == 2 ? "活动" : "图书"));
        }
        return Json.ok("noticeList", Json.toArray(out), "totalCount", found.size());
    }

    private JsonElement dynamics(Req r, boolean wholeClass) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject d : Json.objects(s.list("dynamics"))) {
            boolean mine = Json.i(d, "userType") == 0 && Json.num(d, "uid") == r.uid();
            if (wholeClass ? Json.num(d, "classId") == Json.num(r.user, "classId") : mine) found.add(d);
        }
        Collections.sort(found, NEWEST);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject d : Json.page(found, r.i("pageIndex", 1), r.i("pageSize", 10))) {
            long who = Json.num(d, "uid");
            int type = Json.i(d, "userType");
            out.add(Json.obj("Id", Json.num(d, "id"), "OperatorUserId", who, "OperatorUserType", type,
                    "RealName", s.actorName(who, type), "Photo", s.actorPhoto(who, type), "Content", Json.str(d, "content"),
                    "CreateTime", Json.str(d, "time"), "CreateTimeStr", Json.str(d, "time")));
        }
        return Json.ok("dynamicList", Json.toArray(out), "totalCount", found.size());
    }

    /** Home/GetClassDynamicList (pageIndex, pageSize): dynamicList of the pupil's class. */
    private JsonElement classDynamics(Req r) {
        return dynamics(r, true);
    }

    /** Home/GetPersonalDynamicList (pageIndex, pageSize): dynamicList of the pupil's own doings. */
    private JsonElement personalDynamics(Req r) {
        return dynamics(r, false);
    }

    /** Home/GetAnniversary: data as HistoryBean (Id, Month, Day, Title, Content): today's, else the next one. */
    private JsonElement anniversary(Req r) {
        Calendar now = Calendar.getInstance();
        int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        JsonObject best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (JsonObject a : Json.objects(s.list("anniversaries"))) {
            int key = Json.i(a, "month") * 100 + Integer.parseInt(Json.str(a, "day"));
            int distance = key >= today ? key - today : key + 1300 - today;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = a;
            }
        }
        if (best == null) return Json.fail("暂无数据");
        return Json.ok("data", Json.obj("Id", Json.str(best, "id"), "Month", Json.i(best, "month"), "Day", Json.str(best, "day"),
                "Title", Json.str(best, "title"), "Content", Json.str(best, "content")));
    }

    /** Home/GetPop (usertype, province, city, area, school): model {Id, ImageUrl, PopType, ContentId}. */
    private JsonElement pop(Req r) {
        String today = Store.today();
        for (JsonObject p : Json.objects(s.list("pops"))) {
            if (Json.num(p, "userType") != r.num("usertype", 0)) continue;
            if (!matches(p, "provinceId", r.num("province", 0)) || !matches(p, "cityId", r.num("city", 0))
                    || !matches(p, "areaId", r.num("area", 0)) || !matches(p, "schoolId", r.num("school", 0))) continue;
            if (today.compareTo(Json.str(p, "startDate")) < 0 || today.compareTo(Json.str(p, "endDate")) > 0) continue;
            return Json.ok("model", Json.obj("Id", Json.num(p, "id"), "ImageUrl", Json.str(p, "image"),
                    "PopType", Json.i(p, "popType"), "ContentId", Json.num(p, "contentId")));
        }
        return Json.fail("暂无弹窗");
    }

    /** A pop-up limited to a region or school (non-zero) shows only there. */
    private static boolean matches(JsonObject pop, String field, long asked) {
        long v = Json.num(pop, field);
        return v == 0 || v == asked;
    }

    /** Home/UpdataPopHits?popid=: counts a tap on the pop-up. */
    private JsonElement popHits(Req r) {
        JsonObject p = s.byId("pops", r.num("popid", -1));
        if (p == null) return Json.fail("弹窗不存在");
        p.addProperty("hits", Json.num(p, "hits") + 1);
        return Json.ok("hits", Json.num(p, "hits"));
    }
}
