/*
 * Lists one album's tracks page by page and starts playback from them. Pull-to-refresh resets to
 * page 1 and load-more asks for the next page, both through doRequest, which calls
 * CommonRequest.getTracks and appends results to mTrackList, the same list TrackAdapter was built
 * on. The order toggle flips mIsPosiveOrder and triggers a refresh, so the list reloads sorted the
 * other way. Tapping a row or play all opens XmlyPlayActivity with the album, order and index.
 * Player events from the event bus redraw the rows.
 */
package com.pelnevo.evaluations.ximalaya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.utils.LogUtils;
import com.pelnevo.evaluations.ximalaya.adapter.TrackAdapter;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayConnectedEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayIndexChangedEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayProgressEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayReleaseEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayStateChangedEvent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public class AlbumTrackListFragment extends EventFragment implements View.OnClickListener {

	private static final String TAG = "AlbumTrackListFragment";

	private TextView mTvPlayAll;

	private PtrClassicFrameLayout mLyLoading;

	private RecyclerView mRecycleView;

	private TextView mTvOrder;

	private Album mAlbum;

	private TrackAdapter mTrackAdapter;

	/**
	 * Backing list shared with TrackAdapter; it is changed only in place (cleared on refresh,
	 * appended on success) and followed by notifyDataSetChanged.
	 */
	private ArrayList<Track> mTrackList = new ArrayList<>();

	/**
	 * Next 1-based page to request; reset to 1 on refresh and advanced only after a response that
	 * carries tracks.
	 */
	private int mPageIndex = 1;

	/**
	 * Page size sent as "count"; a page shorter than this marks the end of the album.
	 */
	private int mPageCount = 20;

	private RecyclerAdapterWithHF recyclerAdapterWithHF;

	/**
	 * True means ascending; it drives the "sort" parameter, the adapter's numbering, and the
	 * toggle's label and icon.
	 */
	private boolean mIsPosiveOrder = true;

	private ImageView mIvPlayAll;

	private ImageView mIvOrder;

	private XmPlayerManager mPlayManager;

	/**
	 * Set while an order change is within its 2-second lockout, so a repeated tap is ignored.
	 */
	private boolean mIsChangingOrder = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the album set through setAlbum before onCreate, or kept in the saved state
		// when the fragment is restored, since init reads mAlbum.getIncludeTrackCount().
		if(mAlbum==null && savedInstanceState!=null){
			mAlbum = savedInstanceState.getParcelable("album");
		}
		mContentView = LayoutInflater.from(getContext()).inflate(R.layout.xmly_fragment_album_track_list, (ViewGroup)getActivity().findViewById(R.id.viewpager),false);
		init();
		// Must follow init, because initPlayInfo uses views that init looks up.
		initPlayInfo();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so a recreated fragment can restore mAlbum in onCreate without setAlbum being
		// called again.
		outState.putParcelable("album", mAlbum);
	}

	public void setAlbum(Album album) {
		this.mAlbum = album;
		// A non-null RecyclerView means init has already run, so the count and the reload apply
		// now; otherwise init does both itself.
		if(mRecycleView!=null){
			mTrackAdapter.setTrackCountInAblum(album.getIncludeTrackCount());
			mLyLoading.autoRefresh(true);
		}
	}

	private void init() {

		mTvPlayAll = (TextView) findViewById(R.id.tv_play_all);

		mTvOrder = (TextView) findViewById(R.id.tv_order);

		mLyLoading = (PtrClassicFrameLayout) findViewById(R.id.ly_loading);

		mRecycleView = (RecyclerView) findViewById(R.id.view_recycle);

		mIvPlayAll = (ImageView) findViewById(R.id.iv_play_all);

		mIvOrder = (ImageView) findViewById(R.id.iv_order);

		mIvPlayAll.setOnClickListener(this);

		mTvOrder.setOnClickListener(this);

		mTvPlayAll.setOnClickListener(this);

		mIvOrder.setOnClickListener(this);

		// The label and icon name the order a tap switches to, so ascending shows the descending
		// option.
		mIsPosiveOrder = true;

		mTvOrder.setText("倒序");

		mIvOrder.setImageResource(R.drawable.xmly_ic_order_desc);

		mTrackAdapter = new TrackAdapter(mContext, mTrackList);
		mTrackAdapter.setIsShowNum(true);
		mTrackAdapter.setIsPositiveOrder(mIsPosiveOrder);
		if(mAlbum!=null){
			mTrackAdapter.setTrackCountInAblum(mAlbum.getIncludeTrackCount());
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
		mRecycleView.setLayoutManager(layoutManager);


		recyclerAdapterWithHF = new RecyclerAdapterWithHF(mTrackAdapter);
		mRecycleView.setAdapter(recyclerAdapterWithHF);


		mTrackAdapter.setOnItemClickListener(new TrackAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				startPlay(position);


			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});
		mLyLoading.setLoadMoreEnable(true);
		mLyLoading.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Clearing before the request keeps rows of the previous order or an older load
				// from mixing with page 1.
				mPageIndex = 1;
				mTrackList.clear();
				mTrackAdapter.notifyDataSetChanged();
				doRequest();
			}
		});
		mLyLoading.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// No reset here: mPageIndex already points at the page after the last one
				// appended.
				doRequest();
			}
		});
		if(mAlbum!=null){
			// The first load is posted with a 150 ms delay instead of being started inside
			// onCreate.
			mLyLoading.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLyLoading.autoRefresh(true);
				}
			},150);
		}

	}

	private void initPlayInfo(){
		mTvPlayAll.setEnabled(true);
		mPlayManager = XmPlayerManager.getInstance(mContext);
	}

	/**
	 * 播放列表顺序改变时
	 */
	private void onPlayOrderChanged(){
		// The flag is cleared by the timer, not by the request finishing, so at most one toggle
		// takes effect per 2 seconds.
		if(mIsChangingOrder){
			LogUtils.printI(TAG,"onPlayOrderChanged==isChanging ,return");
			return;
		}
		mIsChangingOrder = true;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mIsChangingOrder = false;
			}
		},2000);
		LogUtils.printI(TAG,"onPlayOrderChanged==to change ");
		// Either branch flips the flag, label, icon and adapter order, then autoRefresh runs
		// onRefreshBegin, which reloads from page 1 with the new sort.
		if(mIsPosiveOrder){//改变为倒序
			mIsPosiveOrder = false;
			mTvOrder.setText("正序");
			mIvOrder.setImageResource(R.drawable.xmly_ic_order_asc);
			mTrackAdapter.setIsPositiveOrder(false);
			mLyLoading.autoRefresh(true);
		}else{//改变为正序
			mIsPosiveOrder = true;
			mTvOrder.setText("倒序");
			mLyLoading.autoRefresh(true);
			mTrackAdapter.setIsPositiveOrder(true);
			mIvOrder.setImageResource(R.drawable.xmly_ic_order_desc);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_play_all:
			case R.id.iv_play_all:
				// Only the pages loaded so far are handed to the player, starting at index 0,
				// before the play screen opens on that index.
				mPlayManager.setPlayList(mTrackList,0);
				startPlay(0);
				break;
			case R.id.tv_order:
			case R.id.iv_order:
				onPlayOrderChanged();
				break;
		}
	}

	@Subscribe
	@Override
	public void onEventMainThread(Object event) {
		// Only index changes and player release redraw the rows; connection, state and progress
		// events are received but ignored.
		if(event instanceof XmlyOnPlayConnectedEvent){

		}else if(event instanceof XmlyOnPlayIndexChangedEvent){
			mTrackAdapter.notifyDataSetChanged();
		}else if(event instanceof XmlyOnPlayStateChangedEvent){

		}else if(event instanceof XmlyOnPlayProgressEvent){

		}else if(event instanceof XmlyOnPlayReleaseEvent){
			mTrackAdapter.notifyDataSetChanged();
		}
	}

	private void startPlay(int clickPosition){
		Intent intent = new Intent(getContext(),XmlyPlayActivity.class);
		// mAlbum must be set by now; the index is a position in the list as currently sorted,
		// which is why the order flag travels with it.
		intent.putExtra("album_id",mAlbum.getId());
		intent.putExtra("album_imageUrl",mAlbum.getCoverUrlMiddle());
		intent.putExtra("is_positive_order",mIsPosiveOrder);
		intent.putExtra("track_index_in_ablum",clickPosition);

		startActivity(intent);
	}

	private void doRequest(){
		LogUtils.printI(TAG,"doRequest==="+mPageIndex+" ,"+(mIsPosiveOrder?"正序":"倒序"));
		HashMap<String,String> params = new HashMap<>();
		// Every value is sent as a string; "sort" follows mIsPosiveOrder, and "page" and "count"
		// come from the paging fields.
		params.put("album_id",""+mAlbum.getId());
		params.put("sort",mIsPosiveOrder?"asc":"desc");
		params.put("page",""+mPageIndex);
		params.put("count",""+mPageCount);
		CommonRequest.getTracks(params, new IDataCallBack<TrackList>() {
			@Override
			public void onSuccess(@Nullable TrackList trackList) {
				// One request serves both refresh and load-more, so both indicators are stopped on
				// every response.
				mLyLoading.refreshComplete();
				mLyLoading.loadMoreComplete(true);

				LogUtils.printI(TAG,"doRequest==success=="+mPageIndex+" ,"+(mIsPosiveOrder?"正序":"倒序"));
				// For example, an album of 45 tracks returns 20, 20, then 5; the third page is
				// short, so loading more stops, and mPageIndex ends at 4.
				if(trackList==null || trackList.getTracks()==null || trackList.getTracks().size()<mPageCount){
					mLyLoading.setNoMoreData();
				}
				// A null or track-less response leaves mPageIndex unchanged, so a later request
				// asks for the same page again.
				if(trackList!=null && trackList.getTracks()!=null){
					mTrackList.addAll(trackList.getTracks());
					mPageIndex++;
				}

				mTrackAdapter.notifyDataSetChanged();
				LogUtils.printI(TAG,"doRequest==mIsChangingOrder==false");
			}

			@Override
			public void onError(int i, String s) {
				mLyLoading.refreshComplete();
				mLyLoading.loadMoreComplete(true);
				// On error, mPageIndex and mTrackList stay as they were, so a retry asks for the
				// same page.
				showErrorDialog(s);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}
}
