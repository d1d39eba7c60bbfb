/*
 * Lists the events of one state in a paged pull-to-refresh list, and opens EventDetailActivity for
 * a tapped row. A pull asks for page 1 and replaces the list, while load-more asks for _page + 1
 * and appends. _page changes only when a response is handled, so it always holds the last page
 * handled. setCurretnState should run before the first auto refresh, because getData reads _state
 * when it sends each request.
 */
package com.pelnevo.evaluations.activity.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.MRBaseFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.event.adapter.EventItemAdapter;
import com.pelnevo.evaluations.beans.EventItemBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventCategoryFragment extends MRBaseFragment {
	/** 当前活动状态 */
	private int _state;
	/**
	 * Starts at 0 and is set to 1 on pull; load-more then counts up from the last page handled.
	 */
	private int _page = 0;
	/**
	 * Sent as the page size and reused as the end test: a page with fewer items means no more
	 * data.
	 */
	private int _pageSize = 30;
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	private EventItemAdapter _adapter;

	/**
	 * 设置当前活动状态
	 * 
	 * @param state
	 */
	public void setCurretnState(int state) {
		// Only later requests see the new value; the rows already loaded are not fetched again.
		this._state = state;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_eventcategory,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		initView();
	}

	private void initView() {
		this.ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
		ListView listView = (ListView) findViewById(R.id.list_view);
		this._adapter = new EventItemAdapter();
		listView.setAdapter(this._adapter);
		
		// 初始化一个empty view
		this._adapter.setEmptyView((MREmptyView) LayoutInflater.from(
				listView.getContext()).inflate(
				R.layout.item_custom_emptyview, listView, false));
		
		// Unlike the single-list fragments, this one pages, so the load-more footer is enabled.
		this.ptrClassicFrameLayout.setLoadMoreEnable(true);
		listView.setFooterDividersEnabled(false);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row bean is read through the parent, and a null item is skipped so nothing
				// is launched.
				EventItemBean item = (EventItemBean) parent
						.getItemAtPosition(position);
				if (item != null) {
					Intent intent = new Intent(getContext(),
							EventDetailActivity.class);
					// These extra keys match the ones EventDetailActivity reads in its initView.
					intent.putExtra("eventType", item.getActivityType());
					intent.putExtra("activityId", item.getActivityId());
					intent.putExtra("eventName", item.getActivityName());
					getContext().startActivity(intent);
				}
			}

		});
		
		this.ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// _page is reset before the request so that a later load-more counts from page 1.
				_page = 1;
				getData(_page);
			}
		});

		this.ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener(){

			@Override
			public void loadMore() {
				// _page is not advanced here; for example, after page 2 is handled this asks for
				// page 3, and _page becomes 3 only when that response is handled.
				getData(_page+1);
			}
			
		});
		// 开启加载动画
		this.ptrClassicFrameLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 100);
	}

	/**
	 * 获取数据
	 * @param page
	 */
	private void getData(final int page) {

		MyHandler handler = new MyHandler() {

			@Override
			public void failed(Message msg) {
				// The page number travels with the callback, so the result is replaced or appended
				// for the page that was asked for.
				handleRequestResult(page, null);
			}

			@Override
			public void success(Message msg) {
				Bundle data = msg.getData();
				String info = data.getString("info");
				handleRequestResult(page, info);
			}

		};

		Map<String, String> params = new HashMap<String, String>();
		params.put("state", String.valueOf(_state));
		params.put("orderbytype", String.valueOf(3));
		// Page indexes are 1-based: a pull sends 1 and load-more counts up from there.
		params.put("pageIndex", String.valueOf(page));
		params.put("pageSize", String.valueOf(_pageSize));
		new OkHttp3ClientMgrNonModel(
				ServerAction.GetAllActivity, params, handler, 0);
	}
	
	/**
	 * Parsing matches the prize list: a null, empty or malformed body, or a bad "dataList", leaves
	 * data null.
	 */
	private void handleRequestResult(int page, String info) {
		if (_adapter != null) {
			ArrayList<EventItemBean> data = null;
			try {
				JSONObject body = new JSONObject(info);
				if (body.length() > 0) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<EventItemBean>>() {
					}.getType();
					try {
						data = gson.fromJson(
								body.getString("dataList"), type);
					} catch (Exception e1) {
					}
				}
			} catch (Throwable e) {
			}
			// Page 1 replaces the list and any later page appends to it.
			if (page == 1) {
				this._adapter.setData(data);
			} else {
				this._adapter.appendData(data);
			}

			this.ptrClassicFrameLayout.refreshComplete();
			this.ptrClassicFrameLayout.loadMoreComplete(true);
			// With 30 items more pages stay possible, while 12 items, an empty list or a failed
			// request turn load-more off.
			if (data == null || data.size() < _pageSize)
				this.ptrClassicFrameLayout.setNoMoreData();

			// Recorded even when the page returned nothing, so the next load-more asks for the
			// page after this one.
			this._page = page;
		}
	}

}
