/*
 * Shows the audiobook list as a paged ListView with pull-to-refresh and load-more. Refresh resets
 * to page 1, and load-more advances the page, before getData sends a GET through
 * OkHttp3ClientMgrNonModel. Its MyHandler callbacks pass the response text to handleRequestResult.
 * That method parses the "list" field with Gson, replaces or appends the adapter data according to
 * the page the request was made for, and updates the refresh and load-more indicators.
 */
package com.pelnevo.evaluations.activity.mp3book;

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
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.mp3book.adapter.MP3BookListAdapter;
import com.pelnevo.evaluations.beans.MP3BookBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MP3BookListAcitivity extends EventActivity {
    /**
     * Changed by the refresh and load-more handlers before each request and written back by
     * handleRequestResult after a parsed response.
     */
    private int pageIndex = 1; // 当前页
    /**
     * Both the requested page size and the threshold below which a returned page is taken as the
     * last.
     */
    private int pageSize = 20; //每页展示条数

    private TitleBar titleBar;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ListView mListView;
    private MP3BookListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_book_list_layout);
        setTCPageName("听书馆");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("听书馆");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new MP3BookListAdapter();
        mListView.setAdapter(mAdapter);
        mAdapter.setEmptyView((MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, mListView, false));

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                getData(pageIndex);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                pageIndex++;
                getData(pageIndex);
            }
        });

        // Starts the first load through the refresh handler after a 150 ms delay rather than
        // inside onCreate.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * The callbacks capture the pageIndex parameter, so each response is applied to the page it
     * was requested for even if the field changes meanwhile; the query itself reads the field,
     * which equals the parameter at both call sites.
     */
    private void getData(final int pageIndex) {
        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String info = data.getString("info");
                handleRequestResult(pageIndex, info);
            }

            @Override
            public void failed(Message msg) {
                // An empty string is passed on failure so that the JSONObject constructor throws
                // and the catch block in handleRequestResult takes over.
                handleRequestResult(pageIndex, "");
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", "" + this.pageIndex);
        params.put("pageSize", "" + this.pageSize);

        // Only the constructor is called and the instance is not kept; results come back through
        // myHandler.
        new OkHttp3ClientMgrNonModel(ServerAction.GetBookMusicList, params, myHandler, OkHttp3ClientMgrNonModel.TYPE_GET);

    }

    private void handleRequestResult(int pageIndex, String info) {
        try {
            JSONObject object = new JSONObject(info);
            // An empty JSON object leaves the list, the indicators and the page counter unchanged.
            if (object.length() > 0) {
                Gson gson = new Gson();
                // A TypeToken keeps the generic element type so that Gson builds MP3BookBean items
                // from the "list" value, which is read as text.
                Type listType = new TypeToken<ArrayList<MP3BookBean>>() {
                }.getType();
                ArrayList<MP3BookBean> mData = gson.fromJson(object.getString("list"), listType);
                if (pageIndex == 1) {
                    mAdapter.setData(mData);
                } else {
                    mAdapter.appendData(mData);
                }
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
                // Fewer items than pageSize ends paging: 20 items keep load-more on, while 5 items
                // call setNoMoreData.
                if (mData == null || mData.size() < pageSize) {
                    ptrClassicFrameLayout.setNoMoreData();
                }
                // Records the page that was just applied as the current page.
                this.pageIndex = pageIndex;
            }
        } catch (JSONException exception) {
            // Any parse failure, and every request failure through the empty string, clears the
            // adapter data whatever page was requested and turns load-more off.
            mAdapter.setData(null);
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            ptrClassicFrameLayout.setNoMoreData();
        }
    }

}
