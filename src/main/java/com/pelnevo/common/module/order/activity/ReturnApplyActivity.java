/*
 * Collects an after-sales application for one book order (refund only, return, or exchange, picked
 * by an integer extra) and submits it to the server. onCreate reads the order and type, initView
 * binds the widgets and the book adapter, and updateView selects every book at its full quantity,
 * shows the order prices and sets the titles, reason list, prompts and endpoint for that type.
 * Each BookReturnCountChangedEvent reruns computeRefund to update the refund shown. requestApply
 * validates the form, attaches photos off the main thread, posts to the chosen endpoint and on
 * success broadcasts BookOrderRefundEvent and opens ReturnDetailsActivity.
 */
package com.pelnevo.common.module.order.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.prironor.photopicker.utils.LogUtils;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.ProgressDialogTools;
import com.pelnevo.common.communiation.ResponseEntity;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.communiation.requestBean.AfterSalesApplyRequest;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.widget.PhotoPickerView.PhotoPickerGridView;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.order.adapter.BookReturnedEditAdapter;
import com.pelnevo.common.module.order.bean.BookOrderBean;
import com.pelnevo.common.module.order.bean.OrderBookDetailBean;
import com.pelnevo.common.module.order.bean.OrderReturnState;
import com.pelnevo.common.module.order.eventbus.BookOrderRefundEvent;
import com.pelnevo.common.module.order.eventbus.BookReturnCountChangedEvent;
import com.pelnevo.common.utils.DoubleUtils;
import com.pelnevo.common.utils.MoneyUtils;
import com.weavey.loading.lib.LoadingLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 售后订单申请页面 退款申请、退货申请、换货申请
 */
public class ReturnApplyActivity extends EventActivity {
    /**
     * Values of the "afterSales_apply_type" extra, matched in updateView: type 1 hides photo
     * upload, type 3 hides both price sections, type 2 shows everything.
     */
    public static final int APPLY_TYPE_RM_ONLY = 1;
    public static final int APPLY_TYPE_RM_RG = 2;
    public static final int APPLY_TYPE_EX = 3;

    private final static String TAG = "ReturnApplyActivity";
    /**
     * Order passed in as the "order_info" extra; when it is null, updateView returns early and the
     * page keeps its layout defaults.
     */
    private BookOrderBean mOrderInfo;
    //售后申请类型
    private int mApplyType = -1;

    private LoadingLayout mLoadingLayout;

    private TitleBar mTitleBar;

    private TextView mApplyTitleView;

    private ListView mBookListView;
    private TextView mTotalPriceView;
    private TextView mExpressPriceView;
    private TextView mDiscountPriceView;
    private TextView mReturnPriceView;

    private ViewGroup mPriceInfoLayout;
    private ViewGroup mReturnPriceLayout;
    private ViewGroup mPicUploadLayout;

    private TextView mReturnReasonTitleView;
    private TextView mReturnReasonView;
    private EditText mReturnDescEdit;
    private TextView mReturnDescTitleView;
    private PhotoPickerGridView mPhotoPicView;


    /**
     * Rebuilt on every tap of the reason row; the custom layout's buttons reach it through this
     * field.
     */
    private OptionsPickerView optionsPickerView;
    //退货
    private ArrayList<OrderBookDetailBean> mBookList = new ArrayList<>();
    /**
     * Picker options for the current apply type; the picker index chosen in getReturnReason is
     * read back from this list.
     */
    private ArrayList<String> mReasonList = new ArrayList<>();
    private BookReturnedEditAdapter mBookAdapter;

    /**
     * Type-specific texts and endpoint; they stay empty when the apply type matches none of the
     * three constants.
     */
    private String mReasonEmptyTips = "";
    private String mReasonPickerTitle = "";
    private String mBookEmptyTips = "";
    private String mApplyRequestUrl = "";

