/*
 * Shows one paged list of orders inside a view pager page, either book orders (mode 0) or gift
 * orders (any other mode), filtered by type. Pull-to-refresh resets pageIndex to 1 and load-more
 * increments it; both call getData, which builds query parameters and creates a GET request whose
 * handler passes the response text to handleRequestResult. That method parses the page with Gson,
 * replaces or appends adapter rows, ends both loading indicators, and turns off further paging
 * when a page is short. Order status, refund and payment events each trigger the same delayed
 * refresh from page 1.
 */
package com.pelnevo.common.module.order.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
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
import com.pelnevo.common.module.base.activity.EventFragment;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;
import com.pelnevo.common.module.base.widget.MREmptyView;
import com.pelnevo.common.module.order.adapter.BookOrderAdapter;
import com.pelnevo.common.module.order.adapter.GiftOrderAdapter;
import com.pelnevo.common.module.order.bean.BookOrderBean;
import com.pelnevo.common.module.order.bean.GiftOrderBean;
import com.pelnevo.common.module.order.eventbus.BookOrderRefundEvent;
import com.pelnevo.common.module.order.eventbus.BookOrderStatusEvent;
import com.pelnevo.common.module.order.eventbus.GiftOrderStatusEvent;
import com.pelnevo.common.module.order.eventbus.PayEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单,此类为某一订单集合的fragment
 * （eg：待付款订单/全部订单）
 *
 */

public class OrderListFragment extends EventFragment {

    private ListView mListView;

    private PtrClassicFrameLayout ptrClassicFrameLayout;

    private MRBaseAdapter mAdapter;

    /**
     * Order filter sent as "orderType" for book orders or "status" for gift orders; setType names
     * -1 all, 0 awaiting payment, 1 awaiting shipment and 2 awaiting receipt.
     */
    private int type;

    /**
     * Chooses the adapter, the server action and the JSON key of the row array: 0 means books and
     * "list", anything else means gifts and "datalist".
     */
    private int mode;

    /**
     * Holds the last parsed page; it is cleared for each response, so an empty or failed response
     * applies no rows below.
     */
    ArrayList<?> beans = null;

    /**
     * One-based page to request next; handleRequestResult writes it back after each response.
     */
    private int pageIndex = 1;

    private int pageSize = 20;

    /**
     * Only stores the filter and the tracking page name; it does not reload, and values outside
     * -1..2 leave the page name unchanged.
     */
    public void setType(int type) {
        this.type = type;
        if (type == -1) {
            setTCPageName("我的订单-全部");
        } else if (type == 0) {
            setTCPageName("我的订单-待付款");
        } else if (type == 1) {
            setTCPageName("我的订单-待发货");
        } else if (type == 2) {
            setTCPageName("我的订单-待收货");
        }
    }

    /**
     * mListView is assigned in onCreate, so calling this earlier throws a NullPointerException.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            mAdapter = new BookOrderAdapter();
        } else {
            mAdapter = new GiftOrderAdapter();
        }
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager is passed as parent only for layout parameters; attachToRoot is false, so the
        // view is not added here.
        mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.order_fragment_order_list, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setFooterDividersEnabled(false);
        // Arguments must be set; a bundle without "mode" reads as 0, which selects book orders.
        mode = getArguments().getInt("mode");
        if (mode == 0) {
            mAdapter = new BookOrderAdapter();
        } else {
            mAdapter = new GiftOrderAdapter();
        }
        MREmptyView view = (MREmptyView) LayoutInflater.from(getActivity()).inflate(R.layout.item_custom_emptyview_new, mListView, false);

        view.setImage(R.drawable.no_order);
        view.setText("您还没有任何订单哦...");

        mAdapter.setEmptyView(view);
        mListView.setAdapter(mAdapter);
        ptrClassicFrameLayout.setLoadMoreEnable(true);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                getData();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                pageIndex++;
                getData();
            }
        });
        // The first load goes through the refresh header, so onRefreshBegin loads page 1.
        autoRefresh();
    }


    /**
     * Defers 150 ms on the frame's message queue, then the library's autoRefresh fires
     * onRefreshBegin, which resets to page 1.
     */
    public void autoRefresh() {
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Both callbacks read the pageIndex field at response time; on failure the empty string makes
     * the JSONObject constructor throw, so handleRequestResult takes its error path.
     */
    public void getData() {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                handleRequestResult(pageIndex, info);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(pageIndex, "");
            }
        };
        // Example: book mode, type -1, page 2 sends orderType=-1, bookName empty, pageIndex=2,
        // pageSize=20.
        Map<String, String> params = new HashMap<>();
        if (mode == 0) {
            params.put("orderType", type + "");
            params.put("bookName", "");
        } else {
            params.put("status", type + "");
        }
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        if (mode == 0)
            new OkHttp3ClientMgrNonModel(ServerAction.GetMyOrderList, params, handler, OkHttp3ClientMgrNonModel.TYPE_GET);
        else
            new OkHttp3ClientMgrNonModel(ServerAction.GetChargeOrderList, params, handler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    private void handleRequestResult(int pageIndex, String info) {
        JSONObject jsonObject = null;
        beans = null;
        try {
            jsonObject = new JSONObject(info);
            // An empty object leaves beans null and skips parsing.
            if (jsonObject.length() > 0) {
                Gson gson = new Gson();
                Type listType;
                if (mode == 0)
                    listType = new TypeToken<ArrayList<BookOrderBean>>() {
                    }.getType();
                else
                    listType = new TypeToken<ArrayList<GiftOrderBean>>() {
                    }.getType();
                // A response without the expected key throws JSONException and ends in the catch
                // block.
                beans = gson.fromJson(jsonObject.getString(mode == 0 ? "list" : "datalist"), listType);
            }

        } catch (JSONException e) {
            // After a parse failure this clears the list and ends loading, then returns.
            mAdapter.setData(null);
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            ptrClassicFrameLayout.setNoMoreData();
            return;
        }

        // Page 1 replaces the rows even when beans is null, emptying the list; later pages append
        // only a non-null result.
        if (pageIndex == 1) {
            mAdapter.setData(beans);
        } else if (beans != null) {
            mAdapter.appendData(beans);
        }
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        // A short page ends paging: 13 rows < 20 disables load-more, while exactly 20 keeps it on,
        // so the next request may return nothing.
        if (beans == null || beans.size() < pageSize) {
            ptrClassicFrameLayout.setNoMoreData();
        }
        this.pageIndex = pageIndex;
    }

    /**
     * Reloads from page 1 with the same 150 ms delay as autoRefresh.
     */
    @Subscribe
    public void onEventMainThread(BookOrderStatusEvent bookOrderStatusEvent) {
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    @Subscribe
    public void onEventMainThread(BookOrderRefundEvent bookOrderRefundEvent) {
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    @Subscribe
    public void onEventMainThread(PayEvent payEvent) {
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * No mode check is made, so a book-order list reloads on gift events too, and the reverse for
     * the book events above.
     */
    @Subscribe
    public void onEventMainThread(GiftOrderStatusEvent giftOrderStatusEvent) {
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }
}
