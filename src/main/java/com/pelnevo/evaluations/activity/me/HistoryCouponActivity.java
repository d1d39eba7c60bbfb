/*
 * Shows a paged list of past coupons with pull-to-refresh and load-more. A refresh asks for page 1
 * and a load-more asks for the page after _page. Both go through getData, which posts pageIndex
 * and pageSize to ServerAction.getMyHistoryCoupons and sends both success and failure to
 * handleRequestResult. That method parses "dataList", replaces or appends the adapter data, ends
 * both indicators, moves _page forward only when items arrived, and stops load-more after a short
 * page.
 */
package com.pelnevo.evaluations.activity.me;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.MRBaseActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.me.adapter.CouponItemAdapter;
import com.pelnevo.evaluations.beans.CouponItemBean;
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

public class HistoryCouponActivity extends MRBaseActivity{
    /**
     * The last page that returned items. It is 0 until the first refresh sets it to 1.
     */
    private int _page=0;
    /**
     * A response with fewer than 30 items is treated as the last page.
     */
    private int _pageSize=30;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private CouponItemAdapter _adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_coupon);
        initView();
    }

    private void initView() {
        TitleBar titleBar= (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("历史优惠券");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ptrClassicFrameLayout=(PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        ListView listView=(ListView)findViewById(R.id.list_view);
        _adapter=new CouponItemAdapter(1);
        listView.setAdapter(_adapter);
        MREmptyView emptyView=(MREmptyView)LayoutInflater.from(listView.getContext()).inflate(R.layout.item_custom_emptyview,listView,false);
        _adapter.setEmptyView(emptyView);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // _page is set before the request, so a refresh that returns nothing still leaves
                // _page at 1. The next load-more then asks for page 2.
                _page = 1;
                getData(_page);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // For example, once page 2 has loaded, _page is 2 and this asks for page 3. _page
                // changes only when items arrive, so a failed load-more asks for the same page
                // again next time.
                getData(_page+1);
            }
        });
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Goes through onRefreshBegin, so the first load is page 1 and starts 500 ms after
                // setup.
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 500);
    }

    private void getData(final int page) {
        MyHandler couponListHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                handleRequestResult(page, msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                // A failure uses the same path as an empty response, so the indicators are still
                // ended.
                handleRequestResult(page, null);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(_pageSize));
        new OkHttp3ClientMgrNonModel(ServerAction.getMyHistoryCoupons, params, couponListHandler, 0);
    }

    private void handleRequestResult(int page, String result) {
        if (_adapter != null) {
            ArrayList<CouponItemBean> couponItemBeens = null;
            try {
                // A null or malformed body throws here and is caught by the outer catch, which
                // leaves couponItemBeens null.
                JSONObject object = new JSONObject(result);
                if (object != null && object.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<CouponItemBean>>() {}.getType();
                    try {
                        // A missing or non-array "dataList" is also swallowed, which leaves the
                        // list null.
                        couponItemBeens = gson.fromJson(object.getString("dataList"), type);
                    }  catch (Exception e) {}
                }
            } catch (Throwable e) {}

            // Page 1 replaces the adapter's data and any later page appends to it.
            if(page==1){
                _adapter.setData(couponItemBeens);
            }else{
                _adapter.appendData(couponItemBeens);
            }
            // Both indicators are ended on every response, whichever action started the request.
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            // _page moves forward only when items came back.
            if (couponItemBeens != null && couponItemBeens.size() > 0) {
                _page=page;
            }
            // For example, 30 items leave load-more open, while 12 items or a null list (including
            // any failure) mark no more data.
            if (couponItemBeens == null || couponItemBeens.size() < _pageSize) {
                ptrClassicFrameLayout.setNoMoreData();
            }
        }
    }
}