    private OrderReturnState mReturnState;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG,"onCreate====");
        setContentView(R.layout.order_activity_return_apply);

        Intent intent = getIntent();
        mOrderInfo = (BookOrderBean) intent.getSerializableExtra("order_info");
        // The extra is unboxed from Integer, so it must be present or onCreate fails here.
        mApplyType = (Integer) intent.getSerializableExtra("afterSales_apply_type");

        // Views and the adapter must exist before updateView writes into them.
        initView();
        updateView();
    }

    /**
     * 处理页面显示数据/事件
     */
    private void updateView() {
        if(mOrderInfo == null){
            return;
        }

        // Each book starts selected with its return number equal to its bought number, so the
        // whole order is preselected.
        mBookList.clear();
        mBookList.addAll(mOrderInfo.getMyOrderDetail());

        for(int i=0;i<mBookList.size();i++){
            final OrderBookDetailBean bean = mBookList.get(i);
            bean.setSelected(true);
            bean.setReturnNumber(bean.getNumber());
        }
        mBookAdapter.notifyDataSetChanged();

        // Initial refund text is the full order total, which matches what computeRefund gives
        // while every book is fully returned.
        mTotalPriceView.setText(DoubleUtils.format2Point(mOrderInfo.getBookTotalMoney()));
        mExpressPriceView.setText(DoubleUtils.format2Point(mOrderInfo.getExpressPrice()));
        mDiscountPriceView.setText(DoubleUtils.format2Point(mOrderInfo.getDiscountMoney()));
        mReturnPriceView.setText(DoubleUtils.format2Point(mOrderInfo.getTotalPrice()));

        // An unmatched type leaves the title as set in initView and the reason list empty.
        switch (mApplyType) {
            case APPLY_TYPE_RM_ONLY : {
                mApplyTitleView.setText("退款申请");
                mTitleBar.setTitle("退款申请");

                mPriceInfoLayout.setVisibility(View.VISIBLE);
                mReturnPriceLayout.setVisibility(View.VISIBLE);
                mPicUploadLayout.setVisibility(View.GONE);

                mReturnReasonTitleView.setText("退款原因");
                mReturnDescTitleView.setText("退款说明");

                mReasonList.add("多拍/拍错/不想要");
                mReasonList.add("快递一直未发货");
                mReasonList.add("快递无跟踪记录");
                mReasonList.add("其他");
                mReasonEmptyTips = "请选择退款原因";
                mReasonPickerTitle = "请选择退款原因";
                mBookEmptyTips = "请选择要退款的书籍";

                mApplyRequestUrl = ServerAction.ApplyForRefund;
                mReturnState = new OrderReturnState.RMReturnState(OrderReturnState.RMReturnState.STATE_REVIEW_TODO);

                break;
            }
            case APPLY_TYPE_RM_RG : {
                mApplyTitleView.setText("退货申请");
                mTitleBar.setTitle("退货申请");

                mPriceInfoLayout.setVisibility(View.VISIBLE);
                mReturnPriceLayout.setVisibility(View.VISIBLE);
                mPicUploadLayout.setVisibility(View.VISIBLE);

                mReturnReasonTitleView.setText("退款原因");
                mReturnDescTitleView.setText("退款说明");

                mReasonList.add("商品与描述不符");
                mReasonList.add("商品存在破损");
                mReasonList.add("商品存在污渍");
                mReasonList.add("卖家发错货");
                mReasonEmptyTips = "请选择退货原因";
                mReasonPickerTitle = "请选择退货原因";
                mBookEmptyTips = "请选择要退货的书籍";

                mApplyRequestUrl = ServerAction.ApplyForReturn;

                mReturnState = new OrderReturnState.RMRGReturnState(OrderReturnState.RMRGReturnState.STATE_REVIEW_TODO);
                break;
            }
            case APPLY_TYPE_EX : {
                mApplyTitleView.setText("换货申请");
                mTitleBar.setTitle("换货申请");

                mPriceInfoLayout.setVisibility(View.GONE);
                mReturnPriceLayout.setVisibility(View.GONE);
                mPicUploadLayout.setVisibility(View.VISIBLE);

                mReturnReasonTitleView.setText("换货原因");
                mReturnDescTitleView.setText("换货说明");

                mReasonList.add("商品与描述不符");
                mReasonList.add("商品存在破损");
                mReasonList.add("商品存在污渍");
                mReasonList.add("卖家发错货");

                mReasonEmptyTips = "请选择换货原因";
                mReasonPickerTitle = "请选择换货原因";
                mBookEmptyTips = "请选择要换货的书籍";

                mApplyRequestUrl = ServerAction.ApplyForExchange;

                mReturnState = new OrderReturnState.EXReturnState(OrderReturnState.EXReturnState.STATE_REVIEW_TODO);
                break;
            }
        }
    }

    /**
     * Dispatches on view id; ids other than the commit button and the reason row are ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_commit) {
            requestApply();

        } else if (id == R.id.layout_reason) {
            getReturnReason();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the photo grid so photos picked in another activity reach it.
        mPhotoPicView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     *  申请售后
     */
    private void requestApply() {
        LogUtils.e(TAG, "requestApply ===");
        final AfterSalesApplyRequest requestEntity = new AfterSalesApplyRequest();
        requestEntity.setReason(mReturnReasonView.getText().toString().trim());
        requestEntity.setBookContent(mBookList);

        // Reason is checked before books, so only the first missing item is prompted.
        if(TextUtils.isEmpty(requestEntity.getReason())){
            showToast(mReasonEmptyTips);
            return;
        }
        // The request's book content, set from mBookList just above, must be non-empty or
        // submission stops with the type's prompt.
        if(TextUtils.isEmpty(requestEntity.getBookContent())){
            showToast(mBookEmptyTips);
            return;
        }

        requestEntity.setOrderId(mOrderInfo.getId());
        requestEntity.setOrderCode(mOrderInfo.getOrderCode());
        requestEntity.setInstruction(mReturnDescEdit.getText().toString().trim());

        // The progress dialog starts in onPreExecute and is stopped in both server callbacks, so
        // it stays up through image loading and the network call.
        new AsyncTask<Void, Void, Void>() {
            final ProgressDialogTools progressDialogTools = new ProgressDialogTools(ReturnApplyActivity.this);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialogTools.startProgressDialog();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Image loading runs on the background thread; the request itself is sent from
                // onPostExecute on the main thread.
                requestEntity.addImageListByPath(mPhotoPicView.getPhotos());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                ServerImpl.requestPost(mApplyRequestUrl, requestEntity, new ServerDao.OnRequestLisener<ResponseEntity>(ResponseEntity.class) {
                    @Override
                    public void onFailed(int error, String message, Exception ex) {
                        progressDialogTools.stopProgressDialog();
                        showErrorDialog(message);
                    }

                    @Override
                    public void onSuccess(ResponseEntity responseEntity) {
                        progressDialogTools.stopProgressDialog();

                        // Other screens learn of the new application through this event before
                        // this page hands the same order to the details page and closes.
                        EventBus.getDefault().post(new BookOrderRefundEvent(""));
                        Intent intent = new Intent(ReturnApplyActivity.this, ReturnDetailsActivity.class);
                        intent.putExtra("order_info",mOrderInfo);
                        startActivity(intent);
                        finish();
                    }
                });

            }
        }.execute();
    }

    /**
     * 获取书籍订退货原因选择器
     */
    private void getReturnReason() {
        // The selection callback takes only the first option index, since setPicker receives a
        // single flat list.
        optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mReturnReasonView.setText(mReasonList.get(options1));
            }
        }).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                // Uses the type-specific title, so updateView must have run first.
                tvTitle.setText(mReasonPickerTitle);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirms the wheel position, which is delivered to the select listener
                        // above and written into the reason view.
                        optionsPickerView.returnData(tvSubmit);
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionsPickerView.dismiss();
                    }
                });

            }
        })
                .build();
        optionsPickerView.setPicker(mReasonList);
        optionsPickerView.show();
    }


    private void initView() {
        mLoadingLayout = findViewById(R.id.loading_layout);
        mTitleBar = findViewById(R.id.title_bar);

        mApplyTitleView = findViewById(R.id.txt_apply_title);
        mBookListView = findViewById(R.id.lv_books);
        mTotalPriceView = findViewById(R.id.txt_total_price);
        mExpressPriceView = findViewById(R.id.txt_express_price);
        mDiscountPriceView = findViewById(R.id.txt_discount_price);
        mReturnPriceView = findViewById(R.id.txt_return_price);

        mReturnDescEdit = findViewById(R.id.edit_return_desc);

        mPhotoPicView = findViewById(R.id.view_pic_upload);

        mReturnReasonView = findViewById(R.id.tv_return_reason);
        mReturnReasonTitleView = findViewById(R.id.txt_return_reason_title);
        mReturnDescTitleView = findViewById(R.id.txt_return_desc_title);

        mPriceInfoLayout = (ViewGroup)findViewById(R.id.layout_price_info);
        mReturnPriceLayout = (ViewGroup)findViewById(R.id.layout_return_price);
        mPicUploadLayout = (ViewGroup)findViewById(R.id.layout_pic_upload);

        mTitleBar = findViewById(R.id.title_bar);
        // Placeholder title; updateView replaces it for each known apply type.
        mTitleBar.setTitle("售后申请");
        mTitleBar.setLeftImageResource(R.drawable.icon_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The grid gets this activity so the results routed in onActivityResult return to it.
        mPhotoPicView.init(this);
        mBookAdapter = new BookReturnedEditAdapter();
        mBookListView.setAdapter(mBookAdapter);
        // The adapter is given mBookList, which updateView then fills before calling
        // notifyDataSetChanged.
        mBookAdapter.setData(mBookList);
    }

    @Subscribe
    public void onEventMainThread(BookReturnCountChangedEvent event){
        // A null event is ignored; otherwise the refund is recalculated from the current
        // selections.
        if(event != null){
            computeRefund();
        }
    }
    /**
     * 计算退款金额，用户选择退款以后调用
     */
    public void computeRefund(){
        LogUtils.e(TAG,"computeRefund");
        double refund = 0.0;
        double refundBookTotal = 0.0;
        double bookTotal = 0.0;
        boolean isAllReturn = true;
        // refundBookTotal sums discount price times return number over selected books, and
        // bookTotal sums discount price times bought number over all books.
        for(int i = 0; i < mBookList.size(); i++){
            final OrderBookDetailBean bean = mBookList.get(i);
            if(bean.isSelected()) {
                refundBookTotal += bean.getDiscountPrice() * bean.getReturnNumber();
            }

            // A book keeps the order fully returned only if it is selected with its whole
            // quantity; any other book clears the flag.
            if(bean.isSelected() && bean.getReturnNumber() == bean.getNumber()){

            }else{
                isAllReturn = false;
            }
            bookTotal += bean.getDiscountPrice() * bean.getNumber();
        }

        // A full return refunds the order total including shipping.
        if(isAllReturn){
            refund = mOrderInfo.getTotalPrice();
        }else{
            // A partial return excludes shipping and scales the rest by share, e.g. total 50,
            // express 10, books 10x2 and 20x1, returning one of the first: (50-10)*(10/40) = 10;
            // bookTotal 0 gives NaN.
            refund = (mOrderInfo.getTotalPrice() - mOrderInfo.getExpressPrice()) * ( refundBookTotal * 1.0 / bookTotal);
        }

        double floorRefund = MoneyUtils.yuanfloorCent(refund);
        // 负数或无法计算（NaN）时显示 0
        if(refund >= 0.0) {
            refund = floorRefund;
        } else {
            refund = 0;
        }
        // Shows the value with a yuan sign and the default double formatting, unlike the
        // two-decimal format used in updateView.
        mReturnPriceView.setText("￥"+refund);
    }

}
