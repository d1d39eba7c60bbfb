// Stand-in for the app's backend, which cannot be had here: reading-task (homework) endpoints
// (task list, task detail with its books, class completion) and the book quizzes (create, answer,
// report a wrong question) and the reading-ability tests by grade; the quiz itself is a small H5
// page served by Pages.
package com.pelnevo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Handles the reading-task, book-quiz and reading-test actions registered in register, all for a
 * signed-in user, by reading and changing the JSON lists held in Store. A task's progress is never
 * stored: doneAt works it out on each request from the pupil's passed exams and thoughts,
 * according to the task's finishType, and homeWorkBean and taskBook turn that into the app's
 * beans. A task book's id packs the user-task id times 100 plus the book's place, so books of user
 * task 7 are 701, 702, and taskBookOf unpacks it. A quiz is opened by createExam into openExams,
 * using up one free test when some are left, and saveAnswers then calls grade, which scores it (3
 * right of 4 gives 75) and moves it into exams. A reading test is made by openReadTest and is only
 * handed in by saveReadTest once every question is answered.
 */
final class TaskEndpoints {

    private final Store s;

    TaskEndpoints(Store s) {
        this.s = s;
    }

    void register(BackendServer.Routes r) {
        BackendServer.Auth user = BackendServer.Auth.USER;
        r.toc("UserReadTask/QueryUserReadTaskByPage", user, this::taskPage);
        r.toc("UserReadTask/QueryUserReadTaskBook", user, this::taskBooks);
        r.toc("UserReadTask/GetTaskListMyClass", user, this::classStatus);
        r.toc("UserReadTask/SetUserReadTaskNoNew", user, this::noNew);
        r.toc("UserReadTask/WriteBookFeelPage", user, this::feelOfTaskBook);
        r.toc("Book/CreateExamByBook", user, this::createExam);
        r.toc("Book/SaveStudentAnswer", user, q -> saveAnswers(q, false));
        r.toc("UserReadTask/SaveStudentAnswer", user, q -> saveAnswers(q, true));
        r.toc("Book/AddQuestionError", user, this::questionError);
        r.toc("ReadTest/GetReadList", user, this::readTests);
        r.toc("ReadTest/GetPageShows", user, this::openReadTest);
        r.toc("ReadTest/SaveReadTest", user, this::saveReadTest);
    }

    /** When the pupil did the task's part for one book (finishType 1 test passed, 2 thought written, 3 both), else null. */
    String doneAt(long uid, long bookId, int finishType) {
        String exam = null, thought = null;
        for (JsonObject e : Json.objects(s.list("exams"))) {
            if (Json.num(e, "uid") == uid && Json.num(e, "bookId") == bookId && Json.bool(e, "passed")) exam = Json.str(e, "time");
        }
        for (JsonObject t : Json.objects(s.list("thoughts"))) {
            if (Json.num(t, "uid") == uid && Json.num(t, "bookId") == bookId) thought = Json.str(t, "time");
        }
        if (finishType == 2) return thought;
        if (finishType == 3) return exam == null || thought == null ? null : exam.compareTo(thought) > 0 ? exam : thought;
        return exam;
    }

