// Stand-in for the app's backend, which cannot be had here: the Me tab and settings (books I have
// read, my tests, reading notes, feedback, profile, invitations, photo, school and class, password,
// phone with an SMS code, message center, FAQ) and the school pickers they use.
package com.pelnevo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.pelnevo.stubs.server.BackendServer.Auth;

final class MeEndpoints {

    private final Store s;

    MeEndpoints(Store s) {
        this.s = s;
    }

    void register(BackendServer.Routes r) {
        r.toc("Book/GetBookListIHaveRead", Auth.USER, this::booksIHaveRead);
        r.toc("UserInfo/GetMyTestInfo", Auth.USER, this::myTests);
        r.toc("Book/GetMyNotes", Auth.USER, this::myNotes);
        r.toc("Book/GetTeacherComments", Auth.USER, this::teacherComments);
        r.toc("Book/GetMyFavorites", Auth.USER, this::myFavorites);
        r.toc("UserInfo/GetAdviceList", Auth.USER, this::advices);
        r.toc("UserInfo/AddAdvisement", Auth.USER, this::addAdvice);
        r.toc("UserInfo/GetMyUserInfor", Auth.USER, this::myUserInfo);
        r.toc("UserInfo/InviteFriend", Auth.USER, this::invite);
        r.toc("UserInfo/PhotoUpdate", Auth.USER, this::photo);
        r.toc("UserInfo/UpdateUser", Auth.USER, this::updateUser);
        r.toc("UserInfo/UpdateStudentAffiliation", Auth.USER, this::affiliation);
        r.toc("UserInfo/ChangePassword", Auth.USER, this::changePassword);
        r.toc("Login/SendVerification", Auth.OPTIONAL, this::sendCode);
        r.toc("UserInfo/ChangeMobile", Auth.OPTIONAL, this::changeMobile);
        r.toc("NoteCenter/GetAllNoteGroup", Auth.USER, this::noteGroups);
        r.toc("NoteCenter/GetUserNoteList", Auth.USER, this::notes);
        r.toc("NoteCenter/DeleteAllNote", Auth.USER, q -> deleteNotes(q, null));
        r.toc("NoteCenter/DeleteNoteResult", Auth.USER, q -> deleteNotes(q, Json.csv(q.str("ids"))));
        r.toc("NoteCenter/ClearUserClientId", Auth.USER, this::clearClientId);
        r.toc("Index/CommonProblemUrl", Auth.OPTIONAL, q -> Json.ok("url", Pages.url(s, "faq")));
        r.toc("Login/GetSchoolListByArea", Auth.NONE, this::schools);
        r.toc("Login/GetGradeClassListBySchool", Auth.NONE, this::gradeClasses);
        r.toc("Login/GetPelnevoSchool", Auth.NONE, q -> Json.ok("pelnevoSchool",
                schoolBean(s.byId("schools", Json.num(s.service(), "pelnevoSchoolId")))));
    }

    // ---- reading ----

    /** Book/GetBookListIHaveRead (pageIndex, pageSize, orderByType): bookList of the books the pupil tested or wrote about, latest first. */
    private JsonElement booksIHaveRead(Req r) {
        List<JsonObject> done = new ArrayList<JsonObject>();
        for (JsonObject e : Json.mine(s.list("exams"), r.uid())) done.add(e);
        for (JsonObject t : Json.mine(s.list("thoughts"), r.uid())) done.add(t);
        Collections.sort(done, HomeEndpoints.NEWEST);
        List<JsonObject> books = new ArrayList<JsonObject>();
        for (JsonObject d : done) {
            JsonObject b = s.byId("books", Json.num(d, "bookId"));
            if (b != null && !books.contains(b)) books.add(b);
        }
        BookEndpoints view = new BookEndpoints(s);
        return Json.ok("bookList", Json.page(books, r, 20, b -> view.bookBean(b, r.uid())), "totalCount", books.size());
    }

