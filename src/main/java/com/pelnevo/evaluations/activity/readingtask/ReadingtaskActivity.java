/*
 * Shows the user's reading tasks as a paged list with pull-to-refresh and load-more. Both gestures
 * call getData, which sends a GET with the page index and size. The reply, or null on failure,
 * goes to handleRequestResult, which parses the datalist array, replaces or appends rows, ends
 * both indicators and records the page. Tapping a row opens ReadingtaskDetailActivity for that
 * task, and a ReadTaskUpdateEvent coming back from there restarts the list at page 1. On creation
 * the server is also told that new tasks have been seen, but only when the global state says there
 * are any.
 */
package com.pelnevo.evaluations.activity.readingtask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.GlobalContext;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.readingtask.adapter.ReadingtaskAdapter;
import com.pelnevo.evaluations.beans.CommentResult;
import com.pelnevo.evaluations.beans.ReadingtaskBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.ReadTaskUpdateEvent;
import com.pelnevo.evaluations.eventbus.UpdateHasNewEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ReadingtaskActivity extends EventActivity {
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Last page whose response was handled, 0 until the first load; refresh resets it to 1 and
     * load-more asks for _page + 1, so after page 2 is handled the next load-more requests page 3.
     */
    private int _page = 0;
    /**
     * Rows requested per page; a response with fewer rows than this is taken as the last page.
     */
    private int _pageSize = 30;
    private ListView _listView;
    private ReadingtaskAdapter _adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readingtask);

        initView();
    }

    private void initView() {
        TitleBar titlebar = findViewById(R.id.title_bar);
        Intent intent = getIntent();
        titlebar.setTitle("读书任务");
        titlebar.setLeftImageResource(R.drawable.icon_back);
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadingtaskActivity.this.finish();
            }
        });
        titlebar.setActionTextColor(getResources().getColor(R.color.default_green));

        ptrClassicFrameLayout = findViewById(R.id.list_view_frame);
        _listView = findViewById(R.id.list_view);
        _adapter = new ReadingtaskAdapter();
        _listView.setAdapter(_adapter);

        _listView.setFooterDividersEnabled(false);

        // Inflated with the list as parent only for layout parameters (attach is false), then
        // handed to the adapter rather than to the ListView.
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, _listView, false);
        _adapter.setEmptyView(emptyView);
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item is ignored so no detail screen opens for it.
                ReadingtaskBean item = (ReadingtaskBean) parent.getItemAtPosition(position);
                if(item == null){
                    return;
                }
                // ReadingtaskDetailActivity reads userreadtaskid with getIntExtra, defaulting to 0
                // when it is absent.
                Intent intent = new Intent(ReadingtaskActivity.this, ReadingtaskDetailActivity.class);
                intent.putExtra("userreadtaskid", item.getUserReadTaskId());
                intent.putExtra("TaskName", item.getTaskName());
                intent.putExtra("TotalBookNum", item.getTotalBookNum());
                startActivity(intent);
            }
        });

        // Paging is on here: the handler below serves pull-to-refresh and the listener serves
        // scrolling to the end.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Set before the request so page 1 reaches handleRequestResult, which then
                // replaces rather than appends the rows.
                _page = 1;
                getData(_page);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getData(_page + 1);
            }
        });

        // The first load is a simulated pull-to-refresh after 100 ms, which runs onRefreshBegin
        // and so fetches page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);

        updateNewReadTaskCount();
    }

    private void updateNewReadTaskCount() {
        // On an ok reply the local count is zeroed and UpdateHasNewEvent(false, "") is posted; a
        // failed or not-ok reply leaves the count as it was.
        if(GlobalContext.getInstance().hasNewReadTask()) {
            MyHandler myHandler = new MyHandler() {
                @Override
                public void success(Message msg) {
                    String ret = msg.getData().getString("info");

                    if(!Utility.isEmpty(ret)) {
                        CommentResult result = new Gson().fromJson(ret, new TypeToken<CommentResult>() {}.getType());
                        if(result != null && result.isOk()) {
                            GlobalContext.getInstance().setNewReadTaskCount(0);
                            EventBus.getDefault().post(new UpdateHasNewEvent(false, ""));
                        }
                    }

                }

                @Override
                public void failed(Message msg) {
                }
            };
            OkHttp3ClientMgrNonModel client = new OkHttp3ClientMgrNonModel(ServerAction.SetUserReadTaskNoNew, null, myHandler, OkHttp3ClientMgrNonModel.TYPE_GET);
        }
    }

    /**
     * Sends pageIndex and pageSize as strings, e.g. page 2 sends "2" and "30"; success and failure
     * both end in handleRequestResult, failure with a null body.
     */
    private void getData(final int page) {
        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String ret = msg.getData().getString("info");
                handleRequestResult(page, ret);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(page, null);
            }
        };

        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(page));
        map.put("pageSize", String.valueOf(_pageSize));

        OkHttp3ClientMgrNonModel client = new OkHttp3ClientMgrNonModel(ServerAction.QueryUserReadTaskByPage, map, myHandler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    private void handleRequestResult(int page, final String result) {
        if (_adapter != null) {
            ArrayList<ReadingtaskBean> data = null;

            // A null or unparsable body, an empty object, or a missing or malformed datalist all
            // leave data null instead of throwing.
            try {
                JSONObject json = new JSONObject(result);
                if (json.length() > 0) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ReadingtaskBean>>() {
                    }.getType();
                    try {
                        data = gson.fromJson(json.getString("datalist"), listType);
                    } catch (Exception ignored) {

                    }
                }
            } catch (Throwable ignored) {

            }

            // Page 1 replaces the rows and scrolls to the top; any later page is appended.
            if (page == 1) {
                _listView.setSelection(0);
                _adapter.setData(data);
            } else {
                _adapter.appendData(data);
            }
            // Both indicators are ended whichever gesture started the load.
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);

            // With _pageSize 30, a page of 12 rows, or a failed load with no rows, turns off
            // further load-more.
            if (data == null || data.size() < _pageSize) {
                ptrClassicFrameLayout.setNoMoreData();
            }

            // Recorded even when data is null, so the next load-more asks for the page after this
            // one.
            _page = page;
        }
    }

    @Subscribe
    public void onEventMainThread(ReadTaskUpdateEvent event) {
        // Posted by ReadingtaskDetailActivity.finish after a task's books changed; the list
        // reloads from page 1 after 100 ms through the refresh handler.
        if (_adapter != null && event != null) {
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.autoRefresh(true);
                }
            }, 100);

        }
    }
}
