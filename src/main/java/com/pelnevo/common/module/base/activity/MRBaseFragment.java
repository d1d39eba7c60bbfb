/*
 * Provides a base fragment that holds the host context, a Handler for subclasses, and a cached
 * content view. onCreateView returns the cached view after detaching it from its old container.
 * findViewById searches that view first, then getView(). onDestroy clears the handler and the
 * cached view.
 */
package com.pelnevo.common.module.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MRBaseFragment extends Fragment {

    public Context mContext;

    /**
     * Created on the thread that constructs the fragment. onDestroy removes its pending callbacks
     * and sets it to null, so callers must check it for null.
     */
    protected Handler mHandler = new Handler();

    protected View mContentView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.mContext = getActivity();

        // With no cached view set, this returns null, so the fragment gets no view from this
        // method.
        if (null == mContentView) {

            return mContentView;

        } else {

            // A view can have only one parent, so the cached view is detached before it is
            // returned again; removeAllViewsInLayout clears every child of that old container, not
            // only this view.
            ViewGroup mViewGroup = (ViewGroup) mContentView.getParent();

            if (mViewGroup != null) {
                mViewGroup.removeAllViewsInLayout();
            }

        }

        return mContentView;
    }


    public final View findViewById(int id) {

        // Negative ids return null without searching.
        if (id < 0) {
            return null;
        }

        if (mContentView != null) {
            return mContentView.findViewById(id);
        }

        View view = getView();

        if (view == null) {
            return null;
        }

        return view.findViewById(id);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        mContentView = null;

    }

}
