/*
 * Discovery tab showing header shortcuts above a pull-to-refresh grid of hot gifts. Shortcuts open
 * the gift shop (two of them), reading tasks and the event zone. A manual pull, or the automatic
 * refresh posted 150 ms after creation, calls getData. getData sends a GetHotGift request whose
 * handler passes the JSON text, or null on failure, to handleRequestData. handleRequestData ends
 * the refresh, picks the column count and hands the gift list to GiftShopAdapter. The message icon
 * starts from the stored UserSP flag, and event-bus callbacks later update it and the new-task
 * text.
 */
package com.pelnevo.evaluations.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.jpush.eventbus.MsgComePushEvent;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.event.EventZoneActivity;
import com.pelnevo.evaluations.activity.giftshop.GiftShopActivity;
import com.pelnevo.evaluations.activity.giftshop.adapter.GiftShopAdapter;
import com.pelnevo.evaluations.activity.msg.SystemMsgActivity;
import com.pelnevo.evaluations.activity.readingtask.ReadingtaskActivity;
import com.pelnevo.evaluations.beans.GiftBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.UpdateHasNewEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.DensityUtils;
import com.pelnevo.evaluations.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现模块
 */
public class FragmentDiscovery extends EventFragment {

	private TitleBar titleBar;
	private PtrClassicFrameLayout _ptrClassicFrameLayout;
	private GridViewWithHeaderAndFooter gridView;

	private LinearLayout ly_disvover_pointmart;
	private RelativeLayout ly_disvover_taget, ly_disvover_activity;
	private TextView txt_new_task;

	private ImageButton imgbtn_more;

	private GiftShopAdapter mAdapter;

	private ImageView img_msg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The viewpager only supplies layout parameters (attach is false), and the findViewById
		// lookups below run against this inflated view.
		mContentView = inflater.inflate(R.layout.fragment_discovery,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("发现");

		// Inflated with no parent, so the header is attached to the grid only by addHeaderView
		// below.
		View headview = LayoutInflater.from(getContext()).inflate(R.layout.head_discovery, null);

		ly_disvover_pointmart = (LinearLayout) headview.findViewById(R.id.ly_disvover_pointmart);
		ly_disvover_taget = (RelativeLayout) headview.findViewById(R.id.ly_disvover_taget);
		ly_disvover_activity = (RelativeLayout) headview.findViewById(R.id.ly_disvover_activity);
		txt_new_task = (TextView) headview.findViewById(R.id.txt_new_task);
		imgbtn_more = (ImageButton) headview.findViewById(R.id.imgbtn_more);

		_ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);

		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridView);
		gridView.addHeaderView(headview);
		mAdapter = new GiftShopAdapter();
		// Height left after a fixed 351 dp block; e.g. if dp2px returns 1053 on a 1920-pixel-high
		// screen, h is 867, which is handed to the adapter.
		int h = getResources().getDisplayMetrics().heightPixels - DensityUtils.dp2px(getContext(), 351);
		mAdapter.setParentHeight(h);
		gridView.setAdapter(mAdapter);
		mAdapter.setEmptyView((MREmptyView) LayoutInflater.from(getActivity()).inflate(
				R.layout.item_custom_emptyview, gridView, false));

		// The view returned by addAction is kept so the icon can be swapped between the plain and
		// new-message images later.
		img_msg = (ImageView) titleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_msg_green) {
			@Override
			public void performAction(View view) {
				Intent intent_systemmsg = new Intent(view.getContext(), SystemMsgActivity.class);
				startActivity(intent_systemmsg);
			}
		});

		ly_disvover_pointmart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), GiftShopActivity.class);
				startActivity(intent);
			}
		});

		ly_disvover_taget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), ReadingtaskActivity.class);
				startActivity(intent);
			}
		});

		ly_disvover_activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), EventZoneActivity.class);
				startActivity(intent);
			}
		});

		imgbtn_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), GiftShopActivity.class);
				startActivity(intent);
			}
		});

		_ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getData();
			}
		});
		// Only pull-down refresh is used; the gift list comes from one request with no paging.
		_ptrClassicFrameLayout.setLoadMoreEnable(false);
		// The first load is posted with a delay and goes through autoRefresh, so it follows the
		// same onRefreshBegin path as a manual pull.
		_ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				_ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);

		// A stored value of "1" means unread messages; any other value shows the plain icon.
		String ishasmsg = new UserSP(getActivity()).getHasMessage();
	
		if (ishasmsg.equals("1")) {
			img_msg.setImageResource(R.drawable.icon_msg_new_green);
		} else {
			img_msg.setImageResource(R.drawable.icon_msg_green);
		}

	}

	private void getData() {
		// A new handler is built for each request, and both outcomes go through handleRequestData
		// so the refresh indicator is also ended on failure.
		MyHandler hanler = new MyHandler() {
			@Override
			public void success(Message msg) {

				// The server response text is read from the message bundle under the key "info".
				handleRequestData(msg.getData().getString("info"));
			}

			@Override
			public void failed(Message msg) {
				handleRequestData(null);
			}
		};
		new OkHttp3ClientMgrNonModel(ServerAction.GetHotGift, null, hanler, 0);
	}

	/**
	 * Expects an object such as {"datalist":[{...},{...}]}, which yields two GiftBean items. Empty
	 * text, {} or any parse error leaves data null, and both exceptions are swallowed so the
	 * screen still updates.
	 */
	private void handleRequestData(String info) {
		ArrayList<GiftBean> data = null;
		if (!Utility.isEmpty(info)) {
			JSONObject _dataJsonObj;
			try {
				_dataJsonObj = new JSONObject(info);
				if (_dataJsonObj != null && _dataJsonObj.length() > 0) {

					Gson gson = new Gson();
					Type typeToken = new TypeToken<ArrayList<GiftBean>>() {
					}.getType();
					try {
						data = gson.fromJson(_dataJsonObj.getString("datalist"), typeToken);
					} catch (Exception e) {
					}
				}
			} catch (JSONException e) {
			}

		}
		// Called before the adapter update, whatever the parse result.
		_ptrClassicFrameLayout.refreshComplete();
		if (data != null && data.size() > 0) {
			// Two columns when gifts exist. A null or empty list switches to one column, so
			// whatever the adapter shows for no data spans the full width.
			gridView.setNumColumns(2);
		} else {
			gridView.setNumColumns(1);
		}
		mAdapter.setData(data);
	}

	// 订阅消息到达事件
	@Subscribe
	public void onEventMainThread(MsgComePushEvent event) {
		// A "clear" message resets the icon. Any other message marks new messages, and neither
		// case writes the UserSP flag.
		if (event.getMsg().equals("clear")) {
			img_msg.setImageResource(R.drawable.icon_msg_green);
			return;
		}
		img_msg.setImageResource(R.drawable.icon_msg_new_green);
	}

	@Subscribe
	public void onEventMainThread(UpdateHasNewEvent event) {
		// Ignores events that arrive with no event or before the header text view exists.
		if (event == null || txt_new_task == null)
			return;
		// An empty or missing event title selects the no-new-task text; any title selects the
		// has-new-task text.
		txt_new_task.setText(com.pelnevo.evaluations.utils.Utility.isEmpty(event.getEventTitle()) ? "没有新任务哦~"
				: "你有新任务哦");

	}
}