    /**
     * UserInfo/GetMyTestInfo (pageIndex, pageSize = days): testList of MyCollectionItemBean, the
     * pupil's tests grouped by day (DateTime, BookList of the tested books with TestId, Score and
     * ExamUrl of that test), newest first.
     */
    private JsonElement myTests(Req r) {
        List<JsonObject> mine = Json.mine(s.list("exams"), r.uid());
        Collections.sort(mine, HomeEndpoints.NEWEST);
        BookEndpoints view = new BookEndpoints(s);
        List<JsonObject> days = new ArrayList<JsonObject>();
        for (JsonObject e : mine) {
            JsonObject b = s.byId("books", Json.num(e, "bookId"));
            if (b == null) continue;
            String day = Json.str(e, "time").split(" ")[0];
            JsonObject last = days.isEmpty() ? null : days.get(days.size() - 1);
            if (last == null || !day.equals(Json.str(last, "DateTime"))) {
                last = Json.obj("DateTime", day, "BookList", new JsonArray());
                days.add(last);
            }
            JsonObject bean = view.bookBean(b, r.uid());
            bean.addProperty("TestId", Json.num(e, "id"));
            bean.addProperty("Score", Json.i(e, "score"));
            bean.addProperty("ExamUrl", TaskEndpoints.examUrl(s, Json.num(e, "id")));
            last.getAsJsonArray("BookList").add(bean);
        }
        return Json.ok("testList", Json.page(days, r, 30, d -> d));
    }

