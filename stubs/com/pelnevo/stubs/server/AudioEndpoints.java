// Stand-in for the app's backend, which cannot be had here: the audio endpoints. The audio SDK's
// catalogue (xmly/albums/batch, xmly/albums/search, xmly/tracks, in the shape the SDK stand-in's
// CommonRequest documents), the app's own lists around it (common/api/Ximalaya/sorts, albumIds,
// banners), the MP3 audio books (Index/GetBookMusicList, GetBookMusicSortList) and the credits for
// listening (Credit/GetAudioCredit).
package com.pelnevo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.pelnevo.stubs.server.BackendServer.Auth;

final class AudioEndpoints {

    private final Store s;

    AudioEndpoints(Store s) {
        this.s = s;
    }

    void register(BackendServer.Routes r) {
        r.svc("xmly/albums/batch", Auth.NONE, this::albumsBatch);
        r.svc("xmly/albums/search", Auth.NONE, this::albumsSearch);
        r.svc("xmly/tracks", Auth.NONE, this::tracks);
        r.svc("common/api/Ximalaya/sorts", Auth.NONE, this::sorts);
        r.svc("common/api/Ximalaya/albumIds", Auth.NONE, this::albumIds);
        r.svc("common/api/Ximalaya/banners", Auth.NONE, this::banners);
        r.toc("Index/GetBookMusicList", Auth.NONE, this::bookMusicList);
        r.toc("Index/GetBookMusicSortList", Auth.NONE, this::bookMusicSortList);
        r.toc("Credit/GetAudioCredit", Auth.USER, this::audioCredit);
    }

    // ---- albums and tracks ----

