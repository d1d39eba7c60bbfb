/*
 * Plays the tracks of one album through the SDK player and shows the current track's title, cover,
 * progress, play mode and a paged play list. initData works out the album id, sort order, first
 * page and the track's position in that page, either from the intent or from the sound already
 * playing. initPlay then calls initPlaySettings at once if the player is connected; otherwise it
 * starts the player, and the connected event calls initPlaySettings later, which requests the
 * first page. doRequest gives the first page to the player as its list, adds earlier or later
 * pages at the head or tail, and copies the player's list into the adapter's list. Player events
 * drive the UI, and two flags keep page loads and order changes from overlapping.
 */
package com.pelnevo.evaluations.ximalaya.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.pelnevo.common.ui.CircleImageView;
import com.pelnevo.common.utils.FastBlurUtil;
import com.pelnevo.common.utils.LogUtils;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.ximalaya.XmlyManager;
import com.pelnevo.evaluations.ximalaya.adapter.XmlyPlayAdapter;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayConnectedEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayErrorEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayIndexChangedEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayProgressEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayReleaseEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayStateChangedEvent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the single click listener for every control registered in initListener, and receives
 * player events through onEventMainThread.
 */
public class XmlyPlayActivity extends EventActivity implements View.OnClickListener {

    private static final String TAG = "XmlyPlayActivity";

    private ImageView mBtnBack;
    private SeekBar mProgressSeekBar;
    private TextView mCurPosiView;
    private TextView mEndPosiView;
    private ImageView mNextBtn;
    private ImageView mPreviousBtn;
    private ImageView mPlayBtn;
    private ListView mPlayListView;

    private CircleImageView mCoverView;
    private ImageView mBlurCoverView;
    private TextView mNameView;
    private ImageView mBtnPlayMode;
    private ImageView mBtnPlayList;
    private LinearLayout mLyContent;

    private PtrClassicFrameLayout mLyLoading;
    private LinearLayout mLyPlaylist;
    private ImageView mIvPlaymode;
    private TextView mTvPlaymode;
    private TextView mTvOrder;
    private ImageView mIvOrder;
    private TextView mBtnPlaylistClose;

    /**
     * Created on the main thread in onCreate; onPlayIndexChanged and onPlayStateChanged post their
     * UI work through it.
     */
    private Handler mHandler;

    private XmPlayerManager mPlayManager;
    /**
     * The adapter is bound to this same instance, so it is cleared and refilled, never replaced;
     * it is rebuilt from the player's list, so a row position equals the player's track index.
     */
    private ArrayList<Track> mPlayDataList = new ArrayList<>();
    /**
     * The first page response of the current load. Null means no page has arrived yet, which makes
     * doRequest treat the next response as the first page; its total page count limits load-more.
     */
    private CommonTrackList<Track> mCommonTrackList;

    private String mAlbumImageUrl;
    private ObjectAnimator mCoverAnimation = null;
    /**
     * Used only below API 19, where the animator cannot pause, to keep the rotation time between
     * cancel and restart.
     */
    private long mAnimCurPosition = 0;
    private XmlyPlayAdapter mPlayAdapter;

    private XmlyManager mXmlyManager;
    private XmPlayListControl.PlayMode mPlayMode;
    private long mAlbumId;//专辑id
    /**
     * Tracks per request; half of it (10) is also the distance from either end of the local list
     * that triggers a prefetch in doPlayNext and doPlayPre.
     */
    private int mPageSize = 20;
    private int mPageIndexFirst = 0;//首次请求的页码
    private int mPlayPositionInPage = 1;//预设的播放节目在其所在页面的索引
    /**
     * Together with mLoadedEndPage, the inclusive range of pages merged into the player's list; -1
     * means none loaded.
     */
    private int mLoadedStartPage = -1;
    private int mLoadedEndPage = -1;
    private boolean mIsPlaying = false;
    private boolean mIsPosiveOrder = true;//是否正序
    /**
     * Set by onPlayOrderChange and cleared only when doRequest finishes, so a second order toggle
     * cannot start during the reload.
     */
    private boolean mIsChangingOrder = false;
    private boolean mIsLoadingData = false;//是否正在请求数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmly_activity_play);
        LogUtils.printE(TAG, "onCreate===");
        setTCPageName("喜马拉雅-播放");

