/*
 * Shows one of three paged lists of reading notes inside a view pager page, choosing the server
 * endpoint from the type given to setType. onCreate inflates the layout and wires a
 * pull-to-refresh frame: its refresh handler resets to page 1 and its load-more handler advances
 * the page, and both call getData. getData routes by mType to one of three request methods. Each
 * one parses the response's "list" array into its own bean type and passes it to
 * handleRequestResult, which replaces or appends to the shared list and sets the refresh,
 * load-more and no-data states. The page counter is a field shared by the handlers, the request
 * builders and the result handler.
 */
package com.pelnevo.evaluations.activity.me.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.ui.pullRefresh.PtrNoDataFrameLayout;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.me.adapter.ReadNotesAdapter;
import com.pelnevo.evaluations.beans.ReadMyFavoritesBean;
import com.pelnevo.evaluations.beans.ReadMyNotesBean;
import com.pelnevo.evaluations.beans.ReadNotesBean;
import com.pelnevo.evaluations.beans.ReadTeacherCmtBean;
import com.pelnevo.evaluations.communication.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读书笔记内容界面
 */

public class ReadNotesFragment extends EventFragment {
    private PtrNoDataFrameLayout mPtrFrameLayout;
    private RecyclerView mRecyclerView;
    private ReadNotesAdapter mAdapter;
    private RecyclerAdapterWithHF recyclerAdapterWithHF;

