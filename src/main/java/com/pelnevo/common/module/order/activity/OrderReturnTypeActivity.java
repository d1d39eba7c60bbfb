/*
 * Lets the user choose an after-sales service type for a book order received in the "order_info"
 * extra. onCreate builds the views, reads the order and its state, then updateView lists the
 * order's books and shows the rm/rg row and the ex row only when the state enables them. Tapping a
 * row maps it to a ReturnApplyActivity apply type and hands the same order to that screen.
 */
package com.pelnevo.common.module.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.pelnevo.common.R;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.widget.NoScrollListview;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.order.adapter.BookBriefInfoAdapter;
import com.pelnevo.common.module.order.bean.BookOrderBean;
import com.pelnevo.common.module.order.bean.OrderBookDetailBean;
import com.pelnevo.common.module.order.bean.OrderState;

import java.util.ArrayList;

/**
 * 选择服务类型
 * 
 */
public class OrderReturnTypeActivity extends EventActivity {

    private final static String TAG = "OrderReturnTypeActivity";
    private TitleBar mTitleBar;
    private NoScrollListview mDetailsListView;
    private BookBriefInfoAdapter mBookAapter;
    /**
     * The adapter is given this list in initView; updateView clears and refills it, then notifies
     * the adapter.
     */
    private ArrayList<OrderBookDetailBean> mBookList = new ArrayList();
    private BookOrderBean mBookOrderBean;
    private OrderState mOrderState;

    private View mRMRGDivView;
    private ViewGroup mRmRGLayout;

    private View mExDivView;
    private ViewGroup mExLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_order_return_type);
        initView();

        Intent intent = getIntent();
        // The extra must be a BookOrderBean; without it the next line throws a
        // NullPointerException.
        mBookOrderBean = (BookOrderBean) intent.getSerializableExtra("order_info");
        mOrderState = mBookOrderBean.getOrderState();
        updateView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setLeftImageResource(R.drawable.icon_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitle("选择服务类型");

        mDetailsListView = (NoScrollListview) findViewById(R.id.listview);

        mRMRGDivView = findViewById(R.id.div_rm_rg);
        mRmRGLayout = (ViewGroup) findViewById(R.id.layout_rm_rg);
        mExDivView = findViewById(R.id.div_ex);
        mExLayout = (ViewGroup) findViewById(R.id.layout_ex);

        mBookAapter = new BookBriefInfoAdapter();
        mBookAapter.setData(mBookList);
        mDetailsListView.setAdapter(mBookAapter);

    }

    /**
     * With no order state the list stays empty and both optional rows keep their layout
     * visibility.
     */
    private void updateView() {
        if(mOrderState == null)
            return;

        mBookList.clear();
        // getMyOrderDetail must not return null, since addAll throws on a null collection.
        mBookList.addAll(mBookOrderBean.getMyOrderDetail());
        mBookAapter.notifyDataSetChanged();

        // Each optional row and its divider are shown or hidden together so no stray divider
        // remains.
        if (mOrderState.isRMRGEnabled()) {
            mRmRGLayout.setVisibility(View.VISIBLE);
            mRMRGDivView.setVisibility(View.VISIBLE);
        } else {
            mRmRGLayout.setVisibility(View.GONE);
            mRMRGDivView.setVisibility(View.GONE);
        }

        if (mOrderState.isExEnabled()) {
            mExLayout.setVisibility(View.VISIBLE);
            mExDivView.setVisibility(View.VISIBLE);
        } else {
            mExDivView.setVisibility(View.GONE);
            mExLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Maps the tapped row to its after-sales apply type, or -1 for any other view. It then opens the
     * apply screen with the same order and closes this one.
     */
    public void onClick(View v) {
        int state = -1;
        int id = v.getId();
        // The rm-only row is never hidden here, so that choice is always offered.
        if (id == R.id.layout_rm_only) {
            state = ReturnApplyActivity.APPLY_TYPE_RM_ONLY;
        } else if (id == R.id.layout_rm_rg) {
            state = ReturnApplyActivity.APPLY_TYPE_RM_RG;
        } else if (id == R.id.layout_ex) {
            state = ReturnApplyActivity.APPLY_TYPE_EX;
        }
        Intent intent = new Intent(this, ReturnApplyActivity.class);
        intent.putExtra("order_info", mBookOrderBean);
        intent.putExtra("afterSales_apply_type", state);
        startActivity(intent);
        // Closing this screen means Back from the apply screen skips the type chooser.
        finish();
    }
}
