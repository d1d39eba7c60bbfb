/*
 * Sets up the book player screen by inflating activity_play and binding view references for its
 * header, circular progress area, seek-bar progress row and playback control bar. Binding is all
 * it does: no listeners, adapters or data are attached, so the controls show only what the layout
 * defines.
 */
package com.pelnevo.common.module.bookplay.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnevo.common.R;
import com.pelnevo.common.module.base.activity.MRBaseActivity;
import com.pelnevo.common.ui.CircleProgressBar;
import com.pelnevo.common.ui.RoundAngleImageView;

public class BookPlayActivity extends MRBaseActivity{

	
	/*公用部分*/
	private	ImageView		ivBack;
	private	ImageView		ivBg;
	private	TextView		tvName;
	private	TextView		tvApply;
	private	RoundAngleImageView ivPic;
	
	/**中间部分*/
	private	RelativeLayout	ly1;
	private	CircleProgressBar wheelprogress;
	
	/**进度拖动条*/
	private	TextView		playMusicProgresssTxt;
	private	TextView		playMusicProgresssTxt2;
	private	SeekBar		playMusicProgresss;
	
	/**下面部分*/
	private	RelativeLayout	ly2;
	private	ImageView		btnBookPlayer;
	private	ImageView		btnBookPlayerNext;
	private	ImageView		btnBookPlayerPrevious;
	private	ImageView		ivPlayType;
	private	ImageView		ivPlayList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs, and init comes after both because
		// findViewById only finds views once activity_play is the content view.
		setContentView(R.layout.activity_play);
		super.onCreate(savedInstanceState);
		
		init();
	}

	/**
	 * Each cast must match the view type declared in activity_play or it throws
	 * ClassCastException; an id missing from the layout yields null and the field stays null.
	 */
	private	void init(){
		
		ivBg			=(ImageView)	findViewById(R.id.iv_bg);
		ivBack			=(ImageView)	findViewById(R.id.iv_back);
		tvName			=(TextView)		findViewById(R.id.tv_name);
		tvApply			=(TextView)		findViewById(R.id.tv_apply);
		ivPic			=(RoundAngleImageView)		findViewById(R.id.iv_pic);
		wheelprogress	=(CircleProgressBar)		findViewById(R.id.wheelprogress);
		ly1				=(RelativeLayout)			findViewById(R.id.ly1);
		playMusicProgresssTxt			=(TextView)					findViewById(R.id.play_music_progresss_txt);
		playMusicProgresssTxt2			=(TextView) 				findViewById(R.id.play_music_progresss_txt2);
		playMusicProgresss				=(SeekBar) 					findViewById(R.id.play_music_progresss);
		ly2								=(RelativeLayout) 			findViewById(R.id.ly2);
		btnBookPlayer					=(ImageView) 					findViewById(R.id.btn_book_player);
		btnBookPlayerNext				=(ImageView) 				findViewById(R.id.btn_book_player_next);
		btnBookPlayerPrevious			=(ImageView) 				findViewById(R.id.btn_book_player_previous);
		ivPlayType						=(ImageView) 				findViewById(R.id.iv_play_type);
		ivPlayList						=(ImageView) 				findViewById(R.id.iv_play_list);
		
		
	}
	
	
	
	
	
}
