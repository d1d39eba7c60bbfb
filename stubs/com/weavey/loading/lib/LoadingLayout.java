// Stand-in for com.weavey.loading.lib.LoadingLayout (weavey LoadingLayout library): a FrameLayout
// around the page's content (its children from XML) that shows the content for Success and, for
// the other states, covers it with a centred loading spinner or a state text.
package com.weavey.loading.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Lays a white cover, built on first use, over the children for every status but Success, which
 * only hides it. Loading shows a spinner, and Empty, Error and No_Network each get their own fixed
 * text; other values show the loading text. The cover is clickable, so it swallows touches while
 * shown.
 */
public class LoadingLayout extends FrameLayout {

    public static final int Success = 0;
    public static final int Empty = 1;
    public static final int Error = 2;
    public static final int No_Network = 3;
    public static final int Loading = 4;

    private LinearLayout mStateView;
    private ProgressBar mProgress;
    private TextView mStateText;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStatus(int status) {
        if (status == Success) {
            if (mStateView != null) {
                mStateView.setVisibility(GONE);
            }
            return;
        }
        ensureStateView();
        mProgress.setVisibility(status == Loading ? VISIBLE : GONE);
        switch (status) {
            case Empty:
                mStateText.setText("暂无数据");
                break;
            case Error:
                mStateText.setText("加载失败");
                break;
            case No_Network:
                mStateText.setText("无网络连接，请检查网络");
                break;
            default:
                mStateText.setText("加载中...");
                break;
        }
        mStateView.setVisibility(VISIBLE);
        mStateView.bringToFront();
    }

    private void ensureStateView() {
        if (mStateView != null) {
            return;
        }
        Context context = getContext();
        mStateView = new LinearLayout(context);
        mStateView.setOrientation(LinearLayout.VERTICAL);
        mStateView.setGravity(Gravity.CENTER);
        mStateView.setBackgroundColor(Color.WHITE);
        // The cover takes the touches meant for the content under it.
        mStateView.setClickable(true);

        mProgress = new ProgressBar(context);
        mStateView.addView(mProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mStateText = new TextView(context);
        mStateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mStateText.setTextColor(Color.GRAY);
        mStateText.setGravity(Gravity.CENTER);
        mStateView.addView(mStateText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(mStateView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