    /** A pupil's task as the app's HomeWorkBean reads it. */
    JsonObject homeWorkBean(JsonObject userTask, JsonObject task) {
        long uid = Json.num(userTask, "uid");
        int finishType = Json.i(task, "finishType");
        List<String> covers = new ArrayList<String>();
        int read = 0;
        String finished = "";
        List<Long> bookIds = Json.longs(Json.arr(task, "bookIds"));
        for (Long bookId : bookIds) {
            JsonObject b = s.byId("books", bookId);
            if (b != null) covers.add(Json.str(b, "cover"));
            String at = doneAt(uid, bookId, finishType);
            if (at != null) {
                read++;
                if (at.compareTo(finished) > 0) finished = at;
            }
        }
        boolean done = read >= bookIds.size();
        return Json.obj("UserReadTaskId", Json.num(userTask, "id"), "ReadTaskId", Json.num(task, "id"), "TaskName", Json.str(task, "name"),
                "TeacherName", s.name("teachers", Json.num(task, "teacherId")), "PublishDate", Json.str(task, "publishDate"),
                "PublishTime", Json.str(task, "publishDate"), "StartTime", Json.str(task, "startDate"), "StartTimeStr", Json.str(task, "startDate"),
                "EndTime", Json.str(task, "endDate"), "EndTimeStr", Json.str(task, "endDate"),
                "FinishTime", done ? finished : "", "FinishTimeStr", done ? finished : "", "FinishTaskType", finishType,
                "ReadBookNum", read, "TotalBookNum", bookIds.size(), "TaskState", done ? 1 : 0, "TaskStateStr", done ? "已完成" : "未完成",
                "IsNew", Json.i(userTask, "isNew"), "BookImageUrl", covers, "BookImageUrlStr", Json.join(covers, ","));
    }

