/*
 * Lists the groups of system notes. Tapping a group opens SysMsgDetailActivity with that group's
 * notice type as the noteType extra. On creation it clears the stored has-message flag and posts a
 * MsgComePushEvent "clear" on the default EventBus. Groups are refetched on every onResume, so
 * returning from the detail screen reloads them. One group, matched by name, is removed before the
 * list is shown.
 */
package com.pelnevo.evaluations.activity.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.jpush.eventbus.MsgComePushEvent;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.msg.adapter.MsgAdapter;
import com.pelnevo.evaluations.beans.NoteGroupBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SystemMsgActivity extends Activity
{

	private TitleBar titleBar;
	private ListView msg_listview;
	private Context context = this;
	private MsgAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_msg);
		titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		msg_listview = (ListView) this.findViewById(R.id.msg_listview);
		msg_listview.setFooterDividersEnabled(false);
		titleBar.setBackgroundColor(getResources().getColor(R.color.white));
		titleBar.setTitle("系统消息");
		titleBar.setTitleColor(getResources().getColor(R.color.default_green));
		titleBar.setDividerColor(Color.GRAY);
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
		titleBar.setLeftClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		msg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				Intent intent = new Intent();
				intent.setClass(context, SysMsgDetailActivity.class);
				// The group's noticeType becomes the detail screen's noteType, which selects its
				// title and request parameters.
				intent.putExtra("noteType", mAdapter.getData().get(position).getNoticeType());
				startActivityForResult(intent, 1);
			}
		});
		mAdapter = new MsgAdapter();
		MREmptyView emptyview = (MREmptyView) LayoutInflater.from(context).inflate(R.layout.item_custom_emptyview, null);
		mAdapter.setEmptyView(emptyview);
		msg_listview.setAdapter(mAdapter);
		UserSP sp = new UserSP(context);
		sp.setHasMessage("0");
		EventBus.getDefault().post(new MsgComePushEvent("clear"));
		emptyview.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

			}
		});
	}
	/**
	 * Fetching here rather than in onCreate lets the list reflect deletions made in the detail
	 * screen.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		getData();
	}
	private void getData() 
	{
		MyHandler callback = new MyHandler()
		{
			@Override
			public void success(Message msg)
			{
				handleRequestResult(msg.getData().getString("info"));
			}

			@Override
			public void failed(Message msg)
			{

			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("groupType", "0");
		new OkHttp3ClientMgrNonModel(ServerAction.GetAllNoteGroup, map, callback, OkHttp3ClientMgrNonModel.TYPE_GET);
	}

	/**
	 * Parses "datalist" into groups. setData is reached only after a parse, so a failed or empty
	 * reply keeps whatever list is already shown.
	 */
	private void handleRequestResult(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			if (json.length() > 0)
			{
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<NoteGroupBean>>()
				{
				}.getType();
				ArrayList<NoteGroupBean> data = gson.fromJson(json.getString("datalist"), type);
				if(data != null && data.size() > 0){
					for (int i = 0; i < data.size(); i++) {
						// A group whose name equals this literal is removed so it never appears in
						// the list.
						if("活动消息".equals(data.get(i).getGroupName())){
							data.remove(i);
						}
					}
				}
				mAdapter.setData(data);
			}
		}
		catch (Throwable e)
		{

		}
	}

}
