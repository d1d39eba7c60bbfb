// Stand-in for the app's backend, which cannot be had here: flower rankings (month / total), the
// reading season ranking, flower levels and records, the rule pages, and a pupil's personal page.
package com.pelnevo.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.pelnevo.stubs.server.BackendServer.Auth;

final class RankEndpoints {

    private final Store s;

    RankEndpoints(Store s) {
        this.s = s;
    }

    void register(BackendServer.Routes r) {
        r.toc("Index/GetStudentRank", Auth.USER, this::studentRank);
        r.toc("UserInfo/GetSeasonRanks", Auth.USER, this::seasonRanks);
        r.toc("UserInfo/GetFlowerLvQa", Auth.OPTIONAL, this::flowerLevels);
        r.toc("UserInfo/GetMyFlowerInfo", Auth.USER, this::myFlowers);
        r.toc("Home/GetFlowerRuleUrl", Auth.OPTIONAL, q -> Json.ok("url", Pages.url(s, "flowerRule")));
        r.toc("UserInfo/GetSeasonRuleUrl", Auth.OPTIONAL, q -> Json.ok("url", Pages.url(s, "seasonRule")));
        r.toc("Home/GetHtmlUrl", Auth.OPTIONAL, q -> Json.ok("levelUrl", Pages.url(s, "levelRule"),
                "creditUrl", Pages.url(s, "creditRule"), "yaoqingUrl", Pages.url(s, "invite")));
        r.toc("Index/GetStudentPersonHomeIndex", Auth.USER, this::personalPage);
    }

