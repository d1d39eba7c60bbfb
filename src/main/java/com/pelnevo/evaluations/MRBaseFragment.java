/*
 * Base fragment that returns a held content view instead of inflating one, gives subclasses a
 * Handler whose pending work is cleared on destroy, and looks up child views in that held view or
 * the fragment's view.
 */
package com.pelnevo.evaluations;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MRBaseFragment extends Fragment{

	public Context mContext;
	/**
	 * Bound to the Looper of the thread that constructs the fragment; null after onDestroy.
	 */
	protected Handler mHandler = new Handler();
	protected View mContentView = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// With no held view the fragment has no UI, since returning null from onCreateView means
		// no view.
		if (mContentView == null) {
			return mContentView;
		}

		// A view that still has a parent cannot be attached again, so the old parent's children
		// are all removed first.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}

		return mContentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null){
			// A null token removes every pending callback and message on this handler.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		
		mContentView = null;
	}
	

	/**
	 * Negative ids give null; otherwise the held view is searched first, then getView(), which is
	 * null before onCreateView or after the view is destroyed.
	 */
	public final View findViewById(int viewId) {
		if (viewId < 0)
			return null;
		
		if (mContentView != null)
			return mContentView.findViewById(viewId);
		View v = getView();
		if (v == null)
			return null;
		else
			return v.findViewById(viewId);
	}
}
