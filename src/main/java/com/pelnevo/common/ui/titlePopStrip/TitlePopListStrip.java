/*
 * Shows a titled tab row that, when tapped, drops down a full-size popup list of sort conditions
 * and reports the one the user picks. The tab row and the list layout are inflated once in init,
 * and each tap builds a fresh popup around that same list layout. A pick, whether made by a tap in
 * the list or by select(index), runs doSelect, which updates the adapter's current id, the tab
 * title and the listener. The shared mSelectedItem decides whether the tab is drawn as selected
 * when the popup opens and after it closes.
 */
package com.pelnevo.common.ui.titlePopStrip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelnevo.common.R;
import com.pelnevo.common.module.base.widget.SortConditionItem;
import com.pelnevo.common.module.base.widget.TitleRowView;
import com.pelnevo.common.module.order.adapter.SortConditionAdapter;
import com.pelnevo.common.utils.PopupWindowUtil;

import java.util.ArrayList;

public class TitlePopListStrip extends LinearLayout implements View.OnClickListener {

    /**
     * Callback for a chosen item; it fires both on a tap in the list and on select(index).
     */
    public interface OnSelectListener{
        void onSelected(SortConditionItem selectedItem);
    }

    private Context mContext;

    /**
     * Non-null only while a popup is open; both dismissPopWindow and the dismiss listener reset it
     * to null.
     */
    private PopupWindowUtil mPopWindow;
    /**
     * Inflated once with no parent and reused as the content of every popup created by
     * showPopWindow.
     */
    private View mPopLayout;
    private ListView mListView;
    private TitleRowView mTitleRowView = null;
    private SortConditionAdapter mSortConditionAdapter = null;
    /**
     * The same list instance is handed to the adapter, so setPopList changes it in place rather
     * than replacing it.
     */
    private ArrayList<SortConditionItem> mSortConditonItems = new ArrayList<>() ;

    /**
     * Null means nothing is selected; both the open and the dismiss paths read it to choose the
     * tab's selected state.
     */
    private SortConditionItem mSelectedItem;
    private OnSelectListener mOnSelectListener;

    public TitlePopListStrip(Context context) {
        super(context);
        init(context,null);
    }

    public TitlePopListStrip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public TitlePopListStrip(Context context,@Nullable AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attributeSet){
        mContext = context;

        String title = "";

        // Reads the title from the TitlePopTextStrip attributes; when no TypedArray is obtained
        // the title stays the empty string.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TitlePopTextStrip);
        if( typedArray!=null ) {
            title = typedArray.getString(R.styleable.TitlePopTextStrip_tpts_title);
            typedArray.recycle();
        }

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the tab row layout to this LinearLayout; the row found inside it is the click
        // target that opens the popup.
        View tplsView = inflater.inflate(R.layout.tpls_layout_title_view,this,true);
        mTitleRowView = tplsView.findViewById(R.id.trv_title);
        mTitleRowView.setOnClickListener(this);
        mTitleRowView.setTitle(title);

        mPopLayout = LayoutInflater.from(getContext()).inflate(R.layout.tpls_layout_pop_view,null);
        mListView = mPopLayout.findViewById(R.id.list);
        mSortConditionAdapter = new SortConditionAdapter(0,mSortConditonItems);
        mListView.setAdapter(mSortConditionAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the item from the adapter at the tapped position and runs doSelect before
                // closing, so the listener is called while the popup is still showing.
                mSelectedItem = (SortConditionItem) parent.getItemAtPosition(position);

                doSelect();

                dismissPopWindow();
            }
        });
    }

    /**
     * Requires mSelectedItem to be non-null; each caller sets it just before the call.
     */
    private void doSelect(){
        mSortConditionAdapter.setCurrentId(mSelectedItem.getSortId());
        mTitleRowView.setTitle(mSelectedItem.getSortName());
        if(mOnSelectListener!=null) {
            mOnSelectListener.onSelected(mSelectedItem);
        }
    }

    public void setPopList(ArrayList<SortConditionItem> items){
        // Clearing first means a null argument leaves the strip with an empty list.
        mSortConditonItems.clear();
        if(items == null ){
            return;
        }
        mSortConditonItems.addAll(items);
        if(mSortConditionAdapter!=null){
            mSortConditionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the selection without calling the listener, and passes -1 to the adapter in place of
     * the previous current id.
     */
    public void unselect(){
        mSelectedItem = null;
        mTitleRowView.setTabSelected(false,true);
        mSortConditionAdapter.setCurrentId(-1);
    }

    /**
     * Selects from code: on a three-item list, select(0) picks the first item, sets the title to
     * its name and notifies the listener, while select(3) or any higher index is ignored.
     */
    public void select(int index){
        if(index >= mSortConditonItems.size()){
            return;
        }

        mSelectedItem = mSortConditonItems.get(index);
        mTitleRowView.setTabSelected(true,false);
        doSelect();
    }

    @Override
    public void onClick(View v) {
        showPopWindow();
    }

    private void showPopWindow(){
        // A new window is built on each tap; its content fills the screen and it is anchored as a
        // drop-down under the tab row.
        mPopWindow = new PopupWindowUtil(mPopLayout, LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // After the popup closes, the tab shows as selected only if an item is chosen.
                mTitleRowView.setTabSelected((mSelectedItem!=null),true);
                mPopWindow = null;
            }
        });
        // Taps on the content layout itself close the popup.
        mPopLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWindow();
            }
        });

        // Marks the tab state while the popup is open, still tied to whether an item was chosen.
        mTitleRowView.setTabSelected((mSelectedItem!=null),false);
        mPopWindow.showAsDropDown(mTitleRowView);
    }

    /**
     * Does nothing when no popup is open, so repeated calls are no-ops.
     */
    public void dismissPopWindow(){
        if(mPopWindow!=null){
            mPopWindow.dismiss();
            mPopWindow = null;
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }
}
