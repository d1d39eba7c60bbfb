/*
 * Shows coupons in one of two modes chosen by the "type" extra. In mode 0 the user browses their
 * own coupons with paging, can open the exchange screen and the history screen, and the list
 * reloads when an exchange returns RESULT_OK. In any other mode the user picks a coupon for an
 * order: the available coupons are fetched once with the caller's JSON body, and the user's
 * choice, or a blank bean meaning "no coupon", is posted as a CouponSelectEvent before the screen
 * closes. Both modes share one adapter and one pull-to-refresh layout, and initView decides which
 * loader the refresh calls.
 */
package com.pelnevo.common.module.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.communiation.ServerManager;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.widget.MREmptyView;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.coupon.adapter.CouponItemAdapter;
import com.pelnevo.common.module.coupon.bean.CouponItemBean;
import com.pelnevo.common.module.coupon.event.CouponSelectEvent;
import com.pelnevo.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**我的优惠券
 */

public class MeCouponActivity extends EventActivity {
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private CouponItemAdapter _adapter;
    /**
     * 0 means the browse mode; any other value means the selection mode.
     */
    private int type;

    private int _page = 0;
    private int _pageSize = 30;
    /**
     * Footer with the history button, used only in mode 0; it is shown after the first successful
     * page.
     */
    private View _footerView;
    /**
     * In the selection mode the same layout is added as a header, with its text replaced so that
     * it offers the choice of not using a coupon.
     */
    private View _headerVeiw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpn_activity_recharge_record);
        setTCPageName("我的优惠券");
        initView();
    }
    private void initView(){
        // jsonStr is used only in the selection mode, where it is sent unchanged as the request
        // body for the available coupons.
        type = getIntent().getIntExtra("type",0);
        final String jsonStr = getIntent().getStringExtra("jsonStr");

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(type==0?"我的优惠券":"选择优惠券");
        titleBar.setLeftImageResource(R.drawable.icon_back);

        // The exchange screen is started with request code 1000 so onActivityResult can reload the
        // list when it returns RESULT_OK; any view other than the two buttons (the title bar's
        // back button) closes the screen.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.exchangeBtn) {
                    Intent intent = new Intent(MeCouponActivity.this, ExchangecouponsActivity.class);
                    intent.putExtra("title", "兑换优惠券");
                    intent.putExtra("url", ServerAction.activateCoupon);
                    startActivityForResult(intent, 1000);
                } else if (id == R.id.historyBtn) {
                    startActivity(new Intent(MeCouponActivity.this, HistoryCouponActivity.class));
                } else {
                    finish();
                }
            }
        };
        titleBar.setLeftClickListener(onClickListener);
        ptrClassicFrameLayout = (PtrClassicFrameLayout)this.findViewById(R.id.list_view_frame);
        ListView listView = (ListView) this.findViewById(R.id.list_view);
        _adapter = new CouponItemAdapter();
        if(type==0){
            // The adapter gets the screen height minus 280 dp in mode 0 and minus 140 dp in the
            // selection mode. For example, if dp2px(280) gives 840 px on a screen 1920 px tall, it
            // gets 1080.
            _adapter.setParentHeight(getResources().getDisplayMetrics().heightPixels-DensityUtils.dp2px(this,280));
            View viewById = findViewById(R.id.exchangeBtn);
            viewById.setOnClickListener(onClickListener);
            viewById.setVisibility(View.VISIBLE);
            _footerView = LayoutInflater.from(this).inflate(R.layout.cpn_footer_coupon, listView, false);
            View historyBtn = _footerView.findViewById(R.id.historyBtn);
            historyBtn.setOnClickListener(onClickListener);
            listView.addFooterView(_footerView);
            // Hidden until handleRequestResult runs, so the history link does not appear under an
            // empty list before data arrives.
            _footerView.setVisibility(View.GONE);
            ptrClassicFrameLayout.setLoadMoreEnable(true);
        }else{
            _adapter.setParentHeight(getResources().getDisplayMetrics().heightPixels-DensityUtils.dp2px(this,140));
            ptrClassicFrameLayout.setLoadMoreEnable(false);
            _headerVeiw = LayoutInflater.from(this).inflate(R.layout.cpn_footer_coupon, listView, false);
            TextView textView = (TextView) _headerVeiw.findViewById(R.id.historyBtn);
            textView.setText("不使用优惠券");
            listView.addHeaderView(_headerVeiw);
            int padding = DensityUtils.dp2px(this, 20);
            _headerVeiw.setPadding(padding,padding,padding,padding/2);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position 0 is the added header, the "no coupon" choice. It is ignored while
                    // the list is empty; otherwise a blank CouponItemBean is posted as the
                    // selection.
                    if(position==0){
                        if(_adapter.getRealCount() == 0){
                            return;
                        }
                        EventBus.getDefault().post(new CouponSelectEvent("",new CouponItemBean()));
                        finish();
                        return;
                    }
                    // The ListView maps positions past the header to adapter items, so this is the
                    // coupon that was tapped; a null item posts nothing and keeps the screen open.
                    CouponItemBean couponItemBean = (CouponItemBean) adapterView.getItemAtPosition(position);
                    if(couponItemBean!=null){
                        EventBus.getDefault().post(new CouponSelectEvent("",couponItemBean));
                        finish();
                    }
                }
            });
        }

        listView.setAdapter(_adapter);
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(listView.getContext()).inflate(R.layout.item_custom_emptyview_new, listView, false);
        this._adapter.setEmptyView(emptyView);
        listView.setFooterDividersEnabled(false);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Mode 0 always reloads from page 1, while the selection mode calls the single
                // unpaged endpoint, which is why load-more is set only in mode 0.
                if(type==0){
                    _page = 1;
                    getData(_page);
                }else{
                    getGetMyBestCouponData(jsonStr);
                }
            }
        });
        if(type==0) {
            ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    getData(_page + 1);
                }
            });
        }
        // Starts the first load through onRefreshBegin 100 ms after setup.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    /**获取可用的优惠券列表
     */
    private void getGetMyBestCouponData(final String jsonStr) {
        // Posts the caller's JSON string as the body; both outcomes go to handleMyBestGouponData,
        // and failure passes null.
        ServerImpl.request(ServerManager.TYPE_POST_JSON,
                ServerAction.getCouponAvaliable, null, jsonStr,
                new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
                    @Override
                    public void onSuccess(JSONObject result) {
                        handleMyBestGouponData(result);
                    }

                    @Override
                    public void onFailed(int type, String message, Exception e) {
                        handleMyBestGouponData(null);
                    }
                });
    }
    private void handleMyBestGouponData(JSONObject result) {
        if(_adapter!=null){
            ArrayList<CouponItemBean> results = null;
            if (result != null) {
                try {
                    if (result.length() > 0) {
                        //解析json 成java bean
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<ArrayList<CouponItemBean>>() {}.getType();
                        try{
                            // This endpoint's data field is the coupon array itself, unlike the
                            // {"data": {"list": [...]}} shape of the paged list.
                            results = gson.fromJson(result.getString("data"), type);
                        }catch(Exception ex){

                        }
                    }
                } catch (Throwable e) {

                }
            }
            // Always replaces the list, with null on failure or parse error; only the refresh
            // indicator is stopped because load-more is disabled in this mode.
            _adapter.setData(results);
            ptrClassicFrameLayout.refreshComplete();
        }
    }

    /**获取我的优惠券列表
     */
    private void getData(final int page) {
        // Page requests are GETs with pageIndex and pageSize as parameters; the response goes to
        // handleRequestResult along with the page that was requested.
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageIndex", String.valueOf(page));
        map.put("pageSize", String.valueOf(_pageSize));

        ServerImpl.request(ServerManager.TYPE_GET,
                ServerAction.getMyCouponList, null, map,
                new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {

                    @Override
                    public void onFailed(int type, String message, Exception e) {
                        super.onFailed(type, message, e);
                        // On failure a dialog is shown, the indicators are stopped, and _page keeps its last value.
                        showErrorDialog(message);
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        handleRequestResult(page, result);
                    }
                });
    }
    private void handleRequestResult(int page, JSONObject result) {
        if (this._adapter != null) {
            ArrayList<CouponItemBean> results = null;
            if (result != null) {
                try{
                    if (result.length() > 0) {
                        //解析json 成java bean
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<ArrayList<CouponItemBean>>() {}.getType();
                        try {
                            // Expects {"data": {"list": [...]}}; an empty or missing data object
                            // leaves results null.
                            JSONObject data = result.getJSONObject("data");
                            if(data!=null && data.length()>0){
                                results = gson.fromJson(data.getString("list"), type);
                            }
                        } catch (Exception e) {
                            results = null;
                        }
                    }
                }catch (Throwable e){

                }
            }
            // The raw size is recorded before used coupons are removed, because the paging checks
            // below need the server's row count.
            int rawSize = results == null ? 0 : results.size();
            if(results!=null && results.size()>0){
                int len = results.size();
                int index=0;
                // Runs once per original element and advances index only when an item is kept,
                // because a removal shifts the next item into the same index. Example: [used,
                // unused, used] becomes [unused] after three passes. Items with isUsed 0 and null
                // items are kept.
                while(len>0){
                    CouponItemBean couponItemBean = results.get(index);
                    if(couponItemBean!=null && couponItemBean.getIsUsed()!=0){
                        results.remove(couponItemBean);
                    }else{
                        ++index;
                    }
                    --len;
                }
            }
            // Reached only on success, so the history footer appears once any response has been
            // handled, even an empty one.
            _footerView.setVisibility(View.VISIBLE);

            // Page 1 replaces the list, and later pages are appended to it.
            if (page == 1) {
                this._adapter.setData(results);
            } else {
                this._adapter.appendData(results);
            }
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);

            // Advancing on the raw size means a page made up only of used coupons still moves
            // paging forward, even though nothing new is shown.
            if (rawSize > 0) {
                this._page = page;
            }

            // The size is taken before used coupons are removed. For example, 30 rows with 2 used
            // still counts as 30, so paging continues.
            if (rawSize < _pageSize) {
                ptrClassicFrameLayout.setNoMoreData();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 with RESULT_OK comes from the exchange screen's success dialog; the
        // delayed auto-refresh reloads the list from page 1.
        if(requestCode==1000 && resultCode==RESULT_OK){
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.autoRefresh(true);
                }
            }, 100);
        }
    }
}
