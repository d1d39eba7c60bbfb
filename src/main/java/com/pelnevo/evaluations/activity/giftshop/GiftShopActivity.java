/*
 * Shows a paged two-column grid of gifts that can be bought with credits, along with the user's
 * current credit balance, and links to the credits page, the exchange history list and a filter
 * popup. Pull-to-refresh resets the page to 1 and load-more advances it. Both call getData, which
 * posts the page number, the page size and the current filter fields to the gift-list action, and
 * its handler passes the reply to handleRequestResult. That method parses the balance and items,
 * replaces or appends adapter data, and closes the refresh and load-more indicators. Choosing a
 * filter sets enough and giftStatus and then triggers an automatic refresh, so the next request
 * starts from page 1 with the new filter.
 */
package com.pelnevo.evaluations.activity.giftshop;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.base.widget.MREmptyView;
import com.pelnevo.common.module.base.widget.SortConditionItem;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.giftshop.adapter.GiftShopAdapter;
import com.pelnevo.common.module.giftshop.bean.GiftBean;
import com.pelnevo.common.module.order.activity.OrderListActivity;
import com.pelnevo.common.module.order.adapter.SortConditionAdapter;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.utils.PopupWindowUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 积分商城
public class GiftShopActivity extends EventActivity {
    private TextView txt_credits;
    private LinearLayout ly_credits;
    private LinearLayout ly_history;
    private LinearLayout ly_filter;
    private TitleBar titleBar;
    private PtrClassicFrameLayout _ptrClassicFrameLayout;
    private GridViewWithHeaderAndFooter gridView;
    private GiftShopAdapter mAdapter;
    /**
     * The page the next request asks for. Every refresh resets it to 1 and each load-more
     * increments it before requesting; handleRequestResult never changes it.
     */
    private int pageIndex = 1;// 当前页码
    /**
     * Also the end-of-data threshold: a page with fewer items than this marks no more data.
     */
    private int pageSize = 20;// 一页的条数

