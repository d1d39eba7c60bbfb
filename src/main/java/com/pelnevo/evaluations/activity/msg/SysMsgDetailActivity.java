/*
 * Shows a paged, pull-to-refresh list of notes for one noteType taken from the launching intent.
 * Tapping a row routes to a detail screen chosen by the note's secondaryType. A long press deletes
 * one note, and the title action deletes all of them. Each request reports back through a
 * MyHandler callback. getData feeds handleRequestResult, which replaces the adapter data for page
 * 1 and appends for later pages, while _page tracks the last page that parsed. Deletions end in
 * handlerDeleteResult, where position -1 means clear-all. Book and homework taps query the server
 * first and navigate only after the reply parses.
 */
package com.pelnevo.evaluations.activity.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.coupon.activity.MeCouponActivity;
import com.pelnevo.common.module.msg.bean.HomeWorkBean;
import com.pelnevo.common.module.order.activity.LogisticsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.bookstore.BookThoughtDetailActivity;
import com.pelnevo.evaluations.activity.event.EventDetailActivity;
import com.pelnevo.evaluations.activity.event.EventZoneActivity;
import com.pelnevo.evaluations.activity.homework.HomeWorkDetailsAcitivity;
import com.pelnevo.evaluations.activity.msg.adapter.MsgDetailAdapter;
import com.pelnevo.evaluations.activity.readingtask.ReadingtaskDetailActivity;
import com.pelnevo.evaluations.beans.BookDetailBean;
import com.pelnevo.evaluations.beans.NoteDetailBean;
import com.pelnevo.evaluations.beans.UserTaskBook;
import com.pelnevo.evaluations.beans.UserTaskBook1;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.T;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SysMsgDetailActivity extends Activity
{

	private TitleBar titleBar;
	private ListView msg_listview;
	private Context context = this;
	private PtrClassicFrameLayout grid_view_frame;
	/**
	 * Last page number whose reply parsed; pages are 1-based, so 0 means nothing has loaded since
	 * the last reset.
	 */
	private int _page = 0;
	/**
	 * Sent as pageSize and also used as the end-of-data threshold in handleRequestResult.
	 */
	private int _pageSize = 30;
	/**
	 * Read once from the "noteType" extra. It picks the title and is sent with the list and
	 * delete-all requests; a missing key reads as 0.
	 */
	private int noteType;
	private MsgDetailAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);
		this.noteType = getIntent().getExtras().getInt("noteType");
		titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		msg_listview = (ListView) this.findViewById(R.id.msg_listview);
		msg_listview.setFooterDividersEnabled(false);
		grid_view_frame = (PtrClassicFrameLayout) this.findViewById(R.id.grid_view_frame);
		grid_view_frame.setLoadMoreEnable(true);
		titleBar.setBackgroundColor(getResources().getColor(R.color.white));
		// Only types 2 to 5 set a title; any other value leaves the TitleBar title unset.
		switch (noteType) {
		case 2:
			titleBar.setTitle("通知公告");
			break;
		case 3:
			titleBar.setTitle("物流助手");
			break;
		case 4:
			titleBar.setTitle("活动信息");
			break;
		case 5:
			titleBar.setTitle("阅读任务");
			break;

		default:
			break;
		}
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
		// Confirmation is shown only when the adapter holds at least one note; confirming calls
		// deleteAll.
		titleBar.addAction(new TitleBar.TextAction("清空")
		{
			@Override
			public void performAction(View view)
			{
				if(mAdapter.getData() != null && mAdapter.getData().size() > 0){
					SweetAlertDialog pDialog = new SweetAlertDialog(SysMsgDetailActivity.this, SweetAlertDialog.WARNING_TYPE);
					pDialog.setTitleText("提示");
					pDialog.setContentText("确定清空所有消息么？");
					pDialog.setCancelText("取消");
					pDialog.setConfirmText("确定");
					pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismissWithAnimation();
						}
					});
					pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismissWithAnimation();
							deleteAll();
						}
					});
					pDialog.show();
				}
			}
		});
		// Pull-to-refresh resets _page and always requests page 1, so handleRequestResult replaces
		// the list rather than appending to it.
		grid_view_frame.setPtrHandler(new PtrDefaultHandler()
		{
			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				_page = 0;
				getData(1);
			}

		});
		// Load-more asks for the page after the last one that parsed; with _page 2 it requests
		// page 3.
		grid_view_frame.setOnLoadMoreListener(new OnLoadMoreListener()
		{
			@Override
			public void loadMore()
			{
				getData(_page + 1);
			}
		});
		mAdapter = new MsgDetailAdapter();
		msg_listview.setAdapter(mAdapter);
		// The adapter shows this view in place of rows when it has no data; both row listeners
		// check for it so it is never treated as a note.
		MREmptyView emptyview = (MREmptyView) LayoutInflater.from(context).inflate(R.layout.item_custom_emptyview, null);
		mAdapter.setEmptyView(emptyview);
		autoRefesh();
		msg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, final int position,
					long arg3)
			{
				// The empty placeholder has no backing note, so a tap on it is ignored.
				if(view instanceof MREmptyView)
					return;
				int secondaryType = mAdapter.getData().get(position).getSecondaryType();
				String args = mAdapter.getData().get(position).getArgs();
				Intent intent = new Intent();
				NoteDetailBean bean = mAdapter.getData().get(position);
				// How args is parsed depends on secondaryType. Types 2, 6 and 7 expect one
				// integer. Types 3, 4 and 5 expect a comma-separated pair. Types 8 and 9 ignore
				// args. For example, args "12,1" under type 3 calls getBookDetails(12, 1).
				switch (secondaryType)
				{
				case 2:
					intent.putExtra("feelId", Integer.valueOf(args));
					intent.setClass(context, BookThoughtDetailActivity.class);
					intent.putExtra("needBottomBtn", true);
					context.startActivity(intent);
					break;
				// Type 3 does not open a screen directly; getBookDetails first checks whether the
				// book is published.
				case 3:
					String[] arr = args.split(",");
					getBookDetails(Integer.valueOf(arr[0]), Integer.valueOf(arr[1]));
					break;
				case 4:
					String[] arr4 = args.split(",");
					intent.putExtra("orderId", Integer.valueOf(arr4[0]));
					intent.putExtra("type", Integer.valueOf(arr4[1]));
					intent.setClass(context, LogisticsActivity.class);
					context.startActivity(intent);
					break;
				case 5:
					String[] arr5 = args.split(",");
					Log.e("@@@", "args:"+args);
					intent.putExtra("activityId", Integer.valueOf(arr5[0]));
					intent.putExtra("eventType", Integer.valueOf(arr5[1]));
					intent.setClass(context, EventDetailActivity.class);
					context.startActivity(intent);
					break;
				// Type 6 fetches the read-task book before opening the homework details.
				case 6:
					int id = Integer.valueOf(args).intValue();
					getHomeWorkDetail(id);
					break;
				case 7://阅读任务
					intent.putExtra("userreadtaskid", Integer.valueOf(args));
					intent.setClass(context, ReadingtaskDetailActivity.class);
					context.startActivity(intent);
					break;
				case 8:
					intent.setClass(context, EventZoneActivity.class);
					context.startActivity(intent);
					break;
				case 9://商城领券
					intent.setClass(context, MeCouponActivity.class);
					context.startActivity(intent);
					break;
				default:
					break;
				}

			}
		});
		// Returning true consumes the long press, so the item click listener does not also fire.
		msg_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, final int position,
					long arg3)
			{
				if (view instanceof MREmptyView)
				{
					return true;
				}
				SweetAlertDialog pDialog = new SweetAlertDialog(SysMsgDetailActivity.this, SweetAlertDialog.WARNING_TYPE);
				pDialog.setTitleText("提示");
				pDialog.setContentText("确定删除这条消息吗？");
				pDialog.setCancelText("取消");
				pDialog.setConfirmText("确定");
				pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
				{

					@Override
					public void onClick(SweetAlertDialog sDialog)
					{
						sDialog.dismissWithAnimation();
					}
				});
				pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
				{

					@Override
					public void onClick(SweetAlertDialog sDialog)
					{
						sDialog.dismissWithAnimation();
						// The note is read at confirm time through the captured position. Its own
						// noticeType, not the activity's noteType, is sent with the delete.
						int noticeType = mAdapter.getData().get(position).getNoticeType();
						int noteId = mAdapter.getData().get(position).getNoteId();
						deleteMsg(noteId + "", noticeType, position);
					}
				});
				pDialog.show();
				return true;
			}
		});
		emptyview.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
			};
		});
		emptyview.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				return true;
			};
		});

	}
	/**
	 * Starts the frame's refresh 100 ms after creation; the PtrHandler above then loads page 1.
	 */
	private void autoRefesh()
	{
		grid_view_frame.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				grid_view_frame.autoRefresh(true);
			}
		}, 100);
	}
	/**
	 * Requests one page of notes for noteType. On success the raw "info" string goes to
	 * handleRequestResult along with the requested page number. On failure both spinners are
	 * stopped and the current rows stay as they are.
	 */
	private void getData(final int page)
	{
		MyHandler callback = new MyHandler()
		{
			@Override
			public void success(Message msg)
			{
				handleRequestResult(page, msg.getData().getString("info"));
			}
			@Override
			public void failed(Message msg)
			{
				grid_view_frame.refreshComplete();
				grid_view_frame.loadMoreComplete(true);
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageIndex", String.valueOf(page));
		params.put("pageSize", String.valueOf(this._pageSize));
		params.put("noteType", "" + noteType);
		new OkHttp3ClientMgrNonModel(ServerAction.GetUserNoteList, params, callback, OkHttp3ClientMgrNonModel.TYPE_GET);
	}
	
	/**
	 * Deletes every note of this noteType. The reply goes to handlerDeleteResult with position -1,
	 * which marks a clear-all; failures are ignored.
	 */
	private void deleteAll()
	{
		MyHandler callback = new MyHandler()
		{
			@Override
			public void success(Message msg)
			{
				Log.e("@@@", "msg:" + msg.getData().getString("info"));
				handlerDeleteResult(msg.getData().getString("info"), -1);

			}
			@Override
			public void failed(Message msg)
			{

			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("noteType", "" + noteType);
		new OkHttp3ClientMgr(this, ServerAction.DeleteAllNote, params, callback, OkHttp3ClientMgr.TYPE_GET);
	}
	/**
	 * Deletes a single note by id. The row position is carried to the callback so that row can be
	 * dropped locally on success.
	 */
	private void deleteMsg(String ids, int noteType, final int position)
	{
		MyHandler callback = new MyHandler()
		{
			@Override
			public void success(Message msg)
			{
				Log.e("@@@", "msg:" + msg.getData().getString("info"));
				handlerDeleteResult(msg.getData().getString("info"), position);

			}
			@Override
			public void failed(Message msg)
			{

			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("ids", "" + ids);
		params.put("noteType", "" + noteType);
		new OkHttp3ClientMgr(this, ServerAction.DeleteNoteResult, params, callback, OkHttp3ClientMgr.TYPE_GET);
	}

	/**
	 * Acts only when the reply's result field is 1. Position -1 resets _page and reloads page 1,
	 * and any other position removes just that row without refetching. Any other result shows a
	 * retry toast, and unparsable JSON is swallowed without a message.
	 */
	private void handlerDeleteResult(String result, int position)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			if (json.getInt("result") == 1)
			{
				if (position == -1)
				{
					_page = 0;
					getData(_page + 1);
				}
				else
				{
					// The position comes from the long press, so it assumes the adapter's list has
					// not changed in between.
					mAdapter.getData().remove(position);
					mAdapter.notifyDataSetChanged();
				}

			}
			else
			{
				T.showShort(context, "删除失败，请重试");
			}
		}
		catch (Exception e)
		{

		}
	}
	/**
	 * Parses the "datalist" array into notes. A parse failure or an empty JSON object leaves data
	 * null and _page unchanged.
	 */
	private void handleRequestResult(final int page, String string)
	{
		ArrayList<NoteDetailBean> data = null;
		try
		{
			JSONObject json = new JSONObject(string);
			if (json.length() > 0)
			{
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<NoteDetailBean>>()
				{
				}.getType();
				data = gson.fromJson(json.getString("datalist"), type);
				// _page advances only on a parsed reply, so a failed load-more is retried with the
				// same page number.
				_page = page;
			}

		}
		catch (Throwable e)
		{

		}
		// Page 1 replaces the list, even with null after a failed parse; later pages append.
		if (page == 1)
		{
			mAdapter.setData(data);
		}
		else
		{
			mAdapter.appendData(data);
		}
		grid_view_frame.refreshComplete();
		grid_view_frame.loadMoreComplete(true);
		// A short or missing page ends load-more. With _pageSize 30, a page of 12 notes sets
		// no-more-data, while a full page of 30 keeps load-more enabled.
		if (data == null || (data != null && data.size() < _pageSize))
		{
			grid_view_frame.setNoMoreData();
		}
	}
	/**
	 * Looks up the read-task book for a user read task id. When the reply's datalist parses to a
	 * book, it opens HomeWorkDetailsAcitivity with a HomeWorkBean carrying both the user read task
	 * id and the book's Id. A parse error skips navigation without a message.
	 */
	private void getHomeWorkDetail(final int id)
	{
		MyHandler callback = new MyHandler()
		{
			@Override
			public void success(Message msg)
			{
				String string = msg.getData().getString("info");
				Gson gson = new Gson();
				Type type = new TypeToken<UserTaskBook1>()
				{
				}.getType();
				UserTaskBook book = new UserTaskBook();
				try
				{
					UserTaskBook1 book1 = gson.fromJson(string.toString(), type);
					book = book1.datalist;
					if (book != null)
					{
						Bundle bundle = new Bundle();
						HomeWorkBean bean = new HomeWorkBean();
						bean.UserReadTaskId = id;
						bean.ReadTaskId = book.Id;
						bundle.putSerializable("bean", bean);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(context, HomeWorkDetailsAcitivity.class);
						context.startActivity(intent); 
					}

				}
				catch (Exception e)
				{
				}
			}
			@Override
			public void failed(Message msg)
			{

			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("userreadtaskid", id + "");
		new OkHttp3ClientMgrNonModel(ServerAction.QueryUserReadTaskBook, map, callback, OkHttp3ClientMgrNonModel.TYPE_GET);
	}
	/**
	 * Fetches book details before opening the book. id and type are copied into finals for the
	 * callback. On failure handleRequestResultB receives a null result, which it ignores.
	 */
	public void getBookDetails(int bookId, int type)
	{
		final int id = bookId;
		final int type1 = type;
		MyHandler callback = new MyHandler()
		{
			@Override
			public void success(Message msg)
			{
				try
				{

					String result = msg.getData().getString("info");
					handleRequestResultB(result,id,type1);
				}
				catch (Throwable e)
				{

				}
			}

			@Override
			public void failed(Message msg)
			{
				try
				{
					handleRequestResultB(null, 0,0);
				}
				catch (Throwable e)
				{

				}
			}

		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("bookId", String.valueOf(bookId));
		map.put("type", String.valueOf(type));
		new OkHttp3ClientMgr(this, ServerAction.GetBookDetailShow, map, callback, OkHttp3ClientMgr.TYPE_GET);
	}
	/**
	 * 处理书籍详情的请求结果
	 */
	private void handleRequestResultB(String result, final int id, final int type)
	{
		// The reply can arrive after the activity has begun finishing; in that case no screen is
		// started and no toast is shown.
		if (isFinishing())
		{
			return;
		}
		if (!TextUtils.isEmpty(result))
		{
			try
			{
				JSONObject json = new JSONObject(result);
				BookDetailBean mBook = null;
				if (json.length() > 0)
				{
					Gson gson = new Gson();
					Type beanType = new TypeToken<BookDetailBean>()
					{
					}.getType();
					mBook = gson.fromJson(json.getString("book"), beanType);

					if (mBook != null)
					{
						// When IsPublish is 1 the book detail opens with isComment 0 and the
						// original type; any other value shows a toast instead.
						if (mBook.IsPublish == 1)
						{
							Intent intent = new Intent();
							intent.putExtra("bookId", Integer.valueOf(id));
							intent.putExtra("isComment",0);
							intent.putExtra("type",Integer.valueOf(type));
							intent.setClass(context, BookDetailActivityNew.class);
							context.startActivity(intent);  
						}
						else
						{
							if (mBook.IsPublish != 1)
							{
								T.showShort(this, "对不起本书已经下架");
								return;
							}
						}

					}
				}
			}
			catch (Throwable e)
			{

			}
		}

	}
}
