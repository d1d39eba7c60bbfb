/*
 * Shows the user's recharge records in a pull-to-refresh list with load-more paging. A refresh
 * asks for page 1 and replaces the list; load-more asks for the page after _page and appends. Both
 * paths go through getData and handleRequestResult. That method parses the "datalist" array, ends
 * the refresh and load-more indicators, moves _page forward only when rows came back, and marks
 * the end of data when a page is short. The first load comes from an automatic refresh posted
 * shortly after the views are set up.
 */
package com.pelnevo.evaluations.activity.me;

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
import com.pelnevo.evaluations.activity.me.adapter.RechargeRecordAdapter;
import com.pelnevo.evaluations.beans.RechargeRecordBean;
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

public class RechargeRecordActivity extends EventActivity {

    private RechargeRecordAdapter _adapter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;

    /**
     * The last page index that returned rows; it starts at 0 and is reset to 1 when a refresh
     * begins.
     */
    private int _page = 0;
    /**
     * The number of rows asked for per page, and also the threshold for the end of data.
     */
    private int _pageSize = 30;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cpn_activity_recharge_record);
        setTCPageName("充值记录");
        initView();
    }

    private void initView() {
        TitleBar mTitleBar = (TitleBar) super.findViewById(R.id.title_bar);
        mTitleBar.setTitle("充值记录");
        mTitleBar.setLeftImageResource(R.drawable.icon_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        ListView listView = (ListView) findViewById(R.id.list_view);
        _adapter = new RechargeRecordAdapter();
        listView.setAdapter(_adapter);
        MREmptyView customEmptyView = (MREmptyView) LayoutInflater.from(listView.getContext())
                .inflate(R.layout.item_custom_emptyview, listView, false);
        _adapter.setEmptyView(customEmptyView);
        // Load-more is turned on here; it stays on until a short, empty or failed page calls
        // setNoMoreData.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        listView.setFooterDividersEnabled(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // _page is reset before the request, so the next load-more asks for page 2 even
                // while page 1 is still loading.
                _page = 1;
                getData(1);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getData(_page + 1);
            }
        });
        // Nothing else asks for page 1 at startup; this refresh, posted 100 ms later, triggers the
        // first load.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * 按页请求充值记录
     */
    private void getData(final int page) {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                // Success and failure both go to handleRequestResult; a failure passes a null
                // body.
                handleRequestResult(page, msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(page, null);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(_pageSize));
        // The page index and page size are sent as string parameters.
        new OkHttp3ClientMgrNonModel(ServerAction.GetMyCardLogList, params, handler, 0);
    }

    private void handleRequestResult(int page, String result) {
        // The adapter is checked before use, so a response that arrives when it is null is
        // dropped, indicators included.
        if (_adapter != null) {
            ArrayList<RechargeRecordBean> dataList = null;
            try {
                // A null or unparsable body is caught below and leaves dataList null.
                JSONObject json = new JSONObject(result);
                if (json.length() > 0) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<RechargeRecordBean>>() {
                    }.getType();
                    try {
                        // The key here is lowercase "datalist"; a missing key or bad array only
                        // leaves dataList null.
                        dataList = gson
                                .fromJson(json.getString("datalist"), listType);
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable ignored) {
            }
            // Page 1 replaces the list and any other page appends. A failed page 1 therefore
            // passes null to setData.
            if (page == 1)
                _adapter.setData(dataList);
            else
                _adapter.appendData(dataList);
            // Both indicators are closed whichever one started the request.
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            // _page moves only when rows arrived. For example, with _page at 1, a load-more asks
            // for page 2; if 12 rows return, _page becomes 2.
            if (dataList != null && dataList.size() > 0)
                _page = page;
            // In that example, 12 is below 30, so load-more is switched off. An empty or failed
            // page switches it off too.
            if (dataList == null || dataList.size() < _pageSize)
                ptrClassicFrameLayout.setNoMoreData();
        }
    }
}