    /** Book/GetMyNotes (pageIndex, pageSize): list of ReadMyNotesBean, the pupil's thoughts (Type 1) and comments (Type 2). */
    private JsonElement myNotes(Req r) {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject t : Json.mine(s.list("thoughts"), r.uid())) mine.add(Json.obj("type", 1, "o", t, "time", Json.str(t, "time")));
        for (JsonObject c : Json.mine(s.list("comments"), r.uid())) {
            if (Json.i(c, "userType") == 0) mine.add(Json.obj("type", 2, "o", c, "time", Json.str(c, "time")));
        }
        Collections.sort(mine, (a, b) -> Json.str(b, "time").compareTo(Json.str(a, "time")));
        return Json.ok("list", Json.page(mine, r, 20, n -> {
            JsonObject o = n.getAsJsonObject("o");
            JsonObject b = s.byId("books", Json.num(o, "bookId"));
            return Json.obj("Type", Json.i(n, "type"), "ObjectId", Json.num(o, "id"), "BookId", Json.num(o, "bookId"),
                    "BookName", Json.str(b, "name"), "ImageUrl", Json.str(b, "cover"), "Author", Json.str(b, "author"),
                    "Content", Json.str(o, "content"), "CreateTime", Json.str(o, "time"), "Likes", Json.arr(o, "likes").size(),
                    "Favorites", Json.arr(o, "favorites").size(), "PhotoUrl", Json.str(r.user, "photo"), "RealName", Json.str(r.user, "realName"));
        }));
    }

    /** Book/GetTeacherComments (pageIndex, pageSize): list of ReadTeacherCmtBean, teacher remarks on the pupil's thoughts. */
    private JsonElement teacherComments(Req r) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject t : Json.mine(s.list("thoughts"), r.uid())) if (!Json.str(t, "teacherComment").isEmpty()) found.add(t);
        Collections.sort(found, HomeEndpoints.NEWEST);
        final JsonObject teacher = s.byId("teachers", Json.num(s.classOf(r.user), "teacherId"));
        return Json.ok("list", Json.page(found, r, 20, t -> Json.obj("FeelId", Json.num(t, "id"), "TeacherName", Json.str(teacher, "name"),
                "PhotoUrl", Json.str(teacher, "photo"), "Comment", Json.str(t, "teacherComment"), "Content", Json.str(t, "content"),
                "Likes", Json.arr(t, "likes").size(), "Favorites", Json.arr(t, "favorites").size(), "CheckTime", Json.str(t, "time"))));
    }

    /** Book/GetMyFavorites (pageIndex, pageSize): list of ReadMyFavoritesBean, thoughts the pupil keeps. */
    private JsonElement myFavorites(Req r) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject t : Json.objects(s.list("thoughts"))) if (Json.containsNum(Json.arr(t, "favorites"), r.uid())) found.add(t);
        Collections.sort(found, HomeEndpoints.NEWEST);
        return Json.ok("list", Json.page(found, r, 20, t -> {
            JsonObject author = s.user(Json.num(t, "uid"));
            String comment = Json.str(t, "teacherComment");
            return Json.obj("FeelId", Json.num(t, "id"), "UserId", Json.num(t, "uid"), "RealName", Json.str(author, "realName"),
                    "PhotoUrl", Json.str(author, "photo"), "CreateTime", Json.str(t, "time"), "Content", Json.str(t, "content"),
                    "TeacherName", comment.isEmpty() || author == null ? "" : s.teacherName(author), "Comment", comment,
                    "Likes", Json.arr(t, "likes").size(), "Favorites", Json.arr(t, "favorites").size());
        }));
    }

    // ---- feedback ----

    /** UserInfo/GetAdviceList (length, index = how many newest ones to skip): list of FeedBackBean (type 1 = reply), newest first. */
    private JsonElement advices(Req r) {
        List<JsonObject> mine = Json.mine(s.list("advices"), r.uid());
        Collections.sort(mine, HomeEndpoints.NEWEST);
        int from = (int) Math.min(mine.size(), Math.max(0, r.num("index", 0)));
        int to = (int) Math.min(mine.size(), from + Math.max(1, r.num("length", 20)));
        return Json.ok("list", Json.map(mine.subList(from, to), a -> Json.obj("type", Json.i(a, "type"),
                "content", Json.str(a, "content"), "createTime", Json.str(a, "time"))));
    }

    /** UserInfo/AddAdvisement (content). */
    private JsonElement addAdvice(Req r) {
        String text = r.str("content").trim();
        if (text.isEmpty()) return Json.fail("反馈内容不能为空");
        s.add("advices", Json.obj("uid", r.uid(), "type", 0, "content", text,
                "time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
        return Json.ok("msg", "提交成功");
    }

    // ---- profile ----

    /** UserInfo/GetMyUserInfor: user as UserBean with NickName, UserName, Mobile, IsBounded, InvitationCode. */
    private JsonElement myUserInfo(Req r) {
        JsonObject u = r.user;
        JsonObject bean = new AccountEndpoints(s).userBean(u);
        bean.addProperty("NickName", Json.str(u, "nickName"));
        bean.addProperty("UserName", Json.str(u, "userName"));
        bean.addProperty("Mobile", Json.str(u, "mobile"));
        bean.addProperty("IsBounded", Json.str(u, "mobile").isEmpty() ? 0 : 1);
        bean.addProperty("InvitationCode", Json.str(u, "invitationCode"));
        return Json.ok("user", bean);
    }

    /** UserInfo/InviteFriend: Data = how many the pupil invited, the credits that earned, the invitation code and what sharing it shows. */
    private JsonElement invite(Req r) {
        List<JsonObject> mine = Json.mine(s.list("invitations"), r.uid());
        long credits = 0;
        for (JsonObject i : mine) credits += Json.num(i, "credits");
        String code = Json.str(r.user, "invitationCode");
        return Json.ok("Data", Json.obj("InviteCount", mine.size(), "Credits", credits, "InviteCode", code,
                "Lookurl", Pages.url(s, "invite"), "ShareUrl", Pages.url(s, "invite") + "&code=" + code,
                "ImageUrl", s.baseUrl + "img/invite.png", "ReadTitle", "邀请你一起来悦读"));
    }

    /** UserInfo/PhotoUpdate (body: the new avatar as base64): photo = its URL. */
    private JsonElement photo(Req r) {
        String image = r.rawBody.isEmpty() ? r.str("photo") : r.rawBody;
        if (image.trim().isEmpty()) return Json.fail("头像不能为空");
        String url;
        try {
            url = s.keepUpload("avatar-" + r.uid() + "-" + System.currentTimeMillis() + ".jpg", image);
        } catch (IllegalArgumentException e) {
            return Json.fail("头像格式不正确");
        }
        r.user.addProperty("photo", url);
        return Json.ok("msg", "头像修改成功", "photo", url);
    }

    /** UserInfo/UpdateUser (realName, nickName, sex, grade): empty values stay as they are. */
    private JsonElement updateUser(Req r) {
        String realName = r.str("realName").trim(), nickName = r.str("nickName").trim();
        if (realName.length() > 20 || nickName.length() > 20) return Json.fail("名字不能超过20个字");
        if (!realName.isEmpty()) r.user.addProperty("realName", realName);
        if (!nickName.isEmpty()) r.user.addProperty("nickName", nickName);
        if (r.has("sex") && !r.str("sex").isEmpty()) r.user.addProperty("sex", r.num("sex", 0) == 1 ? 1 : 0);
        long grade = r.num("grade", 0);
        if (grade > 0) {
            if (s.byId("grades", grade) == null) return Json.fail("年级不存在");
            r.user.addProperty("gradeId", grade);
        }
        return Json.ok("msg", "修改成功");
    }

    /** UserInfo/UpdateStudentAffiliation (schoolId, gradeId, classId; 0 = grade only). */
    private JsonElement affiliation(Req r) {
        JsonObject school = s.byId("schools", r.num("schoolId", -1));
        if (school == null) return Json.fail("请选择学校");
        long grade = r.num("gradeId", 0), classId = r.num("classId", 0);
        if (s.byId("grades", grade) == null) return Json.fail("请选择年级");
        JsonObject cls = classId > 0 ? s.byId("classes", classId) : null;
        if (classId > 0 && (cls == null || Json.num(cls, "schoolId") != Json.num(school, "id") || Json.num(cls, "gradeId") != grade)) {
            return Json.fail("班级不存在");
        }
        r.user.addProperty("schoolId", Json.num(school, "id"));
        r.user.addProperty("gradeId", grade);
        r.user.addProperty("classId", classId);
        return Json.ok("msg", "修改成功");
    }

    /** UserInfo/ChangePassword (oldPassword, newPassword). */
    private JsonElement changePassword(Req r) {
        if (!Json.str(r.user, "password").equals(r.str("oldPassword"))) return Json.fail("原密码错误");
        String pass = r.str("newPassword");
        if (pass.length() < 6 || pass.length() > 20) return Json.fail("密码长度为6-20位");
        r.user.addProperty("password", pass);
        return Json.ok("msg", "密码修改成功");
    }

    /** Login/SendVerification (mobile, type 1 = change or bind the phone): sends an SMS code, kept in smsCodes. */
    private JsonElement sendCode(Req r) {
        String mobile = r.str("mobile").trim();
        if (!mobile.matches("1[0-9]{10}")) return Json.fail("请输入正确的手机号码");
        JsonObject owner = s.userByLogin(mobile);
        if (owner != null && Json.num(owner, "uid") != r.num("uid", r.uid())) return Json.fail("该手机号已被绑定");
        String code = s.digits(6);
        s.add("smsCodes", Json.obj("mobile", mobile, "code", code, "type", r.num("type", 0), "time", Store.now(),
                "expires", System.currentTimeMillis() + 10 * 60 * 1000L, "used", false, "uid", r.num("uid", r.uid())));
        return Json.ok("msg", "验证码已发送");
    }

    /** The last unused code sent to a phone, if it matches and is less than 10 minutes old; it is then spent. */
    static boolean spendCode(Store s, String mobile, String code) {
        JsonObject last = null;
        for (JsonObject c : Json.objects(s.list("smsCodes"))) if (mobile.equals(Json.str(c, "mobile"))) last = c;
        if (last == null || Json.bool(last, "used") || Json.num(last, "expires") < System.currentTimeMillis()
                || !Json.str(last, "code").equals(code.trim())) return false;
        last.addProperty("used", true);
        return true;
    }

    /** UserInfo/ChangeMobile (mobile, code): for the signed-in pupil, else (binding a phone before the first login) the pupil the code was sent for. */
    private JsonElement changeMobile(Req r) {
        String mobile = r.str("mobile").trim();
        if (!mobile.matches("1[0-9]{10}")) return Json.fail("请输入正确的手机号码");
        JsonObject user = r.user;
        for (JsonObject c : Json.objects(s.list("smsCodes"))) if (r.user == null && mobile.equals(Json.str(c, "mobile"))) user = s.user(Json.num(c, "uid"));
        if (user == null) return Json.fail("请先登录");
        JsonObject owner = s.userByLogin(mobile);
        if (owner != null && owner != user) return Json.fail("该手机号已被绑定");
        if (!spendCode(s, mobile, r.str("code"))) return Json.fail("验证码错误或已过期");
        user.addProperty("mobile", mobile);
        return Json.ok("msg", "手机号修改成功");
    }

    // ---- messages ----

    private List<JsonObject> messages(long uid, long noticeType) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject m : Json.mine(s.list("messages"), uid)) if (noticeType <= 0 || Json.num(m, "noticeType") == noticeType) l.add(m);
        Collections.sort(l, HomeEndpoints.NEWEST);
        return l;
    }

    /** NoteCenter/GetAllNoteGroup (groupType): datalist of NoteGroupBean with the newest message and the unread count. */
    private JsonElement noteGroups(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject g : Json.objects(s.list("messageGroups"))) {
            List<JsonObject> l = messages(r.uid(), Json.num(g, "noticeType"));
            int unread = 0;
            for (JsonObject m : l) if (!Json.bool(m, "read")) unread++;
            out.add(Json.obj("NoticeType", Json.num(g, "noticeType"), "GroupName", Json.str(g, "name"), "NewsCount", unread,
                    "FirstNotice", l.isEmpty() ? "暂无消息" : Json.str(l.get(0), "title"), "FirstTime", l.isEmpty() ? "" : Json.str(l.get(0), "time")));
        }
        return Json.ok("datalist", out);
    }

    /** NoteCenter/GetUserNoteList (noteType, pageIndex, pageSize): datalist of NoteDetailBean; the page shown is read now. */
    private JsonElement notes(Req r) {
        List<JsonObject> l = messages(r.uid(), r.num("noteType", 0));
        JsonArray page = Json.page(l, r, 20, m -> Json.obj("NoteId", Json.num(m, "id"), "NoticeType", Json.num(m, "noticeType"),
                "SecondaryType", Json.num(m, "secondaryType"), "Args", Json.str(m, "args"), "Title", Json.str(m, "title"),
                "NoticeContent", Json.str(m, "content"), "CreateTime", Json.str(m, "time"), "IsRead", Json.bool(m, "read") ? 1 : 0));
        for (JsonObject m : Json.page(l, r.i("pageIndex", 1), r.i("pageSize", 20))) m.addProperty("read", true);
        return Json.ok("datalist", page, "totalCount", l.size());
    }

    /** NoteCenter/DeleteAllNote (noteType) and DeleteNoteResult (ids, noteType). */
    private JsonElement deleteNotes(Req r, List<Long> ids) {
        if (ids != null && ids.isEmpty()) return Json.fail("请选择要删除的消息");
        for (JsonObject m : messages(r.uid(), r.num("noteType", 0))) {
            if (ids == null || ids.contains(Json.num(m, "id"))) s.list("messages").remove(m);
        }
        return Json.ok("msg", "删除成功");
    }

    /** NoteCenter/ClearUserClientId (clientType, clientId): no more pushes to this phone. */
    private JsonElement clearClientId(Req r) {
        JsonArray clients = s.list("pushClients");
        for (int i = clients.size() - 1; i >= 0; i--) {
            if (Json.num(clients.get(i).getAsJsonObject(), "uid") == r.uid()) clients.remove(i);
        }
        return Json.ok();
    }

    // ---- school pickers ----

    private JsonObject schoolBean(JsonObject school) {
        long[] reg = s.regionsOfSchool(Json.num(school, "id"));
        return Json.obj("SchoolId", Json.num(school, "id"), "SchoolName", Json.str(school, "name"),
                "SchoolCode", String.format("S%04d", Json.num(school, "id")), "Status", 1, "ProvinceId", reg[0], "CityId", reg[1],
                "AreaId", reg[2], "schoolType", Json.i(school, "type"));
    }

    /** Login/GetSchoolListByArea (areaId, schoolType -1 = all): schoolList of SchoolBean. */
    private JsonElement schools(Req r) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject sc : Json.objects(s.list("schools"))) {
            long type = r.num("schoolType", -1);
            if (Json.num(sc, "areaId") == r.num("areaId", -1) && (type < 0 || Json.i(sc, "type") == type)) found.add(sc);
        }
        return Json.ok("schoolList", Json.map(found, this::schoolBean));
    }

    /**
     * Login/GetGradeClassListBySchool (schoolId): gradeClassList of GradeClassBean with their ClassList. A ClassName
     * leaves out its grade, since the pickers show it after the GradeName.
     */
    private JsonElement gradeClasses(Req r) {
        JsonObject school = s.byId("schools", r.num("schoolId", -1));
        if (school == null) return Json.fail("学校不存在");
        JsonArray out = new JsonArray();
        for (JsonObject g : Json.objects(s.list("grades"))) {
            JsonArray classes = new JsonArray();
            for (JsonObject c : Json.objects(s.list("classes"))) {
                if (Json.num(c, "schoolId") != Json.num(school, "id") || Json.num(c, "gradeId") != Json.num(g, "id")) continue;
                String name = Json.str(c, "name");
                if (name.startsWith(Json.str(g, "name"))) name = name.substring(Json.str(g, "name").length());
                classes.add(Json.obj("ClassId", Json.num(c, "id"), "ClassName", name, "GradeId", Json.num(g, "id"),
                        "GradeName", Json.str(g, "name"), "SchoolId", Json.num(school, "id"),
                        "ClassAllName", Json.str(school, "name") + Json.str(c, "name")));
            }
            out.add(Json.obj("GradeId", Json.num(g, "id"), "GradeName", Json.str(g, "name"), "ClassList", classes));
        }
        return Json.ok("gradeClassList", out);
    }
}
