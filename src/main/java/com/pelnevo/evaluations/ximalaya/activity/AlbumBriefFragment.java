/*
 * Shows an album's introduction text on one pager page; the album may arrive before or after the
 * view is built, and whichever of setAlbum or init runs second fills the text.
 */
package com.pelnevo.evaluations.ximalaya.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.ximalaya.ting.android.opensdk.model.album.Album;

public class AlbumBriefFragment extends EventFragment {

	private TextView mTvContent;

	private Album mAlbum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = LayoutInflater.from(getContext()).inflate(R.layout.xmly_fragment_album_brief, (ViewGroup) getActivity().findViewById(R.id.viewpager),false);
		init();
	}

	public void setAlbum(Album album){
		this.mAlbum = album;
		// Before onCreate the TextView is not looked up yet, so the album is only stored and init
		// applies it later.
		if(mTvContent!=null){
			mTvContent.setText(album.getAlbumIntro());
		}
	}
	private void init(){
		mTvContent = (TextView) findViewById(R.id.tv_content);
		if(mAlbum!=null){
			mTvContent.setText(mAlbum.getAlbumIntro());
		}
	}
}
