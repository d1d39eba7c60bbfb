/*
 * Shows a paged list of book orders of one order type, loaded from the server with pull-to-refresh
 * and load-more. Refresh resets the shared pageIndex to 1 and load-more increments it, and both
 * call getData. getData sends the request and routes the response, or an empty string on failure,
 * into handleRequestResult. That method replaces the list for page 1, appends for later pages, and
 * ends paging when a page comes back short. A BookOrderStatusEvent triggers a fresh reload.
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
import com.pelnevo.common.module.order.eventbus.BookOrderStatusEvent;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.order.adapter.BookOrderAdapter;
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

public class BookOrderFragment extends EventFragment {

	/**
	 * Sent as orderType with each request; if it is never set, 0 is sent.
	 */
	private int type;
	
	public void setType(int type) {
		this.type = type;
	}

	private PtrClassicFrameLayout ptrClassicFrameLayout;
	private ListView mListView;
	private BookOrderAdapter mAdapter;

	/**
	 * Page last requested: reset to 1 by refresh, incremented by load-more, and set again from the
	 * page that a parsed response belongs to.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view pager is passed only for layout parameters; with attachToRoot false the view is
		// not added to it.
		mContentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_order, (ViewGroup) getActivity().findViewById(R.id.viewpager),
				false);

		ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setFooterDividersEnabled(false);

		mAdapter = new BookOrderAdapter();
		mListView.setAdapter(mAdapter);
		MREmptyView emptyView = (MREmptyView) LayoutInflater.from(getActivity()).inflate(R.layout.item_custom_emptyview, mListView, false);
		mAdapter.setEmptyView(emptyView);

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

		// autoRefresh runs onRefreshBegin, so the first page loads through the same path as a
		// manual pull.
		ptrClassicFrameLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);
	}

	private void getData(final int page) {
		MyHandler hanler = new MyHandler() {

			@Override
			public void success(Message msg) {
				Bundle data = msg.getData();
				String result = data.getString("info");
				handleRequestResult(page, result);

			}

			@Override
			public void failed(Message msg) {
				handleRequestResult(page, "");
			}
		};

		Map<String, String> params = new HashMap<String, String>();
		params.put("orderType", "" + type);
		params.put("bookName", "");
		// Sends the field rather than the page argument; both hold the same number because each
		// caller updates pageIndex before calling.
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		
		new OkHttp3ClientMgrNonModel(ServerAction.GetMyOrderList, params, hanler,
				OkHttp3ClientMgrNonModel.TYPE_GET);

	}

	private void handleRequestResult(final int page, String result) {

		try {
			// An empty or malformed result, including the empty string passed on failure, makes
			// this constructor throw, so the catch block below handles it.
			JSONObject object = new JSONObject(result);
			if (object != null && object.length() > 0) {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<BookOrderBean>>() {
				}.getType();
				ArrayList<BookOrderBean> beans = gson.fromJson(
						object.getString("list"), type);
				
				if (page == 1) {
					mAdapter.setData(beans);
				} else {
					mAdapter.appendData(beans);
				}

				ptrClassicFrameLayout.refreshComplete();
				ptrClassicFrameLayout.loadMoreComplete(true);
				// A page with fewer than pageSize rows is the last: with pageSize 20, a page of 13
				// rows turns off further load-more.
				if (beans == null || beans.size() < pageSize) {
					ptrClassicFrameLayout.setNoMoreData();
				}
				pageIndex = page;
			}
		} catch (JSONException e) {
			// Any parse failure clears the whole list and stops load-more, even when only a later
			// page failed.
			mAdapter.setData(null);
			ptrClassicFrameLayout.refreshComplete();
			ptrClassicFrameLayout.loadMoreComplete(true);
			ptrClassicFrameLayout.setNoMoreData();
		}
	}
	
	@Subscribe
    public void onEventMainThread(BookOrderStatusEvent event) {
		// Posting to the view runs the reload on the UI thread after 150 ms, and autoRefresh
		// starts again from page 1.
		ptrClassicFrameLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);
    }

}
