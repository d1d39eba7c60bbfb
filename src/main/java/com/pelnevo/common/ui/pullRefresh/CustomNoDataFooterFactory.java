/*
 * Supplies the load-more footer for the pull-to-refresh library. Each madeLoadMoreView call builds
 * a new inner helper, which inflates one footer holding two sections: a default text and progress
 * row, and a no-data image and tips panel. Each state method switches between these sections and
 * sets the text, spinner and click handler. The no-data image and tips live on the factory and are
 * read only when showNoData runs, so setting them after a footer exists still takes effect. init
 * must run before any show method, because it assigns every view the show methods use.
 */
package com.pelnevo.common.ui.pullRefresh;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.ILoadViewMoreFactory;
import com.pelnevo.common.R;

public class CustomNoDataFooterFactory implements ILoadViewMoreFactory {
    /**
     * 0 (the default) means no image is set, so the layout's own image stays.
     */
    private int mNoDataImageResId;
    private String mNoDataTips;

    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new LoadMoreHelper();
    }

    public void setNoDataImageResId(int resId) {
        mNoDataImageResId = resId;
    }

    public void setNoDataTips(String tips) {
        mNoDataTips = tips;
    }

    /**
     * A non-static inner class, so each helper reads the factory's current no-data settings
     * instead of copies made when it was created.
     */
    private class LoadMoreHelper implements ILoadMoreView {

        protected View view;
        protected TextView footerTv;
        protected ProgressBar footerBar;
        protected View.OnClickListener onClickRefreshListener;

        protected ViewGroup mNoDataLayout;
        protected ViewGroup mDefaultLayout;

        protected ImageView mNoDataImage;
        protected TextView mNoDataTipsTv;

        @Override
        public void init(FootViewAdder footViewHolder, View.OnClickListener onClickLoadMoreListener) {
            view = footViewHolder.addFootView(R.layout.ptr_layout_custom_footer);

            mNoDataLayout = (ViewGroup) view.findViewById(R.id.ly_no_data);
            mDefaultLayout = (ViewGroup) view.findViewById(R.id.ly_default_footer);

            footerTv = (TextView) view.findViewById(R.id.loadmore_default_footer_tv);
            footerBar = (ProgressBar) view.findViewById(R.id.loadmore_default_footer_progressbar);

            mNoDataImage = (ImageView) view.findViewById(R.id.iv_nodata_image);
            mNoDataTipsTv = (TextView) view.findViewById(R.id.tv_nodata_tips);

            onClickRefreshListener = onClickLoadMoreListener;
            // showNormal wires the click listener and text, then the lines below hide the whole
            // footer. So the footer starts hidden but ready, with the default section chosen.
            showNormal();

            view.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.GONE);
            mDefaultLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void showNormal() {
            mNoDataLayout.setVisibility(View.GONE);
            mDefaultLayout.setVisibility(View.VISIBLE);

            view.setVisibility(View.VISIBLE);
            footerTv.setText("点击加载更多");
            footerBar.setVisibility(View.GONE);
            footerTv.setOnClickListener(onClickRefreshListener);
        }

        @Override
        public void showLoading() {
            mNoDataLayout.setVisibility(View.GONE);
            mDefaultLayout.setVisibility(View.VISIBLE);

            view.setVisibility(View.VISIBLE);
            footerTv.setText("正在加载中...");
            footerBar.setVisibility(View.VISIBLE);
            // Clearing the listener while loading keeps taps from starting a second load before
            // this one ends.
            footerTv.setOnClickListener(null);
        }

        @Override
        public void showFail(Exception exception) {
            mNoDataLayout.setVisibility(View.GONE);
            mDefaultLayout.setVisibility(View.VISIBLE);

            view.setVisibility(View.VISIBLE);
            footerTv.setText("加载失败，点击重新");
            footerBar.setVisibility(View.GONE);
            // The load-more listener is reattached, so tapping the failure text retries the load.
            footerTv.setOnClickListener(onClickRefreshListener);
        }

        @Override
        public void showNoData() {
            view.setVisibility(View.VISIBLE);

            mNoDataLayout.setVisibility(View.VISIBLE);
            mDefaultLayout.setVisibility(View.GONE);

            // Only positive resource ids are applied. With 0, or an id never set, the image from
            // the layout or from an earlier call is left unchanged.
            if (mNoDataImageResId > 0) {
                mNoDataImage.setImageResource(mNoDataImageResId);
            }

            // Null or empty tips leave the current text unchanged, the same way as the image
            // above.
            if (!TextUtils.isEmpty(mNoDataTips)) {
                mNoDataTipsTv.setText(mNoDataTips);
            }
        }

        @Override
        public void showNomore() {
            mNoDataLayout.setVisibility(View.GONE);
            mDefaultLayout.setVisibility(View.VISIBLE);

            // The whole footer is hidden, so the text set below only shows if a later state makes
            // the view visible again.
            view.setVisibility(View.GONE);
            footerTv.setText("已经加载完毕");
            footerBar.setVisibility(View.GONE);
            footerTv.setOnClickListener(null);
        }
    }
}