    /** The tracks of an album in their album order (by id). */
    private List<JsonObject> tracksOf(long albumId) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject t : Json.objects(s.list("xmlyTracks"))) if (Json.num(t, "albumId") == albumId) l.add(t);
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Json.num(a, "id"), Json.num(b, "id"));
            }
        });
        return l;
    }

    /** "yyyy-MM-dd HH:mm" as ms since the epoch; 0 when it can't be read. */
    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** When an album last changed: the time of its newest track (ms). */
    private long updatedAt(JsonObject album) {
        long updated = 0;
        for (JsonObject t : tracksOf(Json.num(album, "id"))) updated = Math.max(updated, millis(Json.str(t, "time")));
        return updated;
    }

    /** ALBUM: the track count, play count (of all its tracks) and update time come from its tracks. */
    private JsonObject album(JsonObject a) {
        List<JsonObject> tracks = tracksOf(Json.num(a, "id"));
        long plays = 0;
        for (JsonObject t : tracks) plays += Json.num(t, "playCount");
        return Json.obj("id", Json.num(a, "id"), "album_title", Json.str(a, "title"), "album_intro", Json.str(a, "intro"),
                "cover_url_middle", Json.str(a, "cover"), "cover_url_large", Json.str(a, "coverLarge"),
                "include_track_count", tracks.size(), "play_count", plays, "updated_at", updatedAt(a));
    }

    /** xmly/albums/batch?ids=1,2,3: {"albums":[ALBUM,...]} in the order of the ids; unknown ids are left out. */
    private JsonElement albumsBatch(Req r) {
        JsonArray albums = new JsonArray();
        for (Long id : Json.csv(r.str("ids"))) {
            JsonObject a = s.byId("xmlyAlbums", id);
            if (a != null) albums.add(album(a));
        }
        return Json.obj("albums", albums);
    }

    /** xmly/albums/search?q=&category_id=&page=&count=: one page of the albums whose title holds q (in that category when one is given). */
    private JsonElement albumsSearch(Req r) {
        String q = r.str("q").trim().toLowerCase(Locale.ROOT);
        long category = r.num("category_id", 0);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject a : Json.objects(s.list("xmlyAlbums"))) {
            if (category > 0 && Json.num(a, "categoryId") != category) continue;
            if (Json.str(a, "title").toLowerCase(Locale.ROOT).contains(q)) found.add(a);
        }
        JsonArray albums = new JsonArray();
        for (JsonObject a : Json.page(found, r.i("page", 1), r.i("count", 20))) albums.add(album(a));
        return Json.obj("albums", albums, "total_count", found.size());
    }

    /**
     * xmly/tracks?album_id=&sort=asc|desc&page=&count=: one page of the album's tracks in that
     * order; order_num is the track's 0-based place in that order.
     */
    private JsonElement tracks(Req r) {
        long albumId = r.num("album_id", -1);
        List<JsonObject> all = tracksOf(albumId);
        if ("desc".equalsIgnoreCase(r.str("sort"))) Collections.reverse(all);
        int page = Math.max(r.i("page", 1), 1);
        int count = r.i("count", 20);
        JsonObject album = s.byId("xmlyAlbums", albumId);
        int from = count <= 0 ? 0 : (page - 1) * count;
        JsonArray tracks = new JsonArray();
        List<JsonObject> shown = Json.page(all, page, count);
        for (int i = 0; i < shown.size(); i++) {
            JsonObject t = shown.get(i);
            tracks.add(Json.obj("id", Json.num(t, "id"), "track_title", Json.str(t, "title"), "cover_url_middle", Json.str(album, "cover"),
                    "duration", Json.num(t, "duration"), "order_num", from + i, "play_count", Json.num(t, "playCount"),
                    "updated_at", millis(Json.str(t, "time")), "album", Json.obj("album_id", albumId)));
        }
        int totalPage = all.isEmpty() ? 0 : count <= 0 ? 1 : (all.size() + count - 1) / count;
        return Json.obj("tracks", tracks, "total_count", all.size(), "total_page", totalPage, "current_page", page);
    }

    // ---- the app's audio lists ----

    /** common/api/Ximalaya/sorts: data = the categories as SortBean (id, sortName). */
    private JsonElement sorts(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject o : Json.objects(s.list("xmlySorts"))) data.add(Json.obj("id", Json.num(o, "id"), "sortName", Json.str(o, "sortName")));
        return Json.ok("data", data);
    }

    /**
     * common/api/Ximalaya/albumIds (sortId, pageIndex, pageSize): data.albumIds = one page of the
     * ids of a category's albums; sortId -1 is the newest/hottest list (all albums, newest first).
     */
    private JsonElement albumIds(Req r) {
        long sortId = r.num("sortId", -1);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject a : Json.objects(s.list("xmlyAlbums"))) {
            if (sortId < 0 || Json.containsNum(Json.arr(a, "sortIds"), sortId)) found.add(a);
        }
        if (sortId < 0) {
            final Map<Long, Long> updated = new HashMap<Long, Long>();
            for (JsonObject a : found) updated.put(Json.num(a, "id"), updatedAt(a));
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(updated.get(Json.num(b, "id")), updated.get(Json.num(a, "id")));
                }
            });
        }
        List<Long> ids = new ArrayList<Long>();
        for (JsonObject a : Json.page(found, r.i("pageIndex", 1), r.i("pageSize", 20))) ids.add(Json.num(a, "id"));
        return Json.ok("data", Json.obj("albumIds", ids, "totalCount", found.size()));
    }

    /** common/api/Ximalaya/banners: data = BannerBean (type, contentId, imageUrl); type 1 opens album contentId. */
    private JsonElement banners(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject b : Json.objects(s.list("xmlyBanners"))) {
            data.add(Json.obj("id", Json.num(b, "id"), "type", Json.i(b, "type"), "contentId", Json.num(b, "contentId"),
                    "imageUrl", Json.str(b, "image")));
        }
        return Json.ok("data", data);
    }

    // ---- MP3 audio books ----

    /** The chapters (bookMusics) of a book, in order. */
    private List<JsonObject> chaptersOf(long bookId) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject m : Json.objects(s.list("bookMusics"))) if (Json.num(m, "bookId") == bookId) l.add(m);
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Json.num(a, "id"), Json.num(b, "id"));
            }
        });
        return l;
    }

    /**
     * Index/GetBookMusicList (pageIndex, pageSize): list of MP3BookBean, one per book that has
     * audio (BookMusicID of its first chapter, BookId, ImageUrl, BookName).
     */
    private JsonElement bookMusicList(Req r) {
        List<Long> bookIds = new ArrayList<Long>();
        for (JsonObject m : Json.objects(s.list("bookMusics"))) {
            long bookId = Json.num(m, "bookId");
            if (!bookIds.contains(bookId) && s.byId("books", bookId) != null) bookIds.add(bookId);
        }
        JsonArray list = new JsonArray();
        for (Long bookId : Json.page(bookIds, r.i("pageIndex", 1), r.i("pageSize", 20))) {
            JsonObject book = s.byId("books", bookId);
            list.add(Json.obj("BookMusicID", Json.num(chaptersOf(bookId).get(0), "id"), "BookId", bookId,
                    "ImageUrl", Json.str(book, "cover"), "BookName", Json.str(book, "name")));
        }
        return Json.ok("list", list, "totalCount", bookIds.size());
    }

    /** Index/GetBookMusicSortList (bookMusicId): list = the chapters of that audio's book (BookMusicID, SortName, Path). */
    private JsonElement bookMusicSortList(Req r) {
        JsonObject m = s.byId("bookMusics", r.num("bookMusicId", -1));
        if (m == null) return Json.fail("该音频不存在");
        JsonArray list = new JsonArray();
        for (JsonObject c : chaptersOf(Json.num(m, "bookId"))) {
            list.add(Json.obj("BookMusicID", Json.num(c, "id"), "BookId", Json.num(c, "bookId"), "SortName", Json.str(c, "sortName"),
                    "Path", Json.str(c, "path")));
        }
        return Json.ok("list", list);
    }

    /** Credit/GetAudioCredit: credits for listening, once a day. */
    private JsonElement audioCredit(Req r) {
        for (JsonObject l : Json.mine(s.list("creditLog"), r.uid())) {
            if ("听书".equals(Json.str(l, "reason")) && Json.str(l, "time").startsWith(Store.today())) return Json.fail("今天已经获得过听书积分");
        }
        long credits = Json.num(s.service(), "audioCredits");
        s.credit(r.user, credits, "听书");
        return Json.ok("msg", "获得" + credits + "积分", "credits", credits);
    }
}