    /** Flowers a pupil got whose record time starts between from and to (inclusive, "yyyy-MM-dd" prefixes). */
    private long flowersBetween(long uid, String from, String to) {
        long n = 0;
        for (JsonObject f : Json.mine(s.list("flowerLog"), uid)) {
            String day = Json.str(f, "time").substring(0, 10);
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) n += Json.num(f, "number");
        }
        return n;
    }

    private long monthFlowers(long uid) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        return flowersBetween(uid, month + "-01", month + "-31");
    }

    private long seasonFlowers(long uid) {
        JsonObject season = s.service().getAsJsonObject("season");
        return flowersBetween(uid, Json.str(season, "startDate"), Json.str(season, "endDate"));
    }

    /** The pupils a ranking covers: 1 class, 2 school, 3 city, 4 everyone; classId (teachers) names the class. */
    private List<JsonObject> scope(JsonObject me, long type, long classId) {
        long[] myRegions = s.regionsOfSchool(Json.num(me, "schoolId"));
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject u : Json.objects(s.list("users"))) {
            boolean in = type == 1 ? Json.num(u, "classId") == (classId > 0 ? classId : Json.num(me, "classId"))
                    : type == 2 ? Json.num(u, "schoolId") == Json.num(me, "schoolId")
                    : type != 3 || s.regionsOfSchool(Json.num(u, "schoolId"))[1] == myRegions[1];
            if (in) l.add(u);
        }
        return l;
    }

    interface Count {
        long of(JsonObject user);
    }

    /** Sorts pupils by a count, most first (ties by uid); a pupil's place is its index plus one. */
    private static void rank(List<JsonObject> users, final Count count) {
        Collections.sort(users, (a, b) -> {
            int c = Long.compare(count.of(b), count.of(a));
            return c != 0 ? c : Long.compare(Json.num(a, "uid"), Json.num(b, "uid"));
        });
    }

    private int testCount(long uid) {
        return Json.mine(s.list("exams"), uid).size();
    }

    /** Index/GetStudentRank (ranktype 1-4, isMonth, pageIndex, pageSize): RankList and MyRank as RankingBean (MyTitle the level number, the app shows "LV" before it). */
    private JsonElement studentRank(Req r) {
        final boolean month = r.num("isMonth", 0) == 1;
        final Count count = u -> month ? monthFlowers(Json.num(u, "uid")) : Json.num(u, "flowerNumber");
        final List<JsonObject> users = scope(r.user, r.num("ranktype", 1), 0);
        rank(users, count);
        Json.View bean = u -> {
            JsonObject cls = s.classOf(u);
            return Json.obj("UserId", Json.num(u, "uid"), "RealName", Json.str(u, "realName"), "RowIndex", users.indexOf(u) + 1,
                    "Photo", Json.str(u, "photo"), "PhotoStr", Json.str(u, "photo"), "FlowerNumber", count.of(u),
                    "MyTitle", Json.str(u, "myTitle").replaceAll("\\D", ""), "Mobile", Json.str(u, "mobile"), "TestCount", testCount(Json.num(u, "uid")),
                    "RowClass", cls == null ? "" : Json.str(cls, "name"));
        };
        return Json.ok("RankList", Json.page(users, r, 20, bean), "MyRank", bean.of(r.user), "totalCount", users.size());
    }

    /** UserInfo/GetSeasonRanks (type 1 class / 2 school / 3 city / 4 country, classId, pageIndex, pageSize): model (mine) and list. */
    private JsonElement seasonRanks(Req r) {
        final List<JsonObject> users = scope(r.user, r.num("type", 1), r.num("classId", 0));
        rank(users, u -> seasonFlowers(Json.num(u, "uid")));
        Json.View bean = u -> Json.obj("UserId", Json.num(u, "uid"), "RealName", Json.str(u, "realName"), "PhotoUrl", Json.str(u, "photo"),
                "RowIndex", users.indexOf(u) + 1, "SeasonFlowerNum", seasonFlowers(Json.num(u, "uid")),
                "SeasonLevel", Json.i(u, "seasonLevel"), "SeasonLevelStr", Json.str(u, "seasonLevelStr"));
        JsonObject mine = bean.of(r.user);
        if (!users.contains(r.user)) mine.addProperty("RowIndex", 0);
        return Json.ok("model", mine, "list", Json.page(users, r, 20, bean), "seasonName",
                Json.str(s.service().getAsJsonObject("season"), "name"));
    }

    /** UserInfo/GetFlowerLvQa: flowerlevel of FlowerLevelBean (Level, LevelValue = flowers needed). */
    private JsonElement flowerLevels(Req r) {
        return Json.ok("flowerlevel", Json.map(Json.objects(s.list("flowerLevels")),
                l -> Json.obj("Level", Json.i(l, "level"), "LevelValue", Json.i(l, "value"))));
    }

    /** UserInfo/GetMyFlowerInfo (pageIndex, pageSize): myAllFlower and myFlowerInfo of FlowerListBean, newest first. */
    private JsonElement myFlowers(Req r) {
        List<JsonObject> mine = Json.mine(s.list("flowerLog"), r.uid());
        Collections.sort(mine, (a, b) -> Json.str(b, "time").compareTo(Json.str(a, "time")));
        return Json.ok("myAllFlower", Json.num(r.user, "flowerNumber"), "myFlowerInfo", Json.page(mine, r, 20,
                f -> Json.obj("Content", Json.str(f, "reason"), "FlowerCount", Json.num(f, "number"), "CreateTime", Json.str(f, "time"))));
    }

    /**
     * Index/GetStudentPersonHomeIndex (uid, type 0 profile / 1 tested books / 2 bookshelf,
     * pageIndex, pageSize): user as UserBean, testList or bookList of BookBean.
     */
    private JsonElement personalPage(Req r) {
        JsonObject u = s.user(r.num("uid", r.uid()));
        if (u == null) return Json.fail("用户不存在");
        final long uid = Json.num(u, "uid");
        final BookEndpoints books = new BookEndpoints(s);
        JsonObject answer = Json.ok("user", new AccountEndpoints(s).userBean(u));
        long type = r.num("type", 0);
        if (type == 1) {
            List<JsonObject> tested = new ArrayList<JsonObject>();
            for (JsonObject e : Json.mine(s.list("exams"), uid)) {
                JsonObject b = s.byId("books", Json.num(e, "bookId"));
                tested.remove(b);
                tested.add(0, b);
            }
            answer.add("testList", Json.page(tested, r, 20, b -> books.bookBean(b, uid)));
        } else if (type == 2) {
            List<JsonObject> shelf = new ArrayList<JsonObject>();
            for (JsonObject c : Json.mine(s.list("collections"), uid)) shelf.add(0, s.byId("books", Json.num(c, "bookId")));
            answer.add("bookList", Json.page(shelf, r, 20, b -> books.bookBean(b, uid)));
        }
        return answer;
    }
}
