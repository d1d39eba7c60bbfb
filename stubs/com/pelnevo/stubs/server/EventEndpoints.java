// Stand-in for the app's backend, which cannot be had here: reading events (lists, detail and its
// H5 page, joining, participants, works, recommending), the upload token, share credits and book
// share links.
package com.pelnevo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.pelnevo.stubs.server.BackendServer.Auth;

final class EventEndpoints {

    private final Store s;

    EventEndpoints(Store s) {
        this.s = s;
    }

    void register(BackendServer.Routes r) {
        r.svc("activity/api/Activities/searchBy", Auth.BEARER, this::search);
        r.svc("activity/api/Activities/myactivities", Auth.BEARER, this::joined);
        r.svc("activity/api/Activities/detail", Auth.BEARER, this::detail);
        r.svc("activity/api/Activities/recommend", Auth.BEARER, this::recommend);
        r.svc("activity/api/Participants", Auth.BEARER, this::participantsOrJoin);
        r.svc("activity/api/Works", Auth.BEARER, this::worksOrSubmit);
        r.svc("activity/api/Works/id", Auth.BEARER, this::work);
        r.svc("activity/Activity/GetWorkUrl", Auth.BEARER, q -> s.byId("works", q.num("workId", -1)) == null
                ? Json.fail("作品不存在") : Json.ok("url", s.baseUrl + "h5/work/" + q.num("workId", -1)));
        r.svc("activity/Activity/GetRecommendUrl", Auth.BEARER, q -> s.byId("events", q.num("activityId", -1)) == null
                ? Json.fail("活动不存在") : Json.ok("url", eventUrl(q.num("activityId", -1), q.uid())));
        r.toc("Activity/GetActivityUrl", Auth.USER, this::activityUrl);
        r.toc("Activity/GetAllActivity", Auth.USER, this::allActivities);
        r.toc("Activity/GetActivityDetail", Auth.USER, this::oldDetail);
        r.toc("Activity/GetMyActivityList", Auth.USER, this::myActivities);
        r.svc("common/api/Qiniu/uploadToken", Auth.BEARER, this::uploadToken);
        r.toc("Credit/GetShareCredit", Auth.USER, this::shareCredit);
        r.toc("Book/BookShareUrl", Auth.OPTIONAL, q -> s.byId("books", q.num("bookId", -1)) == null
                ? Json.fail("图书不存在") : Json.ok("url", s.baseUrl + "h5/share/book/" + q.num("bookId", -1)));
    }

    // ---- shared ----

