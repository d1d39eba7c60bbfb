/*
 * Shows the after-sales details (refund, return or exchange) of the one order passed in the intent
 * under "order_info". onCreate binds the views, then starts two separate requests. The after-sales
 * reply fills mOrderReturnInfo and mReturnState and calls updateView. The seller reply fills
 * mSellerInfo and calls updateViewBySellerInfo. updateView turns the type and state codes into
 * titles and one visible child of the info container, and showOnlyLayout fills that child and
 * wires its clicks. Seller data may land before or after a layout is chosen, so both paths write
 * the address and phone behind null checks.
 */
package com.pelnevo.common.module.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prironor.photopicker.utils.LogUtils;
import com.pelnevo.common.R;
import com.pelnevo.common.app.ActivityInterface;
import com.pelnevo.common.communiation.ResponseEntity;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.communiation.responseBean.AfterSalesRespEntity;
import com.pelnevo.common.communiation.responseBean.OrderSellerRespEntity;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.activity.MRBaseActivity;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.order.adapter.BookReturnedInfoAdapter;
import com.pelnevo.common.module.order.bean.BookOrderBean;
import com.pelnevo.common.module.order.bean.BookReturnDetailsBean;
import com.pelnevo.common.module.order.bean.ExpressCompany;
import com.pelnevo.common.module.order.bean.OrderReturnDetailsBean;
import com.pelnevo.common.module.order.bean.OrderReturnState;
import com.pelnevo.common.module.order.bean.OrderSellerInfo;
import com.pelnevo.common.utils.MoneyUtils;
import com.pelnevo.common.utils.SPUtils;
import com.weavey.loading.lib.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class ReturnDetailsActivity extends EventActivity {
    private static final String TAG = "ReturnDetailsActivity";
    private TitleBar mTitleBar;
    private LoadingLayout mLoadingLayout;

    private ServerDao mServerDao;

    // 退货状态栏
    private TextView mReturnStateView;
    /**
     * The child last passed to showOnlyLayout; null until updateView has chosen one, and
     * updateViewBySellerInfo reads it to decide whether there are address fields to fill.
     */
    private ViewGroup mCurrReturnInfoLayout;
    /**
     * Parent of every state layout; showOnlyLayout toggles its direct children by comparing view
     * ids.
     */
    private ViewGroup mReturnInfoContainer;

    // 退货状态列表
    private ViewGroup mReturnReviewLayout;
    private ViewGroup mReturnReviewFailedLayout;
    private ViewGroup mReturnRgFailedLayout;
    private ViewGroup mReturnRmTodoLayout;
    private ViewGroup mReturnRmFailedLayout;
    private ViewGroup mReturnRmSuccessLayout;
    private ViewGroup mReturnRgEditLayout;
    private ViewGroup mReturnRgSuccessLayout;
    private ViewGroup mReturnExSellerSendLayout;
    private ViewGroup mReturnExSuccessLayout;
    /**
     * Sits outside the state layouts; initView hides it and only the send-back form branch of
     * showOnlyLayout shows it and sets its click handler.
     */
    private Button mCommitBtn;

    // 退款/退/换 信息
    private ViewGroup mReturnPriceLayout; // 退款金额布局，换货时需要隐藏
    private ListView mBookListView;
    private BookReturnedInfoAdapter mBookAdapter;
    private TextView mReturnInfoTitleView;
    private TextView mReturnReasonTitleView;
    private TextView mReturnReasonView;
    private TextView mReturnDescTitleView;
    private TextView mReturnDescView;
    private TextView mReturnPriceTitleView;
    private TextView mReturnPriceView;
    private TextView mReturnApplyTimeView;
    private TextView mOrderNumberView;

    /**
     * Kept as one instance for the whole screen: initView hands it to the adapter, and updateView
     * refills it in place and then notifies the adapter instead of assigning a new list.
     */
    private ArrayList<BookReturnDetailsBean> mBookList = new ArrayList<>();

    // 退货详情
    private OrderReturnDetailsBean mOrderReturnInfo;
    private OrderReturnState mReturnState;
    private OrderSellerInfo mSellerInfo;
    /**
     * Stays -1 until the after-sales reply arrives; updateView sets it before any showOnlyLayout
     * call because the review and send-back tips are chosen from it.
     */
    private int mAfterSaleType = -1;
    /**
     * Read from the intent and sent again as "order_info" when a successful send-back reopens this
     * screen.
     */
    private BookOrderBean mBookOrderBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate====");
        setContentView(R.layout.order_activity_return_details);

        mServerDao = new ServerImpl(this);

        // The caller must put a BookOrderBean under "order_info", because its order code and id
        // are used right away by the two requests below.
        mBookOrderBean = (BookOrderBean) getIntent().getSerializableExtra("order_info");

        // Views must be bound before the requests start, since both reply callbacks write straight
        // into them.
        initView();
        mLoadingLayout.setStatus(LoadingLayout.Loading);
        // The after-sales record is keyed by the order code, while the seller shipping info below
        // is keyed by the numeric order id.
        getOrderAfterSales(mBookOrderBean.getOrderCode());
        getSellerInfo(mBookOrderBean.getId());

    }

    /**
     * 用SellerInfo更新界面收货地址与电话
     */
    public void updateViewBySellerInfo() {
        // Does nothing until the seller info has arrived and a state layout has been chosen; in
        // the other order, showOnlyLayout writes the same fields itself when seller info is
        // already present.
        if (mSellerInfo != null && mCurrReturnInfoLayout != null) {
            TextView rgAddress = null;
            TextView rgPhone = null;
            // Only the send-back form and the send-back success layout hold address and phone
            // fields; for any other layout both views stay null and nothing is written.
            if (mCurrReturnInfoLayout.getId() == R.id.layout_return_rg_edit) {
                rgAddress = (TextView) mCurrReturnInfoLayout.findViewById(R.id.tv_rg_address);
                rgPhone = (TextView) mCurrReturnInfoLayout.findViewById(R.id.tv_rg_phone);
            } else if (mCurrReturnInfoLayout.getId() == R.id.layout_return_rg_success) {
                rgAddress = (TextView) mCurrReturnInfoLayout.findViewById(R.id.tv_rg_address);
                rgPhone = (TextView) mCurrReturnInfoLayout.findViewById(R.id.tv_rg_phone);
            }
            if (rgAddress != null && rgPhone != null) {
                // The address goes in as the single argument of the receipt_address_format string
                // resource.
                rgAddress.setText(String.format(getResources().getString(R.string.receipt_address_format), mSellerInfo.getAddress()));
                rgPhone.setText(mSellerInfo.getPhoneNum());
            }
        }
    }

    /**
     * Returns early until both the record and its state exist, fills the parts shared by every
     * type, then picks titles and one state layout from the type and state codes.
     */
    private void updateView() {
        if (mOrderReturnInfo == null || mReturnState == null) {
            return;
        }

        // Clearing first keeps a repeated call from doubling the rows shown in the list.
        mBookList.clear();
        mBookList.addAll(mOrderReturnInfo.getReturnedBookList());
        mBookAdapter.notifyDataSetChanged();

        mReturnReasonView.setText(mOrderReturnInfo.getReason());
        mReturnDescView.setText(mOrderReturnInfo.getInstruction());
        // The refund amount is held in cents and converted by MoneyUtils.cent2yuan; the
        // empty-string prefix turns the result into text for setText.
        mReturnPriceView.setText("" + MoneyUtils.cent2yuan(mOrderReturnInfo.getRefundAmount()));
        mReturnApplyTimeView.setText(mOrderReturnInfo.getCreateTimeStr());
        mOrderNumberView.setText(mOrderReturnInfo.getOrderCode());
        // Must be set before the switch below, since every showOnlyLayout call in it reads
        // mAfterSaleType to choose tip text.
        mAfterSaleType = mReturnState.getType();
        // A type not listed leaves the title set in initView and changes no layout visibility.
        switch (mAfterSaleType) {
            case OrderReturnState.RETURN_TYPE_RM_ONLY:
                // 退款
                mTitleBar.setTitle("退款详情");
                mReturnInfoTitleView.setText("退款信息");
                mReturnReasonTitleView.setText("退款原因：");
                mReturnDescTitleView.setText("退款说明：");
                mReturnPriceTitleView.setText("退款金额：");
                // The refund types show the amount row, and the exchange branch hides it.
                mReturnPriceLayout.setVisibility(View.VISIBLE);
                // A code not listed keeps every child of the container as it was.
                switch (mReturnState.getState()) {
                    case OrderReturnState.RMReturnState.STATE_REVIEW_TODO:
                        showOnlyLayout(mReturnReviewLayout);
                        mReturnStateView.setText("待审核");
                        break;
                    case OrderReturnState.RMReturnState.STATE_RM_TODO:
                        showOnlyLayout(mReturnRmTodoLayout);
                        mReturnStateView.setText("退款中");
                        break;
                    case OrderReturnState.RMReturnState.STATE_FAILED:
                        showOnlyLayout(mReturnRmFailedLayout);
                        mReturnStateView.setText("退款失败");
                        break;
                    case OrderReturnState.RMReturnState.STATE_SUCCESS:
                        showOnlyLayout(mReturnRmSuccessLayout);
                        mReturnStateView.setText("退款成功");
                        break;
                    default:
                        break;
                }
                break;
            // Return-for-refund walks through review, send-back, seller receipt and refund, so it
            // shares the review, send-back and refund-success layouts with the other two types.
            case OrderReturnState.RETURN_TYPE_RM_RG:
                // 退货
                mTitleBar.setTitle("退货详情");
                mReturnInfoTitleView.setText("退款信息");
                mReturnReasonTitleView.setText("退款原因：");
                mReturnDescTitleView.setText("退款说明：");
                mReturnPriceTitleView.setText("退款金额：");
                mReturnPriceLayout.setVisibility(View.VISIBLE);
                switch (mReturnState.getState()) {
                    case OrderReturnState.RMRGReturnState.STATE_REVIEW_TODO:
                        showOnlyLayout(mReturnReviewLayout);
                        mReturnStateView.setText("待审核");
                        break;
                    case OrderReturnState.RMRGReturnState.STATE_REVIEW_FAILED:
                        mReturnStateView.setText("审核拒绝");
                        showOnlyLayout(mReturnReviewFailedLayout);
                        break;
                    case OrderReturnState.RMRGReturnState.STATE_RG_TODO:
                        showOnlyLayout(mReturnRgEditLayout);
                        mReturnStateView.setText("寄回书籍");
                        break;
                    case OrderReturnState.RMRGReturnState.STATE_RG_CONFIRM_TODO:
                        showOnlyLayout(mReturnRgSuccessLayout);
                        mReturnStateView.setText("寄回成功");
                        break;
                    // A rejected delivery shows the receive reason from the record rather than the
                    // check reason that a rejected review shows.
                    case OrderReturnState.RMRGReturnState.STATE_RG_FAILED:
                        mReturnStateView.setText("已拒收");
                        showOnlyLayout(mReturnRgFailedLayout);
                        break;
                    // The refunding state reuses the send-back success layout. Its tip text is
                    // picked by mAfterSaleType.
                    case OrderReturnState.RMRGReturnState.STATE_RM_TODO:
                        mReturnStateView.setText("退款中");
                        showOnlyLayout(mReturnRgSuccessLayout);
                        break;
                    // The final refund uses the same refund-success layout as refund-only, which
                    // shows the refund amount again in price_format.
                    case OrderReturnState.RMRGReturnState.STATE_RM_SUCCESS:
                        mReturnStateView.setText("退款成功");
                        showOnlyLayout(mReturnRmSuccessLayout);
                        break;
                    default:
                        break;
                }
                break;
            // Exchange uses the same labels with exchange wording, and its amount row stays hidden
            // because nothing is paid back.
            case OrderReturnState.RETURN_TYPE_EX:
                // 换货
                mTitleBar.setTitle("换货详情");
                mReturnInfoTitleView.setText("换货信息");
                mReturnReasonTitleView.setText("换货原因：");
                mReturnDescTitleView.setText("换货说明：");
                mReturnPriceTitleView.setText("换货金额：");
                mReturnPriceLayout.setVisibility(View.GONE);
                switch (mReturnState.getState()) {
                    case OrderReturnState.EXReturnState.STATE_REVIEW_TODO:
                        mReturnStateView.setText("待审核");
                        showOnlyLayout(mReturnReviewLayout);
                        break;
                    case OrderReturnState.EXReturnState.STATE_REVIEW_FAILED:
                        mReturnStateView.setText("审核拒绝");
                        showOnlyLayout(mReturnReviewFailedLayout);
                        break;
                    case OrderReturnState.EXReturnState.STATE_RG_TODO:
                        mReturnStateView.setText("寄回书籍");
                        showOnlyLayout(mReturnRgEditLayout);
                        break;
                    case OrderReturnState.EXReturnState.STATE_RG_CONFIRM_TODO:
                        mReturnStateView.setText("寄回成功");
                        showOnlyLayout(mReturnRgSuccessLayout);
                        break;
                    case OrderReturnState.EXReturnState.STATE_RG_FAILED:
                        mReturnStateView.setText("已拒收");
                        showOnlyLayout(mReturnRgFailedLayout);
                        break;
                    // While the seller prepares the new books, the send-back success layout stays
                    // on screen, and its tip for the exchange type says the books will be sent
                    // once receipt is done.
                    case OrderReturnState.EXReturnState.STATE_EX_SELLER_SEND:
                        mReturnStateView.setText("商家待发货");
                        showOnlyLayout(mReturnRgSuccessLayout);
                        break;
                    // Customer receipt and final success both show the exchange-success layout
                    // with the seller's express details and the same status text.
                    case OrderReturnState.EXReturnState.STATE_EX_CUSTOMER_RECEIVE:
                        mReturnStateView.setText("换货成功");
                        showOnlyLayout(mReturnExSuccessLayout);
                        break;
                    case OrderReturnState.EXReturnState.STATE_EX_SUCCESS:
                        mReturnStateView.setText("换货成功");
                        showOnlyLayout(mReturnExSuccessLayout);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts only on the phone row; the number is read from shared preferences under
     * "orderPhoneNum", with an empty string when nothing was stored.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.rl_phone) {
            // 拨打电话
            ActivityInterface.startDialActivity(ReturnDetailsActivity.this, (String) SPUtils.get(mContext, "orderPhoneNum", ""));
        }
    }

    /**
     * Records the chosen layout first so updateViewBySellerInfo can find it later, then shows only
     * the matching child and fills it from mOrderReturnInfo, mSellerInfo and mAfterSaleType.
     */
    private void showOnlyLayout(ViewGroup layout) {
        mCurrReturnInfoLayout = layout;
        for (int i = 0; i < mReturnInfoContainer.getChildCount(); i++) {
            View child = mReturnInfoContainer.getChildAt(i);
            // Matching is by id, so each child needs a distinct id; a layout whose id matches no
            // child leaves every child hidden.
            if (child.getId() == layout.getId()) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }

        int layoutId = layout.getId();
        if (layoutId == R.id.layout_return_review) {
            // 当前的tips
            TextView txtMsg = (TextView) layout.findViewById(R.id.txt_message);
            // Only the return and exchange types have their own text; refund-only and any other
            // value, including the initial -1, get the refund wording.
            if (mAfterSaleType == OrderReturnState.RETURN_TYPE_RM_RG) {
                txtMsg.setText("您已成功发起退货申请，请耐心等待管理员处理");
            } else if (mAfterSaleType == OrderReturnState.RETURN_TYPE_EX) {
                txtMsg.setText("您已成功发起换货申请，请耐心等待管理员处理");
            } else {
                txtMsg.setText("您已成功发起退款申请，请耐心等待管理员处理");
            }
        } else if (layoutId == R.id.layout_return_review_failed) {
            // 审核失败原因
            TextView tvError = (TextView) layout.findViewById(R.id.tv_error);
            // A rejected review shows the reason given at the check step.
            tvError.setText(mOrderReturnInfo.getCheckReason());
        } else if (layoutId == R.id.layout_return_rm_todo) {
            // 商家退款中
            TextView tvTodoTip = (TextView) layout.findViewById(R.id.txt_message);
            tvTodoTip.setText("商家正在退款，请耐心等待");
        } else if (layoutId == R.id.layout_return_rm_failed) {
            // 商家退款失败，不予退款理由
            TextView tvReason = (TextView) layout.findViewById(R.id.tv_failed_reason);
            View divExpress = layout.findViewById(R.id.div_express);
            ViewGroup layoutSellerExpress = (ViewGroup) layout.findViewById(R.id.layout_express);
            TextView tvCompany = (TextView) layout.findViewById(R.id.tv_seller_express_company);
            TextView tvNumber = (TextView) layout.findViewById(R.id.tv_seller_express_number);
            // The seller express row and its divider appear only when a seller express code is
            // present; TextUtils.isEmpty counts both null and "" as absent.
            if (!TextUtils.isEmpty(mOrderReturnInfo.getSellerExperssCode())) {
                divExpress.setVisibility(View.VISIBLE);
                layoutSellerExpress.setVisibility(View.VISIBLE);
                tvCompany.setText(mOrderReturnInfo.getSellerExpressCompanyName());
                tvNumber.setText(mOrderReturnInfo.getSellerExperssCode());
            } else {
                divExpress.setVisibility(View.GONE);
                layoutSellerExpress.setVisibility(View.GONE);
            }
            // A failed refund also shows the check reason, in the failed-reason view.
            tvReason.setText(mOrderReturnInfo.getCheckReason());
        } else if (layoutId == R.id.layout_return_rm_success) {
            // 商家退款成功
            TextView tvReturnPrice = (TextView) layout.findViewById(R.id.tv_return_price);
            // The refunded amount is converted from cents and placed into the price_format string
            // resource.
            tvReturnPrice.setText(String.format(getString(R.string.price_format), MoneyUtils.cent2yuan(mOrderReturnInfo.getRefundAmount())));
        } else if (layoutId == R.id.layout_return_rg_edit) {
            // 客户寄回填写界面
            mCommitBtn.setVisibility(View.VISIBLE);
            final TextView rgAddress = (TextView) layout.findViewById(R.id.tv_rg_address); // 索取退货地点
            final TextView rgPhone = (TextView) layout.findViewById(R.id.tv_rg_phone); // 电话
            final TextView rgExpCompyView = (TextView) layout.findViewById(R.id.tv_rg_express_company); // 快递公司
            ViewGroup layoutRgExp = (ViewGroup) layout.findViewById(R.id.layout_rg_express_company);
            final EditText rgExpressNumber = (EditText) layout.findViewById(R.id.tv_rg_express_number); // 快递单号

            // If the seller reply has not come yet, the fields stay blank here and
            // updateViewBySellerInfo fills them when it arrives.
            if (mSellerInfo != null) {
                rgAddress.setText(String.format(getResources().getString(R.string.receipt_address_format), mSellerInfo.getAddress()));
                rgPhone.setText(mSellerInfo.getPhoneNum());
            }

            // The picker writes the chosen company's display name into the text view; the commit
            // handler later turns that text back into a company key.
            layoutRgExp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选择快递公司
                    showPickerView("选择快递公司", ExpressCompany.getValues(), new MRBaseActivity.OnPickerSelectedListener() {
                        @Override
                        public void onSelected(int index, String result) {
                            rgExpCompyView.setText(result);
                        }
                    });
                }
            });

            mCommitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 发送数据
                    int expressCode = ExpressCompany.getKey(rgExpCompyView.getText().toString().trim());
                    String number = rgExpressNumber.getText().toString().trim();
                    requestExpressSendBack(expressCode, number);
                }
            });

        } else if (layoutId == R.id.layout_return_rg_success) {
            // 客户寄回成功，等待收货界面
            TextView rgSuTips = (TextView) layout.findViewById(R.id.tv_rg_tips);
            // The address and phone views are shared with the send-back form by id, which is why
            // updateViewBySellerInfo can fill either layout the same way.
            final TextView rgSuAddress = (TextView) layout.findViewById(R.id.tv_rg_address); // 索取退货地点
            final TextView rgSuPhone = (TextView) layout.findViewById(R.id.tv_rg_phone); // 电话
            TextView rgSuExpCompyView = (TextView) layout.findViewById(R.id.tv_rg_express_company); // 快递公司
            TextView rgSuExpressNumber = (TextView) layout.findViewById(R.id.tv_rg_express_number); // 快递单号
            ViewGroup layoutExpStatus = (ViewGroup) layout.findViewById(R.id.layout_logistics_state);

            if (mSellerInfo != null) {
                rgSuAddress.setText(String.format(getResources().getString(R.string.receipt_address_format), mSellerInfo.getAddress()));
                rgSuPhone.setText(mSellerInfo.getPhoneNum());
            }

            // Refund-only and any other type leave the tip text as the layout defines it.
            if (mAfterSaleType == OrderReturnState.RETURN_TYPE_EX) {
                rgSuTips.setText("请等待青禾书屋收货，收货成功后将寄出换货书籍");
            } else if (mAfterSaleType == OrderReturnState.RETURN_TYPE_RM_RG) {
                rgSuTips.setText("请等待青禾书屋收货，收货成功后完成退款");
            }

            // This layout shows the customer's own shipment, which the customer entered in the
            // send-back form.
            rgSuExpCompyView.setText(mOrderReturnInfo.getCustomerExpressCompanyName());
            rgSuExpressNumber.setText(mOrderReturnInfo.getCustomerExpressCode());

            layoutExpStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReturnDetailsActivity.this, LogisticsActivity.class);
                    // The customer's own shipment passes the customer company and code, while the
                    // exchange success screen passes the seller's.
                    intent.putExtra("logisitics_by_type", LogisticsActivity.TYPE_BY_EXPRESS);
                    intent.putExtra("express_company", mOrderReturnInfo.getCustomerExpressCompany());
                    intent.putExtra("express_code", mOrderReturnInfo.getCustomerExpressCode());
                    startActivity(intent);
                }
            });
        } else if (layoutId == R.id.layout_return_rg_failed) {
            // 商家拒绝收货
            TextView tvDenyError = (TextView) layout.findViewById(R.id.tv_error);
            // A rejected delivery shows the receive reason, unlike the rejected review, which
            // shows the check reason.
            tvDenyError.setText(mOrderReturnInfo.getReceiveReason());
        } else if (layoutId == R.id.layout_return_ex_seller_send) {
            // 换货中，新书待发货
            TextView txtMessage = (TextView) layout.findViewById(R.id.txt_message);
            txtMessage.setText("商家正在准备发货，请耐心等待");
        } else if (layoutId == R.id.layout_return_ex_success) {
            // 换货成功，客户可查看商家快递信息
            TextView tvCompt = (TextView) layout.findViewById(R.id.tv_ex_seller_express_company);
            TextView tvCode = (TextView) layout.findViewById(R.id.tv_ex_seller_express_code);
            ViewGroup lyLogistics = (ViewGroup) layout.findViewById(R.id.ly_logistics);

            // The exchange-success layout shows the seller's shipment, and its tap opens logistics
            // with the seller's company and code.
            tvCompt.setText(mOrderReturnInfo.getSellerExpressCompanyName());
            tvCode.setText(mOrderReturnInfo.getSellerExperssCode());

            lyLogistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReturnDetailsActivity.this, LogisticsActivity.class);
                    intent.putExtra("logisitics_by_type", LogisticsActivity.TYPE_BY_EXPRESS);
                    intent.putExtra("express_company", mOrderReturnInfo.getSellerExpressCompany());
                    intent.putExtra("express_code", mOrderReturnInfo.getSellerExperssCode());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 提交客户寄回数据
     * @param expressCode 快递公司编号
     * @param number 快递单号
     */
    private void requestExpressSendBack(int expressCode, String number) {
        // Refuses to submit while seller info is missing, since the form then shows no address to
        // send the books to.
        if (mSellerInfo == null) {
            showToast("寄回的地址不能为空");
            return;
        }

        // Both a company key above 0 and a non-blank tracking number are needed; for example, no
        // company picked or an empty number field shows the fill-in toast instead of sending.
        if (expressCode > 0 && !TextUtils.isEmpty(number)) {
            HashMap<String, Object> map = new HashMap<>();
            // The after-sales code ties the shipment to this record; "express" carries the company
            // key and "expressCode" the tracking number.
            map.put("aftersalesCode", mOrderReturnInfo.getAftersalesCode());
            map.put("express", expressCode);
            map.put("expressCode", number);

            // Uses the progress variant with this activity as context, unlike the two loading
            // requests, which call plain requestGet.
            ServerImpl.requestGetWithProgress(this, ServerAction.CustomerShip, map, new ServerDao.OnRequestLisener<ResponseEntity>(ResponseEntity.class) {
                @Override
                public void onSuccess(ResponseEntity datas) {
                    super.onSuccess(datas);
                    // 跳转退货详情界面
                    Intent intent = new Intent(ReturnDetailsActivity.this, ReturnDetailsActivity.class);
                    intent.putExtra("order_info", mBookOrderBean);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailed(int status, String message, Exception e) {
                    super.onFailed(status, message, e);
                    // A failed submit shows the server message in a dialog and leaves the form as
                    // filled so the user can try again.
                    showErrorDialog(message);
                }
            });
        } else {
            showToast("请填写快递公司和快递单号");
        }
    }

    /**
     * Loads the after-sales record for the order; this is the only path that sets mOrderReturnInfo
     * and mReturnState and calls updateView.
     */
    private void getOrderAfterSales(String orderCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderCode", orderCode);
        ServerImpl.requestGet(ServerAction.GetOrderAfterSales, map, new ServerDao.OnRequestLisener<AfterSalesRespEntity>(AfterSalesRespEntity.class) {
            @Override
            public void onFailed(int status, String message, Exception e) {
                // The loading status is set to Success even on failure, which ends the loading
                // view and leaves the error dialog on top of an unfilled screen.
                mLoadingLayout.setStatus(LoadingLayout.Success);
                showErrorDialog(message);
            }

            @Override
            public void onSuccess(AfterSalesRespEntity datas) {
                mLoadingLayout.setStatus(LoadingLayout.Success);
                mOrderReturnInfo = datas.getOrderReturnInfo();
                // The state is taken from inside the record, so updateView sees both set together.
                mReturnState = mOrderReturnInfo.getOrderReturnState();
                updateView();
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * 获取卖家信息
     */
    private void getSellerInfo(int orderId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        ServerImpl.requestGet(ServerAction.GetShipInfo, map, new ServerDao.OnRequestLisener<OrderSellerRespEntity>(OrderSellerRespEntity.class) {
            @Override
            public void onFailed(int status, String message, Exception e) {
                // A failure only shows a toast; mSellerInfo stays null, so a later send-back
                // submit stops with the empty-address toast.
                showToast(message);
            }

            @Override
            public void onSuccess(OrderSellerRespEntity datas) {
                // Stored before the view update so that showOnlyLayout, if it runs later, also
                // finds the seller data.
                mSellerInfo = datas.getSellerInfo();
                updateViewBySellerInfo();
            }
        });
    }

    /**
     * Binds every view the callbacks and showOnlyLayout use, and sets the defaults that stay in
     * place until the after-sales reply arrives.
     */
    private void initView() {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        mReturnStateView = (TextView) findViewById(R.id.tv_return_state);

        mReturnInfoContainer = (ViewGroup) findViewById(R.id.layout_return_info_container);
        mReturnReviewLayout = (ViewGroup) findViewById(R.id.layout_return_review);
        mReturnReviewFailedLayout = (ViewGroup) findViewById(R.id.layout_return_review_failed);
        mReturnRmTodoLayout = (ViewGroup) findViewById(R.id.layout_return_rm_todo);
        mReturnRmFailedLayout = (ViewGroup) findViewById(R.id.layout_return_rm_failed);
        mReturnRmSuccessLayout = (ViewGroup) findViewById(R.id.layout_return_rm_success);
        mReturnRgFailedLayout = (ViewGroup) findViewById(R.id.layout_return_rg_failed);
        mReturnRgEditLayout = (ViewGroup) findViewById(R.id.layout_return_rg_edit);
        mReturnRgSuccessLayout = (ViewGroup) findViewById(R.id.layout_return_rg_success);
        mReturnExSellerSendLayout = (ViewGroup) findViewById(R.id.layout_return_ex_seller_send);
        mReturnExSuccessLayout = (ViewGroup) findViewById(R.id.layout_return_ex_success);
        mReturnPriceLayout = (ViewGroup) findViewById(R.id.ly_return_price);

        mBookListView = (ListView) findViewById(R.id.lv_books);
        mReturnInfoTitleView = (TextView) findViewById(R.id.txt_return_info_title);
        mReturnReasonTitleView = (TextView) findViewById(R.id.txt_return_reason_title);
        mReturnReasonView = (TextView) findViewById(R.id.txt_return_reason);
        mReturnDescTitleView = (TextView) findViewById(R.id.txt_return_desc_title);
        mReturnDescView = (TextView) findViewById(R.id.txt_return_desc);
        mReturnPriceTitleView = (TextView) findViewById(R.id.txt_return_price_title);
        mReturnPriceView = (TextView) findViewById(R.id.txt_return_price);
        mReturnApplyTimeView = (TextView) findViewById(R.id.txt_apply_time);
        mOrderNumberView = (TextView) findViewById(R.id.txt_order_number);

        mCommitBtn = (Button) findViewById(R.id.btn_commit);
        // Hidden by default; only the send-back form state shows it.
        mCommitBtn.setVisibility(View.GONE);

        mLoadingLayout.setStatus(LoadingLayout.Loading);
        // The refund title is the default and stays for any type updateView does not list.
        mTitleBar.setTitle("退款详情");
        mTitleBar.setLeftImageResource(R.drawable.icon_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBookAdapter = new BookReturnedInfoAdapter();
        mBookListView.setAdapter(mBookAdapter);
        // The adapter is given mBookList, which updateView later refills in place before it
        // notifies the adapter.
        mBookAdapter.setData(mBookList);
    }

}
