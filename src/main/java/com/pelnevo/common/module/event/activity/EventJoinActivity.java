/*
 * Shows the signed-in user's joined events as a paged list with pull-to-refresh and load-more.
 * Setup posts an automatic refresh 100 ms later, and any refresh requests page 1, while load-more
 * requests the page after _page. getData sends a GET with the user id and paging values and routes
 * both success and failure into handleRequestResult. handleRequestResult parses the rows, replaces
 * or appends adapter rows, closes both indicators, and moves _page forward only when rows arrived.
 */
package com.pelnevo.common.module.event.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgrNonModel;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.event.adapter.EventJoinAdapter;
import com.pelnevo.common.module.event.bean.EventBean;
import com.pelnevo.common.ui.pullRefresh.PtrNoDataFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventJoinActivity extends EventActivity {

    private PtrNoDataFrameLayout ptrClassicFrameLayout;
    private ListView _listView;
    private EventJoinAdapter _adapter;
    /**
     * Last page that returned rows; it starts at 0, becomes 1 on the first refresh, and load-more
     * reads it without changing it.
     */
    private int _page = 0;
    /**
     * Rows requested per page; a shorter response ends load-more.
     */
    private int _pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_join);
        init();
    }

    private void init() {
        // init titlebar
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("我参与的活动");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ptrClassicFrameLayout = (PtrNoDataFrameLayout) findViewById(R.id.list_view_frame);
        _listView = (ListView) findViewById(R.id.list_view);
        _adapter = new EventJoinAdapter();
        _listView.setAdapter(_adapter);
        _listView.setFooterDividersEnabled(false);
        ptrClassicFrameLayout.setNoDataContent(R.drawable.no_event, "您还没有参与过活动哦...");
        ptrClassicFrameLayout.setLoadMoreEnable(true);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                _page = 1;
                getData(_page);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The counter is not advanced here; handleRequestResult sets it to the requested
                // page only when that page returned rows, so a failed or empty load-more asks for
                // the same page again.
                getData(_page + 1);
            }
        });

        // Posting defers the refresh until after onCreate returns, and autoRefresh triggers
        // onRefreshBegin, which loads page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    private void getData(final int page) {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                handleRequestResult(page, msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                // A failure passes a null result, which makes the JSONObject constructor throw
                // inside handleRequestResult, so it is handled like a page with no rows.
                handleRequestResult(page, null);
            }
        };

        Map<String, String> param = new HashMap<>();
        param.put("userId", "" + new UserSP(this).getUid());
        param.put("pageIndex", String.valueOf(page));
        param.put("pageSize", String.valueOf(_pageSize));
        new OkHttp3ClientMgrNonModel(ServerAction.joinedactivity, param, handler, OkHttp3ClientMgrNonModel.TYPE_GET);

    }

    private void handleRequestResult(int page, String result) {
        if (_adapter != null) {
            ArrayList<EventBean> list = null;
            try {
                // Any parse problem, including a null result, leaves list null: the outer catch
                // covers the JSONObject, and the inner catch covers the data.list conversion.
                JSONObject json = new JSONObject(result);
                if (json != null && json.length() > 0) {
                    Type type = new TypeToken<ArrayList<EventBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    try {
                        list = gson.fromJson(json.getJSONObject("data").getString("list"), type);
                    } catch (Exception e) {

                    }
                }
            } catch (Throwable e) {
            }
            if (list != null) {
                // Page 1 replaces the rows and scrolls to the top; later pages are appended.
                if (page == 1) {
                    _adapter.setData(list);
                    _listView.setSelection(0);
                } else {
                    _adapter.appendData(list);
                }
            }

            // Both indicators are closed whichever action started the request, so one handler
            // serves refresh and load-more.
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);

            if (list != null && list.size() > 0) {
                _page = page;
            }
            // Example with _pageSize 10: page 2 returning 4 rows appends them, sets _page to 2 and
            // disables further load-more; a null list also disables it.
            if (list == null || list.size() < _pageSize) {
                ptrClassicFrameLayout.setNoMoreData();
            }

            // Only an empty or failed first page shows the no-data content; an empty later page
            // keeps the existing rows.
            if (page == 1 && (list == null || list.size() == 0)) {
                ptrClassicFrameLayout.setNoData();
            }
        }
    }
}
