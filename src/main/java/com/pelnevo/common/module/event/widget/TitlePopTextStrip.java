/*
 * A title row that opens a full-size popup below itself when tapped. The popup content is inflated
 * from the tpts_poplayout XML attribute, and every SelectTextView found in it becomes an option.
 * Tapping an option highlights it and clears the rest, then stores and reports its trimmed text if
 * that text changed, then closes the popup after 200 ms. setSelect only stores text, and the
 * highlight follows the next time showPopWindow runs. close discards the popup, so the next open
 * inflates the layout again and collects its options anew.
 */
package com.pelnevo.common.module.event.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelnevo.common.R;
import com.pelnevo.common.module.base.widget.TitleRowView;
import com.pelnevo.common.utils.PopupWindowUtil;

import java.util.ArrayList;
import java.util.List;

public class TitlePopTextStrip extends LinearLayout implements View.OnClickListener {

    private TitleRowView mTitleView;
    /** 悬浮窗口 */
    private PopupWindowUtil mPopupWindow;
        /** 悬浮窗口布局 */
    private int mPopLayoutId;
    private Context mContext;

    /**
     * Options found in the popup layout; cleared and refilled each time showPopWindow builds a new
     * popup.
     */
    private List<SelectTextView> mSelectChildList = new ArrayList<SelectTextView>();
    /**
     * Text of the current option, or null when none is chosen.
     */
    public String mSelectText;

    public TitlePopTextStrip(Context context) {
        super(context);
    }

    public TitlePopTextStrip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public TitlePopTextStrip(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext =context;
        // The layout id stays 0 and the title null when the attributes are absent; recycle returns
        // the array, so it is not read afterwards.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.TitlePopTextStrip);
        String title = "";
        if(typeArray != null) {
            mPopLayoutId = typeArray.getResourceId(R.styleable.TitlePopTextStrip_tpts_poplayout, 0);
            title = typeArray.getString(R.styleable.TitlePopTextStrip_tpts_title);
            typeArray.recycle();
        }
        // Attached to this strip; the layout must contain a TitleRowView with id trv_title, the id
        // onClick checks.
        View rootView = LayoutInflater.from(context).inflate(R.layout.event_layout_pop_strip, this, true);
        mTitleView = (TitleRowView) rootView.findViewById(R.id.trv_title);
        mTitleView.setOnClickListener(this);

        mTitleView.setTitle(title);



    }

    @Override
    public void onClick(View view) {
        // Tapping the title toggles the popup: it opens when hidden, and close both hides and
        // discards it.
        if (view.getId() == R.id.trv_title) {
            if (!isPopShow()) {
                showPopWindow();
                mTitleView.setBookStoreSortConditionTabSelected(true, false);
            } else {
                close();
            }
        }
    }

    /**
     * Dropping the popup here means the next showPopWindow inflates a fresh layout and collects
     * its options again.
     */
    public void close() {
        dismissPopWindow();
        mTitleView.setBookStoreTitleRowItemSelected(false);
    }

    /**
     * Depth-first search in child order; for root [A, Frame[B, C]] with A, B and C as
     * SelectTextViews it returns [A, B, C].
     */
    private List<SelectTextView> findSelectView(ViewGroup group) {
        List<SelectTextView> viewlist= new ArrayList<>();
        for(int i=0;i< group.getChildCount();i++){
            View child =  group.getChildAt(i);
            if(child instanceof SelectTextView) {
                viewlist.add( (SelectTextView)child);
            }else if (child instanceof ViewGroup){
                viewlist.addAll(findSelectView((ViewGroup)child));
            }
        };
        return viewlist;

    }

    /**
     * Does not highlight or notify; showPopWindow later calls selectView with this same text,
     * which highlights it without calling the listener.
     */
    public void setSelect(String text){
        mSelectText=text;
    }

    /**
     * Matches on trimmed text. With mSelectText "All", tapping "Week" highlights Week,
     * unhighlights the others, stores "Week" and reports "Week"; tapping "Week" again only
     * repaints. Null text unhighlights every option and reports nothing.
     */
    private SelectTextView selectView(String text){
        SelectTextView selectedView = null;
        for(int i=0;i<mSelectChildList.size();i++){
            SelectTextView childview = mSelectChildList.get(i);
            if(text != null && text.equals(childview.getText().toString().trim())){
                childview.select(true);
                selectedView = childview;
            } else {
                childview.select(false);
            };
        }
        if(text != null && !text.equals(mSelectText)) {
            mSelectText =text;
            if(mOnSelectListener != null)
                mOnSelectListener.onSelected(text);
        }
        return selectedView;
    }

    /**
     * The popup and its option listeners are built only while mPopupWindow is null, which is at
     * first use or after dismissPopWindow.
     */
    public void showPopWindow(){
        if (mPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup menuView = (ViewGroup) inflater.inflate(mPopLayoutId, null, true);
            mSelectChildList.clear();
            mSelectChildList.addAll(findSelectView(menuView));
            mPopupWindow = new PopupWindowUtil(menuView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(true);
            // Setting a background together with outside-touchable lets a touch outside the popup
            // dismiss it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            // Resets the title row look however the popup closes, whether by an option tap, a
            // backdrop tap or an outside touch.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mTitleView.setBookStoreSortConditionTabSelected(false, true);

                }
            });

            for(int i = 0;i<mSelectChildList.size();i++){
                mSelectChildList.get(i).setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View view) {
                         selectView(((SelectTextView)view).getText().toString().trim());
                        // The 200 ms delay keeps the new highlight visible briefly before the
                        // popup closes.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mPopupWindow.dismiss();
                            }
                        }, 200);

                    }
                });
            };
            // Taps on the layout root that no option handles close the popup.
            menuView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                }
            });

        }

        // Brings the highlight back in line with mSelectText on every show; this never notifies,
        // because the text already equals mSelectText.
        selectView(mSelectText);

        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAsDropDown(mTitleView);
        }

        mPopupWindow.showAsDropDown(mTitleView);

        // Allows a soft keyboard while the popup is shown and resizes the popup around it; update
        // applies these settings to the window already on screen.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mPopupWindow.update();
    }

    /**
     * False when the popup was never built or was discarded by close.
     */
    private boolean isPopShow() {
        return (mPopupWindow != null && mPopupWindow.isShowing());
    }

    private void dismissPopWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * May be null; it is called only from selectView, when an option's text differs from
     * mSelectText.
     */
    public OnSelectListener mOnSelectListener;

    /**
     * 设置选择监听
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * onSelected receives the trimmed text of the chosen option.
     */
    public interface OnSelectListener {
        void onSelected(String label);
    }
}
