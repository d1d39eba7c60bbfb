// Stand-in for the app's backend, which cannot be had here: the small web pages the app opens in
// its WebViews, drawn from the stand-in's data. The quiz and event pages talk to the app through
// its JS bridge (window.android): answer/answer2/submitAnswer, SendSecondTest/goReadBook,
// selectBooks/startRecord/stopRecord/callWXProgram/share; the app calls back getBookIds and
// getAudio on the event page. The knowledge-contest page calls questionNumber/answer/submitAnswer
// (the app calls back SetType), the reading-ability test page TestId/questionNumber/answer, the
// grade's reading-ability test page answer.
package com.pelnevo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Pages {

    private static final Pattern PATH = Pattern.compile("/h5/([a-z]+)/([A-Za-z0-9]+)(/[a-z]+)?.*");

    private Pages() {
    }

    /** Where a text page of service.pages (rules, FAQ, ...) is served. */
    static String url(Store s, String key) {
        return s.baseUrl + "h5/page/" + key + "?from=app";
    }

    /** The page (or, for the pages' own POSTs, a JSON answer) for an /h5/ path; null when there is none. */
    static String render(Req r) {
        Matcher m = PATH.matcher(r.path);
        if (!m.matches()) return null;
        Store s = r.store;
        String kind = m.group(1), key = m.group(2), action = m.group(3);
        if ("page".equals(kind)) {
            JsonObject p = s.service().getAsJsonObject("pages").getAsJsonObject(key);
            return p == null ? null : page(Json.str(p, "title"), "<p>" + esc(Json.str(p, "body")) + "</p>", "");
        }
        if (!key.matches("[0-9]+")) return null;
        long id = Long.parseLong(key);
        if ("exam".equals(kind)) return "/retest".equals(action) ? retest(s, id) : exam(s, id);
        if ("event".equals(kind)) return "/join".equals(action) ? join(r, id) : event(s, id, r.num("userId", 0));
        if ("work".equals(kind)) return work(s, id);
        if ("contest".equals(kind)) return contest(s, id, r.num("userId", 0));
        if ("ability".equals(kind)) return ability(s, id, r.num("userId", 0));
        if ("readtest".equals(kind)) {
            JsonObject t = s.byId("readTests", id);
            if (t == null) return page("阅读能力测评", "<p>测评不存在</p>", "");
            if (!Json.bool(t, "done")) return page("阅读能力测评", questions(s, t, null), "");
            JsonObject answers = t.getAsJsonObject("answers");
            return page("阅读能力测评报告", "<p id='result'>答对 " + EventEndpoints.correct(s, answers) + " / "
                    + Json.arr(t, "questionIds").size() + "</p>" + questions(s, t, answers), "");
        }
        if ("feel".equals(kind)) {
            JsonObject f = s.byId("eventFeels", id);
            return f == null ? null : page(s.user(Json.num(f, "uid")) == null ? "读后感" : Json.str(s.user(Json.num(f, "uid")), "realName") + "的读后感",
                    "<p>" + esc(Json.str(f, "content")) + "</p><p>" + Json.str(f, "time") + "</p>", "");
        }
        if ("notice".equals(kind)) {
            JsonObject n = s.byId("notices", id);
            if (n == null) return null;
            // the notice page talks to the app: its title, full screen, back, and the book, cart or pupil it names
            String links = "<button id='full' onclick='android.hideTitleBar()'>全屏</button> <button id='back' onclick='android.back()'>返回</button> ";
            if (Json.num(n, "bookId") > 0) links += "<button id='book' onclick='android.goToBookDetail(" + Json.num(n, "bookId")
                    + ")'>查看图书</button> <button id='cart' onclick='android.goToShoppingCart()'>去购物车</button> ";
            if (Json.num(n, "uid") > 0) links += "<button id='student' onclick='android.goToStudentDetail(" + Json.num(n, "uid") + ")'>去看看</button>";
            return page(Json.str(n, "title"), "<img src='" + Json.str(n, "image") + "' width='100%'><p>"
                    + esc(Json.str(n, "content")) + "</p><p>" + Json.str(n, "time") + "</p>" + links,
                    "android.setTitle('" + esc(Json.str(n, "title")) + "');");
        }
        return null;
    }

    // ---- quiz ----

    private static String exam(Store s, long id) {
        JsonObject open = s.byId("openExams", id);
        JsonObject done = open == null ? s.byId("exams", id) : null;
        // a report shows the pupil's latest quiz on the book, as the app goes back to it after a retest
        if (done != null) {
            long uid = Json.num(done, "uid"), bookId = Json.num(done, "bookId");
            for (JsonObject x : Json.objects(s.list("exams"))) {
                if (Json.num(x, "uid") == uid && Json.num(x, "bookId") == bookId) done = x;
            }
        }
        JsonObject e = open != null ? open : done;
        if (e == null) return page("阅读测试", "<p>测试不存在</p>", "");
        JsonObject book = s.byId("books", Json.num(e, "bookId"));
        StringBuilder body = new StringBuilder();
        List<Long> ids = Json.longs(Json.arr(e, "questionIds"));
        if (done != null) {
            boolean passed = Json.bool(done, "passed");
            body.append("<p class='score'>得分：<b id='score'>").append(Json.i(done, "score")).append("</b> ")
                    .append(passed ? "通过" : "未通过").append("</p>");
        }
        int n = 0;
        for (Long qid : ids) {
            JsonObject q = s.byId("questions", qid);
            String mine = done == null ? "" : Json.str(done.getAsJsonObject("answers"), String.valueOf(qid));
            body.append("<div class='q' onclick=\"android.answer2('").append(qid).append("')\"><p>").append(++n).append(". ")
                    .append(esc(Json.str(q, "content"))).append("</p>");
            List<String> options = new java.util.ArrayList<String>();
            for (int i = 0; i < Json.arr(q, "options").size(); i++) options.add(Json.arr(q, "options").get(i).getAsString());
            for (int i = 0; i < options.size(); i++) {
                String letter = String.valueOf((char) ('A' + i));
                if (done == null) {
                    body.append("<label><input type='radio' name='q").append(qid).append("' value='").append(letter)
                            .append("' onclick=\"pick('").append(qid).append("','").append(letter).append("')\"> ")
                            .append(letter).append(". ").append(esc(options.get(i))).append("</label><br>");
                } else {
                    String mark = letter.equals(Json.str(q, "answer")) ? " ✔" : letter.equals(mine) ? " ✘" : "";
                    body.append("<span>").append(letter).append(". ").append(esc(options.get(i))).append(mark).append("</span><br>");
                }
            }
            body.append("</div>");
        }
        String script;
        if (done == null) {
            body.append("<button id='submit' onclick='android.submitAnswer()'>交卷</button>");
            script = "var ids=" + ids + ";function pick(q,a){android.answer2(q);android.answer(q,a);}"
                    + "window.onload=function(){if(!window.android)return;for(var i=0;i<ids.length;i++)android.answer(''+ids[i],'');"
                    + "if(ids.length)android.answer2(''+ids[0]);};";
        } else {
            body.append("<button id='retest' onclick='retest()'>再测一次</button> <button id='read' onclick='android.goReadBook()'>去读书</button>");
            script = "function retest(){var x=new XMLHttpRequest();x.open('POST','" + s.baseUrl + "h5/exam/" + id + "/retest');"
                    + "x.onload=function(){var o=JSON.parse(x.responseText);if(o.result==1)android.SendSecondTest(o.url,o.id);"
                    + "else document.getElementById('score').innerText=o.msg;};x.send();}";
        }
        return page("《" + Json.str(book, "name") + "》阅读测试", body.toString(), script);
    }

    /** POST /h5/exam/{id}/retest: a new quiz on the same book for the same pupil (the quota applies). */
    private static String retest(Store s, long id) {
        JsonObject done = s.byId("exams", id);
        JsonObject user = done == null ? null : s.user(Json.num(done, "uid"));
        if (user == null) return Json.fail("测试不存在").toString();
        int left = CreditEndpoints.bookTestsLeft(s, user);
        if (left == 0) return Json.obj("result", 2, "msg", "您的免费测试次数已用完").toString();
        if (left > 0) user.addProperty("bookTestTimes", left - 1);
        JsonObject exam = TaskEndpoints.openExam(s, Json.num(user, "uid"), Json.num(done, "bookId"), Json.num(done, "comeFrom"));
        return Json.ok("url", TaskEndpoints.testUrl(s, Json.num(exam, "id")), "id", Json.num(exam, "id")).toString();
    }

    // ---- events ----

    private static String event(Store s, long id, long uid) {
        JsonObject e = s.byId("events", id);
        if (e == null) return page("活动", "<p>活动不存在</p>", "");
        JsonObject joined = EventEndpoints.participant(s, id, uid);
        StringBuilder body = new StringBuilder();
        body.append("<img src='").append(Json.str(e, "image")).append("' width='100%'><p>").append(esc(Json.str(e, "introduce"))).append("</p>")
                .append("<p>").append(Json.str(e, "startTime")).append(" 至 ").append(Json.str(e, "endTime")).append("</p>")
                .append("<p>已报名 <b id='count'>").append(EventEndpoints.participants(s, id).size()).append("</b> 人</p>");
        if (joined != null) body.append("<p id='state'>你已参加，所选图书：").append(esc(Json.str(joined, "bookIds"))).append("</p>");
        else body.append("<p id='state'>尚未参加</p>");
        body.append("<p>选书：<span id='books'>").append(joined == null ? "" : esc(Json.str(joined, "bookIds"))).append("</span></p>")
                .append("<p>朗读录音：<span id='audio'>").append(joined == null ? "" : esc(Json.str(joined, "audio"))).append("</span></p>")
                .append("<button id='select' onclick=\"android.selectBooks(").append(Json.i(e, "maxBooks"))
                .append(",document.getElementById('books').innerText)\">选择图书</button> ")
                .append("<button id='record' onclick='android.startRecord()'>开始录音</button> ")
                .append("<button id='stop' onclick='android.stopRecord()'>结束录音</button><br>")
                .append("<button id='join' onclick='join()'>").append(joined == null ? "报名参加" : "更新作品").append("</button> ")
                .append("<button id='share' onclick='share()'>分享</button> ")
                .append("<button id='program' onclick='android.callWXProgram()'>打开小程序</button>");
        String script = "function getBookIds(ids){document.getElementById('books').innerText=ids;}"
                + "function getAudio(url){document.getElementById('audio').innerText=url;}"
                + "function share(){android.share('" + s.baseUrl + "h5/event/" + id + "','" + Json.str(e, "image") + "','"
                + esc(Json.str(e, "title")) + "','" + esc(Json.str(e, "introduce")) + "');}"
                + "function join(){var x=new XMLHttpRequest();x.open('POST','" + s.baseUrl + "h5/event/" + id + "/join');"
                + "x.setRequestHeader('Content-Type','application/json');"
                + "x.onload=function(){var o=JSON.parse(x.responseText);document.getElementById('state').innerText=o.msg;"
                + "if(o.result==1)document.getElementById('count').innerText=o.count;};"
                + "x.send(JSON.stringify({userId:" + uid + ",bookIds:document.getElementById('books').innerText,"
                + "audio:document.getElementById('audio').innerText}));}";
        return page(Json.str(e, "title"), body.toString(), script);
    }

    /** POST /h5/event/{id}/join (JSON userId, bookIds, audio): joins the event, or updates the entry. */
    private static String join(Req r, long id) {
        Store s = r.store;
        JsonObject e = s.byId("events", id);
        JsonObject user = s.user(r.num("userId", 0));
        if (e == null || user == null) return Json.fail("活动或用户不存在").toString();
        if (Json.str(e, "endTime").compareTo(Store.now()) < 0) return Json.fail("活动已结束").toString();
        List<Long> books = Json.csv(r.str("bookIds"));
        if (books.size() > Json.i(e, "maxBooks")) return Json.fail("最多选择" + Json.i(e, "maxBooks") + "本书").toString();
        JsonObject p = EventEndpoints.participant(s, id, Json.num(user, "uid"));
        if (p == null) {
            JsonObject answer = EventEndpoints.join(s, e, user);
            if (Json.i(answer, "result") != 1) return answer.toString();
            p = EventEndpoints.participant(s, id, Json.num(user, "uid"));
        }
        p.addProperty("bookIds", r.str("bookIds"));
        p.addProperty("audio", r.str("audio"));
        return Json.ok("msg", "提交成功", "count", EventEndpoints.participants(s, id).size()).toString();
    }

    // ---- knowledge contests and reading-ability tests ----

    /** The questions of a contest or test; with answers, each shows the right one and the pupil's. */
    private static String questions(Store s, JsonObject e, JsonObject answers) {
        StringBuilder body = new StringBuilder();
        int n = 0;
        for (Long qid : Json.longs(Json.arr(e, "questionIds"))) {
            JsonObject q = s.byId("questions", qid);
            body.append("<div class='q'><p>").append(++n).append(". ").append(esc(Json.str(q, "content"))).append("</p>");
            JsonArray options = Json.arr(q, "options");
            for (int i = 0; i < options.size(); i++) {
                String letter = String.valueOf((char) ('A' + i));
                if (answers == null) {
                    body.append("<label><input type='radio' name='q").append(qid).append("' onclick=\"android.answer('").append(qid)
                            .append("','").append(letter).append("')\"> ").append(letter).append(". ")
                            .append(esc(options.get(i).getAsString())).append("</label><br>");
                } else {
                    String mark = letter.equals(Json.str(q, "answer")) ? " ✔" : letter.equals(Json.str(answers, String.valueOf(qid))) ? " ✘" : "";
                    body.append("<span>").append(letter).append(". ").append(esc(options.get(i).getAsString())).append(mark).append("</span><br>");
                }
            }
            body.append("</div>");
        }
        return body.toString();
    }

    /** The knowledge contest of an event: the questions with a countdown, or, once answered, the answer details. */
    private static String contest(Store s, long id, long uid) {
        JsonObject e = s.byId("events", id);
        if (e == null || Json.i(e, "type") != 1) return page("知识竞赛", "<p>竞赛不存在</p>", "");
        JsonObject done = EventEndpoints.contestAnswer(s, id, uid);
        if (done != null) {
            JsonObject answers = done.getAsJsonObject("answers");
            return page(Json.str(e, "title") + " 答题明细", "<p id='result'>答对 " + EventEndpoints.correct(s, answers) + " / "
                    + Json.arr(e, "questionIds").size() + " 题，用时 " + Json.num(done, "times") + " 秒</p>" + questions(s, e, answers), "");
        }
        if (EventEndpoints.state(e) != 2) return page(Json.str(e, "title"), "<p>竞赛" + (EventEndpoints.state(e) == 3 ? "尚未开始" : "已结束") + "</p>", "");
        int seconds = Json.i(e, "minutes") * 60;
        String script = "var start=Date.now(),limit=" + seconds + ";function used(){return Math.round((Date.now()-start)/1000);}"
                + "function SetType(t){document.getElementById('submit').disabled=false;}"
                + "function submit(){document.getElementById('submit').disabled=true;android.submitAnswer(0,used());}"
                + "window.onload=function(){if(!window.android)return;android.questionNumber(" + Json.arr(e, "questionIds").size() + ");"
                + "var t=setInterval(function(){var left=limit-used();document.getElementById('left').innerText=left;"
                + "if(left<=0){clearInterval(t);android.submitAnswer(1,limit);}},1000);};";
        return page(Json.str(e, "title"), "<p>剩余 <b id='left'>" + seconds + "</b> 秒</p>" + questions(s, e, null)
                + "<button id='submit' onclick='submit()'>交卷</button>", script);
    }

    /** The reading-ability test of an event (the app hands it in from its title bar), or the pupil's report once done. */
    private static String ability(Store s, long id, long uid) {
        JsonObject e = s.byId("events", id);
        if (e == null || Json.i(e, "type") != 3 || s.user(uid) == null) return page("阅读能力测评", "<p>测评不存在</p>", "");
        JsonObject t = EventEndpoints.abilityTest(s, id, uid);
        if (Json.bool(t, "done")) {
            return page(Json.str(e, "title") + " 测评报告", "<p id='score'>测评得分：" + Json.i(t, "score") + "</p>"
                    + questions(s, e, t.getAsJsonObject("answers")), "");
        }
        if (EventEndpoints.state(e) != 2) return page(Json.str(e, "title"), "<p>测评不在进行中</p>", "");
        String script = "window.onload=function(){if(!window.android)return;android.TestId(" + Json.num(t, "id") + ");"
                + "android.questionNumber(" + Json.arr(e, "questionIds").size() + ");};";
        return page(Json.str(e, "title"), questions(s, e, null), script);
    }

    private static String work(Store s, long id) {
        JsonObject w = s.byId("works", id);
        if (w == null) return page("作品", "<p>作品不存在</p>", "");
        StringBuilder body = new StringBuilder("<p>作者：" + esc(Json.str(w, "author")) + "　" + Json.str(w, "time") + "</p><p>"
                + esc(Json.str(w, "content")) + "</p>");
        for (int i = 0; i < Json.arr(w, "imageUrls").size(); i++) {
            body.append("<img src='").append(Json.arr(w, "imageUrls").get(i).getAsString()).append("' width='100%'>");
        }
        return page(Json.str(w, "title"), body.toString(), "");
    }

    // ---- shared ----

    private static String page(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title><style>body{font-size:15px;padding:8px}.q{margin:10px 0}button{margin:6px 2px}</style>"
                + "</head><body><h3>" + esc(title) + "</h3>" + body + "<script>" + script + "</script></body></html>";
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
