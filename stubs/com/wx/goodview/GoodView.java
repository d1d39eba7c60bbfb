// Stand-in for com.wx.goodview.GoodView (GoodView library): a small popup with a text ("+1") or an
// image that shows above a view, floats up while fading out, and then dismisses itself.
package com.wx.goodview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows a popup as wide as the content and twice as tall, placed just above v and centred on it.
 * The content floats up by its own height while fading out over 800 ms, then the popup dismisses
 * itself. A call while the popup is showing, or before v is attached to a window, does nothing.
 */
public class GoodView extends PopupWindow {

    private static final long DURATION = 800;

    private final Context mContext;
    private final FrameLayout mBox;
    private View mContent;

    public GoodView(Context context) {
        super(context);
        mContext = context;
        // The content floats up inside a box twice its height.
        mBox = new FrameLayout(context);
        setContentView(mBox);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(false);
        setOutsideTouchable(false);
        setText("+1");
    }

    public void setText(String text) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextColor(Color.RED);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setContent(textView);
    }

    public void setImage(int resId) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(resId);
        setContent(imageView);
    }

    private void setContent(View content) {
        mContent = content;
        mBox.removeAllViews();
        mBox.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Shows the popup centred above v.
     */
    public void show(View v) {
        if (isShowing() || v.getWindowToken() == null) {
            return;
        }
        mContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mContent.getMeasuredWidth();
        int height = mContent.getMeasuredHeight();
        setWidth(width);
        setHeight(height * 2);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0] + (v.getWidth() - width) / 2;
        int y = location[1] - height * 2;
        showAtLocation(v, Gravity.NO_GRAVITY, x, y);

        mContent.setAlpha(1f);
        mContent.setTranslationY(0);
        mContent.animate().translationY(-height).alpha(0f).setDuration(DURATION).start();
        mContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, DURATION);
    }
}
