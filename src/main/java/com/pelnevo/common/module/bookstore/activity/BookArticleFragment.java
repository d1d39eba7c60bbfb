/*
 * Shows a paged list of a book's reading reflections in a pull-to-refresh RecyclerView, with a
 * button that toggles between all reflections and classmates only. Refresh, load-more, the toggle
 * and CommentBean events all call getData, whose GET reply reaches handleRequestResult; that
 * method replaces or appends adapter data, picks list or empty view, ends refresh and load-more,
 * and records the handled page.
 */
package com.pelnevo.common.module.bookstore.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgrNonModel;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.activity.EventFragment;
import com.pelnevo.common.module.bookstore.adapter.BookArticleAdapter;
import com.pelnevo.common.module.bookstore.bean.BookThoughtBean;
import com.pelnevo.common.module.bookstore.bean.CommentBean;
import com.pelnevo.common.utils.DensityUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class BookArticleFragment extends   EventFragment implements View.OnClickListener{
	private PtrClassicFrameLayout listViewFrame;
	private RecyclerView listView;
	private LinearLayout empty_view;
	private Button		btnOnlyClass;  //只看同班同学
	
	private BookArticleAdapter _adapter;
	private RecyclerAdapterWithHF recyclerAdapterWithHF;
	
	/**
	 * 0 until the first response; each request asks for one page of 20, and _page moves only once
	 * that page's response is handled.
	 */
	private int		 _page = 0;
	private int		 _pageSize=20;
	private int      _comeFrom;
	private int      _bookId;
	/**是否显示本班的评论，0显示所有，1只显示同班*/
	private int 		_byClassmate;
	
	/**
	 * Mirrors _byClassmate after each response (0 gives false) and decides which way the next
	 * button click switches.
	 */
	private	boolean isShow=true;
	private	boolean isTeacher=false;//切换颜色，false学生,:true老师
	
	public BookArticleFragment() {


	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_book_article_new, (ViewGroup) getActivity()
                .findViewById(R.id.ll_content), false);
		initView();
		
		 //页面名称
		 setTCPageName("书籍优秀读后感");
	}

	/**
	 * Values are only stored and sent with the next getData, so call this before the first
	 * auto-refresh fires.
	 */
	public void setSource(int bookId, int comeFrom){
		_bookId=bookId;
		_comeFrom=comeFrom;
	}
	private void initView() {
		btnOnlyClass  =(Button)findViewById(R.id.btn_only_class);
		listViewFrame = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
		listView= (RecyclerView) findViewById(R.id.list_view);
		empty_view = (LinearLayout) findViewById(R.id.empty_view);
		int windowHeight=((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		// List height is window height minus status bar minus 188dp; e.g. 1920 px, a 60 px status
		// bar and density 3 give 1920 - 60 - 564 = 1296 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, windowHeight-DensityUtils.getStatusBarHeight(getActivity())- DensityUtils.dp2px(getActivity(),188));
		listViewFrame.setLayoutParams(params);
		listView = (RecyclerView) findViewById(R.id.list_view);

		btnOnlyClass.setOnClickListener(this);
		listView.setLayoutManager(new LinearLayoutManager(getActivity()));

		_adapter = new BookArticleAdapter(getActivity());
		recyclerAdapterWithHF = new RecyclerAdapterWithHF(_adapter);
		listView.setAdapter(recyclerAdapterWithHF);
		
		listViewFrame.setLoadMoreEnable(true);
		listViewFrame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame1) {
				// Pull-down restarts at page 1, whose result replaces rather than appends.
				_page = 1;
				getData(1);
			}
		});
		listViewFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				getData((_page + 1));
			}
		});
		// The first load happens here: after 100 ms autoRefresh runs onRefreshBegin, which loads
		// page 1.
		listViewFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                listViewFrame.autoRefresh(true);
            }
        }, 100);
		// isTeacher is read once here, so changeTheme must run before onCreate to affect this
		// line.
		if(isTeacher){
			findViewById(R.id.view).setBackgroundResource(R.drawable.round_line_yellow);
		}
	}
	
	

	/**
	 * 请求读后感列表
	 * @param page 页码
	 */
	private void getData(final int page) {
		if (mHandler == null) {
			return;
		}
		MyHandler myHandler = new MyHandler() {
			@Override
			public void success(Message msg) {
				stopProgressDialog();
				handleRequestResult(page, msg.getData().getString("info"));
				
				}

			@Override
			public void failed(Message msg) {
				stopProgressDialog();
				handleRequestResult(page, null);
			}
		};
		Map<String, String> parameters = new HashMap<String, String>();
	    parameters.put("pageIndex", String.valueOf(page));
        parameters.put("pageSize", (_pageSize + ""));
		parameters.put("bookId",String.valueOf(_bookId));
		parameters.put("comeFrom", String.valueOf(_comeFrom));
		//byClassmate是否只获取同班的读后感，0不只获取同班，1只获取同班的读后感
		parameters.put("byClassmate", String.valueOf(_byClassmate));
		new OkHttp3ClientMgrNonModel(
				ServerAction.GetGoodFeelList, parameters,myHandler, OkHttp3ClientMgrNonModel.TYPE_GET);
	}

	private void handleRequestResult(int page, String info) {
		if (_adapter != null) {
			ArrayList<BookThoughtBean> items = null;
			try {
				// A null info from failed() or malformed JSON throws here and is swallowed,
				// leaving items null.
				JSONObject root = new JSONObject(info);
				if(root.length() > 0){
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<BookThoughtBean>>() {
					}.getType();
					try{
						items = (ArrayList<BookThoughtBean>)
								gson.fromJson(root.getString("feelList"), type);
					}catch (Exception e){
						// A feelList that is missing or not a list shows the empty view and leaves
						// items null.
						empty_view.setVisibility(View.VISIBLE);
					}
				}
			} catch (Throwable t) {
			}
			if(page ==1){
				_adapter.setData(items);
			}else{
				_adapter.appendData(items);
			}
			// The empty view appears only when this response has no items and the adapter holds
			// none; an empty later page keeps the list visible.
			if((items == null || items.size() == 0) && _adapter.getItemCount()==0){
				listViewFrame.setVisibility(View.GONE);
				empty_view.setVisibility(View.VISIBLE);
			}else{
				empty_view.setVisibility(View.GONE);
				listViewFrame.setVisibility(View.VISIBLE);
			}
			// Sets the next toggle direction: after showing all (0) the next click selects
			// classmates only, and vice versa.
			if(_byClassmate ==0){
				isShow=false;
			}else{
				isShow=true;
			}
			listViewFrame.refreshComplete();
			listViewFrame.loadMoreComplete(true);
			// A short page ends paging: 12 items against a page size of 20 marks no more data, and
			// so does a failed request, since items is null.
			if(items == null || items.size() < _pageSize){
				listViewFrame.setNoMoreData();
			}

			_page=page;
			
		}
	}
	
	/**
	 * 读后感中列表点赞后通知到列表去更好信息
	 * @param event
	 */
	 @Subscribe
	 public void onEventMainThread(CommentBean event) {
	        //更新好赞的信息
	       	 if(_adapter !=null && event !=null){
	       		// Reloads page 1 whichever comment changed, so the result replaces the adapter
	       		// data.
	       		getData(1);
	       	 }
	 }

	@Override
	public void onClick(View v) {
		 // isShow true means the list last showed classmates only, so this click switches to all
		 // (0); otherwise it selects classmates (1) in the yellow or green theme.
		 if(isShow){
			 btnOnlyClass.setBackgroundResource(R.drawable.round_botton_comment_white);
			 btnOnlyClass.setTextColor(Color.parseColor("#777777"));
			 _byClassmate=0;
	        }else {
	        	if(isTeacher) {
	    			btnOnlyClass.setBackgroundResource(R.drawable.round_botton_comment_yellow);
	    		}else {
	    			btnOnlyClass.setBackgroundResource(R.drawable.round_botton_comment_green);
	    		}
	        	
	    		btnOnlyClass.setTextColor(Color.WHITE);
	    		 _byClassmate=1;
	        }
		 
		 startProgressDialog();
		 _page=1;
		 getData(_page);
		 listViewFrame.setLoadMoreEnable(true);
      	
	}
	
	/**
	 * 切换主题颜色
	 */
	public	void	changeTheme(){
		// Only sets the flag; initView reads it once and onClick on every click, so calling this
		// after onCreate changes the toggle colour but not the header line.
		isTeacher=true;
	}
}
