/*
 * Shows a paged, pull-to-refresh list of albums for one category, whose name and id arrive as
 * intent extras. Each page is fetched in two steps. doRequest asks the app server for a page of
 * album ids for the category, then doRequestBatch turns those ids into Album objects through the
 * Ximalaya SDK and appends them to mAlbumList, which the adapter renders. A refresh resets the
 * page to 1 and clears the list before requesting, while a load-more advances the page and
 * appends. Every path through both requests ends by completing the refresh and load-more states of
 * mLyLoading.
 */
package com.pelnevo.evaluations.ximalaya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.ui.pullRefresh.PtrNoDataFrameLayout;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ximalaya.adapter.AlbumAdapter;
import com.pelnevo.evaluations.ximalaya.bean.AlbumIdsBean;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CategoryDetailActivity extends EventActivity {

    private PtrNoDataFrameLayout mLyLoading;
    private RecyclerView mRecycleView;
    private TitleBar mTitleBar;

    /**
     * Backing list shared with mAlbumAdapter: a refresh clears it and each batch result is
     * appended, so adapter positions index directly into it.
     */
    private ArrayList<Album> mAlbumList = new ArrayList<>();
    private String mCategoryId;
    private String mCategoryName;
    private AlbumAdapter mAlbumAdapter;

    /**
     * One-based page number sent as pageIndex; it is reset to 1 on refresh and incremented before
     * each load-more request.
     */
    private int mPageIndex = 1;
    /**
     * Page size sent to the server, and also the end-of-data threshold: a batch with fewer albums
     * than this marks that there is no more data.
     */
    private int mPageCount = 20;

    /**
     * Wrapper around mAlbumAdapter; the RecyclerView is given this wrapper, while data changes are
     * still signalled on mAlbumAdapter itself.
     */
    private RecyclerAdapterWithHF recyclerAdapterWithHF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmly_activity_category_detail);
        // Both extras are read as strings, so callers must put them as String, which is why
        // XmlyMainActivity converts the numeric id with + "".
        mCategoryName = getIntent().getStringExtra("category_name");
        mCategoryId = getIntent().getStringExtra("category_id");

        initView();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mLyLoading = findViewById(R.id.ly_loading);
        mRecycleView = findViewById(R.id.view_recycle);

        setTCPageName(mCategoryName);

        /* Title Bar */
        mTitleBar.setTitle(mCategoryName);
        mTitleBar.setLeftImageResource(R.drawable.icon_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /* Data List */
        mAlbumAdapter = new AlbumAdapter(this, mAlbumList);
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(lm);
        recyclerAdapterWithHF = new RecyclerAdapterWithHF(mAlbumAdapter);
        mRecycleView.setAdapter(recyclerAdapterWithHF);
        mAlbumAdapter.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CategoryDetailActivity.this, AlbumDetailActivity.class);
                // The selected Album is cast to Parcelable and passed under "album" to
                // AlbumDetailActivity.
                intent.putExtra("album", (Parcelable) mAlbumList.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        mLyLoading.setNoDataContent(R.drawable.no_data, "没有数据");
        mLyLoading.setLoadMoreEnable(true);

        // A refresh starts over: the page goes back to 1 and the list is emptied and redrawn
        // before the request, so the response replaces the old rows instead of adding to them.
        mLyLoading.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndex = 1;
                mAlbumList.clear();
                mAlbumAdapter.notifyDataSetChanged();
                doRequest();
            }
        });

        mLyLoading.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is advanced before the request, so doRequest always sends the number of
                // the page still to be fetched.
                mPageIndex++;
                doRequest();
            }
        });


        // The first load is started by triggering a refresh 150 ms after setup, which runs the
        // handler above and so requests page 1.
        mLyLoading.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLyLoading.autoRefresh(true);
            }
        }, 150);
    }

    private void doRequest() {

        // Query for one page of album ids: sortId is the category id string from the intent,
        // pageSize is 20 and pageIndex is the current page.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("sortId", mCategoryId);
        paramMap.put("pageSize", mPageCount);
        paramMap.put("pageIndex", mPageIndex);

        ServerImpl.requestGet(ServerAction.xmly_albumIds, paramMap, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
            @Override
            public void onFailed(int code, String message, Exception e) {
                super.onFailed(code, message, e);
                mLyLoading.refreshComplete();
                mLyLoading.loadMoreComplete(true);
                showErrorDialog(message);
            }

            @Override
            public void onSuccess(JSONObject data) {
                // The response's "data" object is mapped to AlbumIdsBean. A missing key or bad
                // JSON throws here and falls through to the no-result handling below instead of
                // the batch call.
                try {
                    AlbumIdsBean idsBean = new Gson().fromJson(data.getJSONObject("data").toString(), AlbumIdsBean.class);
                    // Only a non-empty id string moves on to the batch call, which finishes the
                    // loading states itself; hence the early return.
                    if (idsBean != null && idsBean.getAlbumIds() != null && !TextUtils.isEmpty(idsBean.getIds())) {
                        doRequestBatch(idsBean.getIds());
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached when this page has no ids. Loading stops, and the empty state is shown
                // only if nothing is listed at all, so earlier pages stay visible after an empty
                // load-more.
                mLyLoading.refreshComplete();
                mLyLoading.loadMoreComplete(true);
                if (mAlbumList.size() == 0) {
                    mLyLoading.setNoMoreData();
                    mLyLoading.setNoData();
                }
            }
        });
    }

    private void doRequestBatch(String ids) {
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids);

        CommonRequest.getBatch(map, new IDataCallBack<BatchAlbumList>() {
            @Override
            public void onSuccess(@Nullable BatchAlbumList object) {
                mLyLoading.refreshComplete();
                mLyLoading.loadMoreComplete(true);
                // Fewer albums than the page size ends paging. For example, 13 albums against
                // mPageCount 20 marks no more data, while exactly 20 leaves load-more on.
                if (object == null || object.getAlbums() == null || object.getAlbums().size() < mPageCount) {
                    mLyLoading.setNoMoreData();
                }

                if (object != null && object.getAlbums() != null) {
                    mAlbumList.addAll(object.getAlbums());
                    mAlbumAdapter.notifyDataSetChanged();
                }

                // The empty state depends on the whole list, not just this batch, having no
                // albums.
                if (mAlbumList.size() == 0) {
                    mLyLoading.setNoData();
                }

            }

            @Override
            public void onError(int code, String message) {
                mLyLoading.refreshComplete();
                mLyLoading.loadMoreComplete(true);
                showErrorDialog(message);
            }
        });
    }
}
