/*
 * Lists the user's activities page by page from `GetMyActivityList`, using pull-to-refresh for
 * page 1 and load-more for the pages after it. `handleRequestResult` replaces the adapter data for
 * page 1 and appends later pages. It advances `_page` only when items arrived and disables
 * load-more once a page comes back shorter than `_pageSize`. Tapping a row opens
 * `EventDetailActivity` with that activity's type, id and name.
 */
package com.pelnevo.evaluations.activity.me;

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
import com.pelnevo.evaluations.MRBaseActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.event.EventDetailActivity;
import com.pelnevo.evaluations.activity.event.adapter.EventItemAdapter;
import com.pelnevo.evaluations.beans.EventItemBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MeEventActivity extends MRBaseActivity {

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private EventItemAdapter _adapter;
    /**
     * Highest page that returned items. Load-more requests `_page + 1`, so a failed or empty page
     * is requested again next time.
     */
    private int _page = 0;
    /**
     * Both the requested page size and the threshold below which no more pages are expected.
     */
    private int _pageSize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_event);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("我的活动");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        ListView listView = (ListView) findViewById(R.id.list_view);
        _adapter = new EventItemAdapter();
        listView.setAdapter(_adapter);
        _adapter
                .setEmptyView((MREmptyView) LayoutInflater.from(listView.getContext()).inflate(
                        R.layout.item_custom_emptyview, listView, false));
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the list itself rather than the adapter field. A null item
                // does nothing.
                EventItemBean item = (EventItemBean) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(MeEventActivity.this, EventDetailActivity.class);
                    intent.putExtra("eventType", item.getActivityType());
                    intent.putExtra("activityId", item.getActivityId());
                    intent.putExtra("eventName", item.getActivityName());
                    startActivity(intent);
                }
            }
        });
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Setting `_page` to 1 before the request makes the result replace the existing
                // rows.
                _page = 1;
                getData(_page);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Does not advance `_page` itself; that happens only after the response brings at
                // least one item.
                getData(_page + 1);
            }
        });
        // The first load is started as a programmatic refresh 100 ms after setup, which goes
        // through `onRefreshBegin` with page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }
    /**
     * The request always uses the fixed activity-list endpoint. Both the success and failure
     * callbacks end in `handleRequestResult`, with null info on failure.
     */
    private void getData(final int page) {
        MyHandler mHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                handleRequestResult(page, bundle.getString("info"));
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(page, null);
            }
        };
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageIndex", String.valueOf(page));
        map.put("pageSize", String.valueOf(_pageSize));
        new OkHttp3ClientMgrNonModel(ServerAction.GetMyActivityList, map, mHandler, 0);
    }

    /**
     * `listData` remains null when the response is null, unparsable, empty, or lacks "datalist".
     * The finally block then treats that result as an empty page.
     */
    private void handleRequestResult(int page, String info) {
        if (_adapter == null)
            return;
        ArrayList<EventItemBean> listData = null;
        try {
            JSONObject obj = new JSONObject(info);
            if (obj.length() > 0) {
                Gson gson = new Gson();
                Type dataType = new TypeToken<ArrayList<EventItemBean>>() {
                }.getType();
                try {
                    // Rows are read from the "datalist" array of the response.
                    listData = gson.fromJson(obj.getString("datalist"), dataType);
                } catch (Exception e) {
                }
            }
        } catch (Throwable e) {
            // missing or malformed response: treat as an empty page
        } finally {
            // Page 1 replaces the rows; the list's scroll position is not reset here. Later pages
            // are appended.
            if (page == 1) {
                _adapter.setData(listData);
            } else {
                _adapter.appendData(listData);
            }
            // Ends whichever loading indicator is showing, on success and on failure alike.
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            if (null != listData && listData.size() > 0) {
                _page = page;
            }
            // Example with `_pageSize` 30: 30 rows keeps load-more available, while 29 rows or a
            // failed request marks the end of the list.
            if (null == listData || listData.size() < _pageSize) {
                ptrClassicFrameLayout.setNoMoreData();
            }
        }
    }
}
