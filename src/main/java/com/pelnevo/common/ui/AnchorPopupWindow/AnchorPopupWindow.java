/*
 * Shows a tooltip-style popup: a rounded text bubble with four triangle arrows, of which only the
 * one matching the requested direction is kept visible. show measures the content at the popup's
 * fixed size, works out a screen position beside the anchor, clamps it inside the activity's
 * content area and displays it. After the popup is laid out, a one-shot layout listener moves the
 * visible arrow by its margin so its middle lines up with the anchor's centre. setBackgroundColor
 * tints the bubble and all four arrows together so they read as one shape.
 */
package com.pelnevo.common.ui.AnchorPopupWindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pelnevo.common.R;
import com.pelnevo.common.module.base.widget.RoundedView.RoundedTextView;
import com.pelnevo.common.ui.Direction;
import com.pelnevo.common.ui.TriangleView;

public class AnchorPopupWindow extends PopupWindow {
    private RoundedTextView mTipsView;

    private TriangleView mLeftView;
    private TriangleView mRightView;
    private TriangleView mUpView;
    private TriangleView mDownView;

    /**
     * Held as an Activity, not a plain Context, because show reads the window's content view to
     * find the screen edges used for clamping.
     */
    private Activity mContext;
    private View mContentView;

    public AnchorPopupWindow(Activity context, int width, int height) {
        super();

        mContext = context;

        // Inflated without a parent, so its size comes from the popup width and height set below
        // rather than from the layout's root parameters.
        mContentView = LayoutInflater.from(context).inflate(R.layout.popup_layout_anchor_content, null);
        setContentView(mContentView);

        mTipsView = (RoundedTextView) mContentView.findViewById(R.id.tv_tips);

        mLeftView = (TriangleView) mContentView.findViewById(R.id.view_left);
        mUpView = (TriangleView) mContentView.findViewById(R.id.view_up);
        mDownView = (TriangleView) mContentView.findViewById(R.id.view_down);
        mRightView = (TriangleView) mContentView.findViewById(R.id.view_right);

        setWidth(width);
        setHeight(height);

        // A non-null background is set so that outside-touch handling works. Focus is not taken,
        // so the activity underneath keeps key input.
        setBackgroundDrawable(new ColorDrawable());

        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(false);

        // Returning false passes every touch on to the popup's normal handling; the interceptor
        // changes no behaviour.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Any tap on the bubble closes the popup.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setText(String text) {
        mTipsView.setText(text);
    }

    public void setBackgroundColor(int color) {
        // The color is applied only when the bubble's background is a GradientDrawable; for any
        // other drawable the bubble keeps its own color, while the arrows below are still tinted.
        Drawable drawable = mTipsView.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
            mTipsView.setBackground(drawable);
        }

