/*
 * Shows one album's detail screen: a header with cover, blurred backdrop, title, play count, track
 * count and update date, above a two-page pager holding the introduction and the track list. The
 * album comes from the launching intent and is handed to both pages before the pager adapter is
 * set. The tab strip and the pager keep each other's selection in step. Playback events from the
 * event bus are passed to the play control panel.
 */
package com.pelnevo.evaluations.ximalaya.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevo.common.ui.SwitchTabStrip;
import com.pelnevo.common.utils.FastBlurUtil;
import com.pelnevo.common.utils.FormatUtils;
import com.pelnevo.common.utils.ImageLoadUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.ximalaya.Utils.NumberUtils;
import com.pelnevo.evaluations.ximalaya.XmlyManager;
import com.pelnevo.evaluations.ximalaya.ui.XmlyPlayControllPanel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class AlbumDetailActivity extends EventActivity {

	private TextView mTitleView;

	private ImageView mBackView;

	private SwitchTabStrip mSwitchTabView;

	private ViewPager mViewPager;

	private ImageView mIvCover;

	private TextView mTvAlbumTitle;

	private TextView mTvIntro;

	private TextView mTvPlayCount;

	private TextView mTvTrackCount;

	private TextView mTvUpdate;

	private Album mAlbum;

	private XmPlayerManager mPlayerManager;

	private XmlyPlayControllPanel mViewPlayPanel;

	private ImageView mIvBlurCover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmly_activity_album_detail);
		// The intent must carry an Album under "album"; initView dereferences mAlbum with no null
		// check, so this must run before initView.
		mAlbum = getIntent().getParcelableExtra("album");
		setTCPageName("听书馆-专辑");
		initView();
		initPlay();
	}

	private void initView(){
		mTitleView = (TextView) findViewById(R.id.tv_title);
		mBackView = (ImageView) findViewById(R.id.iv_back);
		mSwitchTabView = (SwitchTabStrip) findViewById(R.id.sts_type);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mIvCover = (ImageView) findViewById(R.id.iv_cover);
		mIvBlurCover = (ImageView) findViewById(R.id.iv_blur_cover);
		mTvAlbumTitle = (TextView) findViewById(R.id.tv_album_title);
		mTvIntro = (TextView) findViewById(R.id.tv_intro);
		mTvPlayCount = (TextView) findViewById(R.id.tv_play_count);
		mTvTrackCount = (TextView) findViewById(R.id.tv_track_count);
		mTvUpdate = (TextView) findViewById(R.id.tv_update);
		mViewPlayPanel = (XmlyPlayControllPanel) findViewById(R.id.view_play_panel);
		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTitleView.setText("听书馆");
		ImageLoadUtils.load(mContext,mIvCover, mAlbum.getCoverUrlMiddle(),R.drawable.img_def_loadimg);
		mTvAlbumTitle.setText(mAlbum.getAlbumTitle());
		// For example, 123456789 plays is at least 100000000, so it is divided by 100000000 and
		// passed to formatPoint with precision 1 plus the larger unit suffix.
		mTvPlayCount.setText(NumberUtils.formatCount(mAlbum.getPlayCount()));
		mTvTrackCount.setText(mAlbum.getIncludeTrackCount()+"集");
		// The pattern carries literal text after the date, so the label needs no further
		// concatenation.
		mTvUpdate.setText(FormatUtils.formatDate(mAlbum.getUpdatedAt(),"yyyy-MM-dd更新"));
		FastBlurUtil.blurImageView(this,mAlbum.getCoverUrlLarge(),mIvBlurCover,R.drawable.img_def_loadimg);

		// Page 0 is the introduction and page 1 the track list; the tab strip and the pager both
		// rely on this order.
		ArrayList<Fragment> list = new ArrayList<>();
		AlbumBriefFragment briefFragment = new AlbumBriefFragment();
		AlbumTrackListFragment trackListFragment = new AlbumTrackListFragment();
		list.add(briefFragment);
		list.add(trackListFragment);
		// Both fragments get the album before the adapter attaches them, so their onCreate already
		// sees it; the track list fragment inflates its view and schedules its first load there.
		briefFragment.setAlbum(mAlbum);
		trackListFragment.setAlbum(mAlbum);
		MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(getSupportFragmentManager(),list);
		mViewPager.setAdapter(adapter);
		// Only a settled page selection moves the tab strip; scroll callbacks are left empty.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				mSwitchTabView.select(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mSwitchTabView.setOnSelectListener(new SwitchTabStrip.OnSelectListener() {
			@Override
			public void onSelect(int position) {
				// Only tabs 0 and 1 map to pages; any other position is ignored.
				switch (position){
					case 0:
						mViewPager.setCurrentItem(0);
						break;
					case 1:
						mViewPager.setCurrentItem(1);
						break;

				}
			}
		});
		// The screen opens on the track list page rather than the introduction.
		mViewPager.setCurrentItem(1);

	}

	/**
	 * 初始化播放服务
	 */
	private void initPlay(){
		mPlayerManager = XmPlayerManager.getInstance(this);
		// The playback service is started through XmlyManager only when the player manager reports
		// no connection.
		if (!mPlayerManager.isConnected()){
			XmlyManager.getInstance(this).initPlay();
		}
	}
	@Subscribe
	@Override
	public void onEventMainThread(Object event) {
		// Every event delivered here goes to the panel unfiltered; the panel decides which ones
		// matter.
		mViewPlayPanel.setPlayEvent(event);
	}
}
