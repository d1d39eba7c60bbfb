/*
 * Shows the sign-ups for one activity, or the entries of one group when a group_id extra is given,
 * as a paged RecyclerView with pull-to-refresh and load-more. onCreate reads activity_id, group_id
 * and group_name after building the views, and whether group_id is negative decides both the title
 * and the request type. A refresh resets mPageIndex to 1, load-more increments it, and changing
 * either filter strip clears the rows and starts a fresh refresh. getData fetches the current
 * page, writes the total count into the title, and replaces or extends mEventBeanList before
 * notifying the adapter; a failure rolls the page back and shows a toast.
 */
package com.pelnevo.common.module.event.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.event.adapter.EventParticAdapter;
import com.pelnevo.common.module.event.bean.EventParticBean;
import com.pelnevo.common.module.event.bean.EventParticList;
import com.pelnevo.common.module.event.widget.TitlePopTextStrip;
import com.pelnevo.common.ui.pullRefresh.PtrNoDataFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EventParticipantsActivity extends EventActivity {
    private TitleBar mTitleBar;
    private TitlePopTextStrip mClassPopView;
    private TitlePopTextStrip mSubmitPopView;
    private RecyclerView mRecyclerView;
    /**
     * Backing rows handed to mAdapter; getData and updateData modify this list in place and then
     * notify the adapter.
     */
    private ArrayList<EventParticBean> mEventBeanList = new ArrayList<>();

    private EventParticAdapter mAdapter;
    private PtrNoDataFrameLayout mPtrFrameLayout;
    private RecyclerAdapterWithHF recyclerAdapterWithHF;
    /**
     * 1-based page number of the latest request; a refresh resets it, load-more increments it and
     * a failed later page decrements it.
     */
    private int mPageIndex = 1;
    /**
     * Page length; a page with fewer than 20 rows turns off load-more.
     */
    private int mPageSize = 20;
    private int mActivityId = 0;
    /**
     * A negative value means no group was passed; the default -1 selects the all-participants
     * request.
     */
    private int mGroupId = -1;
    private boolean mIsGrouped;
    private String mGroupName = "";
    /**
     * Total taken from the response's record count, shown in brackets in the title.
     */
    private int mPartiCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_activity_event_participants);
        // The views are built before the extras are read, but the refresh that calls getData is
        // posted with a delay from initView, so mIsGrouped and the ids are set by the time it
        // runs.
        initView();
        mActivityId = getIntent().getIntExtra("activity_id", 0);
        mGroupId = getIntent().getIntExtra("group_id", -1);
        mGroupName = getIntent().getStringExtra("group_name");
        if (mGroupId < 0) {
            mTitleBar.setTitle("全部报名");
            mIsGrouped = false;
        } else {
            mTitleBar.setTitle(mGroupName);
            mIsGrouped = true;
        }
    }

    private void initView() {

        mTitleBar = (TitleBar) findViewById(R.id.view_titlebar);
        mClassPopView = (TitlePopTextStrip) findViewById(R.id.tpts_grade);
        mSubmitPopView = (TitlePopTextStrip) findViewById(R.id.tpts_isSummit);
        mRecyclerView = (RecyclerView) findViewById(R.id.view_recycle);
        mPtrFrameLayout = (PtrNoDataFrameLayout) findViewById(R.id.ly_ptr);
        mTitleBar.setTitleColor(getResources().getColor(R.color.title_color));
        mTitleBar.setLeftImageResource(R.drawable.icon_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The strips start with fixed labels, and a selection on either one only restarts loading
        // from page 1; getData sends just the id and paging values.
        mClassPopView.setSelect("全部年级");
        mSubmitPopView.setSelect("已提交");
        mClassPopView.setOnSelectListener(new TitlePopTextStrip.OnSelectListener() {
            @Override
            public void onSelected(String selected) {
                updateData();
            }
        });
        mSubmitPopView.setOnSelectListener(new TitlePopTextStrip.OnSelectListener() {
            @Override
            public void onSelected(String selected) {
                updateData();
            }
        });
        mAdapter = new EventParticAdapter(this, mEventBeanList);
        // The header-and-footer wrapper is the adapter the RecyclerView holds, while change
        // notifications go to the inner mAdapter.
        recyclerAdapterWithHF = new RecyclerAdapterWithHF(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(recyclerAdapterWithHF);
        mPtrFrameLayout.setNoDataContent(R.drawable.no_event, "暂无人员报名");
        mPtrFrameLayout.setLoadMoreEnable(true);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndex = 1;
                getData();
            }
        });

        mPtrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // The index is incremented before the request; a failed request steps it back.
                mPageIndex++;
                getData();
            }
        });

        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Clearing the backing list and notifying the adapter leaves the list empty until the refresh
     * response calls notifyDataSetChanged.
     */
    private void updateData() {
        mPageIndex = 1;
        mEventBeanList.clear();
        mAdapter.notifyDataSetChanged();
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    private void getData() {
        String action;
        Map<String, Object> params = new HashMap<>();

        // Ungrouped requests use the Participants action keyed by activityId, and grouped ones use
        // WorkList keyed by groupId; both send the same paging fields.
        if (!mIsGrouped) {
            action = ServerAction.Participants;
            params.put("activityId", mActivityId);
            params.put("pageSize", mPageSize);
            params.put("pageIndex", mPageIndex);
        } else {
            action = ServerAction.WorkList;
            params.put("groupId", mGroupId);
            params.put("pageSize", mPageSize);
            params.put("pageIndex", mPageIndex);
        }

        ServerImpl.requestGet(action, params, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    EventParticList eventPartiList = new Gson().fromJson(data.toString(), EventParticList.class);
                    // Example: a record count of 45 with no group gives the title 全部报名(45); with
                    // 20 per page, pages 1 and 2 return 20 rows each and page 3 returns 5.
                    mPartiCount = eventPartiList.getRecordCount();
                    List<EventParticBean> eventBeanList = eventPartiList.getParticList();
                    if (mIsGrouped) {
                        mTitleBar.setTitle(mGroupName + "(" + mPartiCount + ")");
                    } else {
                        mTitleBar.setTitle("全部报名" + "(" + mPartiCount + ")");
                    }
                    // Page 1 clears earlier rows so a refresh replaces them; later pages are
                    // appended.
                    if (mPageIndex == 1) {
                        mEventBeanList.clear();
                        mEventBeanList.addAll(eventBeanList);
                    } else {
                        mEventBeanList.addAll(eventBeanList);
                    }
                    mAdapter.notifyDataSetChanged();
                    mPtrFrameLayout.refreshComplete();
                    mPtrFrameLayout.loadMoreComplete(true);

                    // A short page, such as the 5 rows of page 3 above, disables further
                    // load-more; an empty first page also shows the no-data view.
                    if (eventBeanList == null || eventBeanList.size() < mPageSize) {
                        mPtrFrameLayout.setNoMoreData();
                    }

                    if (mPageIndex == 1 && (eventBeanList == null || eventBeanList.size() == 0)) {
                        mPtrFrameLayout.setNoData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse or structure errors go through the same failure path with code 0, so
                    // the indicators close, the page index rolls back and a toast appears.
                    onFailed(0, "解析出错", e);
                }
            }

            // A failed load-more is marked complete and steps mPageIndex back, so the same page is
            // requested again.
            @Override
            public void onFailed(int errorCode, String errorMsg, Exception e) {
                super.onFailed(errorCode, errorMsg, e);
                mPtrFrameLayout.refreshComplete();
                // mPageIndex is never taken below 1, because a refresh always requests page 1.
                if (mPageIndex > 1) {
                    mPageIndex--;
                }
                mPtrFrameLayout.loadMoreComplete(true);

                showToast(errorMsg);
            }
        });
    }
}
