/*
 * Stand-in for the audio service SDK's catalogue requests (audio catalogue), a service that can't
 * be had here. The albums and tracks are held by the app's backend stand-in: each request is a
 * GET over HTTP to the URL base in the app's string resource "swagger_host" (read at init), with
 * the caller's parameters as the query, and the JSON answer is read with Gson. The callback runs
 * on the main thread: onSuccess with the parsed answer, or onError(code, message) where code is
 * the HTTP status, or 0 when no usable answer came.
 *
 * Requests and the JSON each answer is expected in (fields the answer doesn't need may be left
 * out; unknown fields are ignored):
 *
 *   getBatch            GET {swagger_host}xmly/albums/batch?ids=1,2,3
 *                       -> {"albums":[ALBUM, ...]}  the albums with those ids, in the order given
 *   getSearchedAlbums   GET {swagger_host}xmly/albums/search?q=KEY&category_id=6&page=1&count=20
 *                       -> {"albums":[ALBUM, ...]}  one page (1-based) of the albums whose title
 *                          contains q
 *   getTracks           GET {swagger_host}xmly/tracks?album_id=1&sort=asc|desc&page=1&count=20
 *                       -> {"tracks":[TRACK, ...], "total_count":45, "total_page":3,
 *                           "current_page":1}   one page (1-based) of the album's tracks in the
 *                          sort order asked for
 *
 *   ALBUM = {"id":1, "album_title":"..", "album_intro":"..", "cover_url_middle":"http..",
 *            "cover_url_large":"http..", "include_track_count":45, "play_count":12345,
 *            "updated_at":1500000000000}                        (updated_at: ms since the epoch)
 *   TRACK = {"id":101, "track_title":"..", "cover_url_middle":"http..", "duration":300,
 *            "order_num":0, "play_count":678, "updated_at":1500000000000,
 *            "album":{"album_id":1}}
 *           (duration in seconds; order_num: the 0-based place of the track in the album in the
 *            sort order asked for, so the first track of page 2 with count 20 has 20)
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CommonRequest {

    private static final String PATH_ALBUMS_BATCH = "xmly/albums/batch";

    private static final String PATH_ALBUMS_SEARCH = "xmly/albums/search";

    private static final String PATH_TRACKS = "xmly/tracks";

    private static CommonRequest sInstance;

    private static final OkHttpClient sClient = new OkHttpClient();

    private static final Gson sGson = new Gson();

    private Context mContext;

    private String mBaseUrl;

    private String mAppKey;

    private String mPackId;

    private String mAppSecret;

    private CommonRequest() {
    }

    public static synchronized CommonRequest getInstanse() {
        if (sInstance == null) {
            sInstance = new CommonRequest();
        }
        return sInstance;
    }

    /**
     * The app key and pack id are only stored here; the real SDK sends them with each request.
     */
    public void setAppkey(String appKey) {
        mAppKey = appKey;
    }

    public void setPackid(String packId) {
        mPackId = packId;
    }

    /**
     * Reads the backend's URL base from the app's "swagger_host" string; it ends with "/".
     */
    public void init(Context context, String appSecret) {
        // The app secret is only kept; nothing in this stub signs requests with it, unlike the
        // real SDK, which signs each request.
        mContext = context.getApplicationContext();
        mAppSecret = appSecret;
        mBaseUrl = context.getString(context.getResources().getIdentifier("swagger_host", "string", context.getPackageName()));
    }

    /**
     * Albums by id; params: "ids", the ids joined with ",".
     */
    public static void getBatch(Map<String, String> params, IDataCallBack<BatchAlbumList> callback) {
        request(PATH_ALBUMS_BATCH, params, BatchAlbumList.class, callback);
    }

    /**
     * One page of albums found by keyword; params: "q", "page", "count" (and the app's
     * "category_id").
     */
    public static void getSearchedAlbums(Map<String, String> params, IDataCallBack<SearchAlbumList> callback) {
        request(PATH_ALBUMS_SEARCH, params, SearchAlbumList.class, callback);
    }

    /**
     * One page of an album's tracks; params: "album_id", "sort" ("asc" or "desc"), "page",
     * "count". The list keeps a copy of the params.
     */
    public static void getTracks(final Map<String, String> params, final IDataCallBack<TrackList> callback) {
        final Map<String, String> paramsCopy = new HashMap<String, String>(params);
        request(PATH_TRACKS, params, TrackList.class, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList trackList) {
                if (trackList != null) {
                    trackList.setParams(paramsCopy);
                }
                callback.onSuccess(trackList);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    private static <T> void request(String path, Map<String, String> params, final Class<T> type, final IDataCallBack<T> callback) {
        CommonRequest instance = getInstanse();
        if (instance.mBaseUrl == null) {
            postError(callback, 0, "音频服务未初始化");
            return;
        }
        HttpUrl url = HttpUrl.parse(instance.mBaseUrl + path);
        if (url == null) {
            postError(callback, 0, "请求地址错误：" + instance.mBaseUrl + path);
            return;
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(urlBuilder.build()).get().build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, 0, "网络连接失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final T result;
                int code = response.code();
                try {
                    ResponseBody body = response.body();
                    String text = body == null ? "" : body.string();
                    if (!response.isSuccessful()) {
                        postError(callback, code, "请求失败(" + code + ")：" + text);
                        return;
                    }
                    result = sGson.fromJson(text, type);
                } catch (Exception e) {
                    postError(callback, 0, "数据解析失败：" + e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    private static void postError(final IDataCallBack<?> callback, final int code, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }
}
