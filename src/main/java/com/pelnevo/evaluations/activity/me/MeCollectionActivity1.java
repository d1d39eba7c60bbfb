/*
 * Shows a paged list loaded from the URL given in the intent's "url" extra, driven by
 * pull-to-refresh and load-more gestures. A refresh requests page 1 and replaces the adapter's
 * data, while load-more requests the page after `_page` and appends it. `handleRequestResult`
 * handles both success and failure, so the refresh and load-more indicators are always reset. The
 * URL decides whether the "collectionList" or "testList" JSON array is parsed. Event-bus
 * subscribers either update one collected book in place by its id or start the same delayed
 * auto-refresh used on startup.
 */
package com.pelnevo.evaluations.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.bookstore.eventbus.MyCollectionChangedEvent;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.me.adapter.MyCollectionAdapter1;
import com.pelnevo.evaluations.beans.MyCollectionBookBean;
import com.pelnevo.evaluations.beans.MyCollectionItemBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.BookTestChangedEvent;
import com.pelnevo.evaluations.eventbus.BookTestRetryChangedEvent;
import com.pelnevo.evaluations.eventbus.RefreshEvent;
import com.pelnevo.evaluations.eventbus.WriteThoughtsEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.ui.sys.MyCollectionBookItemView1;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MeCollectionActivity1 extends EventActivity {
    /**
     * Last page that returned at least one item. Starts at 0, but the first auto-refresh sets it
     * to 1 before any request is sent.
     */
    private int _page = 0;
    /**
     * Sent as "pageSize" and compared with each result's size. A shorter page means there is
     * nothing more to load.
     */
    private int _pageSize = 30;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ListView _listView;
    private MyCollectionAdapter1 _adapter;
    /**
     * Read from the intent and used three ways: as the request endpoint, to choose which JSON key
     * to parse, and to decide whether collection-change events apply.
     */
    private String _url;
    /**
     * Set from outside through `setMyCollectionBookItemView`. It is read only by the retry-event
     * handler, which reloads only when this view is set and carries a tag.
     */
    private MyCollectionBookItemView1 _myCollectionBookItemView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readingtask);
        setTCPageName("我的收藏");
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        _url = intent.getStringExtra("url");
        titleBar.setTitle(title);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeCollectionActivity1.this.finish();
            }
        });
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        _listView = (ListView) findViewById(R.id.list_view);
        _adapter = new MyCollectionAdapter1(this);
        _listView.setAdapter(_adapter);
        _listView.setFooterDividersEnabled(false);
        _adapter
                .setEmptyView((MREmptyView) LayoutInflater.from(this).inflate(
                        R.layout.item_custom_emptyview, _listView, false));
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes `handleRequestResult` replace the list instead of
                // appending to it.
                _page = 1;
                getData(_page);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // `_page` is not changed here; it advances only after a non-empty result. For
                // example, with `_page` at 2 this asks for page 3, and if page 3 comes back empty
                // or fails, the next load-more asks for page 3 again.
                getData(_page + 1);
            }
        });
        // Starts the first load by triggering refresh programmatically 100 ms later, which runs
        // `onRefreshBegin` and so fetches page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * Success and failure both call `handleRequestResult` with the same page number. Failure
     * passes null, so the list state and loading indicators are still settled.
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
        new OkHttp3ClientMgrNonModel(_url, map, mHandler, 0);
    }

    /**
     * `listData` stays null if any parsing step fails. The finally block runs in every case, so an
     * empty or failed page takes the same path as a short page.
     */
    private void handleRequestResult(int page, String info) {
        if (_adapter == null)
            return;
        ArrayList<MyCollectionItemBean> listData = null;
        try {
            JSONObject obj = new JSONObject(info);
            // An empty JSON object skips parsing and leaves `listData` null.
            if (obj.length() > 0) {
                Gson gson = new Gson();
                Type dataType = new TypeToken<ArrayList<MyCollectionItemBean>>() {
                }.getType();
                try {
                    // This is a case-sensitive match on the collection endpoint. Any other URL,
                    // including the test endpoint, reads "testList".
                    if (ServerAction.GetMyCollectionInfo.equals(_url)) {
                        listData = gson.fromJson(obj.getString("collectionList"), dataType);
                    } else {
                        listData = gson.fromJson(obj.getString("testList"), dataType);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Throwable e) {
            // missing or malformed response: treat as an empty page
        } finally {
            // Page 1 replaces the contents and scrolls back to the top. Every later page is
            // appended.
            if (page == 1) {
                _adapter.setData(listData);
                _listView.setSelection(0);
            } else {
                _adapter.appendData(listData);
            }


            // Both indicators are cleared whichever gesture started the request.
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            if (null != listData && listData.size() > 0) {
                _page = page;
            }
            // With `_pageSize` 30, a result of 12 items disables further load-more. A full 30
            // keeps it enabled until a later page comes back short or empty.
            if (null == listData || listData.size() < _pageSize) {
                ptrClassicFrameLayout.setNoMoreData();
            }
        }
    }

    /**
     * True when `_url` matches the test-info endpoint, ignoring case.
     */
    public boolean isTest() {
        return ServerAction.GetMyTestInfo.equalsIgnoreCase(_url);
    }

    /**
     * Acts only on the collection screen and only for a positive book id. It updates that one
     * adapter item instead of reloading the list.
     */
    @Subscribe
    public void onEventMainThread(MyCollectionChangedEvent event) {
        if (_adapter != null && ServerAction.GetMyCollectionInfo.equals(_url) && event != null) {
            int bookId = event.getBookId();
            if (bookId > 0){
                _adapter.updateCollectionBookItem(bookId);
            }
        }
    }

    public void setMyCollectionBookItemView(MyCollectionBookItemView1 myCollectionBookItemView){
        this._myCollectionBookItemView = myCollectionBookItemView;
    }

    /**
     * Reloads from page 1 through the same delayed auto-refresh used at startup. The
     * `BookTestChangedEvent` and `RefreshEvent` handlers below do the same.
     */
    @Subscribe
    public void onEventMainThread(WriteThoughtsEvent event) {
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    @Subscribe
    public void onEventMainThread(BookTestChangedEvent event) {
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * Reloads only when an item view has been registered and its tag is a non-null
     * `MyCollectionBookBean`. Beyond that null check, the tag's contents are not used.
     */
    @Subscribe
    public void onEventMainThread(BookTestRetryChangedEvent event) {

        if (_adapter != null && event != null && _myCollectionBookItemView != null){
            MyCollectionBookBean testTag = (MyCollectionBookBean) _myCollectionBookItemView.getTag();
            if (testTag != null){
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrClassicFrameLayout.autoRefresh(true);
                    }
                }, 100);
            }
        }

    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }
}
