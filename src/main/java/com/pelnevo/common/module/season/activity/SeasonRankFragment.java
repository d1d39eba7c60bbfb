/*
 * Shows one paged season ranking list, chosen by mType (class, school, city or country). init
 * wires pull-to-refresh to reload page 1 and load-more to fetch the next page, both through
 * getData, and starts a refresh 150 ms later. Each successful response posts a MyRankChangeEvent
 * with the user's own rank, then replaces (page 1) or extends mRankItemList, which the adapter
 * reads directly. setType has to run before that first delayed refresh, since the type goes into
 * every request.
 */
package com.pelnevo.common.module.season.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.pelnevo.common.R;
import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.module.base.activity.EventFragment;
import com.pelnevo.common.module.season.adapter.SeasonRankAdapter;
import com.pelnevo.common.module.season.bean.SeasonRankBean;
import com.pelnevo.common.module.season.bean.SeasonRankItem;
import com.pelnevo.common.module.season.eventBus.MyRankChangeEvent;
import com.pelnevo.common.ui.pullRefresh.PtrNoDataFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 赛季 排行榜Fragment
 */
public class SeasonRankFragment extends EventFragment {
    private static final int TYPE_CLASS_RANK = 1;   // 班级排名
    private static final int TYPE_SCHOOL_RANK = 2;  // 学校排名
    private static final int TYPE_CITY_RANK = 3;     // 市区排名
    private static final int TYPE_COUNTRY_RANK = 4;  // 全国排名
    /**
     * 1-based; advanced before a load-more request and stepped back if that request fails.
     */
    private int mPageIndex = 1;
    /**
     * Also the short-page threshold: a page with fewer items than this ends load-more.
     */
    private int mPageSize = 20;
    private int mClassId;
    private int mType;          // 排名类型：依次是 班级、学校、市区、全国
    private RecyclerView mRecyclerView;
    /**
     * Shared with SeasonRankAdapter by reference, so it is cleared and filled in place and never
     * reassigned.
     */
    private ArrayList<SeasonRankItem> mRankItemList = new ArrayList<>();
    private SeasonRankItem mMyRankInfo;


    private RecyclerAdapterWithHF recyclerAdapterWithHF;
    private SeasonRankAdapter mAdapter;
    private PtrNoDataFrameLayout mPtrFrameLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.season_fragment_season_rank, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        init();
    }


    public void setType(int type) {
        mType = type;
    }

    public void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.view_recycle);
        mPtrFrameLayout = (PtrNoDataFrameLayout) findViewById(R.id.ly_ptr);
        mPtrFrameLayout.setNoDataContent(R.drawable.no_data,"目前还没有排名哦！");

        mAdapter = new SeasonRankAdapter(getActivity(), mRankItemList);
        recyclerAdapterWithHF = new RecyclerAdapterWithHF(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(recyclerAdapterWithHF);

        mPtrFrameLayout.setLoadMoreEnable(true);

        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndex = 1;
                getData(mPageIndex);
            }
        });
        mPtrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mPageIndex++;
                getData(mPageIndex);
            }
        });
        // The first load runs through autoRefresh, which leads to onRefreshBegin and a request for
        // page 1, 150 ms after init.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    // 外部主动刷新
    public void refreshData() {
        mPageIndex = 1;
        // mRecyclerView is null until init runs, so before that this call only resets the page
        // index and the first load comes from init's own refresh.
        if (mRecyclerView != null) {
            mPtrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrameLayout.autoRefresh(true);
                }
            }, 150);
        }
    }

    /**
     * 设置班级Id
     *
     * @param classId
     */
    public void setClassId(int classId) {
        mClassId = classId;
        // 班级排名-变换班级
        refreshData();
    }

    /**
     * 获取 排名数据
     *
     * @param pageIndex
     */
    private void getData(final int pageIndex) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "" + mType);
        params.put("pageSize", "" + mPageSize);
        params.put("pageIndex", "" + pageIndex);
        // Students send no classId; for others, only the class ranking adds it, using the id from
        // setClassId.
        if (!BaseApplication.getInstance().isStudent()) {
            if (mType == TYPE_CLASS_RANK) //只有班级排名需要班级ID
                params.put("classId", "" + mClassId);
        }
        ServerImpl.requestGet(ServerAction.GetSeasonRanks, params, new ServerDao.OnRequestLisener<SeasonRankBean>(SeasonRankBean.class) {
            @Override
            public void onFailed(int code, String msg, Exception e) {
                super.onFailed(code, msg, e);
                mPtrFrameLayout.refreshComplete();
                // Load-more is marked complete even on failure so the footer does not stay stuck.
                // A failed load-more steps mPageIndex back so the same page is requested again.
                if (pageIndex > 1 && pageIndex == mPageIndex) {
                    mPageIndex--;
                }
                mPtrFrameLayout.loadMoreComplete(true);
                showToast(msg);
            }

            @Override
            public void onSuccess(SeasonRankBean bean) {
                // The event is posted on every success, including load-more pages, carrying the
                // latest own-rank info.
                mMyRankInfo = bean.getMyRankInfo();
                // 推到 总得-我的排名 EventBus
                MyRankChangeEvent event = new MyRankChangeEvent();
                event.setType(mType);
                event.setMyRankItem(mMyRankInfo);
                EventBus.getDefault().post(event);
                // Page 1 replaces the list and later pages append; a null list adds nothing.
                if (pageIndex == 1) {
                    mRankItemList.clear();
                    if (bean.getAllRankList() != null) {
                        mRankItemList.addAll(bean.getAllRankList());
                    }
                } else {
                    if (bean.getAllRankList() != null) {
                        mRankItemList.addAll(bean.getAllRankList());
                    }
                }
                mAdapter.notifyDataSetChanged();
                mPtrFrameLayout.refreshComplete();
                mPtrFrameLayout.loadMoreComplete(true);
                // With 20 per page, 13 rows marks the last page; exactly 20 keeps load-more on, so
                // one more request may return an empty page.
                if (bean.getAllRankList() == null || bean.getAllRankList().size() < mPageSize) {
                    mPtrFrameLayout.setNoMoreData();
                }
                // Only an empty first page switches to the no-data view.
                if (pageIndex == 1 && (bean.getAllRankList() == null || bean.getAllRankList().size() == 0))
                    mPtrFrameLayout.setNoData();
            }
        });
    }
}
