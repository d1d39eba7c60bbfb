/*
 * Shows the user's past coupons in a pull-to-refresh list that loads more pages as the user
 * scrolls. Pull-to-refresh requests page 1, and load-more requests the page after _page. Both
 * success and failure of getData go to handleRequestResult, which parses the list, replaces or
 * appends adapter data and stops the indicators. It also decides whether more pages exist. _page
 * advances only when a page actually returned rows.
 */
package com.pelnevo.common.module.coupon.activity;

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
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgrNonModel;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.widget.MREmptyView;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.coupon.adapter.CouponItemAdapter;
import com.pelnevo.common.module.coupon.bean.CouponItemBean;
import com.pelnevo.common.utils.TCAgentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**历史优惠券
 */

public class HistoryCouponActivity extends EventActivity {

    /**
     * Built with argument 1, unlike MeCouponActivity, which uses the no-argument constructor.
     */
    private CouponItemAdapter _adapter;
    /**
     * Last page number that returned rows; 0 until the first load succeeds.
     */
    private int _page = 0;
    /**
     * Sent as pageSize and also compared with the returned row count to detect the last page.
     */
    private int _pageSize = 30;
    private PtrClassicFrameLayout ptrClassicFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpn_activity_history_coupon);
        initView();
    }

    private void initView(){
        setTCPageName("历史优惠券");
        TCAgentUtils.onEvent(this, "历史优惠券");
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("历史优惠券");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ptrClassicFrameLayout = (PtrClassicFrameLayout)this.findViewById(R.id.list_view_frame);
        ListView listView = (ListView) this.findViewById(R.id.list_view);
        this._adapter = new CouponItemAdapter(1);
        listView.setAdapter(_adapter);
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(listView.getContext()).inflate(R.layout.item_custom_emptyview_new, listView, false);
        this._adapter.setEmptyView(emptyView);

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at page 1, which handleRequestResult treats as a full
                // replacement of the list.
                _page = 1;
                getData(_page);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Asks for the next page without advancing _page; the counter moves only once that
                // page comes back non-empty.
                getData(_page + 1);
            }
        });
        // Starting the refresh after 500 ms runs onRefreshBegin, so the first load goes through
        // the same page-1 path as a manual pull.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 500);
    }
    private void getData(final int page) {
        // Both callbacks go to the same handler; failure passes null so the indicators still stop
        // and paging ends.
        MyHandler myHandler = new MyHandler(){
            @Override
            public void success(Message msg) {
                handleRequestResult(page, msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(page, null);
            }
        };

        Map<String, String> map = new HashMap<String, String>();
        map.put("pageIndex", String.valueOf(page));
        map.put("pageSize", String.valueOf(_pageSize));
        // No reference to the client object is kept; the response comes back only through
        // myHandler.
        new OkHttp3ClientMgrNonModel(ServerAction.getHistoryCouponList,map,myHandler,OkHttp3ClientMgrNonModel.TYPE_GET);
    }
    private void handleRequestResult(int page, String result) {
        if (this._adapter != null) {
            ArrayList<CouponItemBean> results = null;
            try {
                // A null result from the failure path or malformed text throws here and is caught
                // below, leaving results null.
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject != null && jsonObject.length() > 0) {
                    //解析json 成java bean
                    Gson gson = new Gson();
                    java.lang.reflect.Type type = new TypeToken<ArrayList<CouponItemBean>>() {}.getType();
                    try{
                        JSONObject listObject = jsonObject.getJSONObject("data");
                        // Expects the response shape {"data": {"list": [...]}}; a missing key
                        // leaves results null without affecting the rest.
                        results = gson.fromJson(listObject.getString("list"), type);
                    }catch(Exception e){
                    }
                }
            } catch (Throwable e) {

            }

            // Page 1 replaces the adapter contents, and later pages are appended to them.
            if (page == 1) {
                this._adapter.setData(results);
            } else {
                this._adapter.appendData(results);
            }
            // Both indicators are stopped on every outcome, so a failed or empty load does not
            // leave a spinner running.
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);

            // Example: if page 2 comes back empty, _page stays 1, so the next load-more asks for
            // page 2 again.
            if (results != null && results.size() > 0) {
                this._page = page;
            }

            // A short page, for example 12 rows against a page size of 30, or a failed load, marks
            // the list as having no more data.
            if (results == null || results.size() < _pageSize) {
                ptrClassicFrameLayout.setNoMoreData();
            }
        }
    }
}
