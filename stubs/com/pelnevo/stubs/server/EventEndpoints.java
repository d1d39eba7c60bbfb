// Stand-in for the app's backend, which cannot be had here: reading events (lists, detail and its
// H5 page, joining, participants, works, recommending), the older event zone (knowledge contests,
// reading-ability tests, event thoughts with likes and views, prizes), the upload token and the
// cloud store's form upload, share credits and book share links.
package com.pelnevo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        r.toc("Activity/GetPrizeAnswer", Auth.USER, this::prizeAnswers);
        r.toc("Activity/SaveAnswerQuestion", Auth.USER, this::saveContest);
        r.toc("Activity/SaveQuestion_Shool", Auth.USER, this::saveAbility);
        r.toc("Activity/SaveFeel", Auth.USER, this::saveFeel);
        r.toc("Activity/GetFeels", Auth.USER, this::feels);
        r.toc("Activity/GetFeelMySelf", Auth.USER, this::myFeels);
        r.toc("Activity/GetPrizeFeel", Auth.USER, this::prizeFeels);
        r.toc("Activity/GetFeelDetail", Auth.USER, this::feelDetail);
        r.toc("Activity/AddGood", Auth.USER, this::feelGood);
        r.toc("Activity/AddView", Auth.USER, this::feelView);
        r.toc("Teacher/QueryClassByTeacherId", Auth.USER, this::teacherClasses);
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
        JsonObject p = addParticipant(s, e, Json.num(user, "uid"));
        HomeEndpoints.addDynamic(s, user, "报名参加了「" + Json.str(e, "title") + "」");
        return Json.ok("msg", "报名成功", "data", Json.obj("participantId", Json.num(p, "id")));
    }

    /** Adds the pupil to the event's first group. */
    private static JsonObject addParticipant(Store s, JsonObject e, long uid) {
        JsonArray groups = Json.arr(e, "groups");
        long groupId = groups.size() == 0 ? 0 : Json.num(groups.get(0).getAsJsonObject(), "groupId");
        return s.add("participants", Json.obj("activityId", Json.num(e, "id"), "uid", uid, "groupId", groupId,
                "bookIds", "", "audio", "", "time", Store.now()));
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

    /** State of an event in the older zone: 1 ended, 2 running, 3 not started (the zone's tabs ask 3, 2, 1 left to right). */
    static int state(JsonObject e) {
        return Json.str(e, "startTime").compareTo(Store.now()) > 0 ? 3 : Json.str(e, "endTime").compareTo(Store.now()) >= 0 ? 2 : 1;
    }

    /** An event as EventItemBean reads it. */
    private JsonObject itemBean(JsonObject e) {
        int st = state(e);
        return Json.obj("ActivityId", Json.num(e, "id"), "ActivityName", Json.str(e, "title"), "ActivityImageUrl", Json.str(e, "image"),
                "ActivityType", Json.i(e, "type"), "StatusStr", st == 3 ? "未开始" : st == 2 ? "进行中" : "已结束",
                "StartDate", Json.str(e, "startTime").substring(0, 10), "EndDate", Json.str(e, "endTime").substring(0, 10));
    }

    /** Activity/GetAllActivity (state 1 ended / 2 running / 3 not started, pageIndex, pageSize): dataList of EventItemBean. */
    private JsonElement allActivities(Req r) {
        long state = r.num("state", 0);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject e : Json.objects(s.list("events"))) {
            if (Json.i(e, "isPublish") == 1 && (state <= 0 || state(e) == state)) found.add(e);
        }
        order(found);
        return Json.ok("dataList", Json.page(found, r, 10, this::itemBean), "totalCount", found.size());
    }

    /**
     * Activity/GetActivityDetail (activityId): data as EventDetailItemBean. IsButtonShow 1 offers the start
     * (contest or test not yet taken, or a thought while running), 2 the review (taken, or a contest that ended).
     */
    private JsonElement oldDetail(Req r) {
        JsonObject e = s.byId("events", r.num("activityId", -1));
        if (e == null) return Json.fail("活动不存在");
        long id = Json.num(e, "id");
        int type = Json.i(e, "type"), st = state(e);
        boolean taken = type == 1 ? contestAnswer(s, id, r.uid()) != null : type == 3 && doneAbilityTest(s, id, r.uid()) != null;
        int button;
        if (st == 3 || type == 4) button = 0;
        else if (type == 1) button = taken || st == 1 ? 2 : 1;
        else if (type == 3) button = taken ? 2 : st == 2 ? 1 : 0;
        else button = st == 2 ? 1 : 0;
        JsonArray prizes = new JsonArray();
        for (JsonObject p : Json.objects(Json.arr(e, "prizes"))) prizes.add(prizeItem(p, new JsonArray(), s.baseUrl + "img/prize-" + id + ".png"));
        JsonObject bean = itemBean(e);
        bean.addProperty("IsButtonShow", button);
        bean.addProperty("ShareUrl", s.baseUrl + "h5/event/" + id);
        bean.addProperty("LookUrl", lookUrl(e, r.uid()));
        bean.add("ActivityPrize", prizes);
        bean.addProperty("ActivityIntrohtml", "<p>" + Json.str(e, "introduce") + "</p>");
        return Json.ok("data", bean);
    }

    /** The page an event's start and review buttons open: the contest, the reading-ability test, or the event page. */
    private String lookUrl(JsonObject e, long uid) {
        String kind = Json.i(e, "type") == 1 ? "contest" : Json.i(e, "type") == 3 ? "ability" : "event";
        return s.baseUrl + "h5/" + kind + "/" + Json.num(e, "id") + "?userId=" + uid;
    }

    /** Activity/GetMyActivityList (pageIndex, pageSize): datalist of EventItemBean the pupil joined. */
    private JsonElement myActivities(Req r) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject e : Json.objects(s.list("events"))) if (participant(s, Json.num(e, "id"), r.uid()) != null) found.add(e);
        order(found);
        return Json.ok("datalist", Json.page(found, r, 10, this::itemBean), "totalCount", found.size());
    }

    // ---- knowledge contests and reading-ability tests ----

    static JsonObject contestAnswer(Store s, long eventId, long uid) {
        for (JsonObject a : Json.objects(s.list("contestAnswers"))) if (Json.num(a, "activityId") == eventId && Json.num(a, "uid") == uid) return a;
        return null;
    }

    static JsonObject doneAbilityTest(Store s, long eventId, long uid) {
        for (JsonObject t : Json.objects(s.list("abilityTests"))) {
            if (Json.num(t, "activityId") == eventId && Json.num(t, "uid") == uid && Json.bool(t, "done")) return t;
        }
        return null;
    }

    /** How many of the answers ({questionId: letter}) are right. */
    static int correct(Store s, JsonObject answers) {
        int n = 0;
        for (String qid : answers.keySet()) {
            JsonObject q = s.byId("questions", Long.parseLong(qid));
            if (q != null && Json.str(q, "answer").equalsIgnoreCase(Json.str(answers, qid).trim())) n++;
        }
        return n;
    }

    /** An answer list the pages hand the app ([{questionId, answerIds}]) as {questionId: letter}, only the given questions. */
    static JsonObject answers(JsonArray questionIds, JsonElement data) {
        JsonObject a = new JsonObject();
        if (data == null || !data.isJsonArray()) return a;
        for (JsonObject o : Json.objects(data.getAsJsonArray())) {
            long qid = Json.num(o, "questionId");
            if (Json.containsNum(questionIds, qid) && !Json.str(o, "answerIds").isEmpty()) a.addProperty(String.valueOf(qid), Json.str(o, "answerIds"));
        }
        return a;
    }

    /** Counts a pupil who answers a contest or test or hands in a thought as taking part in the event. */
    private void takePart(JsonObject e, long uid) {
        if (participant(s, Json.num(e, "id"), uid) == null) addParticipant(s, e, uid);
    }

    /** Activity/SaveAnswerQuestion (JSON activityId, times, answerdata): a pupil's one try at a running knowledge contest. */
    private JsonElement saveContest(Req r) {
        JsonObject e = s.byId("events", r.num("activityId", -1));
        if (e == null || Json.i(e, "type") != 1) return Json.fail("竞赛不存在");
        if (state(e) != 2) return Json.fail(state(e) == 3 ? "竞赛尚未开始" : "竞赛已结束");
        if (contestAnswer(s, Json.num(e, "id"), r.uid()) != null) return Json.fail("您已参加过本次竞赛");
        JsonObject answers = answers(Json.arr(e, "questionIds"), r.body.get("answerdata"));
        s.add("contestAnswers", Json.obj("activityId", Json.num(e, "id"), "uid", r.uid(), "answers", answers,
                "times", r.num("times", 0), "time", Store.now()));
        takePart(e, r.uid());
        return Json.ok("msg", "提交成功", "item", Json.obj("correctNum", correct(s, answers), "times", r.num("times", 0),
                "title", Json.str(e, "title"), "lookUrl", lookUrl(e, r.uid())));
    }

    /** The reading-ability test a pupil is taking in an event (made when the test page is first opened). */
    static JsonObject abilityTest(Store s, long eventId, long uid) {
        for (JsonObject t : Json.objects(s.list("abilityTests"))) {
            if (Json.num(t, "activityId") == eventId && Json.num(t, "uid") == uid) return t;
        }
        return s.add("abilityTests", Json.obj("activityId", eventId, "uid", uid, "done", false, "answers", new JsonObject(), "score", 0));
    }

    /** Activity/SaveQuestion_Shool (JSON matchInfoId, answerdata): hands in a reading-ability test; every question must be answered. */
    private JsonElement saveAbility(Req r) {
        JsonObject t = s.byId("abilityTests", r.num("matchInfoId", -1));
        if (t == null || Json.num(t, "uid") != r.uid()) return Json.fail("测评不存在");
        JsonObject e = s.byId("events", Json.num(t, "activityId"));
        if (Json.bool(t, "done")) return Json.fail("您已完成本次测评");
        if (state(e) != 2) return Json.fail("测评不在进行中");
        JsonObject answers = answers(Json.arr(e, "questionIds"), r.body.get("answerdata"));
        int total = Json.arr(e, "questionIds").size();
        if (answers.size() < total) return Json.fail("还有" + (total - answers.size()) + "题未完成");
        t.add("answers", answers);
        t.addProperty("score", total == 0 ? 0 : correct(s, answers) * 100 / total);
        t.addProperty("done", true);
        t.addProperty("time", Store.now());
        takePart(e, r.uid());
        return Json.ok("msg", "提交成功", "item", Json.obj("title", Json.str(e, "title"), "imageUrl", Json.str(e, "image"),
                "lookUrl", lookUrl(e, r.uid()), "shareUrl", s.baseUrl + "h5/event/" + Json.num(e, "id")));
    }

    /** A prize of an event as PrizeItemBean reads it, with the pupils who won it. */
    private static JsonObject prizeItem(JsonObject p, JsonArray users, String image) {
        return Json.obj("Result", Json.str(p, "name"), "Content", Json.str(p, "content"), "NumStr", users.size() == 0 ? "" : users.size() + "名",
                "MaxNum", Json.i(p, "num"), "Images", image, "UsersList", users);
    }

    /** A pupil as PrizeUserItemBean reads the author of a thought or a prize winner. */
    private JsonObject prizeUser(JsonObject u, long id, String prize) {
        JsonObject c = s.classOf(u);
        return Json.obj("Id", id, "Result", prize, "UserName", Json.str(u, "realName"), "SchoolName", s.name("schools", Json.num(u, "schoolId")),
                "ClassName", c == null ? "" : Json.str(c, "name"), "GradeName", "");
    }

    /** Activity/GetPrizeAnswer (activityId): dataList of PrizeItemBean, the contest's prizes with their winners once it ended. */
    private JsonElement prizeAnswers(Req r) {
        final JsonObject e = s.byId("events", r.num("activityId", -1));
        if (e == null) return Json.fail("活动不存在");
        JsonArray list = new JsonArray();
        if (state(e) != 1) return Json.ok("dataList", list);
        List<JsonObject> ranked = new ArrayList<JsonObject>();
        for (JsonObject a : Json.objects(s.list("contestAnswers"))) if (Json.num(a, "activityId") == Json.num(e, "id")) ranked.add(a);
        Collections.sort(ranked, (a, b) -> {
            int c = Integer.compare(correct(s, b.getAsJsonObject("answers")), correct(s, a.getAsJsonObject("answers")));
            return c != 0 ? c : Long.compare(Json.num(a, "times"), Json.num(b, "times"));
        });
        int next = 0;
        for (JsonObject p : Json.objects(Json.arr(e, "prizes"))) {
            JsonArray users = new JsonArray();
            for (int i = 0; i < Json.i(p, "num") && next < ranked.size(); i++, next++) {
                JsonObject a = ranked.get(next);
                if (correct(s, a.getAsJsonObject("answers")) == 0) break;
                users.add(prizeUser(s.user(Json.num(a, "uid")), Json.num(a, "id"), Json.str(p, "name")));
            }
            if (users.size() > 0) list.add(prizeItem(p, users, ""));
        }
        return Json.ok("dataList", list);
    }

    // ---- event thoughts ----

    /** An event thought as PrizeUserItemBean reads it, seen by the pupil uid. */
    private JsonObject feelBean(JsonObject f, long uid) {
        JsonObject e = s.byId("events", Json.num(f, "activityId"));
        JsonObject b = prizeUser(s.user(Json.num(f, "uid")), Json.num(f, "id"), Json.str(f, "prize"));
        String content = Json.str(f, "content");
        b.addProperty("FeelTitle", content.length() > 20 ? content.substring(0, 20) + "…" : content);
        b.addProperty("CreateTimeStr", Json.str(f, "time"));
        b.addProperty("Good", Json.arr(f, "goods").size());
        b.addProperty("Look", Json.num(f, "look"));
        b.addProperty("IsGood", Json.containsNum(Json.arr(f, "goods"), uid) ? 1 : 0);
        b.addProperty("ShareUrl", s.baseUrl + "h5/feel/" + Json.num(f, "id"));
        b.addProperty("ShareImageUrl", Json.str(e, "image"));
        b.addProperty("ActivityName", Json.str(e, "title"));
        return b;
    }

    private List<JsonObject> feelsOf(long eventId) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject f : Json.objects(s.list("eventFeels"))) if (Json.num(f, "activityId") == eventId) l.add(f);
        return l;
    }

    /** Activity/SaveFeel (JSON activityId, feelTitle, feelContent, jImageData): a thought handed in to a running event. */
    private JsonElement saveFeel(Req r) {
        JsonObject e = s.byId("events", r.num("activityId", -1));
        if (e == null) return Json.fail("活动不存在");
        if (state(e) != 2) return Json.fail(state(e) == 3 ? "活动尚未开始" : "活动已结束，不能再投稿");
        String content = r.str("feelContent").trim();
        if (content.isEmpty()) return Json.fail("请添加读后感内容");
        JsonObject f = s.add("eventFeels", Json.obj("activityId", Json.num(e, "id"), "uid", r.uid(), "content", content,
                "images", new JsonArray(), "time", Store.now(), "goods", new JsonArray(), "look", 0, "prize", ""));
        JsonElement pics = r.body.get("jImageData");
        if (pics != null && pics.isJsonArray()) {
            int n = 0;
            for (JsonElement p : pics.getAsJsonArray()) {
                Json.arr(f, "images").add(s.keepUpload("feel-" + Json.num(f, "id") + "-" + (++n) + ".jpg", p.getAsString()));
            }
        }
        takePart(e, r.uid());
        return Json.ok("msg", "发布成功", "feelId", Json.num(f, "id"));
    }

    /** Activity/GetFeels (activityId, orderbytype 1/2 time down/up, 3/4 views, 5/6 likes, pageIndex, pageSize): recordcount, dataList. */
    private JsonElement feels(Req r) {
        List<JsonObject> found = feelsOf(r.num("activityId", -1));
        final int order = r.i("orderbytype", 0);
        Collections.sort(found, (a, b) -> {
            int c = order == 3 || order == 4 ? Long.compare(Json.num(a, "look"), Json.num(b, "look"))
                    : order == 5 || order == 6 ? Integer.compare(Json.arr(a, "goods").size(), Json.arr(b, "goods").size())
                    : Json.str(a, "time").compareTo(Json.str(b, "time"));
            return order == 2 || order == 4 || order == 6 ? c : -c;
        });
        long uid = r.uid();
        return Json.ok("recordcount", found.size(), "dataList", Json.page(found, r, 30, f -> feelBean(f, uid)));
    }

    /** Activity/GetFeelMySelf (activityId, pageIndex, pageSize): dataList of the pupil's own thoughts, newest first. */
    private JsonElement myFeels(Req r) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject f : feelsOf(r.num("activityId", -1))) if (Json.num(f, "uid") == r.uid()) found.add(0, f);
        long uid = r.uid();
        return Json.ok("recordcount", found.size(), "dataList", Json.page(found, r, 30, f -> feelBean(f, uid)));
    }

    /** Activity/GetPrizeFeel (activityId): dataList of PrizeItemBean, each prize with the thoughts that won it. */
    private JsonElement prizeFeels(Req r) {
        JsonObject e = s.byId("events", r.num("activityId", -1));
        if (e == null) return Json.fail("活动不存在");
        JsonArray list = new JsonArray();
        for (JsonObject p : Json.objects(Json.arr(e, "prizes"))) {
            JsonArray users = new JsonArray();
            for (JsonObject f : feelsOf(Json.num(e, "id"))) if (Json.str(p, "name").equals(Json.str(f, "prize"))) users.add(feelBean(f, r.uid()));
            if (users.size() > 0) list.add(prizeItem(p, users, ""));
        }
        return Json.ok("dataList", list);
    }

    /** Activity/GetFeelDetail (feelId): data as EventThougthsDetail. */
    private JsonElement feelDetail(Req r) {
        JsonObject f = s.byId("eventFeels", r.num("feelId", -1));
        if (f == null) return Json.fail("读后感不存在");
        return Json.ok("data", Json.obj("Id", Json.num(f, "id"), "Content", Json.str(f, "content"), "ImagesList", Json.arr(f, "images"),
                "Good", Json.arr(f, "goods").size(), "Look", Json.num(f, "look"),
                "IsGood", Json.containsNum(Json.arr(f, "goods"), r.uid()) ? 1 : 0));
    }

    /** Activity/AddGood (feelId): likes the thought, or takes the like back when the pupil already liked it. */
    private JsonElement feelGood(Req r) {
        JsonObject f = s.byId("eventFeels", r.num("feelId", -1));
        if (f == null) return Json.fail("读后感不存在");
        JsonArray goods = Json.arr(f, "goods");
        boolean liked = Json.containsNum(goods, r.uid());
        if (liked) Json.removeNum(goods, r.uid());
        else goods.add(r.uid());
        return Json.ok("msg", liked ? "已取消点赞" : "点赞成功", "numberCount", goods.size());
    }

    /** Activity/AddView (feelId): counts one more view. */
    private JsonElement feelView(Req r) {
        JsonObject f = s.byId("eventFeels", r.num("feelId", -1));
        if (f == null) return Json.fail("读后感不存在");
        f.addProperty("look", Json.num(f, "look") + 1);
        return Json.ok("numberCount", Json.num(f, "look"));
    }

    /** Teacher/QueryClassByTeacherId: classList of the classes taught by the teacher of the signed-in pupil's class. */
    private JsonElement teacherClasses(Req r) {
        JsonObject mine = s.classOf(r.user);
        JsonArray list = new JsonArray();
        for (JsonObject c : Json.objects(s.list("classes"))) {
            if (mine != null && Json.num(c, "teacherId") == Json.num(mine, "teacherId")) {
                list.add(Json.obj("ClassId", Json.num(c, "id"), "ClassName", Json.str(c, "name"), "IsChecked", false,
                        "GradeId", Json.num(c, "gradeId"), "GradeName", s.name("grades", Json.num(c, "gradeId"))));
            }
        }
        return Json.ok("classList", list);
    }

    // ---- upload token, sharing ----

    /**
     * common/api/Qiniu/uploadToken: data = an upload token (access key, signature, base64 put policy)
     * good for the service's uploadTokenTtlSeconds (-Dserver.uploadTokenTtlSeconds=N sets it).
     */
    private JsonElement uploadToken(Req r) {
        long ttl = Long.parseLong(System.getProperty("server.uploadTokenTtlSeconds", String.valueOf(Json.num(s.service(), "uploadTokenTtlSeconds"))));
        long deadline = System.currentTimeMillis() / 1000 + ttl;
        String policy = Json.obj("scope", "reader-uploads", "deadline", deadline).toString();
        String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        // The middle part is a fresh store token, where Qiniu's upload tokens carry the URL-safe
        // base64 HMAC-SHA1 of the encoded policy under the secret key; formUpload accepts a token
        // only by finding it in uploadTokens and never checks a signature.
        String token = "standin:" + s.newToken() + ":" + encoded;
        s.uploadTokens.put(token, deadline);
        return Json.ok("data", token);
    }

    /**
     * The cloud store's form upload (R.string.upload_host; multipart token, key, file): keeps the
     * file under its key when uploadToken issued the token and its deadline has not passed. Fills
     * the answer (key and hash, or error) and returns the HTTP status.
     */
    static int formUpload(Store s, String contentType, byte[] body, JsonObject answer) throws NoSuchAlgorithmException {
        Map<String, byte[]> form = multipart(contentType, body);
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
        Long deadline = s.uploadTokens.get(token);
        if (deadline == null) {
            answer.addProperty("error", "bad token");
            return 401;
        }
        if (deadline < System.currentTimeMillis() / 1000) {
            answer.addProperty("error", "expired token");
            return 401;
        }
        byte[] file = form.get("file");
        if (file == null || file.length == 0) {
            answer.addProperty("error", "file is empty");
            return 400;
        }
        // the store's hash of a file of up to 4 MB (form uploads stay under 1 MB): 0x16, then its SHA-1, URL-safe base64
        byte[] tagged = new byte[21];
        // Every file gets this 0x16 form here, whatever its size. Qiniu hashes a file over 4 MB
        // differently: 0x96, then the SHA-1 of the SHA-1s of its 4 MB blocks.
        tagged[0] = 0x16;
        System.arraycopy(MessageDigest.getInstance("SHA-1").digest(file), 0, tagged, 1, 20);
        String hash = Base64.getUrlEncoder().encodeToString(tagged);
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
        s.uploads.put(key, file);
        answer.addProperty("key", key);
        answer.addProperty("hash", hash);
        return 200;
    }

    /** The fields of a multipart/form-data body by name (empty when it is not one). */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> fields = new HashMap<String, byte[]>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return fields;
        String boundary = "\r\n--" + contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 keeps one char for each byte, so a part's bytes come back as they were sent
        for (String part : ("\r\n" + new String(body, StandardCharsets.ISO_8859_1)).split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (name.find()) fields.put(name.group(1), part.substring(end + 4).getBytes(StandardCharsets.ISO_8859_1));
        }
        return fields;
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