    /**
     * Values accepted by setType; mType keeps one of them, and getData compares it with each to
     * pick the endpoint.
     */
    public static final int TYPE_MY_NOTE = 1;
    public static final int TYPE_TEACHER_CMT = 2;
    public static final int TYPE_COLLECT_CMT = 3;
    /**
     * Stays 0 until setType is called; with 0, getData matches no branch and sends no request.
     */
    private int mType; //1-我的笔记 2-老师评语 3-收藏笔记
    /**
     * Advanced before a load-more request and reset to 1 on refresh; handleRequestResult reads it
     * to choose replace or append, so it must still hold the requested page when the response
     * arrives.
     */
    private int pageIndex = 1; // 当前页
    /**
     * Sent as the page size and also used as the threshold below which a returned page is treated
     * as the last one.
     */
    private int pageSize = 20; //每页展示条数
    /**
     * Backing list passed to the adapter when it is built; handleRequestResult only clears and
     * adds to this same instance before notifying the adapter.
     */
    private ArrayList<ReadNotesBean> mMyNotesList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated against the activity's view pager as layout parent but not attached; init runs
        // right after because its view lookups need this content view.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_read_notes, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        init();
    }

    /**
     * @param type 1-我的笔记 2-老师评语 3-收藏笔记
     */
    public void setType(int type) {
        // Only stores the type and names the page, so it must run before the delayed auto-refresh
        // in init fires, or the first request goes to no endpoint.
        this.mType = type;

        //记录页面打开事件
        if (type == TYPE_MY_NOTE) {
            setTCPageName("读书笔记-我的笔记");
        } else if (type == TYPE_TEACHER_CMT) {
            setTCPageName("读书笔记-老师评语");
        } else if (type == TYPE_COLLECT_CMT) {
            setTCPageName("读书笔记-收藏笔记");
        }
    }

    public void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.view_recycle);
        mPtrFrameLayout = (PtrNoDataFrameLayout) findViewById(R.id.ly_ptr);

        mAdapter = new ReadNotesAdapter(getActivity(), mMyNotesList);
        recyclerAdapterWithHF = new RecyclerAdapterWithHF(mAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(recyclerAdapterWithHF);

        // Shown by setNoData when the first page comes back empty.
        mPtrFrameLayout.setNoDataContent(R.drawable.empty_no_read_notes, "您还没有任何笔记....");

        mPtrFrameLayout.setLoadMoreEnable(true);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts from page 1, which makes handleRequestResult replace
                // the list rather than append to it.
                pageIndex = 1;
                getData(pageIndex);
            }
        });
        mPtrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Incremented before the request; the failure callbacks step it back, so a failed
                // page is requested again on the next load-more.
                pageIndex++;
                getData(pageIndex);
            }
        });
        // Starts the first load through the refresh handler above after 150 ms instead of inline;
        // setType must have been called by then.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Builds the query from the pageIndex field, which the parameter shadows and equals at both
     * call sites, then dispatches on mType. Both values go as strings, e.g. pageIndex "2" and
     * pageSize "20".
     */
    private void getData(final int pageIndex){
        Map params = new HashMap<>();
        params.put("pageIndex", "" + this.pageIndex);
        params.put("pageSize", "" + this.pageSize);
        if (mType == TYPE_MY_NOTE) {
            getMyNotes(params);
        } else if (mType == TYPE_TEACHER_CMT) {
            getTeacherCmt(params);
        } else if (mType == TYPE_COLLECT_CMT) {
            getMyFavorites(params);
        }
    }

    /**
     * Requests the user's own notes; the three request methods share the same failure handling and
     * parsing steps and differ only in endpoint and bean class.
     */
    private void getMyNotes(Map<String, String> params){
        ServerImpl.requestGet(ServerAction.GetMyNotes, params, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
            @Override
            public void onFailed(int type, String result, Exception e) {
                super.onFailed(type, result, e);
                // Both indicators are released on failure, because the request may have come from
                // either pull-to-refresh or load-more. A failed load-more rolls the page counter back.
                if (pageIndex > 1) pageIndex--;
                mPtrFrameLayout.refreshComplete();
                mPtrFrameLayout.loadMoreComplete(true);
                // The server's failure text is shown after both indicators are released.
                showToast(result);
            }

            @Override
            public void onSuccess(JSONObject resultData) {
                ArrayList<ReadMyNotesBean> list = new ArrayList<>();

                // A null response still reaches handleRequestResult with an empty list, so the
                // indicators are released and, on page 1, the no-data view appears.
                if (resultData != null) {
                    try {
                        JSONArray jsonArray = resultData.getJSONArray("list");
                        if (jsonArray != null) {
                            for (int arrayIndex = 0; arrayIndex < jsonArray.length(); arrayIndex++) {
                                // Each element is turned back into text and parsed by Gson into
                                // the bean; a JSONException stops the loop but keeps the items
                                // parsed before it.
                                ReadMyNotesBean notesBean = new Gson().fromJson(jsonArray.getJSONObject(arrayIndex).toString(), ReadMyNotesBean.class);
                                list.add(notesBean);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                handleRequestResult(list);
            }
        });
    }

    /**
     * Same flow as getMyNotes against the teacher-comments endpoint, parsing each element into
     * ReadTeacherCmtBean.
     */
    private void getTeacherCmt(Map<String, String> params){
        ServerImpl.requestGet(ServerAction.GetTeacherComments, params, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
            @Override
            public void onFailed(int type, String result, Exception e) {
                super.onFailed(type, result, e);
                if (pageIndex > 1) pageIndex--;
                mPtrFrameLayout.refreshComplete();
                mPtrFrameLayout.loadMoreComplete(true);
                showToast(result);
            }

            @Override
            public void onSuccess(JSONObject resultData) {
                ArrayList<ReadTeacherCmtBean> list = new ArrayList<>();

                if (resultData != null) {
                    try {
                        JSONArray jsonArray = resultData.getJSONArray("list");
                        if (jsonArray != null) {
                            for (int arrayIndex = 0; arrayIndex < jsonArray.length(); arrayIndex++) {
                                ReadTeacherCmtBean bean = new Gson().fromJson(jsonArray.getJSONObject(arrayIndex).toString(), ReadTeacherCmtBean.class);
                                list.add(bean);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                handleRequestResult(list);
            }
        });
    }

    /**
     * Same flow against the favourites endpoint, parsing each element into ReadMyFavoritesBean.
     */
    private void getMyFavorites(Map<String, String> params){
        ServerImpl.requestGet(ServerAction.GetMyFavorites, params, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
            @Override
            public void onFailed(int type, String result, Exception e) {
                super.onFailed(type, result, e);
                if (pageIndex > 1) pageIndex--;
                mPtrFrameLayout.refreshComplete();
                mPtrFrameLayout.loadMoreComplete(true);
                showToast(result);
            }

            @Override
            public void onSuccess(JSONObject resultData) {
                ArrayList<ReadMyFavoritesBean> list = new ArrayList<>();

                if (resultData != null) {
                    try {
                        JSONArray jsonArray = resultData.getJSONArray("list");
                        if (jsonArray != null) {
                            for (int arrayIndex = 0; arrayIndex < jsonArray.length(); arrayIndex++) {
                                ReadMyFavoritesBean bean = new Gson().fromJson(jsonArray.getJSONObject(arrayIndex).toString(), ReadMyFavoritesBean.class);
                                list.add(bean);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                handleRequestResult(list);
            }
        });
    }

    private void getTestData(final int pageIndex) {
        ArrayList<ReadNotesBean> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            list.add(new ReadNotesBean());
        }
    }

    /**
     * Accepts any ReadNotesBean subtype so all three request methods can share it; page 1 replaces
     * the list and later pages append to it.
     */
    private void handleRequestResult(ArrayList<? extends ReadNotesBean> list) {
        if (pageIndex == 1) {
            mMyNotesList.clear();
            mMyNotesList.addAll(list);
        } else {
            mMyNotesList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();

        // The refresh indicator is released in every case, whether the response came from a pull
        // or a load-more.
        mPtrFrameLayout.refreshComplete();
        // An empty first page shows the no-data view instead of finishing load-more. Otherwise a
        // short page ends paging: with pageSize 20, a page of 7 calls setNoMoreData, while a full
        // page of 20 keeps load-more on, and an empty page 2 then calls setNoMoreData.
        if (pageIndex == 1 && (list == null || list.size() == 0)) {
            mPtrFrameLayout.setNoData();
        } else {
            mPtrFrameLayout.loadMoreComplete(true);
            if (list == null || list.size() < pageSize) {
                mPtrFrameLayout.setNoMoreData();
            }
        }
    }

}
