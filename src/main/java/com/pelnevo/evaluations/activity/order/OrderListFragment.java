/*
 * Shows one paged list of orders loaded from the server, with pull-to-refresh reloading page 1 and
 * load-more asking for the next page. The mode picks the endpoint, the filter parameter name, the
 * JSON key and the bean type; type is the status filter sent. Each reply goes through
 * handleRequestResult. It replaces or appends adapter data, and a short page stops further
 * load-more. Status-change, refund and payment events trigger the same delayed refresh.
 */
package com.pelnevo.evaluations.activity.order;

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
import com.pelnevo.common.module.order.bean.BookOrderBean;
import com.pelnevo.common.module.order.eventbus.BookOrderRefundEvent;
import com.pelnevo.common.module.order.eventbus.BookOrderStatusEvent;
import com.pelnevo.common.module.order.eventbus.PayEvent;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.order.adapter.BookOrderAdapter;
import com.pelnevo.evaluations.activity.order.adapter.GiftOrderAdapter;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.GiftOrderBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单
 */
public class OrderListFragment extends EventFragment {
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	private ListView mListView;
	private MRBaseAdapter mAdapter;
	/**
	 * Status filter, sent as orderType in mode 0 or as status in mode 1; the comment below lists
	 * what each value means per mode.
	 */
	private int type;

	// 全部:-1 待付款:0 待发货:1 待收货:2
	// 全部:0 待发货:1 待收货:2 交易完成:3
	// 书库订单传递orderType=订单状态 / 积分订单传递status=订单状态

	ArrayList<?> beans = null;
	/**
	 * 1-based page of the latest request. Refresh resets it to 1, load-more increments it before
	 * getData, and each reply writes back the page it answered.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private int mode;// 0=书库订单 1=积分订单

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Installs a new, empty adapter of the matching kind, so rows shown before disappear until the
	 * next reply. mListView must already exist, which means onCreate has run.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if (mode == 0) {
			mAdapter = new BookOrderAdapter();
		} else {
			mAdapter = new GiftOrderAdapter();
		}
		mListView.setAdapter(mAdapter);
		mAdapter.setEmptyView((MREmptyView) LayoutInflater.from(getActivity())
				.inflate(R.layout.item_custom_emptyview, mListView, false));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pager is passed only so the root's layout params resolve against it; the view is not
		// attached here.
		mContentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_order,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setFooterDividersEnabled(false);

		// Both init methods in the activity set this Bundle before the fragment is added, so
		// getArguments is not null on this path.
		mode = getArguments().getInt("mode");

		mAdapter = new BookOrderAdapter();

		mListView.setAdapter(mAdapter);
		mAdapter.setEmptyView((MREmptyView) LayoutInflater.from(getActivity())
				.inflate(R.layout.item_custom_emptyview, mListView, false));

		ptrClassicFrameLayout.setLoadMoreEnable(true);

		// 设置默认刷新处理
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				pageIndex = 1;
				getData();
			}
		});

		// 开启Loading_more模式
		ptrClassicFrameLayout
				.setOnLoadMoreListener(new OnLoadMoreListener() {

					@Override
					public void loadMore() {
						pageIndex += 1;
						getData();
					}
				});
		// The first load goes through auto-refresh, whose handler resets to page 1 and calls
		// getData.
		autoRefresh();
	}

	public void autoRefresh() {
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);
	}

	/**
	 * Sends one GET for the current pageIndex. Mode 0 hits the book-store list endpoint with
	 * orderType and an empty bookName; mode 1 hits the points list endpoint with status. Example:
	 * mode 1, type 2, second page sends status=2, pageIndex=2, pageSize=20.
	 */
	public void getData() {
		final int page = pageIndex;
		MyHandler hanler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String result = msg.getData().getString("info");
				// The page is taken when the request is sent, so each reply lands on its own page.
				handleRequestResult(page, result);
			}

			@Override
			public void failed(Message msg) {
				// org.json rejects an empty reply. A failed request therefore takes
				// handleRequestResult's exception branch, which clears the list and stops
				// load-more.
				handleRequestResult(page, "");

			}
		};

		Map<String, String> params = new HashMap<>();
		if (mode == 0) {
			params.put("orderType", type + "");
			params.put("bookName", "");
		} else {
			params.put("status", type + "");
		}
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		if (mode == 0) {
			new OkHttp3ClientMgrNonModel(ServerAction.GetMyOrderList, params,
					hanler, OkHttp3ClientMgrNonModel.TYPE_GET);
		} else {
			new OkHttp3ClientMgrNonModel(ServerAction.GetChargeOrderList,
					params, hanler, OkHttp3ClientMgrNonModel.TYPE_GET);
		}
	}

	/**
	 * Page 1 replaces the adapter data and later pages are appended. A page shorter than pageSize,
	 * or no list, marks the end: 20 rows keep load-more on, while 7 rows call setNoMoreData.
	 */
	private void handleRequestResult(int page, String result) {
		try {
			JSONObject object = new JSONObject(result);
			// On an empty object, beans keeps the previous page's list, which is then set or
			// appended again below.
			if (object != null && object.length() > 0) {
				Gson gson = new Gson();
				Type type = null;
				if (mode == 0) {
					type = new TypeToken<ArrayList<BookOrderBean>>() {
					}.getType();
				} else {
					type = new TypeToken<ArrayList<GiftOrderBean>>() {
					}.getType();
				}

				// Mode 0 replies carry the array under "list" and mode 1 under "datalist"; a
				// missing key throws JSONException and lands in the catch branch.
				beans = (ArrayList<?>) gson.fromJson(object.getString(mode == 0 ? "list"
						: "datalist"), type);
			}
		} catch (JSONException e) {
			mAdapter.setData(null);
			ptrClassicFrameLayout.refreshComplete();
			ptrClassicFrameLayout.loadMoreComplete(true);
			ptrClassicFrameLayout.setNoMoreData();
			return;
		}
		if (page == 1) {
			mAdapter.setData(beans);
		} else {
			mAdapter.appendData(beans);
		}
		ptrClassicFrameLayout.refreshComplete();
		ptrClassicFrameLayout.loadMoreComplete(true);

		if (beans == null || beans.size() < pageSize) {
			ptrClassicFrameLayout.setNoMoreData();
		}
		pageIndex = page;
	}

	/**
	 * Like the two handlers below, this repeats autoRefresh's delayed pull-to-refresh, so the list
	 * reloads from page 1 after the event.
	 */
	@Subscribe
	public void onEventMainThread(BookOrderStatusEvent event) {
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);
	}

	@Subscribe
	public void onEventMainThread(BookOrderRefundEvent event) {
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);
	}

	@Subscribe
	public void onEventMainThread(PayEvent event) {
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);
	}
}