    /** UserReadTask/QueryUserReadTaskByPage (pageIndex, pageSize): datalist of HomeWorkBean, newest first, and unReadCount. */
    private JsonElement taskPage(Req r) {
        List<JsonObject[]> mine = new ArrayList<JsonObject[]>();
        int unread = 0;
        for (JsonObject ut : Json.objects(s.list("userTasks"))) {
            JsonObject task = s.byId("readTasks", Json.num(ut, "taskId"));
            if (Json.num(ut, "uid") != r.uid() || task == null) continue;
            mine.add(new JsonObject[]{ut, task});
            if (Json.i(ut, "isNew") == 1) unread++;
        }
        Collections.sort(mine, new Comparator<JsonObject[]>() {
            @Override
            public int compare(JsonObject[] a, JsonObject[] b) {
                int c = Json.str(b[1], "publishDate").compareTo(Json.str(a[1], "publishDate"));
                return c != 0 ? c : Long.compare(Json.num(b[0], "id"), Json.num(a[0], "id"));
            }
        });
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject[] pair : Json.page(mine, r.i("pageIndex", 1), r.i("pageSize", 20))) out.add(homeWorkBean(pair[0], pair[1]));
        return Json.ok("datalist", Json.toArray(out), "unReadCount", unread, "totalCount", mine.size());
    }

    // ---- task detail ----

    /** The pupil's task and its read task for a user-task id, or null. */
    private JsonObject[] userTask(Req r, long userTaskId) {
        JsonObject ut = s.byId("userTasks", userTaskId);
        if (ut == null || Json.num(ut, "uid") != r.uid()) return null;
        JsonObject task = s.byId("readTasks", Json.num(ut, "taskId"));
        return task == null ? null : new JsonObject[]{ut, task};
    }

    /** One book of a pupil's task: its id is the user-task id times 100 plus the book's place (1, 2, ...). */
    static long taskBookId(JsonObject userTask, int index) {
        return Json.num(userTask, "id") * 100 + index + 1;
    }

    private JsonObject lastExam(long uid, long bookId) {
        JsonObject found = null;
        for (JsonObject e : Json.objects(s.list("exams"))) {
            if (Json.num(e, "uid") == uid && Json.num(e, "bookId") == bookId) found = e;
        }
        return found;
    }

    private JsonObject thoughtOf(long uid, long bookId) {
        JsonObject found = null;
        for (JsonObject t : Json.objects(s.list("thoughts"))) {
            if (Json.num(t, "uid") == uid && Json.num(t, "bookId") == bookId) found = t;
        }
        return found;
    }

    /** A task book as both UserReadTaskBookShow and ReadingtaskDetailBean read it. */
    private JsonObject taskBook(JsonObject ut, JsonObject task, int index) {
        long uid = Json.num(ut, "uid");
        long bookId = Json.longs(Json.arr(task, "bookIds")).get(index);
        JsonObject b = s.byId("books", bookId);
        JsonObject exam = lastExam(uid, bookId);
        JsonObject feel = thoughtOf(uid, bookId);
        boolean done = doneAt(uid, bookId, Json.i(task, "finishType")) != null;
        boolean checked = feel != null && !Json.str(feel, "teacherComment").isEmpty();
        return Json.obj("UserReadTaskBookId", taskBookId(ut, index), "UserReadTaskId", Json.num(ut, "id"), "ReadTaskId", Json.num(task, "id"),
                "UserId", uid, "BookId", bookId, "EntityId", bookId, "BookName", Json.str(b, "name"), "ImageUrl", Json.str(b, "cover"),
                "QiniuMobileImageUrl", Json.str(b, "cover"), "ShareImageUrl", Json.str(b, "cover"), "Introduce", Json.str(b, "introduce"),
                "GradeId", Json.num(b, "gradeId"), "IsChuzhong", Json.num(b, "gradeId") >= 7 ? 1 : 0, "ReadCount", Json.num(b, "readCount"),
                "GoodCount", Json.num(b, "goodCount"), "FlowerCount", Json.num(b, "flowerCount"), "IsPublish", Json.i(b, "isPublish"),
                "ComeFrom", 1, "CreateType", 0, "FinishTaskType", Json.i(task, "finishType"),
                "IsTest", exam == null ? 0 : 1, "TestId", exam == null ? 0 : Json.num(exam, "id"), "TestScore", Json.i(exam, "score"),
                "TestScoreStr", exam == null ? "未测试" : Json.i(exam, "score") + "分", "IsPass", Json.bool(exam, "passed") ? 1 : 0,
                "TestShow", exam == null ? "未测试" : Json.bool(exam, "passed") ? "已通过" : "未通过",
                "HttpUrl", exam == null ? "" : examUrl(s, Json.num(exam, "id")), "ShareUrl", exam == null ? "" : shareUrl(s, Json.num(exam, "id")),
                "IsFeel", feel == null ? 0 : 1, "FeelId", feel == null ? 0 : Json.num(feel, "id"), "FeelContent", Json.str(feel, "content"),
                "FeelShow", feel == null ? "未写" : "已写", "IsCheck", checked ? 1 : 0, "CheckContent", Json.str(feel, "teacherComment"),
                "FeelScore", checked ? 80 : 0, "ReviewScore", checked ? 80 : 0, "FeelScoreStr", checked ? "80分" : "", "IsPassFeel", checked ? 1 : 0,
                "ReadState", done ? 1 : 0, "ReadStateStr", done ? "已完成" : "未完成", "FinishState", done ? 1 : 0,
                "IsDeletedInDatabase", false, "IsEnableCache", false);
    }

    /**
     * UserReadTask/QueryUserReadTaskBook (userreadtaskid): datalist as UserTaskBook with its bookList (its Id is the read
     * task's, which the callers hand on as ReadTaskId); the task is no longer new.
     */
    private JsonElement taskBooks(Req r) {
        JsonObject[] pair = userTask(r, r.num("userreadtaskid", -1));
        if (pair == null) return Json.fail("阅读任务不存在");
        JsonObject ut = pair[0], task = pair[1];
        ut.addProperty("isNew", 0);
        JsonArray books = new JsonArray();
        for (int i = 0; i < Json.arr(task, "bookIds").size(); i++) books.add(taskBook(ut, task, i));
        JsonObject bean = homeWorkBean(ut, task);
        String finishTypeStr = Json.i(task, "finishType") == 2 ? "写读后感" : Json.i(task, "finishType") == 3 ? "完成测试并写读后感" : "通过阅读测试";
        return Json.ok("datalist", Json.obj("Id", Json.num(task, "id"), "UserId", Json.num(ut, "uid"), "TaskName", Json.str(task, "name"),
                "TaskDesc", "请在" + Json.str(task, "endDate") + "前读完" + books.size() + "本书并" + finishTypeStr + "。",
                "WorkRequire", finishTypeStr, "IsWork", 1, "TeacherName", bean.get("TeacherName"), "BookNumber", books.size(),
                "StartTime", Json.str(task, "startDate"), "EndTime", Json.str(task, "endDate"),
                "TimeDesc", Json.str(task, "startDate") + "至" + Json.str(task, "endDate"), "CreateTime", Json.str(task, "publishDate"),
                "CreateTimeDesc", Json.str(task, "publishDate"), "TaskStatus", bean.get("TaskState"), "TaskState", bean.get("TaskState"),
                "FinishTaskType", Json.i(task, "finishType"), "bookList", books));
    }

    /** UserReadTask/GetTaskListMyClass (readTaskId): datalist of UserTask, how each classmate is doing. */
    private JsonElement classStatus(Req r) {
        JsonObject task = s.byId("readTasks", r.num("readTaskId", -1));
        if (task == null) return Json.fail("阅读任务不存在");
        JsonArray out = new JsonArray();
        for (JsonObject ut : Json.objects(s.list("userTasks"))) {
            if (Json.num(ut, "taskId") != Json.num(task, "id")) continue;
            JsonObject u = s.user(Json.num(ut, "uid"));
            JsonObject bean = homeWorkBean(ut, task);
            out.add(Json.obj("UserReadTaskId", Json.num(ut, "id"), "ReadTaskId", Json.num(task, "id"), "UserId", Json.num(ut, "uid"),
                    "ClassId", Json.num(u, "classId"), "RealName", Json.str(u, "realName"), "Photo", Json.str(u, "photo"),
                    "PhotoStr", Json.str(u, "photo"), "TotalBookNum", bean.get("TotalBookNum"), "ReadBookNum", bean.get("ReadBookNum"),
                    "TaskState", bean.get("TaskState"), "TaskStateshow", bean.get("TaskStateStr")));
        }
        return Json.ok("datalist", out);
    }

    /** UserReadTask/SetUserReadTaskNoNew: none of the pupil's tasks is new any more. */
    private JsonElement noNew(Req r) {
        for (JsonObject ut : Json.mine(s.list("userTasks"), r.uid())) ut.addProperty("isNew", 0);
        return Json.ok();
    }

    /** The pupil's task book by its id, as [userTask, task, bookId], or null. */
    private Object[] taskBookOf(Req r, long taskBookId) {
        JsonObject[] pair = userTask(r, taskBookId / 100);
        int index = (int) (taskBookId % 100) - 1;
        if (pair == null || index < 0 || index >= Json.arr(pair[1], "bookIds").size()) return null;
        return new Object[]{pair[0], pair[1], Json.longs(Json.arr(pair[1], "bookIds")).get(index)};
    }

    /**
     * UserReadTask/WriteBookFeelPage (userreadtaskbookid): feelid of the pupil's thought on that book
     * (0 = none yet), the teacher's score and the book's readstate.
     */
    private JsonElement feelOfTaskBook(Req r) {
        Object[] tb = taskBookOf(r, r.num("userreadtaskbookid", -1));
        if (tb == null) return Json.fail("阅读任务不存在");
        JsonObject feel = thoughtOf(r.uid(), (Long) tb[2]);
        boolean checked = feel != null && !Json.str(feel, "teacherComment").isEmpty();
        boolean done = doneAt(r.uid(), (Long) tb[2], Json.i((JsonObject) tb[1], "finishType")) != null;
        return Json.ok("feelid", feel == null ? 0 : Json.num(feel, "id"), "ischeck", checked ? 1 : 0,
                "score", checked ? 80 : 0, "readstate", done ? 1 : 0);
    }

    // ---- quizzes ----

    /** The quiz page of an exam; once answered it shows the result (the app's lookurl). */
    static String examUrl(Store s, long examId) {
        return s.baseUrl + "h5/exam/" + examId + "?myexamId=" + examId;
    }

    /** The same page while the quiz is taken: the app tells it from the report by "H5TestV4" in its address. */
    static String testUrl(Store s, long examId) {
        return s.baseUrl + "h5/exam/" + examId + "/H5TestV4?myexamId=" + examId;
    }

    static String shareUrl(Store s, long examId) {
        return s.baseUrl + "h5/share/exam/" + examId + "?myexamId=" + examId;
    }

    /** Opens a new quiz on a book for a pupil: up to service.examQuestions of the book's questions. */
    static JsonObject openExam(Store s, long uid, long bookId, long comeFrom) {
        JsonArray ids = new JsonArray();
        for (JsonObject q : Json.objects(s.list("questions"))) {
            if (Json.num(q, "bookId") == bookId && ids.size() < Json.i(s.service(), "examQuestions")) ids.add(Json.num(q, "id"));
        }
        long id = Math.max(s.nextId("exams"), s.nextId("openExams"));
        return s.add("openExams", Json.obj("id", id, "uid", uid, "bookId", bookId, "comeFrom", comeFrom, "questionIds", ids,
                "time", Store.now()));
    }

    /**
     * Book/CreateExamByBook (bookId, comeFrom): result 1 with httpUrl and myexamId; result 2 when the
     * pupil's tests are used up. With userreadtaskbookid it only looks up the pupil's last quiz on
     * that book (myexamId 0 when none), as the reading-task screen asks.
     */
    private JsonElement createExam(Req r) {
        JsonObject b = s.byId("books", r.num("bookId", -1));
        if (b == null) return Json.fail("图书不存在");
        long bookId = Json.num(b, "id");
        if (r.has("userreadtaskbookid")) {
            JsonObject exam = lastExam(r.uid(), bookId);
            Object[] tb = taskBookOf(r, r.num("userreadtaskbookid", -1));
            boolean done = tb != null && doneAt(r.uid(), bookId, Json.i((JsonObject) tb[1], "finishType")) != null;
            if (exam == null) return Json.ok("myexamId", 0, "readstate", done ? 1 : 0);
            return Json.ok("myexamId", Json.num(exam, "id"), "ispass", Json.bool(exam, "passed") ? 1 : 0, "score", Json.i(exam, "score"),
                    "httpUrl", examUrl(s, Json.num(exam, "id")), "shareUrl", shareUrl(s, Json.num(exam, "id")),
                    "readstate", done ? 1 : 0, "taskstatestr", done ? "已完成" : "未完成", "IsResult", 1);
        }
        if (!Json.bool(b, "hasExam")) return Json.fail("这本书暂时没有测试题");
        int left = CreditEndpoints.bookTestsLeft(s, r.user);
        if (left == 0) return Json.obj("result", 2, "msg", "您的免费测试次数已用完，开通会员可无限次测试");
        if (left > 0) r.user.addProperty("bookTestTimes", left - 1);
        JsonObject exam = openExam(s, r.uid(), bookId, r.num("comeFrom", 0));
        return Json.ok("httpUrl", testUrl(s, Json.num(exam, "id")), "myexamId", Json.num(exam, "id"));
    }

    /**
     * Scores an open quiz from its answers ([{questionId, answerIds}]) and files it among the
     * pupil's exams; a first pass on a book earns credits and a flower. Returns the exam, or a
     * failure answer.
     */
    static JsonObject grade(Store s, JsonObject user, long examId, JsonArray answers) {
        JsonObject open = s.byId("openExams", examId);
        if (open == null || Json.num(open, "uid") != Json.num(user, "uid")) return Json.fail("测试不存在或已提交");
        JsonObject given = new JsonObject();
        for (JsonObject a : Json.objects(answers)) given.addProperty(Json.str(a, "questionId"), Json.str(a, "answerIds"));
        List<Long> ids = Json.longs(Json.arr(open, "questionIds"));
        int right = 0;
        for (Long q : ids) if (Json.str(s.byId("questions", q), "answer").equalsIgnoreCase(Json.str(given, String.valueOf(q)))) right++;
        int score = ids.isEmpty() ? 0 : Math.round(right * 100f / ids.size());
        boolean passed = score >= Json.i(s.service(), "passScore");
        long bookId = Json.num(open, "bookId");
        boolean passedBefore = false;
        for (JsonObject e : Json.mine(s.list("exams"), Json.num(user, "uid"))) {
            if (Json.num(e, "bookId") == bookId && Json.bool(e, "passed")) passedBefore = true;
        }
        s.list("openExams").remove(open);
        JsonObject exam = open.deepCopy();
        exam.add("answers", given);
        exam.addProperty("score", score);
        exam.addProperty("passed", passed);
        exam.addProperty("time", Store.now());
        s.list("exams").add(exam);
        JsonObject book = s.byId("books", bookId);
        book.addProperty("readCount", Json.num(book, "readCount") + 1);
        if (passed && !passedBefore) {
            s.credit(user, Json.num(s.service(), "examCredits"), "通过《" + Json.str(book, "name") + "》阅读测试");
            long flowers = Json.num(s.service(), "examFlowers");
            user.addProperty("flowerNumber", Json.num(user, "flowerNumber") + flowers);
            s.add("flowerLog", Json.obj("uid", Json.num(user, "uid"), "number", flowers,
                    "reason", "通过《" + Json.str(book, "name") + "》阅读测试", "time", Store.now()));
            HomeEndpoints.addDynamic(s, user, "通过了《" + Json.str(book, "name") + "》的阅读测试");
        }
        return exam;
    }

    /** Book/SaveStudentAnswer and UserReadTask/SaveStudentAnswer (JSON myexamId, answerdata[, userreadtaskbookid]). */
    private JsonElement saveAnswers(Req r, boolean forTask) {
        JsonElement answers = r.body.get("answerdata");
        JsonObject exam = grade(s, r.user, r.num("myexamId", -1), answers != null && answers.isJsonArray() ? answers.getAsJsonArray() : new JsonArray());
        if (exam.has("result")) return exam;
        long id = Json.num(exam, "id");
        JsonObject book = s.byId("books", Json.num(exam, "bookId"));
        JsonObject answer = Json.ok("lookurl", examUrl(s, id), "shareUrl", shareUrl(s, id), "imageUrl", Json.str(book, "cover"),
                "title", Json.str(book, "name"), "Score", Json.i(exam, "score"), "IsPass", Json.bool(exam, "passed") ? 1 : 0, "myexamId", id);
        if (forTask) {
            Object[] tb = taskBookOf(r, r.num("userreadtaskbookid", -1));
            JsonObject ut = tb == null ? null : (JsonObject) tb[0];
            JsonObject task = tb == null ? null : (JsonObject) tb[1];
            boolean done = tb != null && doneAt(r.uid(), Json.num(book, "id"), Json.i(task, "finishType")) != null;
            answer.addProperty("readstate", done ? 1 : 0);
            answer.addProperty("taskstate", tb == null ? 0 : Json.i(homeWorkBean(ut, task), "TaskState"));
        }
        return answer;
    }

    /** Book/AddQuestionError (JSON questionId, desc, image: a base64 screenshot): kept for the editors. */
    private JsonElement questionError(Req r) {
        if (s.byId("questions", r.num("questionId", -1)) == null) return Json.fail("题目不存在");
        long id = s.nextId("questionErrors");
        String image = r.str("image").trim();
        s.add("questionErrors", Json.obj("id", id, "uid", r.uid(), "questionId", r.num("questionId", -1), "desc", r.str("desc"),
                "image", image.isEmpty() ? "" : s.keepUpload("question-error-" + id + ".jpg", image), "time", Store.now()));
        return Json.ok("msg", "感谢您的反馈");
    }

    // ---- reading-ability tests by grade ----

    /** ReadTest/GetReadList (pageIndex, pageSize): readList of ReadTestBean, the pupil's handed-in tests, newest first. */
    private JsonElement readTests(Req r) {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject t : Json.mine(s.list("readTests"), r.uid())) if (Json.bool(t, "done")) mine.add(t);
        Collections.sort(mine, (a, b) -> Json.str(b, "time").compareTo(Json.str(a, "time")));
        return Json.ok("readList", Json.page(mine, r, 20, t -> {
            int sum = Json.arr(t, "questionIds").size(), right = EventEndpoints.correct(s, t.getAsJsonObject("answers"));
            String url = s.baseUrl + "h5/readtest/" + Json.num(t, "id");
            return Json.obj("ReadId", Json.num(t, "id"), "ReadTitle", readTestTitle(t), "CreateTime", Json.str(t, "time"),
                    "CreateTimeStr", Json.str(t, "time"), "SubmitTimeStr", Json.str(t, "time"), "CorrectNum", right, "SumCount", sum,
                    "StartCount", sum == 0 ? 0 : (right * 5 + sum - 1) / sum, "LookUrl", url, "ShareUrl", url, "imageUrl", "");
        }));
    }

    private String readTestTitle(JsonObject t) {
        return Json.str(s.byId("grades", Json.num(t, "gradeId")), "name") + "阅读能力测评";
    }

    /** ReadTest/GetPageShows (gradeId): result 1 with the test page, its question count and mytestId; result 2 when the pupil's tests are used up. */
    private JsonElement openReadTest(Req r) {
        long grade = r.num("gradeId", 0);
        boolean vip = Json.i(r.user, "isVip") == 1;
        if (!vip && Json.i(r.user, "readTestTimes") <= 0) return Json.obj("result", 2, "msg", "您的测评次数已用完");
        JsonArray ids = new JsonArray();
        for (JsonObject q : Json.objects(s.list("questions"))) {
            JsonObject b = s.byId("books", Json.num(q, "bookId"));
            if (b != null && Json.num(b, "gradeId") == grade && ids.size() < Json.i(s.service(), "examQuestions")) ids.add(Json.num(q, "id"));
        }
        if (ids.size() == 0) return Json.fail("这个年级暂时没有测评题");
        if (!vip) r.user.addProperty("readTestTimes", Json.i(r.user, "readTestTimes") - 1);
        JsonObject t = s.add("readTests", Json.obj("id", s.nextId("readTests"), "uid", r.uid(), "gradeId", grade, "questionIds", ids,
                "answers", new JsonObject(), "done", false, "time", Store.now()));
        return Json.ok("httpUrl", s.baseUrl + "h5/readtest/" + Json.num(t, "id") + "?mytestId=" + Json.num(t, "id"),
                "count", ids.size(), "mytestId", Json.num(t, "id"));
    }

    /** ReadTest/SaveReadTest (JSON mytestId, answer [{questionId, answerIds}]): hands in the test; every question must be answered. */
    private JsonElement saveReadTest(Req r) {
        JsonObject t = s.byId("readTests", r.num("mytestId", -1));
        if (t == null || Json.num(t, "uid") != r.uid()) return Json.fail("测评不存在");
        if (Json.bool(t, "done")) return Json.fail("您已提交过本次测评");
        JsonObject answers = EventEndpoints.answers(Json.arr(t, "questionIds"), r.body.get("answer"));
        int total = Json.arr(t, "questionIds").size();
        if (answers.size() < total) return Json.fail("还有" + (total - answers.size()) + "题未完成");
        t.add("answers", answers);
        t.addProperty("done", true);
        t.addProperty("time", Store.now());
        String url = s.baseUrl + "h5/readtest/" + Json.num(t, "id");
        return Json.ok("lookurl", url, "shareUrl", url, "imageUrl", "", "title", readTestTitle(t));
    }
}