    //积分值
    private String credit = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giftshop_activity_giftshop);
        setTCPageName("积分商城");
        TCAgentUtils.onEvent(GiftShopActivity.this, "积分兑换");
        txt_credits = (TextView) findViewById(R.id.txt_credits);
        ly_credits = (LinearLayout) findViewById(R.id.ly_credits);
        ly_history = (LinearLayout) findViewById(R.id.ly_history);
        ly_filter = (LinearLayout) findViewById(R.id.ly_filter);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("积分商城");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        _ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        // Enables the load-more footer; the listener below advances pageIndex when it fires.
        _ptrClassicFrameLayout.setLoadMoreEnable(true);

        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridView);
        mAdapter = new GiftShopAdapter();
        gridView.setAdapter(mAdapter);

        // Inflated against the grid so it gets the grid's layout parameters, but not attached; the
        // adapter receives it as its empty view.
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview_new, (ViewGroup) gridView, false);
        mAdapter.setEmptyView(emptyView);


        _ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always starts from the first page, so handleRequestResult replaces the
                // adapter data rather than appending.
                pageIndex = 1;
                getData(pageIndex);
            }
        });

        _ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Incremented before the request, so starting from page 1 the first load-more asks
                // for page 2.
                pageIndex++;
                getData(pageIndex);
            }
        });

        // Starts the first load 150 ms after setup by running the same automatic refresh that the
        // filter uses, which reaches onRefreshBegin and loads page 1.
        _ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                _ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // 我的积分
        ly_credits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GiftShopActivity.this, MyCreditsActivity.class);
                startActivity(intent);
            }
        });
        // 兑换记录
        ly_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GiftShopActivity.this, OrderListActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        // 筛选
        ly_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopWindow(ly_filter);
            }
        });
    }

    /**
     * 获取数据
     *
     * @param pageIndex
     */
    private void getData(final int pageIndex) {
        // The parameter, not the field, is captured, so the reply is handled for the page that was
        // requested even if pageIndex changes while the request is in flight. A failed request
        // passes an empty string, which the JSON parse rejects, so it ends with no items.
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String result = bundle.getString("info");
                handleRequestResult(pageIndex, result);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(pageIndex, "");
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("giftName", "");
        // The filter fields set by the popup are sent as strings; the gift name is always empty
        // and the order is always 0.
        params.put("enough", enough + "");
        params.put("giftStatus", giftStatus + "");
        params.put("orderby", 0 + "");
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        new OkHttp3ClientMgrNonModel(ServerAction.GetGiftList, params, handler, 0);
    }

    /**
     * 处理返回结果
     */
    private void handleRequestResult(int pageIndex, String result) {
        // Stays null when the reply is empty, unparseable or missing a key, and the code below
        // treats that as a page with no items.
        ArrayList<GiftBean> temp = null;
        try {
            JSONObject obj = new JSONObject(result);
            // An object with no keys leaves temp null and the balance unchanged.
            if (obj.length() > 0) {
                credit = obj.getInt("credits") + "";
                txt_credits.setText(credit);
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<GiftBean>>() {
                }.getType();
                temp = gson.fromJson(obj.getString("datalist"), type);
            }
        } catch (JSONException e) {
        }

        // 如果是请求的第一页
        if (pageIndex == 1) {
            // The grid uses one column when the first page is empty and two otherwise.
            gridView.setNumColumns(temp == null || temp.size() == 0 ? 1 : 2);
            mAdapter.setData(temp);
        } else {
            // For later pages the column count depends on the items already shown plus the new
            // ones. For example, 20 items shown followed by a failed page 2 gives 20 + 0 = 20, so
            // the grid stays at two columns.
            int numTotal = mAdapter.getRealCount() + (temp == null ? 0 : temp.size());
            gridView.setNumColumns(numTotal == 0 ? 1 : 2);
            mAdapter.appendData(temp);
        }

        // Both indicators are closed on every reply, whichever gesture started the request.
        _ptrClassicFrameLayout.refreshComplete();

        _ptrClassicFrameLayout.loadMoreComplete(true);

        // With pageSize 20, a page of 20 items leaves load-more active. A page of 7 items, an
        // empty page or a failed request marks the end of data.
        if (temp == null || temp.size() < pageSize) {
            _ptrClassicFrameLayout.setNoMoreData();
        }
    }

    /**
     * Filter state read by getData: 0 and -1 for all gifts, 1 and 0 for only the gifts the user
     * can exchange.
     */
    private int enough = 0;
    private int giftStatus = -1;
    private PopupWindow _popWindow;
    private ListView _conditionListView;
    private SortConditionAdapter _sortConditionAdapter = null;
    /**
     * Sort id of the last chosen filter item, handed to the adapter each time the popup is
     * rebuilt.
     */
    private int _sortId = 0;


    /**
     * Builds a new popup on every call, anchored below the given view, with two fixed items whose
     * ids match their list positions.
     */
    private void showPopWindow(View convertView) {
        View popupview = LayoutInflater.from(this).inflate(R.layout.giftshop_pop_gift_filter, null);
        _conditionListView = (ListView) popupview.findViewById(R.id.conditionListView);
        ArrayList<SortConditionItem> sortConditionItemList = new ArrayList<>();
        sortConditionItemList.add(new SortConditionItem(0, "显示全部商品"));
        sortConditionItemList.add(new SortConditionItem(1, "仅显示我能兑换的商品"));
        _sortConditionAdapter = new SortConditionAdapter(_sortId, sortConditionItemList);
        _conditionListView.setAdapter(_sortConditionAdapter);

        _popWindow = new PopupWindowUtil(popupview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        _popWindow.setFocusable(true);
        _popWindow.setTouchable(true);
        _popWindow.setOutsideTouchable(true);
        // Together with focus and outside touch, a background drawable lets a touch outside the
        // popup dismiss it.
        _popWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击空白区域popupwindow消失
        popupview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissPopWindow();
            }
        });
        _popWindow.showAsDropDown(convertView);

        _conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null == _sortConditionAdapter) return;
                SortConditionItem sortConditionItem = (SortConditionItem) _sortConditionAdapter.getItem(position);
                _sortId = sortConditionItem.getSortId();
                disMissPopWindow();
                // The branch is chosen by list position: position 0 is the show-all item, and any
                // other position selects only exchangeable gifts.
                if (position == 0) {
                    enough = 0;
                    giftStatus = -1;
                } else {
                    enough = 1;
                    giftStatus = 0;
                }

                // The refresh is posted 150 ms after the popup is dismissed. It resets pageIndex
                // to 1 and requests with the new filter values.
                _ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _ptrClassicFrameLayout.autoRefresh(true);
                    }
                }, 150);
            }
        });
    }

    /**
     * Clearing the field makes a second call do nothing, so the outside-click path and the
     * item-click path can both call it.
     */
    private void disMissPopWindow() {
        if (_popWindow != null) {
            _popWindow.dismiss();
            _popWindow = null;
        }
    }
}