        mHandler = new Handler();

        // Assigned before initData, which reads this manager's play list when no album id is
        // passed.
        mPlayManager = XmPlayerManager.getInstance(this);
        // initData runs before initView because initView reads the image URL and the order flag;
        // the animator is created before initPlay because responses and player events call
        // onPlayStateChanged, which uses it.
        initData(getIntent());
        initView();
        initListener();
        initAnimation();
        initPlay();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it; the panel is hidden and the paging state
        // reset before the new album is loaded.
        setIntent(intent);
        updateView();
        initData(intent);
        initPlay();
    }

    //接收数据
    private void initData(Intent intent) {
        if (intent == null) {
            return;
        }
        // Clearing mCommonTrackList makes the next doRequest response count as a first page.
        mPlayDataList.clear();
        mCommonTrackList = null;
        mIsPosiveOrder = intent.getBooleanExtra("is_positive_order", true);
        mAlbumImageUrl = intent.getStringExtra("album_imageUrl");
        mAlbumId = intent.getLongExtra("album_id", -1);
        int trackIndex = 0;
        // -1 is the default when the intent has no album id; then the album of the sound already
        // playing is used.
        if (mAlbumId < 0) {
            XmPlayerManager playManager = XmPlayerManager.getInstance(this);
            Track playingTrack = (Track) playManager.getCurrSound();
            // With no current sound, or one without an album, mAlbumId stays -1 and trackIndex
            // stays 0.
            if (playingTrack != null && playingTrack.getAlbum() != null) {
                mAlbumId = playingTrack.getAlbum().getAlbumId();
                trackIndex = playingTrack.getOrderNum();
                Map<String, String> playListParams = playManager.getPlayListParams();
                mIsPosiveOrder = true;//默认正序
                if (playListParams != null) {
                    // Non-null params without a "sort" entry give false, so reverse order.
                    mIsPosiveOrder = "asc".equals(playListParams.get("sort"));
                }
                List<Track> playList = mPlayManager.getPlayList();
                //确定播放中节目在其所在page的位置
                for (Track track : playList) {
                    if (track.getDataId() == playingTrack.getDataId()) {
                        trackIndex = track.getOrderNum();
                        break;
                    }
                }
            }
        } else {
            trackIndex = intent.getIntExtra("track_index_in_ablum", 0);//专辑中的序号
        }
        // Pages count from 1. Example: index 45 with 20 per page gives page 45 / 20 + 1 = 3 and
        // position 45 % 20 = 5.
        mPageIndexFirst = trackIndex / mPageSize + 1;//页码
        mPlayPositionInPage = trackIndex % mPageSize;//播放索引
        mLoadedStartPage = -1;
        mLoadedEndPage = -1;
        // The adapter is still null on the call from onCreate; initView sets its order itself.
        if (mPlayAdapter != null) {
            mPlayAdapter.isPositiveOrder(mIsPosiveOrder);
        }
    }

    private void initView() {
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mLyContent = (LinearLayout) findViewById(R.id.ly_content);
        mCurPosiView = (TextView) findViewById(R.id.tv_cur_position);
        mEndPosiView = (TextView) findViewById(R.id.txt_end_position);
        mProgressSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mPlayBtn = (ImageView) findViewById(R.id.btn_play);
        mNextBtn = (ImageView) findViewById(R.id.btn_next);
        mPreviousBtn = (ImageView) findViewById(R.id.btn_previous);
        mCoverView = (CircleImageView) findViewById(R.id.iv_cover);
        mBlurCoverView = (ImageView) findViewById(R.id.iv_blur_cover);
        mNameView = (TextView) findViewById(R.id.txt_name);
        mPlayListView = (ListView) findViewById(R.id.listview);
        mBtnPlayMode = (ImageView) findViewById(R.id.btn_play_mode);
        mBtnPlayList = (ImageView) findViewById(R.id.btn_play_list);
        mLyLoading = (PtrClassicFrameLayout) findViewById(R.id.ly_loading);
        mLyPlaylist = (LinearLayout) findViewById(R.id.ly_playlist);
        mIvPlaymode = (ImageView) findViewById(R.id.iv_playmode);
        mTvPlaymode = (TextView) findViewById(R.id.tv_playmode);
        mTvOrder = (TextView) findViewById(R.id.tv_order);
        mIvOrder = (ImageView) findViewById(R.id.iv_order);
        mBtnPlaylistClose = (TextView) findViewById(R.id.btn_playlist_close);

        mLyPlaylist.setVisibility(View.GONE);//隐藏

        // The blurred background is set only when the intent gave an image URL; otherwise the
        // cover of the first track shown sets it later.
        if (!TextUtils.isEmpty(mAlbumImageUrl)) {
            FastBlurUtil.blurImageView(this, mAlbumImageUrl, mBlurCoverView, R.drawable.me_bg_top);
        }
        mPlayAdapter = new XmlyPlayAdapter(this);
        mPlayAdapter.setData(mPlayDataList);
        mPlayAdapter.isPositiveOrder(mIsPosiveOrder);
        mPlayListView.setAdapter(mPlayAdapter);
        // Pull-down loads the page before the first loaded one; on page 1, or before anything is
        // loaded (-1), it just ends the indicator.
        mLyLoading.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mLoadedStartPage > 1) {
                    doRequest(mLoadedStartPage - 1);
                } else {
                    mLyLoading.refreshComplete();
                }
            }
        });
        mLyLoading.setLoadMoreEnable(true);
        // Load-more asks for the page after the last loaded one while pages remain, e.g. last
        // loaded 3 of 5 total requests page 4; at the last page it marks that there is no more
        // data.
        mLyLoading.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (mCommonTrackList == null) {
                    mLyLoading.loadMoreComplete(true);
                } else if (mLoadedEndPage < mCommonTrackList.getTotalPage()) {
                    doRequest(mLoadedEndPage + 1);
                } else {
                    mLyLoading.refreshComplete();
                    mLyLoading.loadMoreComplete(false);
                    mLyLoading.setNoMoreData();
                }
            }
        });
    }

    /**
     * Only hides the play list panel before a new intent is handled.
     */
    private void updateView() {
        mLyPlaylist.setVisibility(View.GONE);
    }

    /**
     * 初始化播放
     */
    private void initPlay() {
        mPlayManager = XmPlayerManager.getInstance(mContext);
        mXmlyManager = XmlyManager.getInstance(mContext);
        mPlayMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP;
        if (mPlayManager.isConnected()) {
            mPlayMode = mPlayManager.getPlayMode();
            LogUtils.printE(TAG, "isConnected true==");
            //检测播放
            initPlaySettings();
        } else {
            LogUtils.printE(TAG, "isConnected false==initPlay");
            mXmlyManager.initPlay();
        }
    }

    /**
     * Any mode other than the three supported ones is replaced by list loop before being pushed to
     * the player.
     */
    private void initPlaySettings() {
        LogUtils.printE(TAG, "initPlaySettings======");
        if (mPlayMode != XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP//列表循环
                && mPlayMode != XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP//单曲循环
                && mPlayMode != XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM//随机
                ) {
            LogUtils.printE(TAG, "playMode not supported==" + mPlayMode);
            mPlayMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP;
        }
        setPlayMode(mPlayMode);

        // The order control shows the opposite order, the one a tap switches to.
        if (mIsPosiveOrder) {
            mIvOrder.setImageResource(R.drawable.xmly_ic_order_desc);
            mTvOrder.setText("倒序");
        } else {
            mIvOrder.setImageResource(R.drawable.xmly_ic_order_asc);
            mTvOrder.setText("正序");
        }

        // doRequest returns at once if another load is in flight.
        doRequest(mPageIndexFirst);
    }

    /**
     * 设置播放模式
     *
     * @param playMode
     */
    private void setPlayMode(XmPlayListControl.PlayMode playMode) {
        mPlayManager.setPlayMode(playMode);
        if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP) {//列表循环 	顺序播放
            mTvPlaymode.setText("顺序播放");
            mIvPlaymode.setImageResource(R.drawable.xmly_ic_playmode_sequential_g);
            mBtnPlayMode.setImageResource(R.drawable.xmly_ic_playmode_sequential_w);
        }
        else if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP) {//单曲循环
            mTvPlaymode.setText("单曲循环");
            mIvPlaymode.setImageResource(R.drawable.xmly_ic_playmode_singlecycle_g);
            mBtnPlayMode.setImageResource(R.drawable.xmly_ic_playmode_singlecycle_w);
        }
        else if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM) {//随机播放
            mTvPlaymode.setText("随机播放");
            mIvPlaymode.setImageResource(R.drawable.xmly_ic_playmode_random_g);
            mBtnPlayMode.setImageResource(R.drawable.xmly_ic_playmode_random_w);
        }
    }

    /**
     * The index and state events are not read; the current values are taken from the player. The
     * release event closes the screen, and from API 21 also removes its task from recents.
     */
    @Subscribe
    @Override
    public void onEventMainThread(Object event) {
        if (event instanceof XmlyOnPlayConnectedEvent) {
            initPlaySettings();
        } else if (event instanceof XmlyOnPlayIndexChangedEvent) {
            onPlayIndexChanged(mPlayManager.getCurrentIndex());
        } else if (event instanceof XmlyOnPlayStateChangedEvent) {
            onPlayStateChanged(mPlayManager.isPlaying());
        } else if (event instanceof XmlyOnPlayProgressEvent) {//播放进度
            onPlayProgressChanged();
        } else if (event instanceof XmlyOnPlayErrorEvent) {
            showToast("该音频播放出错！");
        } else if (event instanceof XmlyOnPlayReleaseEvent) {
            if (Build.VERSION.SDK_INT >= 21) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        }
    }

    private void initListener() {
        mLyContent.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mPreviousBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);

        mBtnPlayMode.setOnClickListener(this);
        mBtnPlayList.setOnClickListener(this);
        mIvPlaymode.setOnClickListener(this);
        mTvPlaymode.setOnClickListener(this);
        mIvOrder.setOnClickListener(this);
        mTvOrder.setOnClickListener(this);
        mBtnPlaylistClose.setOnClickListener(this);

        mProgressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends; the value is in the player's units because the
                // maximum comes from getDuration.
                mPlayManager.seekTo(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });

        mPlayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is passed as a player index, which holds because mPlayDataList
                // is a copy of the player's list.
                doPlay(position);
            }
        });
    }

    /**
     * Shows the track at the given index of the local list, falling back to the player's current
     * sound when the index is past the list's end; with neither, nothing changes.
     */
    private void onPlayIndexChanged(final int playIndex) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.printE(TAG, "my onPlayStateChange===" + playIndex);
                Track track = null;
                if (mPlayDataList.size() > playIndex) {
                    track = mPlayDataList.get(playIndex);
                }
                if (track == null) {
                    track = (Track) mPlayManager.getCurrSound();
                }
                if (track == null) {
                    return;
                }
                LogUtils.printI(TAG, "track startTime:" + track.getLastPlayedMills());
                mPlayAdapter.notifyDataSetChanged();
                mNameView.setText(track.getTrackTitle());
                // Glide loading is skipped once the activity is finishing or destroyed; the blur
                // call still runs.
                if (!isDestroy(XmlyPlayActivity.this)) {
                    Glide.with(mContext)
                            .load(track.getCoverUrlMiddle())
                            .asBitmap()
                            .placeholder(R.drawable.img_audio_def)
                            .centerCrop()
                            .into(mCoverView);
                }
                FastBlurUtil.blurImageView(XmlyPlayActivity.this, track.getCoverUrlMiddle(), mBlurCoverView, R.drawable.img_def_loadimg);
            }
        });
    }

    /**
     * Updates the play button and the cover rotation. From API 19 the animator is paused and
     * resumed; below that it is cancelled with its time saved, then restarted and moved back to
     * that time. Exceptions are printed and ignored.
     */
    private void onPlayStateChanged(final boolean isPlaying) {
        LogUtils.printE(TAG, "my onPlayStateChange===" + isPlaying);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mIsPlaying = isPlaying;
                    if (mIsPlaying) {
                        TCAgentUtils.onEvent(mContext, "听书馆-播放");
                        // The tag records the state: "start" while playing, "stop" otherwise.
                        mPlayBtn.setTag("start");
                        mPlayBtn.setBackgroundResource(R.drawable.xmly_ic_pause);
                        if (Build.VERSION.SDK_INT >= 19) {
                            if (mCoverAnimation.isStarted()) {
                                mCoverAnimation.resume();
                            } else {
                                mCoverAnimation.start();
                            }
                        } else {
                            mCoverAnimation.start();
                            mCoverAnimation.setCurrentPlayTime(mAnimCurPosition);
                        }
                    } else {
                        mPlayBtn.setTag("stop");
                        mPlayBtn.setBackgroundResource(R.drawable.xmly_ic_playing);
                        if (Build.VERSION.SDK_INT >= 19) {
                            mCoverAnimation.pause();
                        } else {
                            mAnimCurPosition = mCoverAnimation.getCurrentPlayTime();
                            mCoverAnimation.cancel();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads position and duration from the player for each progress event; formatTimeFromProgress
     * treats both as milliseconds.
     */
    private void onPlayProgressChanged() {
        mProgressSeekBar.setMax(mPlayManager.getDuration());
        mProgressSeekBar.setProgress(mPlayManager.getPlayCurrPositon());
        mCurPosiView.setText(formatTimeFromProgress(mPlayManager.getPlayCurrPositon()));
        mEndPosiView.setText(formatTimeFromProgress(mPlayManager.getDuration()));
    }

    /**
     * Flips the sort order and reloads the album so the playing track stays selected. Its index
     * counted from the other end is total - orderNum - 1, e.g. 100 tracks and order number 5 give
     * 94, so page 94 / 20 + 1 = 5 and position 94 % 20 = 14. With no playing track or no loaded
     * list the index is 0, so page 1 and position 0.
     */
    private void onPlayOrderChange() {
        LogUtils.printE(TAG, "onPlayOrderChange==");
        // Blocks a toggle until the reload it started, or any page still loading, finishes or
        // fails. doRequest clears both flags in both cases.
        if (mIsChangingOrder || mIsLoadingData) {
            return;
        }
        mIsChangingOrder = true;
        //正反序转换
        int playingIndexByAlbum = 0;//播放中的节目在当前专辑中的index
        Track playingTrack = (Track) mPlayManager.getCurrSound();
        if (playingTrack != null && mCommonTrackList != null) {
            //确定播放中节目在其所在page的位置
            for (Track track : mPlayDataList) {
                if (track.getDataId() == playingTrack.getDataId()) {
                    playingTrack = track;
                    break;
                }
            }
            playingIndexByAlbum = mCommonTrackList.getTotalCount() - playingTrack.getOrderNum() - 1;
            String order = mIsPosiveOrder ? "正序" : "倒序";
            LogUtils.printE(TAG, "track:" + playingTrack.getTrackTitle() + ", 顺序==" + order + ", orderNum===" + playingTrack.getOrderNum() + "， positionInAlbumByOrder==" + playingIndexByAlbum);
        }
        if (mIsPosiveOrder) {//正序
            mIsPosiveOrder = false;
            mIvOrder.setImageResource(R.drawable.xmly_ic_order_asc);
            mTvOrder.setText("正序");
        } else {
            mIsPosiveOrder = true;
            mIvOrder.setImageResource(R.drawable.xmly_ic_order_desc);
            mTvOrder.setText("倒序");
        }
        mPageIndexFirst = playingIndexByAlbum / mPageSize + 1;//页码
        mPlayPositionInPage = playingIndexByAlbum % mPageSize;//播放索引
        // Resetting the range and clearing mCommonTrackList makes the reload started by initPlay
        // act as a first load.
        mLoadedStartPage = -1;
        mLoadedEndPage = -1;
        mPlayDataList.clear();
        mCommonTrackList = null;
        mPlayAdapter.isPositiveOrder(mIsPosiveOrder);
        initPlay();
    }

    /**
     * One full turn every 50 seconds at constant speed, repeated without end and restarting from 0
     * degrees.
     */
    private void initAnimation() {
        mCoverAnimation = ObjectAnimator.ofFloat(mCoverView, "rotation", 0.0F, 360.0F);
        mCoverAnimation.setDuration(50000);
        mCoverAnimation.setInterpolator(new LinearInterpolator());
        mCoverAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        mCoverAnimation.setRepeatMode(ObjectAnimator.RESTART);
    }

    /**
     * 根据索引播放
     *
     * @param pos 索引（列表中的index）
     */
    private void doPlay(int pos) {
        try {
            LogUtils.printE(XmlyPlayActivity.this, "doPlay index==" + pos);
            //播放另一个节目
            if (mPlayManager.getCommonTrackList() != null && mPlayManager.getCommonTrackList().getTracks() != null && mPlayManager.getCommonTrackList().getTracks().size() > pos) {
                mPlayManager.playList(mPlayManager.getCommonTrackList(), pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.printE(XmlyPlayActivity.this, "doPlay error==" + e.getMessage());
        }
    }

    /**
     * Requests one page of the album in the current sort order. A page of 0 or less is refused and
     * only ends the pull indicators, e.g. when start page 1 gives 0 or an unloaded start of -1
     * gives -2.
     */
    private void doRequest(int pageIndex) {
        // A request already in flight stops the pull indicators here, and no second request is
        // sent.
        if (mIsLoadingData) {
            LogUtils.printE(TAG, "doRequest====isLoadingData,not to do==" + pageIndex);
            mLyLoading.refreshComplete();
            mLyLoading.loadMoreComplete(true);
            return;
        }
        if (pageIndex <= 0) {
            LogUtils.printE(TAG, "doRequest====pageIndex <=0,not to do==" + pageIndex);
            mLyLoading.refreshComplete();
            mLyLoading.loadMoreComplete(true);
            return;
        }
        mIsLoadingData = true;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("album_id", mAlbumId + "");
        map.put("sort", mIsPosiveOrder ? "asc" : "desc");
        map.put("page", pageIndex + "");
        map.put("count", mPageSize + "");
        LogUtils.printE(TAG, "doRequest===pageIndex:" + pageIndex);
        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(@Nullable TrackList trackList) {
                mLyLoading.refreshComplete();
                mLyLoading.loadMoreComplete(true);
                if (trackList == null) {
                    mIsLoadingData = false;
                    return;
                }
                LogUtils.printE(TAG, "doRequest success==isConnect=" + mPlayManager.isConnected() + ",currentPage:" + trackList.getCurrentPage());
                // On the first page the loaded range becomes that page. If the preset track is
                // already the player's current sound, the UI is refreshed from it; if another
                // sound is playing, it is paused. The player's list is then replaced by this page,
                // starting at the preset position.
                if (mCommonTrackList == null) {
                    LogUtils.printE(TAG, "doRequest first data ready, playIndexInPage==" + mPlayPositionInPage);
                    mCommonTrackList = trackList;
                    mLoadedStartPage = mLoadedEndPage = trackList.getCurrentPage();
                    mPlayAdapter.setTotalCountInAlbum(trackList.getTotalCount());
                    if (trackList.getTracks() != null && trackList.getTracks().size() > mPlayPositionInPage) {
                        Track curTrack = trackList.getTracks().get(mPlayPositionInPage);
                        if (mPlayManager.isConnected() && curTrack.equals(mPlayManager.getCurrSound())) {
                            onPlayIndexChanged(mPlayPositionInPage);
                            onPlayStateChanged(mPlayManager.isPlaying());
                        } else if (mPlayManager.isConnected() && mPlayManager.isPlaying()) {
                            mPlayManager.pause();
                        }
                    }
                    //设置播放列表
                    mPlayManager.playList(mCommonTrackList, mPlayPositionInPage);
                }
                // After a first page start and end are equal, so neither branch runs; a page
                // already inside the range is not added again.
                int currentPage = trackList.getCurrentPage();
                if (mLoadedStartPage > currentPage) {
                    mPlayManager.insertTracksToPlayListHead(trackList.getTracks());
                    mLoadedStartPage = currentPage;
                } else if (mLoadedEndPage < currentPage) {
                    mPlayManager.addTracksToPlayList(trackList.getTracks());
                    mLoadedEndPage = currentPage;
                }
                // Rebuilt from the player's list so that local row positions match player indices.
                if (mPlayManager.getPlayList() != null) {
                    mPlayDataList.clear();
                    mPlayDataList.addAll(mPlayManager.getPlayList());
                }
                mPlayAdapter.notifyDataSetChanged();
                //first page
                if (mLoadedStartPage == mLoadedEndPage) {
                    if (mPlayDataList.size() > mPlayPositionInPage) {
                        mPlayListView.smoothScrollToPosition(mPlayPositionInPage);
                    }
                }
                // Both guards are cleared after a successful response with a list, or in onError.
                // If trackList is null, only mIsLoadingData is cleared and the order toggle stays
                // blocked.
                mIsChangingOrder = false;
                mIsLoadingData = false;
            }

            @Override
            public void onError(int i, final String s) {
                // Moved to the UI thread before touching views; only the refresh indicator is
                // ended here, then both guards are cleared and the message shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLyLoading.refreshComplete();
                        mIsChangingOrder = false;
                        mIsLoadingData = false;
                        showErrorDialog(s);
                    }
                });
            }
        });
    }

    /**
     * 下一个
     */
    private void doPlayNext() {
        // Prefetches when within half a page of the local list's end, e.g. 40 tracks and index 30
        // gives 30 >= 40 - 10, so page mLoadedEndPage + 1 is requested. The request is sent before
        // the -1 check.
        int playIndex = mPlayManager.getCurrentIndex();
        if (playIndex >= mPlayDataList.size() - mPageSize / 2) {//距离本地列表末尾小于半页，尝试加载
            doRequest(mLoadedEndPage + 1);
        }
        if (playIndex == -1) {
            showToast("未载入音频文件");
            return;
        }
        playIndex = playIndex + 1;
        if (playIndex < mPlayDataList.size()) {//本地列表范围内
            doPlay(playIndex);
        } else {//不在本地列表范围界内
            showToast("已到最后");
        }
    }

    /**
     * 上一个
     */
    private void doPlayPre() {
        // Prefetches the page before the first loaded one when the index is 10 or less; on page 1
        // that is page 0, which doRequest refuses. Index 0 shows the first-track message.
        int playIndex = mPlayManager.getCurrentIndex();
        if (playIndex <= mPageSize / 2) {//距离本地列表头部小于半页，尝试加载
            doRequest(mLoadedStartPage - 1);
        }
        if (playIndex == -1) {
            showToast("未载入音频文件");
            return;
        }
        playIndex = playIndex - 1;
        if (playIndex >= 0) {//本地列表范围内
            doPlay(playIndex);
        } else {//不在本地列表范围界内
            showToast("已到最前");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_next:
                doPlayNext();
                break;
            case R.id.btn_previous:
                doPlayPre();
                break;
            case R.id.btn_play:
                // mIsPlaying is set only by onPlayStateChanged, so it follows the player's last
                // reported state.
                if (mIsPlaying) {
                    mPlayManager.pause();
                } else {
                    mPlayManager.play();
                }
                break;
            case R.id.btn_playlist_close:
            case R.id.ly_content:
                mLyPlaylist.setVisibility(View.GONE);
                break;
            case R.id.btn_play_mode:
            case R.id.iv_playmode:
            case R.id.tv_playmode:
                // Cycles random to list loop to single loop to random; any other mode is left
                // unchanged.
                XmPlayListControl.PlayMode playMode = mPlayManager.getPlayMode();
                if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM) {
                    setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP);
                } else if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP) {
                    setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP);
                } else if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP) {
                    setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM);
                }
                break;
            case R.id.iv_order://正反序
            case R.id.tv_order://正反序
                onPlayOrderChange();
                break;
            case R.id.btn_play_list:
                mLyPlaylist.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCoverAnimation != null) {
            mCoverAnimation.cancel();
        }
    }

    /**
     * Turns milliseconds into mm:ss with minutes unbounded, e.g. 3,725,000 gives 3725 seconds, so
     * 62 minutes and 5 seconds, "62:05"; 65,000 gives "01:05".
     */
    private String formatTimeFromProgress(int progress) {
        int totalSeconds = progress / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
    }

    /**
     * True for null or finishing activities, and from API 17 also for destroyed ones; below 17
     * only the first two cases are checked.
     */
    public static boolean isDestroy(Activity activity) {
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }
}
