// Stand-in for the app's backend, which cannot be had here: book endpoints of the home tab, the
// bookstore and the book detail (lists, search, detail, collect, praise, comments with likes and
// replies, good reading thoughts with likes and favourites, writing a thought and its draft, book
// sheets, shopping-cart count and add).
package com.pelnevo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class BookEndpoints {

    private final Store s;

    BookEndpoints(Store s) {
        this.s = s;
    }

    void register(BackendServer.Routes r) {
        BackendServer.Auth any = BackendServer.Auth.OPTIONAL;
        BackendServer.Auth user = BackendServer.Auth.USER;
        r.toc("Book/GetRecommendBooks", any, this::recommendBooks);
        r.toc("Book/GetNewBooks", any, this::newBooks);
        r.toc("Book/GetPopularBooks", any, this::popularBooks);
        r.toc("Book/GetBookSortTree", BackendServer.Auth.NONE, this::sortTree);
        r.toc("Book/GetBookList", any, this::bookList);
        r.toc("Book/GetPromoteBookList", any, this::promoteBookList);
        r.toc("Book/GetBookBySearch", any, this::search);
        r.toc("Book/GetBookDetailShow", any, this::detail);
        r.toc("Book/AddBookCollect", user, this::collect);
        r.toc("Book/DeleteBookCollect", user, this::uncollect);
        r.toc("Book/AddGood", user, this::good);
        r.toc("Book/CancelGood", user, this::ungood);
        r.toc("Book/GetCommentList", any, this::comments);
        r.toc("Book/GetCommentShow", any, this::comments);
        r.toc("Book/AddComment", user, this::addComment);
        r.toc("Book/GetGoodFeelList", any, this::goodFeels);
        r.toc("Book/AddBookCommentLikes", user, q -> commentLike(q, true));
        r.toc("Book/CancelBookCommentLikes", user, q -> commentLike(q, false));
        r.toc("Book/AddCommentReply", user, this::addReply);
        r.toc("Book/DeleteComment", user, this::deleteComment);
        r.toc("Book/DeleteCommentReply", user, this::deleteReply);
        r.toc("Book/AddBookFeelLikes", user, q -> feelMark(q, "likes", true));
        r.toc("Book/CancelBookFeelLikes", user, q -> feelMark(q, "likes", false));
        r.toc("Book/AddBookFeelFavorites", user, q -> feelMark(q, "favorites", true));
        r.toc("Book/CancelBookFeelFavorites", user, q -> feelMark(q, "favorites", false));
        r.toc("Book/GetFeelInfo", any, this::feelInfo);
        r.toc("Book/AddBookFeel", user, q -> addFeel(q, false));
        r.toc("UserReadTask/WriteBookFeel", user, q -> addFeel(q, true));
        // the app posts a draft without its tokens and names the pupil by userId
        r.svc("evaluation/api/BookFeels/draft", BackendServer.Auth.NONE, this::draft);
        r.toc("Book/GetBookSheetList", any, this::sheetList);
        r.toc("Book/GetBookListByBookSheet", any, this::sheetBooks);
        r.toc("Shopping/GetMyShoppingCarCount", user, this::cartCount);
        r.toc("Shopping/AddItemToShoppingCar", user, this::addToCart);
    }

    // ---- lookups ----

    private List<JsonObject> published() {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject b : Json.objects(s.list("books"))) if (Json.i(b, "isPublish") == 1) l.add(b);
        return l;
    }

    private JsonObject ofUser(String collection, long uid, long bookId) {
        JsonObject found = null;
        for (JsonObject o : Json.objects(s.list(collection))) {
            if (Json.num(o, "uid") == uid && Json.num(o, "bookId") == bookId) found = o;
        }
        return found;
    }

    private void removeOfUser(String collection, long uid, long bookId) {
        for (int i = s.list(collection).size() - 1; i >= 0; i--) {
            JsonObject o = s.list(collection).get(i).getAsJsonObject();
            if (Json.num(o, "uid") == uid && Json.num(o, "bookId") == bookId) s.list(collection).remove(i);
        }
    }

    private int commentCount(long bookId) {
        int n = 0;
        for (JsonObject c : Json.objects(s.list("comments"))) if (Json.num(c, "bookId") == bookId) n++;
        return n;
    }

    static boolean sheetSeen(Store s, long uid, long sheetId) {
        for (JsonObject v : Json.objects(s.list("sheetViews"))) {
            if (Json.num(v, "uid") == uid && Json.num(v, "sheetId") == sheetId) return true;
        }
        return false;
    }

    private static Comparator<JsonObject> by(final String field, final boolean descending) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Json.str(a, field).matches("-?[0-9.]+") ? Double.compare(Json.dbl(a, field), Json.dbl(b, field))
                        : Json.str(a, field).compareTo(Json.str(b, field));
                if (c == 0) c = Long.compare(Json.num(a, "id"), Json.num(b, "id"));
                return descending ? -c : c;
            }
        };
    }

    /** orderbytype as the bookstore sends it: 1 popular, 4/5 most flowers, 6 newest; else by id. */
    private static void order(List<JsonObject> books, long orderbytype) {
        if (orderbytype == 1) Collections.sort(books, by("readCount", true));
        else if (orderbytype == 4 || orderbytype == 5) Collections.sort(books, by("flowerCount", true));
        else if (orderbytype == 6) Collections.sort(books, by("addedDate", true));
        else Collections.sort(books, by("id", false));
    }

    // ---- views ----

    private JsonObject bookBean(JsonObject b, Req r) {
        return bookBean(b, r.uid());
    }

    /**
     * A book as the app's BookBean (lists) reads it (its keys BookId, BookName, ImageUrl, Price,
     * ReadCount, Flower, collectCount); the test and thought of pupil uid when known.
     */
    JsonObject bookBean(JsonObject b, long uid) {
        long id = Json.num(b, "id");
        JsonObject exam = ofUser("exams", uid, id);
        JsonObject feel = ofUser("thoughts", uid, id);
        int comments = commentCount(id);
        return Json.obj("BookId", id, "BookName", Json.str(b, "name"), "ImageUrl", Json.str(b, "cover"),
                "QiniuMobileImageUrl", Json.str(b, "cover"), "Author", Json.str(b, "author"), "Press", Json.str(b, "press"),
                "ISBN", Json.str(b, "isbn"), "Price", Json.dbl(b, "price"), "DiscountPrice", Json.dbl(b, "discountPrice"),
                "GradeId", Json.num(b, "gradeId"), "GradeName", s.name("grades", Json.num(b, "gradeId")),
                "Introduce", Json.str(b, "introduce"), "ReadCount", Json.num(b, "readCount"),
                "Flower", Json.num(b, "flowerCount"), "FlowerCount", Json.num(b, "flowerCount"),
                "GoodCount", Json.num(b, "goodCount"), "collectCount", Json.num(b, "collectCount"),
                "CommentsCount", comments, "CommentCount", comments, "QuestionCount", Json.num(b, "questionCount"),
                "HaveExamTest", exam != null, "MyExamId", exam == null ? 0 : Json.num(exam, "id"),
                "ExamUrl", exam == null ? "" : TaskEndpoints.examUrl(s, Json.num(exam, "id")),
                "HaveBookFeel", feel != null, "FeelId", feel == null ? 0 : Json.num(feel, "id"),
                "IsComment", ofUser("comments", uid, id) != null ? 1 : 0, "ComeFrom", 0, "BookType", 0,
                "PromoteBookId", id, "IsPublish", Json.i(b, "isPublish"), "ShareUrl", s.baseUrl + "h5/share/book/" + id);
    }

    private JsonElement books(List<JsonObject> found, Req r, String key, int defaultPageSize) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject b : Json.page(found, r.i("pageIndex", 1), r.i("pageSize", defaultPageSize))) out.add(bookBean(b, r));
        return Json.ok(key, Json.toArray(out), "totalCount", found.size());
    }

    // ---- home tab ----

    /** Book/GetRecommendBooks (count, bookid = the ids shown now): the next recommended books, in turn. */
    private JsonElement recommendBooks(Req r) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject b : published()) if (Json.bool(b, "recommend")) all.add(b);
        Collections.sort(all, by("id", false));
        // go on after the last book the app shows now (it sends them in the order shown)
        int start = 0;
        for (String id : r.str("bookid").split(",")) {
            for (int i = 0; i < all.size(); i++) if (id.trim().equals(Json.str(all.get(i), "id"))) start = i + 1;
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        int count = Math.min(r.i("count", 3), all.size());
        for (int i = 0; i < count; i++) out.add(bookBean(all.get((start + i) % all.size()), r));
        return Json.ok("data", Json.toArray(out));
    }

    /** Book/GetNewBooks: the six books added last. */
    private JsonElement newBooks(Req r) {
        List<JsonObject> all = published();
        order(all, 6);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject b : Json.page(all, 1, 6)) out.add(bookBean(b, r));
        return Json.ok("data", Json.toArray(out));
    }

    /** Book/GetPopularBooks (count): the most read books. */
    private JsonElement popularBooks(Req r) {
        List<JsonObject> all = published();
        order(all, 1);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject b : Json.page(all, 1, r.i("count", 10))) out.add(bookBean(b, r));
        return Json.ok("data", Json.toArray(out));
    }

    // ---- bookstore ----

    /** Book/GetBookSortTree: sortList of SortConditionItem (SortId, SortName), plus the grades. */
    private JsonElement sortTree(Req r) {
        List<JsonObject> sorts = new ArrayList<JsonObject>();
        for (JsonObject c : Json.objects(s.list("bookSorts"))) sorts.add(Json.obj("SortId", Json.num(c, "id"), "SortName", Json.str(c, "name")));
        List<JsonObject> grades = new ArrayList<JsonObject>();
        for (JsonObject g : Json.objects(s.list("grades"))) grades.add(Json.obj("SortId", Json.num(g, "id"), "SortName", Json.str(g, "name")));
        return Json.ok("sortList", Json.toArray(sorts), "gradeList", Json.toArray(grades));
    }

    /** Book/GetBookList (pageIndex, pageSize, gradeId, sortId, orderbytype; 0 = all): bookList. */
    private JsonElement bookList(Req r) {
        long grade = r.num("gradeId", 0), sort = r.num("sortId", 0);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject b : published()) {
            if ((grade <= 0 || Json.num(b, "gradeId") == grade) && (sort <= 0 || Json.num(b, "sortId") == sort)) found.add(b);
        }
        order(found, r.num("orderbytype", 0));
        return books(found, r, "bookList", 30);
    }

    /**
     * Book/GetPromoteBookList: showtype 0 school recommendations (gradetype 1 primary / 2 junior,
     * gradeId within it, iHaveRead 1 = only books the pupil tested or wrote about), showtype 1 the
     * teacher's (gradeId, sortId, orderbytype): bookList.
     */
    private JsonElement promoteBookList(Req r) {
        boolean school = r.num("showtype", 0) == 0;
        long gradeType = r.num("gradetype", 0), grade = r.num("gradeId", 0), sort = r.num("sortId", 0);
        boolean onlyRead = r.num("iHaveRead", 0) == 1;
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject b : published()) {
            long id = Json.num(b, "id"), g = Json.num(b, "gradeId");
            if (!Json.arr(b, "promote").contains(Json.el(school ? "school" : "teacher"))) continue;
            if (school && gradeType == 1 && g > 6 || school && gradeType == 2 && g < 7) continue;
            if (grade > 0 && g != grade || !school && sort > 0 && Json.num(b, "sortId") != sort) continue;
            if (onlyRead && ofUser("exams", r.uid(), id) == null && ofUser("thoughts", r.uid(), id) == null) continue;
            found.add(b);
        }
        order(found, school ? 0 : r.num("orderbytype", 0));
        return books(found, r, "bookList", 30);
    }

    /** Book/GetBookBySearch (name, type, pageIndex, pageSize): bookList of books whose name, author, press or ISBN holds the words. */
    private JsonElement search(Req r) {
        String q = r.str("name").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject b : published()) {
            String text = (Json.str(b, "name") + " " + Json.str(b, "author") + " " + Json.str(b, "press") + " " + Json.str(b, "isbn")).toLowerCase(Locale.ROOT);
            if (text.contains(q)) found.add(b);
        }
        order(found, 1);
        return books(found, r, "bookList", 30);
    }

    // ---- book detail ----

    private JsonObject book(Req r) {
        return s.byId("books", r.num("bookId", -1));
    }

    /** Book/GetBookDetailShow (bookId, type, comeFrom, noticeId): book as BookDetailBean (BookId, BookName, ImageUrl, Price, ...). */
    private JsonElement detail(Req r) {
        JsonObject b = book(r);
        if (b == null) return Json.fail("图书不存在");
        long id = Json.num(b, "id");
        JsonObject exam = ofUser("exams", r.uid(), id);
        JsonObject feel = ofUser("thoughts", r.uid(), id);
        JsonObject view = Json.obj("BookId", id, "BookName", Json.str(b, "name"), "ImageUrl", Json.str(b, "cover"),
                "Author", Json.str(b, "author"), "Press", Json.str(b, "press"), "ISBN", Json.str(b, "isbn"),
                "PubTimeStr", Json.str(b, "pubTime"), "Introduce", Json.str(b, "introduce"), "FilePath", Json.str(b, "filePath"),
                "Price", Json.dbl(b, "price"), "DiscountPrice", Json.dbl(b, "discountPrice"), "Discount", Json.dbl(b, "discount"),
                "VipPrice", Json.dbl(b, "vipPrice"), "IsSpecPrice", Json.i(b, "isSpecPrice"), "Stock", Json.num(b, "stock"),
                "GradeId", Json.num(b, "gradeId"), "GradeName", s.name("grades", Json.num(b, "gradeId")),
                "IsChuzhong", Json.num(b, "gradeId") >= 7 ? 1 : 0, "ReadCount", Json.num(b, "readCount"),
                "FlowerCount", Json.num(b, "flowerCount"), "GoodCount", Json.num(b, "goodCount"),
                "CollectCount", Json.num(b, "collectCount"), "CommentsCount", commentCount(id),
                "IsGood", ofUser("bookGoods", r.uid(), id) != null ? 1 : 0, "IsCollect", ofUser("collections", r.uid(), id) != null ? 1 : 0,
                "IsComment", ofUser("comments", r.uid(), id) != null ? 1 : 0,
                // IsTest above 0 hides the test button: books without questions
                "IsTest", Json.bool(b, "hasExam") ? 0 : 1, "QuestionCount", Json.num(b, "questionCount"),
                "myexamId", exam == null ? 0 : Json.num(exam, "id"), "ExamUrl", exam == null ? "" : TaskEndpoints.examUrl(s, Json.num(exam, "id")),
                "FeelId", feel == null ? 0 : Json.num(feel, "id"), "comeFrom", r.num("comeFrom", 0), "CreateType", 0,
                "IsPublish", Json.i(b, "isPublish"), "ShareUrl", s.baseUrl + "h5/share/book/" + id);
        return Json.ok("book", view);
    }

    /** Book/AddBookCollect (bookId, comeFrom). */
    private JsonElement collect(Req r) {
        JsonObject b = book(r);
        if (b == null) return Json.fail("图书不存在");
        long id = Json.num(b, "id");
        if (ofUser("collections", r.uid(), id) != null) return Json.fail("已经收藏过了");
        s.list("collections").add(Json.obj("uid", r.uid(), "bookId", id, "time", Store.now()));
        b.addProperty("collectCount", Json.num(b, "collectCount") + 1);
        HomeEndpoints.addDynamic(s, r.user, "收藏了《" + Json.str(b, "name") + "》");
        return Json.ok("msg", "收藏成功", "numberCount", Json.num(b, "collectCount"));
    }

    /** Book/DeleteBookCollect (bookId, comeFrom): one book, or several as "102,104" from the bookshelf. */
    private JsonElement uncollect(Req r) {
        JsonObject b = null;
        for (Long bookId : Json.csv(r.str("bookId"))) {
            b = s.byId("books", bookId);
            if (b == null) return Json.fail("图书不存在");
            if (ofUser("collections", r.uid(), bookId) == null) return Json.fail("尚未收藏");
        }
        if (b == null) return Json.fail("图书不存在");
        for (Long bookId : Json.csv(r.str("bookId"))) {
            removeOfUser("collections", r.uid(), bookId);
            JsonObject one = s.byId("books", bookId);
            one.addProperty("collectCount", Math.max(0, Json.num(one, "collectCount") - 1));
        }
        return Json.ok("msg", "取消收藏成功", "numberCount", Json.num(b, "collectCount"));
    }

    /** Book/AddGood (bookId, comeFrom): praise the book. */
    private JsonElement good(Req r) {
        JsonObject b = book(r);
        if (b == null) return Json.fail("图书不存在");
        long id = Json.num(b, "id");
        if (ofUser("bookGoods", r.uid(), id) != null) return Json.fail("已经点过赞了");
        s.list("bookGoods").add(Json.obj("uid", r.uid(), "bookId", id));
        b.addProperty("goodCount", Json.num(b, "goodCount") + 1);
        return Json.ok("numberCount", Json.num(b, "goodCount"));
    }

    /** Book/CancelGood (bookId, comeFrom). */
    private JsonElement ungood(Req r) {
        JsonObject b = book(r);
        if (b == null) return Json.fail("图书不存在");
        long id = Json.num(b, "id");
        if (ofUser("bookGoods", r.uid(), id) == null) return Json.fail("尚未点赞");
        removeOfUser("bookGoods", r.uid(), id);
        b.addProperty("goodCount", Math.max(0, Json.num(b, "goodCount") - 1));
        return Json.ok("numberCount", Json.num(b, "goodCount"));
    }

    private boolean classmate(Req r, long uid) {
        JsonObject other = s.user(uid);
        return r.user != null && other != null && Json.num(other, "classId") == Json.num(r.user, "classId");
    }

    /** Book/GetCommentList (bookId, orderBy 0 most liked ("精彩评论") / 1 newest, byClassmate, pageIndex, pageSize): list of CommentBean. */
    private JsonElement comments(Req r) {
        final long bookId = r.num("bookId", -1);
        if (s.byId("books", bookId) == null) return Json.fail("图书不存在");
        boolean onlyClass = r.num("byClassmate", 0) == 1;
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject c : Json.objects(s.list("comments"))) {
            if (Json.num(c, "bookId") == bookId && (!onlyClass || Json.i(c, "userType") == 0 && classmate(r, Json.num(c, "uid")))) found.add(c);
        }
        Collections.sort(found, HomeEndpoints.NEWEST);
        if (r.num("orderBy", 0) == 0) {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(Json.arr(b, "likes").size(), Json.arr(a, "likes").size());
                }
            });
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : Json.page(found, r.i("pageIndex", 1), r.i("pageSize", 10))) {
            long uid = Json.num(c, "uid");
            int type = Json.i(c, "userType");
            List<JsonObject> replies = new ArrayList<JsonObject>();
            for (JsonObject rep : Json.objects(Json.arr(c, "replies"))) {
                int rt = Json.i(rep, "userType");
                replies.add(Json.obj("ReplyId", Json.num(rep, "id"), "CommentId", Json.num(c, "id"), "UserId", Json.num(rep, "uid"),
                        "RealName", s.actorName(Json.num(rep, "uid"), rt), "UserType", rt, "AtUserId", Json.num(rep, "atUid"),
                        "AtUserRealName", s.actorName(Json.num(rep, "atUid"), 0), "Content", Json.str(rep, "content")));
            }
            JsonObject author = type == 1 ? null : s.user(uid);
            out.add(Json.obj("CommentId", Json.num(c, "id"), "UserId", uid, "UserType", type,
                    "CommentType", type, "RealName", s.actorName(uid, type), "UserName", author == null ? "" : Json.str(author, "userName"),
                    "JobTile", type == 1 ? "老师" : "", "PhotoUrl", s.actorPhoto(uid, type), "Content", Json.str(c, "content"),
                    "CreateTime", Json.str(c, "time"), "CreateTimeStr", Json.str(c, "time"), "Likes", Json.arr(c, "likes").size(),
                    "IsLikes", Json.containsNum(Json.arr(c, "likes"), r.uid()) ? 1 : 0,
                    "ReplyId", 0, "ReplyName", "", "ReplyCommentType", 0, "ReplyList", Json.toArray(replies)));
        }
        return Json.ok("list", Json.toArray(out), "totalCount", found.size());
    }

    /** Book/AddComment (bookId, comeFrom, comment): a later GetCommentList shows it. */
    private JsonElement addComment(Req r) {
        JsonObject b = book(r);
        if (b == null) return Json.fail("图书不存在");
        String text = r.str("comment").trim();
        if (text.isEmpty()) return Json.fail("评论内容不能为空");
        JsonObject c = s.add("comments", Json.obj("bookId", Json.num(b, "id"), "uid", r.uid(), "userType", 0, "content", text,
                "time", Store.now(), "likes", new ArrayList<Object>(), "replies", new ArrayList<Object>()));
        HomeEndpoints.addDynamic(s, r.user, "评论了《" + Json.str(b, "name") + "》");
        return Json.ok("msg", "评论成功", "commentId", Json.num(c, "id"));
    }

    /** Book/GetGoodFeelList (bookId, byClassmate, pageIndex, pageSize): feelList of BookThoughtBean (thoughts the teachers marked good). */
    private JsonElement goodFeels(Req r) {
        long bookId = r.num("bookId", -1);
        if (s.byId("books", bookId) == null) return Json.fail("图书不存在");
        boolean onlyClass = r.num("byClassmate", 0) == 1;
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject t : Json.objects(s.list("thoughts"))) {
            if (Json.num(t, "bookId") == bookId && Json.bool(t, "isGood") && (!onlyClass || classmate(r, Json.num(t, "uid")))) found.add(t);
        }
        Collections.sort(found, HomeEndpoints.NEWEST);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject t : Json.page(found, r.i("pageIndex", 1), r.i("pageSize", 10))) {
            JsonObject author = s.user(Json.num(t, "uid"));
            String comment = Json.str(t, "teacherComment");
            out.add(Json.obj("FeelId", Json.num(t, "id"), "UserId", Json.str(t, "uid"), "RealName", Json.str(author, "realName"),
                    "PhotoStr", Json.str(author, "photo"), "SchoolName", author == null ? "" : s.name("schools", Json.num(author, "schoolId")),
                    "Content", Json.str(t, "content"), "ContentShow", Json.str(t, "content"), "CreateTimeStr", Json.str(t, "time"),
                    "Likes", Json.arr(t, "likes").size(), "IsLikes", Json.containsNum(Json.arr(t, "likes"), r.uid()) ? 1 : 0,
                    "Favorites", Json.arr(t, "favorites").size(), "IsFavorites", Json.containsNum(Json.arr(t, "favorites"), r.uid()) ? 1 : 0,
                    "PCCommentShow", comment, "TeacherName", comment.isEmpty() || author == null ? "" : s.teacherName(author)));
        }
        return Json.ok("feelList", Json.toArray(out), "totalCount", found.size());
    }

    /** Book/AddBookCommentLikes, Book/CancelBookCommentLikes (commentId). */
    private JsonElement commentLike(Req r, boolean add) {
        JsonObject c = s.byId("comments", r.num("commentId", -1));
        if (c == null) return Json.fail("评论不存在");
        JsonArray likes = Json.arr(c, "likes");
        if (add == Json.containsNum(likes, r.uid())) return Json.fail(add ? "已经点过赞了" : "尚未点赞");
        if (add) likes.add(r.uid());
        else Json.removeNum(likes, r.uid());
        return Json.ok("msg", add ? "点赞成功" : "取消点赞成功", "numberCount", likes.size());
    }

    /** Book/AddCommentReply (commentId, replyId 0 = to the comment's author, comment): a later GetCommentList shows it. */
    private JsonElement addReply(Req r) {
        JsonObject c = s.byId("comments", r.num("commentId", -1));
        if (c == null) return Json.fail("评论不存在");
        String text = r.str("comment").trim();
        if (text.isEmpty()) return Json.fail("回复内容不能为空");
        long at = Json.num(c, "uid");
        JsonArray replies = Json.arr(c, "replies");
        long nextId = 1;
        for (JsonObject rep : Json.objects(replies)) {
            if (Json.num(rep, "id") == r.num("replyId", 0)) at = Json.num(rep, "uid");
            nextId = Math.max(nextId, Json.num(rep, "id") + 1);
        }
        for (JsonObject other : Json.objects(s.list("comments"))) {
            for (JsonObject rep : Json.objects(Json.arr(other, "replies"))) nextId = Math.max(nextId, Json.num(rep, "id") + 1);
        }
        replies.add(Json.obj("id", nextId, "uid", r.uid(), "userType", 0, "atUid", at, "content", text));
        return Json.ok("msg", "回复成功", "replyId", nextId);
    }

    /** Book/DeleteComment (commentId, bookId, comeFrom): only the pupil's own comment. */
    private JsonElement deleteComment(Req r) {
        JsonObject c = s.byId("comments", r.num("commentId", -1));
        if (c == null) return Json.fail("评论不存在");
        if (Json.i(c, "userType") != 0 || Json.num(c, "uid") != r.uid()) return Json.fail("只能删除自己的评论");
        s.list("comments").remove(c);
        return Json.ok("msg", "删除成功");
    }

    /** Book/DeleteCommentReply (commentId, replyId): only the pupil's own reply. */
    private JsonElement deleteReply(Req r) {
        JsonObject c = s.byId("comments", r.num("commentId", -1));
        if (c == null) return Json.fail("评论不存在");
        JsonArray replies = Json.arr(c, "replies");
        for (JsonObject rep : Json.objects(replies)) {
            if (Json.num(rep, "id") != r.num("replyId", -1)) continue;
            if (Json.i(rep, "userType") != 0 || Json.num(rep, "uid") != r.uid()) return Json.fail("只能删除自己的回复");
            replies.remove(rep);
            return Json.ok("msg", "删除成功");
        }
        return Json.fail("回复不存在");
    }

    /** Book/AddBookFeelLikes, CancelBookFeelLikes, AddBookFeelFavorites, CancelBookFeelFavorites (feelId). */
    private JsonElement feelMark(Req r, String field, boolean add) {
        JsonObject t = s.byId("thoughts", r.num("feelId", -1));
        if (t == null) return Json.fail("读后感不存在");
        JsonArray marks = Json.arr(t, field);
        String what = "likes".equals(field) ? "点赞" : "收藏";
        if (add == Json.containsNum(marks, r.uid())) return Json.fail(add ? "已经" + what + "过了" : "尚未" + what);
        if (add) marks.add(r.uid());
        else Json.removeNum(marks, r.uid());
        return Json.ok("msg", (add ? "" : "取消") + what + "成功", "numberCount", marks.size());
    }

    /** Book/GetFeelInfo (feelId): data as BookThoughtDetailBean. */
    private JsonElement feelInfo(Req r) {
        JsonObject t = s.byId("thoughts", r.num("feelId", -1));
        if (t == null) return Json.fail("读后感不存在");
        JsonObject b = s.byId("books", Json.num(t, "bookId"));
        boolean checked = !Json.str(t, "teacherComment").isEmpty();
        return Json.ok("data", Json.obj("FeelId", Json.num(t, "id"), "UserId", Json.num(t, "uid"), "FeelType", 0,
                "ComeFrom", Json.num(t, "comeFrom"), "BookId", Json.num(t, "bookId"), "BookName", Json.str(b, "name"),
                "imageUrl", Json.str(b, "cover"), "Content", Json.str(t, "content"), "ImgageUrlList", Json.arr(t, "images"),
                "Comment", Json.str(t, "teacherComment"), "Score", checked ? 80 : 0,
                "ShareUrl", s.baseUrl + "h5/share/feel/" + Json.num(t, "id")));
    }

    /**
     * Book/AddBookFeel (bookId, content, comeFrom, imagedata) and, from a reading task,
     * UserReadTask/WriteBookFeel (userreadtaskbookid, bookid, content, imagedata): one thought a
     * book; its pictures are kept; the book's draft is cleared.
     */
    private JsonElement addFeel(Req r, boolean task) {
        JsonObject b = s.byId("books", r.num("bookId", -1));
        if (b == null) return Json.fail("图书不存在");
        long id = Json.num(b, "id");
        String text = r.str("content").trim();
        if (text.isEmpty()) return Json.fail("读后感内容不能为空");
        if (ofUser("thoughts", r.uid(), id) != null) return Json.fail("这本书已经写过读后感了");
        long feelId = s.nextId("thoughts");
        List<String> images = new ArrayList<String>();
        JsonElement sent = r.body.get("imagedata");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement img : sent.getAsJsonArray()) {
                images.add(s.keepUpload("feel-" + feelId + "-" + (images.size() + 1) + ".jpg", img.getAsString()));
            }
        }
        s.add("thoughts", Json.obj("id", feelId, "bookId", id, "uid", r.uid(), "title", "", "content", text,
                "time", Store.now(), "comeFrom", task ? 1 : r.num("comeFrom", 0), "isGood", false, "likes", new ArrayList<Object>(),
                "favorites", new ArrayList<Object>(), "teacherComment", "", "images", images));
        removeOfUser("drafts", r.uid(), id);
        HomeEndpoints.addDynamic(s, r.user, "发表了《" + Json.str(b, "name") + "》的读后感");
        if (!task) return Json.ok("msg", "读后感发布成功", "feelId", feelId);
        JsonObject ut = s.byId("userTasks", r.num("userreadtaskbookid", 0) / 100);
        JsonObject readTask = ut == null ? null : s.byId("readTasks", Json.num(ut, "taskId"));
        int finishType = Json.i(readTask, "finishType");
        TaskEndpoints tasks = new TaskEndpoints(s);
        boolean allDone = readTask != null;
        if (readTask != null) {
            for (Long bookId : Json.longs(Json.arr(readTask, "bookIds"))) allDone &= tasks.doneAt(r.uid(), bookId, finishType) != null;
        }
        return Json.ok("msg", "读后感发布成功", "feelid", feelId, "ischeck", 0, "score", 0,
                "readstate", tasks.doneAt(r.uid(), id, finishType) != null ? 1 : 0, "taskstate", allDone ? "1" : "0");
    }

    /** evaluation/api/BookFeels/draft: GET (userId, bookId) data = the draft text; POST (userId, bookId, content) keeps it. */
    private JsonElement draft(Req r) {
        long uid = r.num("userId", -1), bookId = r.num("bookId", -1);
        if (s.user(uid) == null || s.byId("books", bookId) == null) return Json.fail("参数错误");
        JsonObject d = ofUser("drafts", uid, bookId);
        if ("GET".equals(r.method)) {
            return d == null ? Json.fail("暂无草稿") : Json.ok("data", Json.str(d, "content"));
        }
        if (d == null) d = s.add("drafts", Json.obj("uid", uid, "bookId", bookId));
        d.addProperty("content", r.str("content"));
        d.addProperty("time", Store.now());
        return Json.ok("msg", "草稿保存成功");
    }

    // ---- book sheets ----

    /** Book/GetBookSheetList (gradeId 0 = all, pageIndex, pageSize): bookSheetList; listing marks the sheets seen. */
    private JsonElement sheetList(Req r) {
        long grade = r.num("gradeId", 0);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject sh : Json.objects(s.list("bookSheets"))) if (grade <= 0 || Json.num(sh, "gradeId") == grade) found.add(sh);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject sh : Json.page(found, r.i("pageIndex", 1), r.i("pageSize", 30))) {
            long id = Json.num(sh, "id");
            List<String> covers = new ArrayList<String>();
            List<String> ids = new ArrayList<String>();
            for (Long bookId : Json.longs(Json.arr(sh, "bookIds"))) {
                JsonObject b = s.byId("books", bookId);
                ids.add(String.valueOf(bookId));
                if (b != null && covers.size() < 3) covers.add(Json.str(b, "cover"));
            }
            boolean seen = r.user != null && sheetSeen(s, r.uid(), id);
            out.add(Json.obj("Id", id, "SheetName", Json.str(sh, "name"), "ImageUrl", Json.join(covers, ","), "BookIds", Json.join(ids, ","),
                    "IntroduceUrl", Json.str(sh, "introduceUrl"), "Presentation", Json.str(sh, "presentation"),
                    "Introduce", Json.str(sh, "introduce"), "ReadCount", Json.num(sh, "readCount"), "HintFlag", seen ? 1 : 0));
            if (r.user != null && !seen) s.list("sheetViews").add(Json.obj("uid", r.uid(), "sheetId", id));
        }
        return Json.ok("bookSheetList", Json.toArray(out), "totalCount", found.size());
    }

    /** Book/GetBookListByBookSheet (bookSheetId, pageIndex, pageSize): bookList, sheetName, introduceUrl. */
    private JsonElement sheetBooks(Req r) {
        JsonObject sh = s.byId("bookSheets", r.num("bookSheetId", -1));
        if (sh == null) return Json.fail("书单不存在");
        if (r.i("pageIndex", 1) <= 1) sh.addProperty("readCount", Json.num(sh, "readCount") + 1);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (Long bookId : Json.longs(Json.arr(sh, "bookIds"))) {
            JsonObject b = s.byId("books", bookId);
            if (b != null && Json.i(b, "isPublish") == 1) found.add(b);
        }
        JsonObject answer = (JsonObject) books(found, r, "bookList", 30);
        answer.addProperty("sheetName", Json.str(sh, "name"));
        answer.addProperty("introduceUrl", Json.str(sh, "introduceUrl"));
        return answer;
    }

    // ---- shopping cart ----

    private long cartTotal(long uid) {
        long n = 0;
        for (JsonObject c : Json.objects(s.list("cart"))) if (Json.num(c, "uid") == uid) n += Json.num(c, "number");
        return n;
    }

    /** Shopping/GetMyShoppingCarCount: numberCount = copies in the pupil's cart. */
    private JsonElement cartCount(Req r) {
        return Json.ok("numberCount", cartTotal(r.uid()));
    }

    /** Shopping/AddItemToShoppingCar (bookId, number): adds copies while the stock lasts; numberCount after it. */
    private JsonElement addToCart(Req r) {
        JsonObject b = book(r);
        if (b == null || Json.i(b, "isPublish") != 1) return Json.fail("图书不存在或已下架");
        long number = r.num("number", 1);
        if (number <= 0) return Json.fail("数量不正确");
        JsonObject line = ofUser("cart", r.uid(), Json.num(b, "id"));
        long already = line == null ? 0 : Json.num(line, "number");
        if (already + number > Json.num(b, "stock")) return Json.fail("库存不足");
        if (line == null) s.add("cart", Json.obj("uid", r.uid(), "bookId", Json.num(b, "id"), "number", number));
        else line.addProperty("number", already + number);
        return Json.ok("msg", "成功加入购物车", "numberCount", cartTotal(r.uid()));
    }
}
