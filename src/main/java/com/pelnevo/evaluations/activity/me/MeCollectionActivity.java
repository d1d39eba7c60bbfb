/*
 * Shows a paged list of either collected items or tests, chosen by the url passed in the launching
 * intent, and reloads the list when certain events arrive. Pull-to-refresh asks for page 1 and
 * load-more asks for the page after _page. handleRequestResult replaces or appends rows and moves
 * _page forward only when a page brings rows. The event handlers either update one book row in
 * place or trigger a full refresh, the second only when an item view has been registered through
 * setMyCollectionBookItemView.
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
import com.pelnevo.evaluations.activity.me.adapter.MyCollectionAdapter;
import com.pelnevo.evaluations.beans.MyCollectionBookBean;
import com.pelnevo.evaluations.beans.MyCollectionItemBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.BookTestChangedEvent;
import com.pelnevo.evaluations.eventbus.BookTestRetryChangedEvent;
import com.pelnevo.evaluations.eventbus.WriteThoughtsEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.ui.sys.MyCollectionBookItemView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MeCollectionActivity extends EventActivity {

    private ListView _listView;
    private MyCollectionAdapter _adapter;
    /**
     * Request address taken from the intent. It also decides which JSON list field is read and
     * whether collection-change events apply.
     */
    private String _url;
    /**
     * Last page that returned rows; it is 0 until the first answer, and load-more asks for _page +
     * 1.
     */
    private int _page = 0;
    private int _pageSize = 30;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Item view passed in through setMyCollectionBookItemView; the refresh-on-event handlers act
     * only while it is set and its tag is a MyCollectionBookBean.
     */
    private MyCollectionBookItemView _myCollectionBookItemView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readingtask);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);

        Intent intent=getIntent();
        String title=intent.getStringExtra("title");
        _url=intent.getStringExtra("url");

        titleBar.setTitle(title);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        _listView = (ListView) findViewById(R.id.list_view);

        _adapter = new MyCollectionAdapter(this);
        _listView.setAdapter(_adapter);
        _listView.setFooterDividersEnabled(false);

        // Inflated against the list view to get layout parameters but not attached to it, then
        // handed to the adapter as its empty view.
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview,
                _listView, false);
        _adapter.setEmptyView(emptyView);

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh sets _page to 1 before the answer arrives; load-more does not change it.
                _page = 1;
                getData(_page);
            }
        });

        /**
         * 更多添加
         */
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // Load-more passes the next page number but leaves _page unchanged. With _page at
                // 2 it asks for page 3, and if that answer has no rows, the next attempt asks for
                // page 3 again.
                getData(_page + 1);
            }
        });

        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    private void getData(final int page) {

        // Both outcomes reach handleRequestResult with the page number captured by this call; a
        // failure passes null info, which yields no rows.
        MyHandler handler = new MyHandler() {

            @Override
            public void success(Message msg) {
                Bundle b = msg.getData();
                String info = b.getString("info");
                handleRequestResult(page, info);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(page, null);
            }
        };

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("pageIndex", String.valueOf(page));
        maps.put("pageSize", String.valueOf(_pageSize));
        // The url from the intent is used directly as the request address.
        OkHttp3ClientMgrNonModel client = new OkHttp3ClientMgrNonModel(_url, maps, handler, 0);
    }

    /**
     * Applies one answer to the list. The page argument, not _page, decides whether rows are
     * replaced or appended.
     */
    private void handleRequestResult(int page, String info) {
        if (_adapter == null)
            return;
        ArrayList<MyCollectionItemBean> listBean = null;
        try {
            JSONObject jobject = new JSONObject(info);
            if (jobject.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<MyCollectionItemBean>>() {
                }.getType();
                try {
                    // The collection address reads collectionList and any other address reads
                    // testList; a failure here only leaves listBean null.
                    listBean = ServerAction.GetMyCollectionInfo.equals(_url) ?
                            gson.fromJson(jobject.getString("collectionList"), type) :
                            gson.fromJson(jobject.getString("testList"), type);
                } catch (Exception ex) {

                }
            }
        } catch (Throwable t) {

        }

        if (page == 1) {
            _adapter.setData(listBean);
            // After a page-1 load the list scrolls back to the top.
            _listView.setSelection(0);
        } else {
            _adapter.appendData(listBean);
        }

        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);

        // _page moves forward only on a page with rows. Asking for page 3 and getting 30 rows sets
        // _page to 3, while an empty page 3 keeps it at 2.
        if (listBean != null && listBean.size() > 0) {
            _page = page;
        }
        // Fewer rows than _pageSize ends paging: 12 of 30 turns load-more off, while exactly 30
        // leaves it on.
        if (listBean == null || listBean.size() < _pageSize) {
            ptrClassicFrameLayout.setNoMoreData();
        }
    }

    /**
     * True when the intent url matches the test list address, ignoring case.
     */
    public boolean isTest() {
        return ServerAction.GetMyTestInfo.equalsIgnoreCase(_url);
    }

    /**
     * A change to one collected book updates that row in place, and only on the collection list;
     * null events and book ids of zero or less are ignored.
     */
    @Subscribe
    public void onEventMainThread(MyCollectionChangedEvent event) {
        if (_adapter == null)
            return;
        if (!ServerAction.GetMyCollectionInfo.equals(_url))
            return;
        if (event == null || event.getBookId() <= 0)
            return;

        _adapter.updateCollectionBookItem(event.getBookId());
    }

    public void setMyCollectionBookItemView(MyCollectionBookItemView view) {
        _myCollectionBookItemView = view;
    }

    /**
     * After thoughts are written, the whole list is reloaded from page 1 through a delayed
     * auto-refresh. This happens only while a registered item view carries a MyCollectionBookBean
     * tag.
     */
    @Subscribe
    public void onEventMainThread(WriteThoughtsEvent event) {
        if (_adapter == null)
            return;
        if (event == null)
            return;

        if (_myCollectionBookItemView == null)
            return;

        MyCollectionBookBean bookBean = (MyCollectionBookBean) _myCollectionBookItemView.getTag();
        if (bookBean == null)
            return;

        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * A test change reloads the list from page 1 under the same conditions as the thoughts event.
     */
    @Subscribe
    public void onEventMainThread(BookTestChangedEvent event) {
        if (_adapter == null)
            return;
        if (event == null)
            return;

        if (_myCollectionBookItemView == null)
            return;

        MyCollectionBookBean bookBean = (MyCollectionBookBean) _myCollectionBookItemView.getTag();
        if (bookBean == null)
            return;

        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * A test retry event also reloads the list from page 1 under the same conditions.
     */
    @Subscribe
    public void onEventMainThread(BookTestRetryChangedEvent event) {
        if (_adapter == null)
            return;
        if (event == null)
            return;

        if (_myCollectionBookItemView == null)
            return;

        MyCollectionBookBean bookBean = (MyCollectionBookBean) _myCollectionBookItemView.getTag();
        if (bookBean == null)
            return;

        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }
}
