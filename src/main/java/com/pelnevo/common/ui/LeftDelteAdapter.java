/*
 * A list adapter whose rows are SwipeItemView instances: a horizontal scroll view holding the
 * subclass layout at full row width, with an 80dp button off to its right. getView reuses or
 * builds a row, stores the position that the row's listeners read, closes the row, lets getView2
 * bind the content, and then labels the button from mType. Taps, long presses and button taps go
 * back to the subclass through the abstract methods; the button picks clickDelete or clickRemove
 * by mType.
 */
package com.pelnevo.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevo.common.module.base.adpater.MRBaseAdapter;

/**
 * 左滑删除列表的适配器：每行是一个可横向滑动的条目，左滑露出右侧按钮。
 * 子类在 getView2 里绑定 rl_content（已填入构造时给的布局）中的控件。
 * 按钮由 setType 决定：1 为“删除”，回调 clickDelete；其他为“移除”，回调 clickRemove。
 */
public abstract class LeftDelteAdapter<T> extends MRBaseAdapter<T> {

    public static final int TYPE_DELETE = 1;

    protected Context mContext;
    private int mLayoutId;
    /**
     * One value shared by all rows: it sets the button label when a row is bound, and it is read
     * again at tap time to choose the callback.
     */
    private int mType = 0;

    public LeftDelteAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With _needShowEmptyView set, the base class builds the row and none of the swipe setup
        // below runs.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        SwipeItemView item;
        // A new row inflates mLayoutId into content once; a recycled row is cast back to
        // SwipeItemView and keeps its inflated children for getView2 to rebind.
        if (checkVeiwNull(convertView)) {
            item = new SwipeItemView(mContext);
            LayoutInflater.from(mContext).inflate(mLayoutId, item.content, true);
        } else {
            item = (SwipeItemView) convertView;
        }
        // The listeners are created once per row and read position when they fire, so it must be
        // refreshed on every bind.
        item.position = position;
        // A recycled row may have been left open, and scrolling it back without animation keeps it
        // from showing another item's button.
        item.close(false);
        getView2(position, item, parent, item.content);
        // getView2 里可能调用了 setType，按钮文字在它之后设置
        item.menu.setText(mType == TYPE_DELETE ? "删除" : "移除");
        return item;
    }

    /**
     * 绑定一行：convertView 为整行（可在上面 setTag），rl_content 为内容区
     */
    public abstract void getView2(int position, View convertView, ViewGroup parent, ViewGroup rl_content);

    public abstract void clickItem(View v, int position);

    public abstract void longClickItem(View v, int position);

    public abstract void clickDelete(int position);

    public abstract void clickRemove(int position);

    /**
     * 一行：内容区与列表同宽，右侧按钮藏在屏幕外，左滑露出。
     * 松手时滑过按钮一半就完全打开，否则收回。
     */
    private class SwipeItemView extends HorizontalScrollView {
        final RelativeLayout content;
        final TextView menu;
        int position;

        SwipeItemView(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
            setOverScrollMode(OVER_SCROLL_NEVER);

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

            content = new RelativeLayout(context);
            container.addView(content, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            menu = new TextView(context);
            menu.setGravity(Gravity.CENTER);
            menu.setTextColor(Color.WHITE);
            menu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            menu.setBackgroundColor(Color.parseColor("#f3525e"));
            container.addView(menu, new LinearLayout.LayoutParams(
                    (int) (80 * context.getResources().getDisplayMetrics().density),
                    LinearLayout.LayoutParams.MATCH_PARENT));

            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开状态下点内容只收回
                    if (getScrollX() > 0) {
                        close(true);
                    } else {
                        clickItem(v, position);
                    }
                }
            });
            content.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    longClickItem(v, position);
                    return true;
                }
            });
            menu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is snapped shut before the callback, so it is already closed
                    // whatever the callback does to the list.
                    close(false);
                    if (mType == TYPE_DELETE) {
                        clickDelete(position);
                    } else {
                        clickRemove(position);
                    }
                }
            });
        }

        void close(boolean smooth) {
            if (smooth) {
                smoothScrollTo(0, 0);
            } else {
                scrollTo(0, 0);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // 内容区宽度等于行宽
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (content.getLayoutParams().width != width) {
                // Setting the width before super.onMeasure makes content exactly as wide as the
                // row, which pushes menu past the visible edge; the check skips rewriting an
                // unchanged width.
                content.getLayoutParams().width = width;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            boolean handled = super.onTouchEvent(ev);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                int menuWidth = menu.getWidth();
                // Snap on release: with an 80dp button at density 2 (160px), a scroll of 90px
                // opens the row to 160px, while a scroll of 70px closes it to 0.
                smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
            }
            return handled;
        }
    }
}
