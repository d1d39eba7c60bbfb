/*
 * Shows the user's past reading tests as a paged list with pull-to-refresh and load-more, and its
 * button opens the tip screen for starting a new test. Pull-to-refresh resets pageIndex to 1 and
 * load-more raises it, and both call getData. Its handler replaces the adapter's rows for page 1
 * and appends them for later pages. It then ends the refresh and load-more states, and marks the
 * list as finished once a page returns fewer than pageSize rows. The first page loads through a
 * delayed autoRefresh after creation, and an UpdateReadTestListEvent runs the same refresh again.
 */
package com.pelnevo.evaluations.activity.readtest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.readtest.adapter.ReadTestListAdapter;
import com.pelnevo.evaluations.beans.ReadTestBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.UpdateReadTestListEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadTestListActivity extends EventActivity {

    private TitleBar titleBar;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ListView mListView;
    private Button btn_go_test;

    private ReadTestListAdapter mAdapter;
    /**
     * Page number sent to the server, starting at 1; the refresh handler resets it and the
     * load-more listener increments it before each request.
     */
    private int pageIndex = 1;
    /**
     * Serves both as the requested page size and as the end-of-list threshold: a page with fewer
     * rows than this means no further pages.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_test_list);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("阅读能力测评");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        // Without this the load-more listener registered below is never called.
        ptrClassicFrameLayout.setLoadMoreEnable(true);

        mListView = (ListView) findViewById(R.id.list_view);
        btn_go_test = (Button) findViewById(R.id.btn_go_test);

        mAdapter = new ReadTestListAdapter();
        mListView.setAdapter(mAdapter);

        // The empty view is inflated with mListView only for layout parameters and is not attached
        // (false); the adapter itself decides when to show it.
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this)
                .inflate(R.layout.item_custom_emptyview, mListView, false);
        mAdapter.setEmptyView(emptyView);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Page 1 makes the success handler replace the adapter data rather than append to
                // it.
                pageIndex = 1;
                getData(pageIndex);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Incremented before the request, so the second load-more after a refresh asks for
                // page 3.
                pageIndex++;
                getData(pageIndex);
            }
        });

        // After 150 ms, autoRefresh(true) starts the refresh, which runs onRefreshBegin above and
        // loads page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        btn_go_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ReadTestListActivity.this, ReadTestTipActivity.class));
            }
        });
    }

    /**
     * The parameter shadows the field, so the handler keeps the page number of this request even
     * if the field changes before the response arrives.
     */
    private void getData(final int pageIndex) {
        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String info = data.getString("info");
                JSONObject jb = null;
                try {
                    jb = new JSONObject(info);
                    // An empty JSON object loads no rows but still ends the refresh or load-more
                    // state.
                    if (jb.length() > 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<ReadTestBean>>() {
                        }.getType();
                        // A missing "readList" key makes getString throw JSONException, which is
                        // handled by the catch block below.
                        ArrayList<ReadTestBean> mBeans = gson.fromJson(jb.getString("readList"), type);

                        // Page 1 replaces all rows; any other page appends, e.g. page 3 adds rows
                        // 41 to 60 after the 40 already shown.
                        if (pageIndex == 1) {
                            mAdapter.setData(mBeans);
                        } else {
                            mAdapter.appendData(mBeans);
                        }
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        // E.g. a page of 20 rows keeps load-more active, while 7 rows or a null
                        // list stops it.
                        if (mBeans == null || mBeans.size() < pageSize) {
                            ptrClassicFrameLayout.setNoMoreData();
                        }
                    } else {
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }

                } catch (JSONException e) {
                    // Malformed JSON ends both states and also disables further load-more.
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

            @Override
            public void failed(Message msg) {
                // On a network failure of page 1 the list is cleared, so the adapter shows its
                // empty view; a failed load-more keeps the rows already loaded.
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
                if (pageIndex == 1) {
                    mAdapter.setData(null);
                }
            }

        };

        Map<String, String> params = new HashMap<>();
        // Both values go out as strings, e.g. "2" and "20" for the second page.
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");

        // The client is built with the list action, the paging parameters and TYPE_GET; the
        // response comes back through myHandler's success or failed callback.
        new OkHttp3ClientMgrNonModel(ServerAction.GetReadList, params, myHandler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    /**
     * Reloads from page 1 through the same 150 ms delayed autoRefresh used in onCreate.
     */
    @Subscribe
    public void onEventMainThread(UpdateReadTestListEvent event) {
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }
}
