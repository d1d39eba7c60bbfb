/*
 * Lists published events for the signed-in user's region and school with pull-to-refresh and
 * load-more. A refresh, including the one posted 150 ms after setup, requests page 1, while
 * load-more first increments _page and then requests that page. getData sends a GET with the
 * user's ids from UserSP, paging values and several fixed filter values. It passes a successful
 * response to handleRequestResult or rolls the page back on failure. handleRequestResult parses
 * the list, fills or extends the adapter and updates the refresh, load-more and no-data states.
 */
package com.pelnevo.common.module.event.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.R;
import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgrNonModel;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.module.event.adapter.EventListAdapter;
import com.pelnevo.common.module.event.bean.EventBean;
import com.pelnevo.common.ui.pullRefresh.PtrNoDataFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventListActivity extends EventActivity {

    private LinearLayout empty_view;
    private ImageView ivBack;
    private TextView tvJoin;

    private PtrNoDataFrameLayout gridViewFrame;
    private ListView list;
    private EventListAdapter adapter;
    /**
     * Page length; a page with fewer rows marks the end of the data.
     */
    private int _pageSize = 10;
    /**
     * Page number of the latest request; loadMore advances it and a failed later page steps it
     * back.
     */
    private int _page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_event);
        init();
        setTCPageName("阅读活动");
    }

    private void init() {
        empty_view = (LinearLayout) findViewById(R.id.empty_view);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvJoin = (TextView) findViewById(R.id.tv_join);
        gridViewFrame = (PtrNoDataFrameLayout) findViewById(R.id.grid_view_frame);
        list = (ListView) findViewById(R.id.list);
        gridViewFrame.setNoDataContent(R.drawable.no_event, "暂无活动，敬请期待...");
        gridViewFrame.setLoadMoreEnable(true);
        adapter = new EventListAdapter();
        list.setAdapter(adapter);
        tvJoin.setVisibility(View.GONE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridViewFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                _page = 1;
                getData(_page);
            }
        });

        gridViewFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The counter advances before the request is sent; a failed request steps it
                // back, so the next load-more asks for that page again.
                _page++;
                getData(_page);
            }
        });

        gridViewFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridViewFrame.autoRefresh(true);
            }
        }, 150);
    }

    private void getData(final int page) {
        Map<String, String> param = new HashMap<>();
        // The user, location and school filters are read from UserSP on every call, so a change
        // there takes effect on the next refresh.
        param.put("UserId", "" + new UserSP(this).getUid());
        param.put("ProvinceId", new UserSP(this).getProvinceId());
        param.put("AreaId", "" + new UserSP(this).getAreaId());
        param.put("SchoolId", "" + new UserSP(this).getSchoolId());
        param.put("CityId", "" + new UserSP(this).getCityId());
        param.put("pageIndex", String.valueOf(page));
        param.put("pageSize", "" + _pageSize);
        // ActivityStatus, IsPublish and PublishPlatform are fixed values, and ReceiveUser is 1
        // when BaseApplication reports a student and 2 otherwise.
        param.put("ActivityStatus", "0");
        param.put("IsPublish", "1");
        param.put("ReceiveUser", BaseApplication.getInstance().isStudent() ? "1" : "2");
        param.put("PublishPlatform", "2");
        new OkHttp3ClientMgrNonModel(ServerAction.myactivities, param, new MyHandler() {
            @Override
            public void success(Message msg) {
                handleRequestResult(page, msg.getData().getString("info"));

            }

            // Failure completes the refresh or load-more indicator and steps the page counter
            // back so the failed page can be requested again.
            @Override
            public void failed(Message msg) {
                // The roll-back applies only to a load-more page and only while no later request
                // has moved _page. For example, a failed page 3 with _page still 3 sets it to 2,
                // while a failed page 1 refresh leaves it unchanged.
                if (page > 1 && _page == page) {
                    _page = page - 1;
                }
                gridViewFrame.refreshComplete();
                gridViewFrame.loadMoreComplete(true);
            }
        }, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    private void handleRequestResult(int page, String result) {
        ArrayList<EventBean> list = null;
        try {
            JSONObject json = new JSONObject(result);
            if (json != null && json.length() > 0) {
                Type type = new TypeToken<ArrayList<EventBean>>() {
                }.getType();
                Gson gson = new Gson();
                // Any parse error, including a missing data or list key, is swallowed by the catch
                // and leaves list null; _page is reassigned only after the list converts.
                list = gson.fromJson(json.getJSONObject("data").getString("list"), type);
                _page = page;
            }
        } catch (Throwable e) {
        }

        gridViewFrame.refreshComplete();
        gridViewFrame.loadMoreComplete(true);
        // A null list, or one shorter than _pageSize such as 7 rows out of 10, disables further
        // load-more.
        if (list == null || list != null && list.size() < _pageSize) {
            gridViewFrame.setNoMoreData();
        }
        // On page 1, non-empty rows replace the adapter contents and an empty or null result shows
        // the no-data view; later pages are always passed to appendData.
        if (page == 1) {
            if (list != null && list.size() > 0) {
                adapter.setData(list);
            } else {
                gridViewFrame.setNoData();
            }
        } else {
            adapter.appendData(list);
        }
    }
}
