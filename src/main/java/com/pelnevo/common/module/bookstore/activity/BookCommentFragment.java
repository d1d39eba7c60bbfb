/*
 * Shows a paged, sortable list of comments for one book, with a like toggle and an entry to write
 * a new comment. Pull-to-refresh, load-more, the sort and filter buttons and the event subscriber
 * all call getData, which sends page, page size, sort order and classmate filter.
 * handleRequestResult then replaces or appends the adapter data, switches between list and empty
 * view, and records the page. The adapter and theme colours are built in onCreate from the book
 * id, source and teacher flag, so setSource and changeTheme belong before it. The like button
 * reads and updates the host BookDetailActivity.
 */
package com.pelnevo.common.module.bookstore.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgr;
import com.pelnevo.common.communiation.OkHttp3ClientMgrNonModel;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.activity.EventFragment;
import com.pelnevo.common.module.base.widget.MREmptyView;
import com.pelnevo.common.module.bookstore.adapter.BookCommentAdapter;
import com.pelnevo.common.module.bookstore.bean.CommentBean;
import com.pelnevo.common.module.bookstore.bean.CommentResult;
import com.pelnevo.common.utils.DensityUtils;
import com.pelnevo.common.utils.T;
import com.pelnevo.common.utils.TCAgentUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class BookCommentFragment extends EventFragment {

	private LinearLayout empty_view;

	private RecyclerAdapterWithHF recyclerAdapterWithHF;
	private BookCommentAdapter adapter;
	private ImageView iv_praise;
	private RelativeLayout rl_praise;
	private Button btnGoodComment;
	private Button btnNewComment;
	private Button btnOnlyClass;
	private RecyclerView listView;
	private TextView tv_comment;

	/**
	 * 0 asks for the highlighted order and 1 for newest, as set by the two sort buttons; it starts
	 * at 0.
	 */
	private int orderBy;
	private int _bookId;
	private int _comeFrom;
	/**
	 * Last page handled; the refresh handler and sort buttons set it to 1, load-more asks for
	 * _page + 1, and handleRequestResult stores the page it handled.
	 */
	private int _page = 0;
	/**
	 * Sent to the server and also used as the end test: a page with fewer items than this stops
	 * load-more.
	 */
	private int _pageSize = 20;
	/**
	 * 1 limits the list to classmates' comments and 0 shows all; the only-class button flips it.
	 */
	private int _byClassmate = 0;
	/**
	 * Reset to null before each response is parsed, so a failed parse counts as an empty page.
	 */
	ArrayList<CommentBean> commentBeens = null;
	private boolean isShow = false;// 是否显示自己班的同学评论

	private PtrClassicFrameLayout listViewFrame;

	/**
	 * The adapter gets these values once in initView, while getData reads them again on every
	 * request.
	 */
	public void setSource(int bookId, int comeFrom) {
		_bookId = bookId;
		_comeFrom = comeFrom;
	}

	/**
	 * Set only by changeTheme and read in initView for the adapter and colours, so it has to be
	 * set before onCreate.
	 */
	private boolean isTeacher = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with the activity's ll_content only as layout parent, not
		// attached, and wired up right away.
		mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_book_comment_new,
				(ViewGroup) getActivity().findViewById(R.id.ll_content), false);
		initView();

        setTCPageName("书籍评论");
	}

	private void initView() {
		iv_praise = (ImageView) findViewById(R.id.iv_praise);
		rl_praise = (RelativeLayout) findViewById(R.id.rl_praise);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		empty_view = (LinearLayout) findViewById(R.id.empty_view);
		btnGoodComment = (Button) findViewById(R.id.btn_good_comment);
		btnNewComment = (Button) findViewById(R.id.btn_new_comment);
		btnOnlyClass = (Button) findViewById(R.id.btn_only_class);
		listViewFrame = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);

		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Frame height is the screen height minus the status bar minus 257dp; e.g. 1920px screen,
		// 72px bar, 257dp at density 3 = 771px gives 1077px.
		LinearLayout.LayoutParams paramListView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wm.getDefaultDisplay().getHeight()-DensityUtils.getStatusBarHeight(getActivity()) - DensityUtils.dp2px(getActivity(), 257));
		listViewFrame.setLayoutParams(paramListView);
		
		listView = (RecyclerView) findViewById(R.id.list_view);
		listView.setLayoutManager(new LinearLayoutManager(getActivity()));

		adapter = new BookCommentAdapter(getActivity(), _bookId, _comeFrom,isTeacher);
		recyclerAdapterWithHF = new RecyclerAdapterWithHF(adapter);
		listView.setAdapter(recyclerAdapterWithHF);
		MREmptyView noData = (MREmptyView) LayoutInflater.from(getActivity()).inflate(R.layout.item_custom_emptyview_new,
				listView, false);
		adapter.setEmptyView(noData);

		listViewFrame.setLoadMoreEnable(true);

		listViewFrame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout pullToRefreshBase) {
				// Page 1 makes handleRequestResult replace the list instead of appending.
				_page = 1;
				getData(1);
			}
		});


		listViewFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// _page only advances once the response is handled, so a second load-more before
				// then asks for the same page.
				getData(_page + 1);
			}
		});

		// 延时一下再刷新
		listViewFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs the refresh handler above, so the first page loads without a user pull.
				listViewFrame.autoRefresh(true);
			}
		}, 100);

		btnGoodComment.setOnClickListener(listener);
		btnNewComment.setOnClickListener(listener);
		btnOnlyClass.setOnClickListener(listener);
		tv_comment.setOnClickListener(listener);
		rl_praise.setOnClickListener(listener);

		if (isTeacher){
			rl_praise.setBackgroundResource(R.drawable.round_book_praise_yellow);
			findViewById(R.id.view1).setBackgroundResource(R.drawable.round_line_yellow);
			btnGoodComment = (Button) findViewById(R.id.btn_good_comment);
			btnGoodComment.setBackgroundResource(R.drawable.round_botton_comment_yellow);

		}

        TCAgentUtils.onEvent(mContext, "精彩评论");
	}
	
	/**
	 * Teacher theme uses its own pair of liked and unliked icons.
	 */
	public void setIsGoodImage(boolean isGood){
		if(isTeacher){
			iv_praise.setImageResource(isGood ? R.drawable.praised : R.drawable.comment_praise);
		}else{			
			iv_praise.setImageResource(isGood ? R.drawable.book_praise_select : R.drawable.book_praise);
		}
	}

	// 点赞按钮
	private void goodBtnClicked(final boolean isGood) {
		MyHandler handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				FragmentActivity context = getActivity();
				// The fragment may be detached by the time the reply arrives; the result is then
				// dropped.
				if (context == null) return;

				Bundle bundle = msg.getData();
				String info = bundle.getString("info");
				CommentResult result = null;
				if (!TextUtils.isEmpty(info)) {
					result = new Gson().fromJson(info, new TypeToken<CommentResult>() {}.getType());
				}
				// An empty body is reported as failure; failed() below does nothing, so a network
				// error shows no message.
				if (result == null) {
					T.showLong(context, isGood ? "点赞失败" : "取消点赞失败");
				} else {
					if (result.isOk()) {
						if (isGood) {
							iv_praise.setImageResource(isTeacher ? R.drawable.praised: R.drawable.book_praise_select);
							T.showShort(context, "点赞成功");
						} else {
							iv_praise.setImageResource(isTeacher ? R.drawable.comment_praise:R.drawable.book_praise);
							T.showShort(context, "取消点赞成功");
						}

						// The host's like flag and count are updated only for BookDetailActivity;
						// a successful like sets isGood to 1 and adds 1 to the count.
						if (context instanceof BookDetailActivity) {
							BookDetailActivity ac = (BookDetailActivity) context;
							ac._bookDetailBean.setIsGood(isGood ? 1 : 0);
							ac.addGoodCount(isGood ? 1 : -1);
						}
					} else {
						T.showLong(context, result.getMsg());
					}
				}
			}

			@Override
			public void failed(final Message msg) {
			}
		};

		Map<String, String> map = new HashMap<String, String>();
		map.put("bookId", String.valueOf(_bookId));
		map.put("comeFrom", String.valueOf(_comeFrom));

		// Like and cancel send the same parameters by GET; only the endpoint differs.
		if(isGood){
			new OkHttp3ClientMgr(getActivity(), ServerAction.AddGood, map, handler, OkHttp3ClientMgr.TYPE_GET);
		}else{
			new OkHttp3ClientMgr(getActivity(), ServerAction.CancelGood, map, handler, OkHttp3ClientMgr.TYPE_GET);
		}


	}

	public void getData(final int page) {
		MyHandler handler = new MyHandler() {
			@Override
			public void success(Message message) {
				// Both the success and failure paths close the progress dialog started by the sort
				// and filter buttons.
				stopProgressDialog();
				handleRequestResult(page, message.getData().getString("info"));
			}

			@Override
			public void failed(Message message) {
				stopProgressDialog();
				// A failed request passes null, which the catch in handleRequestResult turns into
				// a null list, so the UI still leaves its loading state.
				handleRequestResult(page, null);
			}
		};

		Map<String, String> map = new HashMap<String, String>();
		map.put("pageIndex", String.valueOf(page));
		map.put("pageSize", String.valueOf(_pageSize));
		map.put("bookId", String.valueOf(_bookId));
		map.put("comeFrom", String.valueOf(_comeFrom));
		map.put("orderBy", String.valueOf(orderBy));
		map.put("byClassmate", String.valueOf(_byClassmate));
		new OkHttp3ClientMgrNonModel(ServerAction.GetCommentShow, map, handler, OkHttp3ClientMgrNonModel.TYPE_GET);
	}

	private void handleRequestResult(int page, String info) {
		// Cleared first so that an unparsable or empty reply leaves no list from the previous
		// request.
		commentBeens = null;
		if (adapter != null) {
			try {
				JSONObject json = new JSONObject(info);
				// An empty object skips parsing and leaves the list null.
				if (json.length() > 0) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<CommentBean>>() {
					}.getType();

					try {
						// A missing or malformed list field shows the empty view here, but the
						// item-count check below can hide it again.
						commentBeens = gson.fromJson(json.getString("list"), type);
					} catch (Exception e) {
						empty_view.setVisibility(View.VISIBLE);
					}
				}
			} catch (Throwable e) {
			}

			// Page 1 replaces the data; any other page is appended to what the adapter holds.
			if (page == 1) {
				adapter.setData(commentBeens);
			} else {
				adapter.appendData(commentBeens);
			}


			if (adapter.getItemCount() == 0) {
					listViewFrame.setVisibility(View.GONE);
					empty_view.setVisibility(View.VISIBLE);
			} else {
					listViewFrame.setVisibility(View.VISIBLE);
					empty_view.setVisibility(View.GONE);
				}


			// isShow mirrors the classmate filter after each response.
			if (_byClassmate == 0) {
				isShow = false;
			} else {
				isShow = true;
			}
			// Both indicators are finished on every response, whichever of refresh or load-more
			// started the request.
			listViewFrame.refreshComplete();
			listViewFrame.loadMoreComplete(true);

			//如果目前数据已经加载完了，不触发加载更多按钮了
			if (commentBeens == null || commentBeens.size() < _pageSize) {
				// With _pageSize 20, a reply of 13 comments or a failed parse marks the end; a
				// full 20 keeps load-more active.
				listViewFrame.setNoMoreData();
			}


			// Stored even when parsing failed, so a failed load of page 3 still sets _page to 3
			// and the next load asks for 4.
			_page = page;
		}
	}

	/**
	 * One listener for all five clickable views, dispatching on the view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_good_comment) {

                TCAgentUtils.onEvent(mContext, "精彩评论");

				btnGoodComment.setBackgroundResource(isTeacher?R.drawable.round_botton_comment_yellow : R.drawable.round_botton_comment_green);
				btnGoodComment.setTextColor(Color.parseColor("#ffffff"));
				btnNewComment.setBackgroundResource(R.drawable.round_botton_comment_white);
				btnNewComment.setTextColor(Color.parseColor("#777777"));

				// 点击精彩评论
				orderBy = 0;

				// Each sort or filter change shows a progress dialog that getData's handler
				// closes, restarts at page 1 and turns load-more back on for the fresh list.
				startProgressDialog();
				_page = 1;
				getData(_page);
				listViewFrame.setLoadMoreEnable(true);

			} else if (v.getId() == R.id.btn_new_comment) {

                TCAgentUtils.onEvent(mContext, "最新评论");

				btnNewComment.setBackgroundResource(isTeacher?R.drawable.round_botton_comment_yellow : R.drawable.round_botton_comment_green);
				btnNewComment.setTextColor(Color.parseColor("#ffffff"));
				btnGoodComment.setBackgroundResource(R.drawable.round_botton_comment_white);
				btnGoodComment.setTextColor(Color.parseColor("#777777"));
				// 点击最新评论
				orderBy = 1;

				startProgressDialog();
				_page = 1;
				getData(_page);
				listViewFrame.setLoadMoreEnable(true);

			} else if (v.getId() == R.id.btn_only_class) {

                TCAgentUtils.onEvent(mContext, "只看本班");

				// Clicking again toggles between the class-only filter and all comments, restyling
				// the button to match.
				if (_byClassmate == 1) {
					btnOnlyClass.setBackgroundResource(R.drawable.round_botton_comment_white);
					btnOnlyClass.setTextColor(Color.parseColor("#777777"));
					_byClassmate = 0;

					startProgressDialog();
					_page = 1;
					getData(_page);
					listViewFrame.setLoadMoreEnable(true);

				} else {
					btnOnlyClass.setBackgroundResource(isTeacher?R.drawable.round_botton_comment_yellow : R.drawable.round_botton_comment_green);
					btnOnlyClass.setTextColor(Color.parseColor("#ffffff"));
					_byClassmate = 1;

					startProgressDialog();
					_page = 1;
					getData(_page);

					listViewFrame.setLoadMoreEnable(true);
				}

			}else if(v.getId() == R.id.tv_comment){
				// Book id and source travel as requestData so the input screen can post to the
				// AddComment endpoint.
				HashMap<String,String> map =  new HashMap<>();
				map.put("bookId",String.valueOf(_bookId));
				map.put("comeFrom",String.valueOf(_comeFrom));
				// Opened with request code 100; the input allows up to 140 characters.
				ARouter.getInstance().build("/bookstore/CustomInputActivity")
						.withString("title","评论")
						.withString("commitTilte","完成")
						.withInt("maxCount",140)
						.withInt("intputType",1000)
						.withString("inputHint","我也要说一句...")
						.withString("url",ServerAction.AddComment)
						.withSerializable("requestData", map)
						.navigation(getActivity(),100);
			}else if(v.getId() == R.id.rl_praise){

				// The host must be BookDetailActivity; the new state is the inverse of its bean's
				// isGood, so 1 sends a cancel and 0 sends a like.
				boolean isGood = !((((BookDetailActivity) getActivity())._bookDetailBean.getIsGood()) > 0);
				
				goodBtnClicked(isGood);
				
			}
		}
	};

	@Subscribe
	public void onEventMainThread(CommentBean bean) { // 有新评论时刷新列表
		// Any posted CommentBean reloads page 1 once the adapter exists; the bean's content is not
		// used.
		if (adapter != null &&bean !=null){
			getData(1);
		}
	}


	/**
	 * Only sets the flag; views already built are not recoloured, so it only takes full effect
	 * before onCreate.
	 */
	public void changeTheme() {
		isTeacher = true;
	}
}
