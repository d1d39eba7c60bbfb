/*
 * Shows the user's coupons in one of two modes chosen by the "type" extra. With type 0 it is a
 * paged list with an exchange button, a history footer and load-more. It fetches
 * ServerAction.getMyCoupons page by page, keeps only coupons whose state is 0, and reloads after
 * ExchangecouponsActivity returns RESULT_OK. Any other type turns it into a picker. The picker
 * posts the "jsonStr" extra to ServerAction.GetMyBestCoupon and shows the reply in one load. A row
 * tap, or the "no coupon" header, posts a CouponSelectEvent and finishes. Both modes start with an
 * auto-refresh 100 ms after setup and report the page to TCAgent on create and pause.
 */
package com.pelnevo.evaluations.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.pelnevo.evaluations.eventbus.CouponSelectEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.DensityUtils;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MeCouponActivity extends MRBaseActivity{
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private CouponItemAdapter _adapter;
    private int _page=0;
    private int _pageSize=30;
    /**
     * _footerView exists only in type 0 and _headerVeiw only in picker mode. handleRequestResult
     * uses _footerView, and it is reached only through getData, which only type 0 wires up.
     */
    private View _footerView,_headerVeiw;
    /**
     * Read once in initView. It is checked again in the refresh callback to choose which request
     * to send.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        TCAgent.onPageStart(mContext, "我的优惠券");
        initView();
    }

    private void initView() {
        type=getIntent().getIntExtra("type",0);
        // Used only in picker mode, where it is sent as the request body. It is final because the
        // refresh callback reads it.
        final String jsonStr=getIntent().getStringExtra("jsonStr");
        TitleBar titleBar= (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(type==0 ? "我的优惠券" : "选择优惠券");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        // Shared by the exchange button, the history footer button and the title bar's back icon.
        // The back icon reaches the default branch.
        OnClickListener listener=new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.exchangeBtn:
                        Intent exchangeIntent=new Intent(MeCouponActivity.this,ExchangecouponsActivity.class);
                        exchangeIntent.putExtra("title", "兑换优惠券");
                        exchangeIntent.putExtra("url", ServerAction.ConversionCoupons);
                        // Request code 1000 is matched in onActivityResult.
                        // ExchangecouponsActivity receives the ConversionCoupons endpoint, so it
                        // does not post UpdateMeEvent for this exchange.
                        startActivityForResult(exchangeIntent, 1000);
                        break;
                    case R.id.historyBtn:
                        startActivity(new Intent(MeCouponActivity.this,HistoryCouponActivity.class));
                        break;
                    default:
                        finish();
                        break;
                }
            }
        };
        titleBar.setLeftClickListener(listener);
        ptrClassicFrameLayout=(PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        ListView listView=(ListView)findViewById(R.id.list_view);
        _adapter=new CouponItemAdapter();
        if(type==0) {
            // The adapter is given the screen height minus 280 dp here, and minus 140 dp in picker
            // mode.
            _adapter.setParentHeight(getResources().getDisplayMetrics().heightPixels - DensityUtils.dp2px(this,280));
            View exchangeBtn=findViewById(R.id.exchangeBtn);
            exchangeBtn.setOnClickListener(listener);
            exchangeBtn.setVisibility(View.VISIBLE);
            _footerView= LayoutInflater.from(this).inflate(R.layout.footer_coupon,listView,false);
            _footerView.findViewById(R.id.historyBtn).setOnClickListener(listener);
            listView.addFooterView(_footerView);
            // The footer stays hidden until the first page response arrives, and
            // handleRequestResult then shows it.
            _footerView.setVisibility(View.GONE);
            ptrClassicFrameLayout.setLoadMoreEnable(true);
        }else{
            _adapter.setParentHeight(getResources().getDisplayMetrics().heightPixels-DensityUtils.dp2px(this,140));
            ptrClassicFrameLayout.setLoadMoreEnable(false);
            // Picker mode reuses the footer layout as a header and relabels its button as the
            // no-coupon choice.
            _headerVeiw=LayoutInflater.from(this).inflate(R.layout.footer_coupon,listView,false);
            TextView textView=(TextView)_headerVeiw.findViewById(R.id.historyBtn);
            textView.setText("不使用优惠券");
            listView.addHeaderView(_headerVeiw);
            int padding=DensityUtils.dp2px(this,20);
            _headerVeiw.setPadding(padding,padding,padding,padding/2);
            // The header sits at position 0. Coupon rows therefore start at position 1, and
            // getItemAtPosition resolves them through the list's header-aware adapter.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if(position==0){//不使用优惠券
                        // With no coupons, tapping the header does nothing and the screen stays
                        // open.
                        if(_adapter.getRealCount()==0){//没有优惠券
                        }else{
                            // Choosing no coupon is sent as an empty CouponItemBean with an empty
                            // string.
                            EventBus.getDefault().post(new CouponSelectEvent("",new CouponItemBean()));
                            finish();
                        }
                    }else{
                        CouponItemBean couponItemBean=(CouponItemBean)adapterView.getItemAtPosition(position);
                        // Rows that yield no bean are ignored and the screen stays open.
                        if(couponItemBean != null) {
                            EventBus.getDefault().post(new CouponSelectEvent("",couponItemBean));
                            finish();
                        }
                    }
                }
            });
        }
        // Headers and footers are added before setAdapter, which older Android releases require.
        listView.setAdapter(_adapter);
        MREmptyView emptyView=(MREmptyView)LayoutInflater.from(listView.getContext()).inflate(R.layout.item_custom_emptyview,listView,false);
        _adapter.setEmptyView(emptyView);
        listView.setFooterDividersEnabled(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(type==0) {
                    _page = 1;
                    getData(_page);
                }else{
                    getGetMyBestCouponData(jsonStr);
                }
            }
        });
        // Load-more is wired only in type 0. This matches setLoadMoreEnable(false) in picker mode.
        if(type==0) {
            ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    getData(_page + 1);
                }
            });
        }
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    private void getGetMyBestCouponData(String jsonStr) {
        MyHandler bestCouponHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                handleMyBestGouponData(msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                handleMyBestGouponData(null);
            }
        };
        // The picker request passes null parameters and sends the jsonStr extra as its body
        // instead.
        new OkHttp3ClientMgrNonModel(ServerAction.GetMyBestCoupon, null, jsonStr, bestCouponHandler, 1);

    }

    private void handleMyBestGouponData(String result) {
        if (_adapter != null) {
            ArrayList<CouponItemBean> couponItemBeens = null;
            try {
                JSONObject object = new JSONObject(result);
                if (object != null && object.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<CouponItemBean>>() {
                    }.getType();
                    try {
                        couponItemBeens = gson.fromJson(object.getString("dataList"), type);
                    } catch (Exception e) {
                    }
                }
            } catch (Throwable e) {
            }
            // The whole list is always replaced. There is no paging, so only the refresh indicator
            // needs ending.
            _adapter.setData(couponItemBeens);
            ptrClassicFrameLayout.refreshComplete();
        }
    }

    private void getData(final int page) {
        MyHandler couponListHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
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
        new OkHttp3ClientMgrNonModel(ServerAction.getMyCoupons, params, couponListHandler, 0);
    }

    private void handleRequestResult(int page, String result) {
        if (_adapter != null) {
            ArrayList<CouponItemBean> couponItemBeens = null;
            try {
                JSONObject object = new JSONObject(result);
                if (object != null && object.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<CouponItemBean>>() {}.getType();
                    try {
                        couponItemBeens = gson.fromJson(object.getString("dataList"), type);
                    }  catch (Exception e) {}
                }
            } catch (Throwable e) {}

            // Captured before filtering, so the paging checks below see the server's own count.
            int rawCount = couponItemBeens == null ? 0 : couponItemBeens.size();
            // keep only coupons whose state is 0
            if(couponItemBeens!=null&&couponItemBeens.size()>0){
                int length=couponItemBeens.size();
                int i=0;
                // length counts the entries still to check. i moves forward only when an entry is
                // kept, because a removal shifts the next entry into slot i. For example, states
                // [0,2,0] give: keep, so i becomes 1; remove the 2 without moving i; then check
                // the new slot 1, which holds 0, and keep it. Null entries are kept.
                while(length>0){
                    CouponItemBean couponItemBean=couponItemBeens.get(i);
                    if(couponItemBean!=null&&couponItemBean.getState()!=0){
                        couponItemBeens.remove(couponItemBean);
                    }else{
                        i++;
                    }
                    length--;
                }
            }
            // The footer appears after every page response, including an empty or failed one.
            _footerView.setVisibility(View.VISIBLE);
            if(page==1){
                _adapter.setData(couponItemBeens);
            }else{
                _adapter.appendData(couponItemBeens);
            }
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            // Both checks use the count returned by the server, before filtering, so a full page
            // with non-zero states still allows loading the next page.
            if (rawCount > 0) {
                _page=page;
            }
            if (rawCount < _pageSize) {
                ptrClassicFrameLayout.setNoMoreData();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list reloads only when the exchange screen returns RESULT_OK, which its "back"
        // button sends after a successful exchange.
        if (requestCode == 1000) {// 优惠卷
            if (resultCode == RESULT_OK) {
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrClassicFrameLayout.autoRefresh(true);
                    }
                }, 100);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onPageStart call in onCreate, using the same page label.
        TCAgent.onPageEnd(mContext, "我的优惠券");
    }
}
