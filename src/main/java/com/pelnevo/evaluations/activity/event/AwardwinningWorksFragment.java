/*
 * Shows a pull-to-refresh list of prize entries for one event, fetched from the server by activity
 * id. onCreate builds the list, and a delayed auto refresh fires the refresh handler, which calls
 * getData. The network callback hands the response text to handleRequestResult, which parses the
 * "dataList" array into beans, gives them to the adapter and ends the refresh indicator.
 * setEventId has to run before onCreate, because the adapter takes the event name when it is built
 * and the request reads the id. Subscribed events update the like state of one entry in place.
 */
package com.pelnevo.evaluations.activity.event;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.event.adapter.AwardwinningWorksItemAdapter;
import com.pelnevo.evaluations.beans.PrizeItemBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.AwardwinningWorksEvent;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 获奖作品
 * 
 */
public class AwardwinningWorksFragment extends EventFragment {

	/**
	 * Pull-to-refresh wrapper around the list, kept so handleRequestResult can end the refresh
	 * animation.
	 */
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	private AwardwinningWorksItemAdapter _adapter;

	/**
	 * Both values come from setEventId; the name is passed to the adapter and the id is sent as
	 * "activityId".
	 */
	private String _eventName;
	private int _eventId;

	public void setEventId(int id, String eventName) {
		this._eventId = id;
		this._eventName = eventName;
	}


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view pager is given only as the parent for layout params; attachToRoot is false, so
		// the view is not added to it here.
		mContentView = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_eventcategory,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		initView();
	}


	private void initView() {
		this.ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
		ListView listView = (ListView) findViewById(R.id.list_view);
		// The adapter copies the event name at this moment, so a later setEventId call does not
		// reach it.
		this._adapter = new AwardwinningWorksItemAdapter(_eventName);
		listView.setAdapter(this._adapter);

		// 初始化一个empty view
		this._adapter
				.setEmptyView((MREmptyView) LayoutInflater.from(
						listView.getContext()).inflate(
						R.layout.item_custom_emptyview, listView, false));

		// Load-more stays off because the request sends no page parameters and returns the whole
		// list at once.
		this.ptrClassicFrameLayout.setLoadMoreEnable(false);
		listView.setFooterDividersEnabled(false);

		this.ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getData();
			}
		});

		// 开启加载动画
		this.ptrClassicFrameLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Starts a refresh as if the user had pulled, which calls onRefreshBegin and so
				// getData; this is how the first load happens.
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 100);
	}

	/**
	 * 获取数据
	 */
	private void getData() {

		// Both callbacks end in handleRequestResult, so the refresh indicator stops on failure
		// too.
		MyHandler handler = new MyHandler() {

			@Override
			public void failed(Message msg) {
				handleRequestResult( null);
			}

			@Override
			public void success(Message msg) {
				Bundle data = msg.getData();
				// The server response body arrives as a string under the "info" key of the message
				// bundle.
				String info = data.getString("info");
				handleRequestResult( info);
			}

		};

		Map<String, String> params = new HashMap<String, String>();
		params.put("activityId", String.valueOf(this._eventId));
		new OkHttp3ClientMgrNonModel(
				ServerAction.GetPrizeFeel, params, handler, 0);
	}

	/**
	 * A null or malformed body makes the JSONObject constructor throw, which the outer catch
	 * swallows, leaving data null; an empty object "{}" skips parsing with the same result.
	 */
	private void handleRequestResult( String info) {
		if (_adapter != null) {
			ArrayList<PrizeItemBean> data = null;
			try {
				JSONObject body = new JSONObject(info);
				if (body.length() > 0) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<PrizeItemBean>>() {
					}.getType();
					try {
						// "dataList" is read as text and parsed again by Gson; a missing key or a
						// wrong shape throws into the inner catch and leaves data null.
						data = gson.fromJson(
								body.getString("dataList"), type);
					} catch (Exception e1) {
					}
				}
			} catch (Throwable e) {
			}
			// Runs on every outcome, so a failed request replaces the shown list with null data.
			this._adapter.setData(data);
			this.ptrClassicFrameLayout.refreshComplete();
		}
	}

	@Subscribe
	public void onEventMainThread(AwardwinningWorksEvent event) {
		// Ignored until initView has built the adapter; otherwise the entry matching the feel id
		// gets the new count and like flag.
		if (this._adapter != null && event != null)
			this._adapter.updateStatue(event.getFeelId(), event.getGoodCont(),
					event.getIsGood());
	}

}