        mLeftView.setColor(color);
        mRightView.setColor(color);
        mUpView.setColor(color);
        mDownView.setColor(color);
    }

    /**
     * Places the popup relative to the anchor's centre and clamps it along the arrow axis. UP puts
     * it below the anchor (arrow points up), DOWN above, LEFT starting at the anchor's right edge,
     * RIGHT ending at its left edge.
     */
    public void show(final Direction direction, final View anchorView) {
        // The content is measured EXACTLY at the popup's width and height, so the measured sizes
        // read below equal the constructor values. Those values must be real pixel sizes for the
        // position maths to hold.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY);
        mContentView.measure(widthMeasureSpec, heightMeasureSpec);

        // Screen positions of the shown content and the arrow sizes are only valid after the popup
        // is laid out, so arrow placement waits for the first layout. The listener removes itself
        // so that the margin change, which requests another layout, does not start a second
        // adjustment.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                autoAdjustArrowPos(direction, anchorView);
                mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        int width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();

        int anchorCenterX = location[0] + anchorView.getWidth()/2;
        int anchorCenterY = location[1] + anchorView.getHeight()/2;

        // The activity's content view gives the right and bottom edges used to keep the popup on
        // screen.
        View rootView = mContext.getWindow().getDecorView().findViewById(android.R.id.content);
        int[] rootLocation = new int[2];
        rootView.getLocationOnScreen(rootLocation);
        int rootRight = rootLocation[0] + rootView.getWidth();
        int rootBottom = rootLocation[1] + rootView.getHeight();
        int rootTop = rootLocation[1];

        int x = 0;
        int y = 0;
        if (Direction.UP == direction) {
            // Example: anchor at x=100, width 40, gives centre 120. With popup width 200, x=20.
            // For an anchor centred at 30, x=-70, which is clamped to 0. For one centred at 1060
            // with rootRight 1080, x=960, then 880, so the right edge sits at 1080.
            x = anchorCenterX - width/2;
            y = location[1] + anchorView.getHeight();

            if (x < 0) {
                x = 0;
            } else if ((x + width) > rootRight) {
                x = rootRight - width;
            }

        } else if (Direction.DOWN == direction) {
            x = anchorCenterX - width/2;
            // The popup's bottom edge touches the anchor's top edge.
            y = location[1] - height;

            if (x < 0) {
                x = 0;
            } else if ((x + width) > rootRight) {
                x = rootRight - width;
            }

        } else if (Direction.LEFT == direction) {
            x = location[0] + anchorView.getWidth();
            // Vertical centring is clamped against 0 and the content's bottom edge, the same way x
            // is clamped for UP and DOWN.
            y = anchorCenterY - height/2;

            if (y < 0) {
                y = 0;
            } else if ((y + height) > rootBottom) {
                y = rootBottom - height;
            }


        } else if (Direction.RIGHT == direction) {
            x = location[0] - width;
            y = anchorCenterY - height/2;

            if (y < 0) {
                y = 0;
            } else if ((y + height) > rootBottom) {
                y = rootBottom - height;
            }
        }

        // With NO_GRAVITY, x and y act as screen offsets. The anchor view only supplies the window
        // token.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Runs after layout and places the arrow on the real shown position, which can differ from the
     * ideal one because of the clamping in show. Each arrow's parent must be a RelativeLayout, or
     * the cast fails.
     */
    private void autoAdjustArrowPos(Direction direction, View anchorView) {
        mUpView.setVisibility(Direction.UP == direction ? View.VISIBLE : View.GONE);
        mDownView.setVisibility(Direction.DOWN == direction ? View.VISIBLE : View.GONE);
        mLeftView.setVisibility(Direction.LEFT == direction ? View.VISIBLE : View.GONE);
        mRightView.setVisibility(Direction.RIGHT == direction ? View.VISIBLE : View.GONE);

        int[] contentLocation = new int[2];
        mContentView.getLocationOnScreen(contentLocation);
        int contentX = contentLocation[0];
        int contentY = contentLocation[1];

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int targetViewX = location[0];
        int targetViewY = location[1];

        // 箭头指向的中心位置
        int anchorCenterX = targetViewX + anchorView.getWidth()/2;
        int anchorCenterY = targetViewY + anchorView.getHeight()/2;

        if (Direction.UP == direction) {
            // Example: content clamped to contentX=0, anchor centre 30, arrow width 20, gives
            // leftMargin 20. The arrow then spans 20 to 40, with its middle at 30 under the anchor
            // centre.
            int margin = anchorCenterX - contentX - mUpView.getWidth()/2;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUpView.getLayoutParams();
            layoutParams.leftMargin = margin;
            mUpView.setLayoutParams(layoutParams);

        } else if (Direction.DOWN == direction) {
            int margin = anchorCenterX - contentX - mDownView.getWidth()/2;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDownView.getLayoutParams();
            layoutParams.leftMargin = margin;
            mDownView.setLayoutParams(layoutParams);

        } else if (Direction.LEFT == direction) {
            // Same idea on the vertical axis: the top margin centres the side arrow on the
            // anchor's vertical centre, relative to the content's top.
            int margin = anchorCenterY - contentY - mLeftView.getHeight()/2;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLeftView.getLayoutParams();
            layoutParams.topMargin = margin;
            mLeftView.setLayoutParams(layoutParams);

        } else if (Direction.RIGHT == direction) {
            int margin = anchorCenterY - contentY - mRightView.getHeight()/2;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRightView.getLayoutParams();
            layoutParams.topMargin = margin;
            mRightView.setLayoutParams(layoutParams);
        }
    }
}