    static List<JsonObject> participants(Store s, long eventId) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject p : Json.objects(s.list("participants"))) if (Json.num(p, "activityId") == eventId) l.add(p);
        return l;
    }

    static JsonObject participant(Store s, long eventId, long uid) {
        for (JsonObject p : participants(s, eventId)) if (Json.num(p, "uid") == uid) return p;
        return null;
    }

    /** Joins a pupil to an event (first group); the answer the app shows. */
    static JsonObject join(Store s, JsonObject e, JsonObject user) {
        long eventId = Json.num(e, "id");
        if (participant(s, eventId, Json.num(user, "uid")) != null) return Json.fail("您已报名该活动");
        if (Json.str(e, "endTime").compareTo(Store.now()) < 0) return Json.fail("活动已结束");
        if (Json.i(e, "numLimit") > 0 && participants(s, eventId).size() >= Json.i(e, "numLimit")) return Json.fail("报名人数已满");
        JsonArray groups = Json.arr(e, "groups");
        long groupId = groups.size() == 0 ? 0 : Json.num(groups.get(0).getAsJsonObject(), "groupId");
        JsonObject p = s.add("participants", Json.obj("activityId", eventId, "uid", Json.num(user, "uid"), "groupId", groupId,
                "bookIds", "", "audio", "", "time", Store.now()));
        HomeEndpoints.addDynamic(s, user, "报名参加了「" + Json.str(e, "title") + "」");
        return Json.ok("msg", "报名成功", "data", Json.obj("participantId", Json.num(p, "id")));
    }

    private String eventUrl(long eventId, long uid) {
        return s.baseUrl + "h5/event/" + eventId + "?userId=" + uid;
    }

    private JsonObject work(long eventId, long uid) {
        for (JsonObject w : Json.objects(s.list("works"))) if (Json.num(w, "activityId") == eventId && Json.num(w, "uid") == uid) return w;
        return null;
    }

    /** An event as the common module's EventBean reads it, with the pupil's part in it. */
    private JsonObject eventBean(JsonObject e, long uid) {
        long id = Json.num(e, "id");
        JsonObject mine = participant(s, id, uid);
        JsonObject w = work(id, uid);
        JsonObject me = s.user(uid);
        int inClass = 0;
        for (JsonObject p : participants(s, id)) {
            JsonObject u = s.user(Json.num(p, "uid"));
            if (me != null && u != null && Json.num(u, "classId") == Json.num(me, "classId")) inClass++;
        }
        return Json.obj("id", id, "title", Json.str(e, "title"), "imageUrl", Json.str(e, "image"), "introduce", Json.str(e, "introduce"),
                "organizer", Json.str(e, "organizer"), "creator", Json.str(e, "organizer"), "type", Json.i(e, "type"),
                "createTime", Json.str(e, "createTime"), "startTime", Json.str(e, "startTime"), "endTime", Json.str(e, "endTime"),
                "isOnline", Json.i(e, "isOnline"), "address", Json.str(e, "address"), "numLimit", Json.i(e, "numLimit"),
                "hits", Json.num(e, "hits"), "participants", participants(s, id).size(), "isPublish", Json.i(e, "isPublish"),
                "activityGroups", Json.arr(e, "groups"), "activityAreas", new JsonArray(), "isParticipant", mine == null ? 0 : 1,
                "participantId", mine == null ? 0 : Json.num(mine, "id"), "workId", w == null ? 0 : Json.num(w, "id"),
                "participantNumInMyClass", inClass);
    }

    private boolean running(JsonObject e) {
        return Json.str(e, "endTime").compareTo(Store.now()) >= 0;
    }

    /** Running events first (ending soonest first), then the ended ones (latest first), as the event list shows them. */
    private void order(List<JsonObject> events) {
        Collections.sort(events, (a, b) -> {
            boolean ra = running(a), rb = running(b);
            if (ra != rb) return ra ? -1 : 1;
            int c = Json.str(a, "endTime").compareTo(Json.str(b, "endTime"));
            return ra ? c : -c;
        });
    }

    private JsonObject listAnswer(List<JsonObject> found, Req r, long uid) {
        return Json.ok("data", Json.obj("list", Json.page(found, r, 10, e -> eventBean(e, uid)), "total", found.size()));
    }

    // ---- newer event services ----

    /** api/Activities/searchBy (ReceiveUser 1 pupils / 2 teachers, IsPublish, pageIndex, pageSize): data.list of EventBean. */
    private JsonElement search(Req r) {
        long receiver = r.num("ReceiveUser", 0);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject e : Json.objects(s.list("events"))) {
            if (r.num("IsPublish", 1) == 1 && Json.i(e, "isPublish") != 1) continue;
            if (receiver > 0 && Json.i(e, "receiveUser") != 0 && Json.i(e, "receiveUser") != receiver) continue;
            found.add(e);
        }
        order(found);
        return listAnswer(found, r, r.uid());
    }

    /** api/Activities/myactivities (userId, pageIndex, pageSize): data.list, the events the pupil joined. */
    private JsonElement joined(Req r) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject e : Json.objects(s.list("events"))) if (participant(s, Json.num(e, "id"), r.uid()) != null) found.add(e);
        order(found);
        return listAnswer(found, r, r.uid());
    }

    /** api/Activities/detail/{id}: data {activity, participantId, workId}. */
    private JsonElement detail(Req r) {
        JsonObject e = s.byId("events", r.num("id", -1));
        if (e == null) return Json.fail("活动不存在");
        JsonObject bean = eventBean(e, r.uid());
        return Json.ok("data", Json.obj("activity", bean, "participantId", bean.get("participantId"), "workId", bean.get("workId")));
    }

    /** Activity/GetActivityUrl (activityId): url of the event page, activity (EventBean), participantId, workId; counts a view. */
    private JsonElement activityUrl(Req r) {
        JsonObject e = s.byId("events", r.num("activityId", -1));
        if (e == null) return Json.fail("活动不存在");
        e.addProperty("hits", Json.num(e, "hits") + 1);
        JsonObject bean = eventBean(e, r.uid());
        return Json.ok("url", eventUrl(Json.num(e, "id"), r.uid()), "activity", bean,
                "participantId", bean.get("participantId"), "workId", bean.get("workId"));
    }

    private JsonObject particBean(JsonObject p) {
        JsonObject u = s.user(Json.num(p, "uid"));
        JsonObject w = work(Json.num(p, "activityId"), Json.num(p, "uid"));
        return Json.obj("userId", Json.num(p, "uid"), "realName", Json.str(u, "realName"), "photoUrl", Json.str(u, "photo"),
                "createTimeDesc", Json.str(p, "time"), "workId", w == null ? 0 : Json.num(w, "id"));
    }

    /** api/Participants: GET (activityId, pageIndex, pageSize) data {recordCount, list}; POST JSON {activityId, userId} joins. */
    private JsonElement participantsOrJoin(Req r) {
        JsonObject e = s.byId("events", r.num("activityId", -1));
        if (e == null) return Json.fail("活动不存在");
        if ("POST".equals(r.method)) return join(s, e, r.user);
        List<JsonObject> all = participants(s, Json.num(e, "id"));
        return Json.ok("data", Json.obj("recordCount", all.size(), "groupId", 0, "list", Json.page(all, r, 20, this::particBean)));
    }

    /** api/Works: GET (groupId, pageIndex, pageSize) data {recordCount, groupId, list}; POST WorksSubmitBean submits a work. */
    private JsonElement worksOrSubmit(Req r) {
        if (!"POST".equals(r.method)) {
            long group = r.num("groupId", -1);
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject p : Json.objects(s.list("participants"))) {
                if (Json.num(p, "groupId") == group && work(Json.num(p, "activityId"), Json.num(p, "uid")) != null) found.add(p);
            }
            return Json.ok("data", Json.obj("recordCount", found.size(), "groupId", group, "list", Json.page(found, r, 20, this::particBean)));
        }
        JsonObject p = s.byId("participants", r.num("participantId", -1));
        if (p == null || Json.num(p, "uid") != r.uid()) return Json.fail("请先报名参加活动");
        if (r.str("title").trim().isEmpty() || r.str("content").trim().isEmpty()) return Json.fail("请填写作品标题和内容");
        JsonObject w = work(Json.num(p, "activityId"), r.uid());
        if (w == null) w = s.add("works", Json.obj("participantId", Json.num(p, "id"), "activityId", Json.num(p, "activityId"), "uid", r.uid()));
        w.addProperty("groupId", r.num("groupId", Json.num(p, "groupId")));
        w.addProperty("title", r.str("title").trim());
        w.addProperty("content", r.str("content").trim());
        w.addProperty("author", r.str("author", Json.str(r.user, "realName")));
        w.addProperty("teacherName", r.str("teacherName"));
        JsonElement images = r.body.get("imageUrls");
        w.add("imageUrls", images != null && images.isJsonArray() ? images : new JsonArray());
        w.addProperty("time", Store.now());
        return Json.ok("msg", "提交成功", "data", Json.obj("workId", Json.num(w, "id")));
    }

    /** api/Works/id (id): data {work: WorksBean, shareUrl}. */
    private JsonElement work(Req r) {
        JsonObject w = s.byId("works", r.num("id", -1));
        if (w == null) return Json.fail("作品不存在");
        return Json.ok("data", Json.obj("work", Json.obj("title", Json.str(w, "title"), "author", Json.str(w, "author"),
                "content", Json.str(w, "content"), "createTime", Json.str(w, "time"), "imageUrls", Json.arr(w, "imageUrls")),
                "shareUrl", s.baseUrl + "h5/work/" + Json.num(w, "id")));
    }

    /** api/Activities/recommend (EventRecmdBean activityId, userId, recommendMsg, classIds): a teacher recommends an event to classes. */
    private JsonElement recommend(Req r) {
        JsonObject e = s.byId("events", r.num("activityId", -1));
        if (e == null) return Json.fail("活动不存在");
        JsonElement classes = r.body.get("classIds");
        if (classes == null || !classes.isJsonArray() || classes.getAsJsonArray().size() == 0) return Json.fail("必须选择班级");
        s.add("recommends", Json.obj("activityId", Json.num(e, "id"), "userId", r.str("userId"), "recommendMsg", r.str("recommendMsg"),
                "classIds", classes, "time", Store.now()));
        return Json.ok("msg", "发送成功");
    }

    // ---- older event zone ----

    /** An event as EventItemBean reads it. */
    private JsonObject itemBean(JsonObject e) {
        boolean started = Json.str(e, "startTime").compareTo(Store.now()) <= 0;
        return Json.obj("ActivityId", Json.num(e, "id"), "ActivityName", Json.str(e, "title"), "ActivityImageUrl", Json.str(e, "image"),
                "ActivityType", Json.i(e, "type"), "StatusStr", !started ? "未开始" : running(e) ? "进行中" : "已结束",
                "StartDate", Json.str(e, "startTime").substring(0, 10), "EndDate", Json.str(e, "endTime").substring(0, 10));
    }

    /** Activity/GetAllActivity (state 1 not started / 2 running / 3 ended, pageIndex, pageSize): dataList of EventItemBean. */
    private JsonElement allActivities(Req r) {
        long state = r.num("state", 0);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject e : Json.objects(s.list("events"))) {
            boolean started = Json.str(e, "startTime").compareTo(Store.now()) <= 0;
            long st = !started ? 1 : running(e) ? 2 : 3;
            if (Json.i(e, "isPublish") == 1 && (state <= 0 || st == state)) found.add(e);
        }
        order(found);
        return Json.ok("dataList", Json.page(found, r, 10, this::itemBean), "totalCount", found.size());
    }

    /** Activity/GetActivityDetail (activityId): data as EventDetailItemBean. */
    private JsonElement oldDetail(Req r) {
        JsonObject e = s.byId("events", r.num("activityId", -1));
        if (e == null) return Json.fail("活动不存在");
        JsonArray prizes = new JsonArray();
        for (JsonObject p : Json.objects(Json.arr(e, "prizes"))) prizes.add(Json.obj("Content", Json.str(p, "name"),
                "Result", Json.str(p, "content"), "NumStr", "", "MaxNum", 0, "Images", "", "UsersList", new JsonArray()));
        return Json.ok("data", Json.obj("IsButtonShow", running(e) ? 1 : 0, "ShareUrl", s.baseUrl + "h5/event/" + Json.num(e, "id"),
                "LookUrl", eventUrl(Json.num(e, "id"), r.uid()), "ActivityPrize", prizes,
                "ActivityIntrohtml", "<p>" + Json.str(e, "introduce") + "</p>"));
    }

    /** Activity/GetMyActivityList (pageIndex, pageSize): datalist of EventItemBean the pupil joined. */
    private JsonElement myActivities(Req r) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject e : Json.objects(s.list("events"))) if (participant(s, Json.num(e, "id"), r.uid()) != null) found.add(e);
        order(found);
        return Json.ok("datalist", Json.page(found, r, 10, this::itemBean), "totalCount", found.size());
    }

    // ---- upload token, sharing ----

    /** common/api/Qiniu/uploadToken: data = an upload token (access key, signature, base64 put policy). */
    private JsonElement uploadToken(Req r) {
        String policy = Json.obj("scope", "reader-uploads", "deadline", System.currentTimeMillis() / 1000 + 3600).toString();
        String encoded = java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return Json.ok("data", "standin:" + s.newToken() + ":" + encoded);
    }

    /** Credit/GetShareCredit (shareUrl): credits for sharing, once a day for each link. */
    private JsonElement shareCredit(Req r) {
        String url = r.str("shareUrl").trim();
        if (url.isEmpty()) return Json.fail("分享链接不能为空");
        for (JsonObject l : Json.mine(s.list("shareLog"), r.uid())) {
            if (url.equals(Json.str(l, "url")) && Json.str(l, "time").startsWith(Store.today())) return Json.fail("今天已经分享过了");
        }
        long credits = Json.num(s.service(), "shareCredits");
        s.add("shareLog", Json.obj("uid", r.uid(), "url", url, "time", Store.now()));
        s.credit(r.user, credits, "分享");
        return Json.ok("msg", "分享成功，获得" + credits + "积分", "credits", credits);
    }
}
