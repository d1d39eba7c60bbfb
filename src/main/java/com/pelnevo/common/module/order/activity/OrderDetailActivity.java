/*
 * Shows the detail page for a single order, which is either a book order or a points order
 * depending on the "type" intent extra, and offers the follow-up actions that fit the order's
 * state. onCreate binds the views through initUI, reads the extras, shows the loading state and
 * starts one of two loaders. GetBookOrderInfo gets a typed response, which
 * onGetBookOrderInfoSuccess renders. GetBillOrderInfo parses raw JSON in its handler. Each loader
 * fills the text views and the item list, then calls showOperates to choose which action buttons
 * appear. onClick dispatches those buttons using state the loaders leave behind (mOrderId,
 * mOrderCode, mOrderInfo and the express fields). Confirm, delete and cancel requests post
 * EventBus events, and the subscriber methods at the end reload the order whenever such events
 * arrive.
 */
package com.pelnevo.common.module.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.R;
import com.pelnevo.common.app.ActivityInterface;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgr;
import com.pelnevo.common.communiation.OkHttp3ClientMgrNonModel;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.communiation.responseBean.OrderInfoRespEntity;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.widget.NoScrollListview;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.order.adapter.OrderDetailBookItemAdapter;
import com.pelnevo.common.module.order.adapter.OrderDetailGiftItemAdapter;
import com.pelnevo.common.module.order.bean.BookOrderBean;
import com.pelnevo.common.module.order.bean.OrderBookDetailBean;
import com.pelnevo.common.module.order.bean.OrderState;
import com.pelnevo.common.module.order.eventbus.BookOrderRefundEvent;
import com.pelnevo.common.module.order.eventbus.BookOrderStatusEvent;
import com.pelnevo.common.module.order.eventbus.GiftOrderStatusEvent;
import com.pelnevo.common.module.order.eventbus.PayEvent;
import com.pelnevo.common.utils.DoubleUtils;
import com.pelnevo.common.utils.L;
import com.pelnevo.common.utils.LogUtils;
import com.pelnevo.common.utils.SPUtils;
import com.weavey.loading.lib.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends EventActivity {

    /**
     * Values of the "type" extra. onCreate issues a request only for these two values; any other
     * type leaves the page in its loading state.
     */
    private static final int ORDER_TYPE_BOOK = 0;
    private static final int ORDER_TYPE_POINTS = 1;

    private static final String TAG = OrderDetailActivity.class.getSimpleName();
	/**
	 * OrderStatus holds the numeric status from the last loaded response, for either order kind.
	 * bookOrderStatus receives a copy of it only when a book order loads.
	 */
	int OrderStatus,bookOrderStatus;
	private NoScrollListview listview;
	/**
	 * Rows for the book item list, rebuilt from scratch on every successful book load. Each value
	 * is stored as a String.
	 */
	private ArrayList<HashMap> listmap;

	private TitleBar titleBar;
	private LinearLayout ll_contact;

	private TextView txt_number,txt_2c_name,txt_2c_mobile,txt_money_all,txt_yunfei,txt_2c_address,txt_heji;
	private String str_money_all;

	/**
	 * Shipping fee of the loaded book order. Exactly 0 selects the free-shipping label in
	 * onGetBookOrderInfoSuccess.
	 */
	double ExpressPrice;
	private int type = 0;
	/**
	 * mOrderId keys the book requests and mOrderCode keys the points requests. A successful book
	 * load overwrites both with the values from the server.
	 */
	private String mOrderId;
	private String mOrderCode;

	private TextView mOrderCodeView;
	private TextView mInvoiceTitleView;
	private TextView mCreateTimeView;
	private TextView mSendOutTimeView;
	private TextView mFinishTimeView;
	//合计
	private TextView mTotalPriceView;
	private String mTotalPrice;
	//运费
	private TextView mExpressPriceView;
	private String mExpressPrice;
	//折扣
	private TextView mDiscountPriceView;
	private String mDiscountPrice;
	//配送信息
	private TextView mLogisticStatusView;
	private LoadingLayout mLoadingLayout;
	/**
	 * Set only by a successful book load. The pay and after-sales clicks read it, so it is null
	 * until that load completes.
	 */
	private BookOrderBean mOrderInfo;

	RelativeLayout rl_bill;	//开票详情
	TextView tv_bill_status;//开票状态

	private ViewGroup ly_operations;
	private TextView div_operations;
    private TextView line_2;
    private LinearLayout ly_info;
    private TextView line1;
	private RelativeLayout ly_logistics;
	private LinearLayout ly_receipt_info;
	private TextView line_receipt_info;
    private LinearLayout ly_fapiao;
    private LinearLayout ly_fahuotime;
    /**
     * Express number and company code of a points order, copied from its response and passed to
     * LogisticsActivity by both logistics entry points.
     */
    private String mBillExpressCode;
    private int mBillExpressType;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_activity_order_detail);
		// Must run before either loader starts, because the loader callbacks write into the views
		// that initUI looks up.
		initUI();
		type = getIntent().getIntExtra("type", 0);
		mOrderId = getIntent().getStringExtra("id");
		mOrderCode = getIntent().getStringExtra("orderCode");
		// The loading state is set before the request so the page shows loading until success
		// or failure (1) replaces it.
		mLoadingLayout.setStatus(LoadingLayout.Loading);
		// onCreate makes the invoice row visible for book orders, but onGetBookOrderInfoSuccess
		// later hides it again unless the order has IsTicket == 1.
		if (type == ORDER_TYPE_BOOK) {//教材
			GetBookOrderInfo(mOrderId);
			rl_bill.setVisibility(View.VISIBLE);
		} else if (type == ORDER_TYPE_POINTS) {//积分
			rl_bill.setVisibility(View.GONE);
			GetBillOrderInfo(mOrderCode);
		}
	}

	/**
	 * Looks up every view the loaders and click handlers use, and wires the contact and back
	 * actions. It leaves the operations bar hidden, so no buttons appear until a loader has
	 * decided which ones to show.
	 */
	private void initUI() {
		mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);

		mTotalPriceView = (TextView) findViewById(R.id.txt_total_price);
		mExpressPriceView = (TextView) findViewById(R.id.txt_express_price);
		mDiscountPriceView = (TextView) findViewById(R.id.txt_discount_price);
                line_2 = (TextView) findViewById(R.id.line_2);
        ly_info = (LinearLayout) findViewById(R.id.ly_info);
                mLogisticStatusView = (TextView) findViewById(R.id.txt_logistics_status);
                ly_logistics = (RelativeLayout) findViewById(R.id.ly_logistics);
                line1 = (TextView) findViewById(R.id.line1);
                ly_receipt_info = (LinearLayout) findViewById(R.id.ly_receipt_info);
                line_receipt_info = (TextView) findViewById(R.id.line_receipt_info);
		txt_2c_name=(TextView) findViewById(R.id.txt_2c_name);
		txt_2c_mobile=(TextView) findViewById(R.id.txt_2c_mobile);
		txt_2c_address=(TextView) findViewById(R.id.txt_2c_address);
		txt_number=(TextView) findViewById(R.id.txt_number);
		txt_money_all=(TextView) findViewById(R.id.txt_money_all);
		txt_heji= (TextView) findViewById(R.id.txt_heji);
		txt_yunfei=(TextView) findViewById(R.id.txt_yunfei);
		listview=findViewById(R.id.listview);
		ly_fahuotime = (LinearLayout) findViewById(R.id.ly_fahuotime);
		ly_fapiao = (LinearLayout) findViewById(R.id.ly_fapiao);

		mOrderCodeView = (TextView) findViewById(R.id.txt_order_code);
		mInvoiceTitleView = (TextView) findViewById(R.id.txt_invoice_title);
		mCreateTimeView = (TextView) findViewById(R.id.txt_create_time);
		mSendOutTimeView = (TextView) findViewById(R.id.txt_sendout_time);
		mFinishTimeView = (TextView) findViewById(R.id.txt_finish_time);

        ly_operations = (ViewGroup)findViewById(R.id.ly_operations);
        div_operations = (TextView) findViewById(R.id.txt_line_bottom);
		tv_bill_status = (TextView) findViewById(R.id.tv_bill_status);
		rl_bill = (RelativeLayout) findViewById(R.id.rl_bill);
		ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
		ll_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dial number is read through SPUtils under "orderPhoneNum", with an empty
				// string as the default when nothing was stored.
				String phoneNum = (String) SPUtils.get(mContext, "orderPhoneNum", "");
				ActivityInterface.startDialActivity(OrderDetailActivity.this, phoneNum);
			}
		});
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitle("订单详情");
        ly_operations.setVisibility(View.GONE);//默认设置gone
        div_operations.setVisibility(View.GONE);//默认设置gone
			}

	/**
	 * Dispatches the action buttons by view id. These are the same ids that showOperates toggles,
	 * so only the buttons valid for the current state are reachable.
	 */
	public void onClick(View v){
		int id = v.getId();
		if(id == R.id.btn_view_logistics){      //查看物流
			// Points orders open the logistics screen with the express company and number. Book
			// orders pass the numeric order id instead, and Integer.parseInt throws if mOrderId is
			// null or not a number.
			if (type == ORDER_TYPE_POINTS) {
				Intent intent = new Intent(OrderDetailActivity.this, LogisticsActivity.class);
				intent.putExtra("logisitics_by_type", LogisticsActivity.TYPE_BY_EXPRESS);
				intent.putExtra("express_company",mBillExpressType);
				intent.putExtra("express_code",mBillExpressCode);
				intent.putExtra("type", ORDER_TYPE_POINTS);
				startActivity(intent);
			} else {
				Intent intent = new Intent(OrderDetailActivity.this, LogisticsActivity.class);
				intent.putExtra("orderId", Integer.parseInt(mOrderId));
				intent.putExtra("type", type);
				startActivity(intent);
			}
        }else if(id == R.id.btn_cancel_order){  //取消订单
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            sd.setTitleText("提示");
            sd.setContentText("确定取消该订单么？");
            sd.setCancelText("取消");
            sd.setConfirmText("确定");
            sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    CancelMyOrder(OrderDetailActivity.this, "" + mOrderId);
                }
            });
            sd.show();
        }else if(id == R.id.btn_delete_order){  //删除订单
			// DeleteMyOrder shows its own confirmation dialog, so no dialog is built here.
			DeleteMyOrder(this, ""+mOrderId);
        }else if(id == R.id.btn_confirm_resign){
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            sd.setTitleText("提示");
            sd.setContentText("确定已收到货物了么？");
            sd.setCancelText("取消");
            sd.setConfirmText("确定");
            sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    // Confirming receipt calls a different endpoint for each order kind: book
                    // orders are confirmed by id, and every other type is confirmed by order code.
                    if (type == ORDER_TYPE_BOOK) {
                        PostBookConfirmOrder(OrderDetailActivity.this, mOrderId);
                    } else {
                        PostConfirmOrder(OrderDetailActivity.this, mOrderCode);
                    }
                }
            });
            sd.show();
        }else if(id == R.id.btn_pay_order){     //去付款
			// Reads mOrderInfo, so this relies on a book load having succeeded. The amount passed
			// is the order total formatted by DoubleUtils.format2Point.
			ActivityInterface.startPayActivity(OrderDetailActivity.this, 0, mOrderId, mOrderInfo.getOrderCode(), DoubleUtils.format2Point(mOrderInfo.getOrderTotalMoney()));
        }else if(id == R.id.btn_aftersales_todo) { //售后申请
			Intent intent = new Intent(OrderDetailActivity.this, OrderReturnTypeActivity.class);
			intent.putExtra("order_info", mOrderInfo);
			startActivity(intent);
		}else if(id == R.id.btn_aftersales_info) { //售后进度
			Intent intent = new Intent(this, ReturnDetailsActivity.class);
			intent.putExtra("order_info", mOrderInfo);
			startActivity(intent);
		}
    }

	/**
	 * Loads a points order by its code and renders it from raw JSON. A transport failure, a result
	 * other than 1 and a JSONException all end in status 1, which is the error state.
	 */
	private void GetBillOrderInfo(String orderCode) {
		MyHandler handler = new MyHandler(){
			@Override
			public void failed(Message msg) {
				mLoadingLayout.setStatus(1);
			}

			@Override
			public void success(Message msg) {
				String str = msg.getData().getString("info");
				try {
					JSONObject jb = new JSONObject(str);
                    // org.json getInt and getString throw on missing keys. Any absent field
                    // therefore jumps to the catch below and leaves the page in the error state.
                    int result = jb.getInt("result");
                    if (result == 1) {
                        mLoadingLayout.setStatus(LoadingLayout.Success);
                        // The operations bar is shown first. The OrderStatus switch and the
                        // OrderType 1 branch below then hide it or narrow it for specific cases.
                        ly_operations.setVisibility(View.VISIBLE);
                        div_operations.setVisibility(View.VISIBLE);
                        JSONObject jbinfo = jb.getJSONObject("data")
                                .getJSONObject("OrderInfo");
                        OrderStatus = jbinfo.getInt("OrderStatus");
                        String OrderStatusText = jbinfo.getString("OrderStatusText");
                        int Id = jbinfo.getInt("Id");
                        String  RealName = jbinfo.getString("RealName");
                        String  PhoneNum = jbinfo.getString("PhoneNum");
                        String  Delivery = jbinfo.getString("Delivery");
                        String  OrderCode = jbinfo.getString("OrderCode");
                        String  CreateTimeStr = jbinfo.getString("CreateTimeStr");
                        String  ExpressTimeStr = jbinfo.getString("ExpressTimeStr");
                        String  CompleteTimeStr =jbinfo.getString("CompleteTimeStr");
                        String  ExpressType = jbinfo.getString("ExpressCode");
                        mBillExpressCode = ExpressType;
                        mBillExpressType = jbinfo.getInt("Express");
						// ChargeNum, CreditsNum and OrderType are read from "data", one level
						// above OrderInfo.
						int ChargeNum = jb.getJSONObject("data").getInt("ChargeNum");
						int CreditsNum = jb.getJSONObject("data").getInt("CreditsNum");
						int OrderType = jb.getJSONObject("data").getInt("OrderType");
						ArrayList<HashMap> listitem = new ArrayList<HashMap>();
						JSONArray listjsoninfo = jb.getJSONObject("data")
								.getJSONArray("DetailsList");
						for (int i = 0; i < listjsoninfo.length(); i++) {
							JSONObject item = listjsoninfo.getJSONObject(i);
							HashMap itemhashmap = new HashMap();
							int GiftId = item.getInt("GiftId");
							String GiftName = item.getString("GiftName");
							int GiftType = item.getInt("GiftType");
							int GiftCredit = item.getInt("GiftCredit");
                            // Each item's "ChargeNum" is stored under that same key, and every
                            // value is turned into a String before it goes into the map.
                            int UseCredits = item.getInt("ChargeNum");
                            String Icon = item.getString("ImageUrl");
							itemhashmap.put("GiftId", "" + GiftId);
							itemhashmap.put("GiftName", GiftName);
							itemhashmap.put("GiftType", "" + GiftType);
							itemhashmap.put("GiftCredit",  "" + GiftCredit);
							itemhashmap.put("ChargeNum", "" + UseCredits);
							itemhashmap.put("ImageUrl", Icon);
							listitem.add(itemhashmap);
						}
						OrderDetailGiftItemAdapter adapter = new OrderDetailGiftItemAdapter();
						listview.setAdapter(adapter);
						adapter.setData(listitem);
						// Worked example: ChargeNum 3 and CreditsNum 150 display "共3件商品", "共消耗",
						// "150" and "积分". The views that book orders use for money are reused here
						// for credits.
						if(OrderType == 0) { //积分订单
							txt_2c_name.setText("收货人：" + RealName);
							txt_2c_mobile.setText(PhoneNum);
							txt_number.setText("共" + ChargeNum + "件商品");
							txt_heji.setText("共消耗");
							txt_money_all.setText(CreditsNum+"");
							txt_yunfei.setText("积分");
							mOrderCodeView.setText(OrderCode);
							mInvoiceTitleView.setText("无");
							ly_fapiao.setVisibility(View.GONE);
							mCreateTimeView.setText(CreateTimeStr);
							mSendOutTimeView.setText(ExpressTimeStr);
							mFinishTimeView.setText(CompleteTimeStr);
							txt_2c_address.setText(Delivery);
                            line_2.setVisibility(View.VISIBLE);
                            ly_info.setVisibility(View.VISIBLE);
							// OrderStatus values other than 1, 2 and 3 match no case, so the bar
							// keeps the visibility set after result == 1.
							switch (OrderStatus){
                                case 1://待发货
                                    mLogisticStatusView.setText("待发货");
                                    ly_operations.setVisibility(View.GONE);
                                    div_operations.setVisibility(View.GONE);
                                    break;
                                case 2://待收货
                                    mLogisticStatusView.setText("待收货");
                                    // Only in the awaiting-receipt state (2) can the user view
                                    // logistics or confirm receipt. States 1 and 3 hide the whole
                                    // bar.
                                    showOperates(R.id.btn_view_logistics, R.id.btn_confirm_resign);
                                    break;
                                case 3://已签收
                                    mLogisticStatusView.setText("已签收");
                                    mLogisticStatusView.setTextColor(getResources().getColor(R.color.default_green));
                                    ly_operations.setVisibility(View.GONE);
                                    div_operations.setVisibility(View.GONE);
                                    break;
                            }
						}if(OrderType == 1){ //兑换码订单
                        ly_logistics.setVisibility(View.GONE);
                        line1.setVisibility(View.GONE);
                        ly_receipt_info.setVisibility(View.GONE);
                        line_receipt_info.setVisibility(View.GONE);
                        ly_operations.setVisibility(View.GONE);
                        div_operations.setVisibility(View.GONE);
							txt_number.setText("共" + ChargeNum + "件商品");
							txt_heji.setText("共消耗");
							txt_money_all.setText(CreditsNum+"");
							txt_yunfei.setText("积分");
							mOrderCodeView.setText(OrderCode);
							mInvoiceTitleView.setText("无");
							ly_fapiao.setVisibility(View.GONE);
							mCreateTimeView.setText(CreateTimeStr);
							// Redeem-code orders have no shipping step, so the creation time is
							// written into both the send-out and finish fields, and the send-out
							// row is hidden.
							mSendOutTimeView.setText(CreateTimeStr);
							ly_fahuotime.setVisibility(View.GONE);
							mFinishTimeView.setText(CreateTimeStr);
						}
						// The listener is attached for every OrderType, but for OrderType 1 the
						// row was set to GONE above, so it cannot be tapped.
						ly_logistics.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(OrderDetailActivity.this, LogisticsActivity.class);
								intent.putExtra("logisitics_by_type", LogisticsActivity.TYPE_BY_EXPRESS);
								intent.putExtra("express_company",mBillExpressType);
								intent.putExtra("express_code",mBillExpressCode);
								intent.putExtra("type", ORDER_TYPE_POINTS);
								startActivity(intent);
							}
						});
                    } else {
						// The server answered with result != 1. The page switches to the error
						// state and shows the server's "msg" text in a dialog.
						mLoadingLayout.setStatus(1);
						SweetAlertDialog sd = new SweetAlertDialog(OrderDetailActivity.this, SweetAlertDialog.ERROR_TYPE);
						sd.setTitleText("提示");
						sd.setContentText(jb.getString("msg"));
						sd.setConfirmText("确定");
						sd.show();
					}
				} catch (JSONException e) {
					L.e("err1", e.getMessage());
					mLoadingLayout.setStatus(1);
				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderCode", orderCode);
		// The handler above receives the reply to this GET request made with "orderCode".
		OkHttp3ClientMgrNonModel okHttp = new OkHttp3ClientMgrNonModel(ServerAction.GetOrderDetailResult, params, handler, OkHttp3ClientMgrNonModel.TYPE_GET);
	}

	/**
	 * Loads a book order by id through ServerImpl, which delivers a parsed OrderInfoRespEntity. On
	 * success the layout switches to Success before the views are filled. On failure it switches
	 * to status 1 and shows the message through showErrorDialog.
	 */
	private void GetBookOrderInfo(final String orderId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", orderId);

		ServerImpl.requestGet(ServerAction.GetOrderInfo, params, new ServerDao.OnRequestLisener<OrderInfoRespEntity>(OrderInfoRespEntity.class) {
			@Override
			public void onSuccess(OrderInfoRespEntity result) {
				mLoadingLayout.setStatus(LoadingLayout.Success);
				onGetBookOrderInfoSuccess(result);
			}

			@Override
			public void onFailed(int code, String msg, Exception e) {
				mLoadingLayout.setStatus(1);
				showErrorDialog(msg);
			}
		});
	}

	/**
	 * Renders a book order and records the identifiers and bean that later clicks and reloads
	 * depend on. The after-sales code comes from the outer response and is copied into the bean,
	 * so the screens that receive mOrderInfo as "order_info" carry it too.
	 */
	private void onGetBookOrderInfoSuccess(OrderInfoRespEntity orderInfo) {

		mOrderInfo = orderInfo.getOrderInfo();
		mOrderInfo.setAftersalesCode(orderInfo.getAftersalesCode());
        ly_operations.setVisibility(View.VISIBLE);
        div_operations.setVisibility(View.VISIBLE);

		OrderStatus = mOrderInfo.getOrderStatus();
		bookOrderStatus=OrderStatus;
		final int Id = mOrderInfo.getId();
        // The ids are replaced with the server's values so that reloads, confirm, cancel and
        // delete act on the order as loaded.
        mOrderId = Id+"";
        mOrderCode = mOrderInfo.getOrderCode();
		ExpressPrice = mOrderInfo.getExpressPrice();

		// The invoice row appears only when IsTicket == 1. Its click opens the bill detail with
		// the invoice id and status read at the time of the click.
		if (mOrderInfo.getIsTicket() == 1) {
			rl_bill.setVisibility(View.VISIBLE);
		} else {
			rl_bill.setVisibility(View.GONE);
		}
		tv_bill_status.setText(mOrderInfo.getInvoiceStatusStr());

		rl_bill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityInterface.startBillDetailActivity(mContext,mOrderInfo.getInvoiceId(), mOrderInfo.getInvoiceStatus());
			}
		});
		listmap=new ArrayList<HashMap>();
		List<OrderBookDetailBean> myOrderDetail = mOrderInfo.getMyOrderDetail();
		// Each detail bean becomes one map. Prices are formatted by DoubleUtils.format2Point and
		// stored under the key "Pirce" as spelled here.
		for(int i=0;i<myOrderDetail.size();i++){
			OrderBookDetailBean orderBookDetail = myOrderDetail.get(i);
			HashMap maphashmap=new HashMap();
			int BookId = orderBookDetail.getBookId();
			String BookName = orderBookDetail.getBookName();
			double Price = orderBookDetail.getPirce();
			double DiscountPrice = orderBookDetail.getDiscountPrice();
			int Number = orderBookDetail.getNumber();
			String Icon = orderBookDetail.getImageUrl();
			maphashmap.put("BookId", BookId+"");
			maphashmap.put("BookName", BookName);
			maphashmap.put("Pirce", DoubleUtils.format2Point(Price)+"");
			maphashmap.put("DiscountPrice",  DoubleUtils.format2Point(DiscountPrice)+"");
			maphashmap.put("Discount", orderBookDetail.getDiscount()+"");
			maphashmap.put("Number", Number+"");
			maphashmap.put("ImageUrl", Icon);
			listmap.add(maphashmap);
		}
		OrderDetailBookItemAdapter adapter = new OrderDetailBookItemAdapter();
		listview.setAdapter(adapter);
		adapter.setData(listmap);

		mTotalPrice = "￥" + DoubleUtils.format2Point(mOrderInfo.getBookTotalMoney());
		mTotalPriceView.setText(mTotalPrice);
		// The comparison is exact: a fee of 0 shows "（包邮）", and any other value shows "￥" followed
		// by the formatted fee.
		if(ExpressPrice == 0){
			mExpressPrice = "（包邮）";
			mExpressPriceView.setText(mExpressPrice);
		}else {
			mExpressPrice = "￥" + DoubleUtils.format2Point(ExpressPrice);
			mExpressPriceView.setText(mExpressPrice);
		}
		// A discount of 0 or below shows "(无优惠)". For example, 5 shows "-￥" followed by the
		// formatted 5.
		if (mOrderInfo.getDiscountMoney() <= 0) {
			mDiscountPrice = "(无优惠)";
			mDiscountPriceView.setText(mDiscountPrice);
		} else {
			mDiscountPrice = "-￥" + DoubleUtils.format2Point(mOrderInfo.getDiscountMoney());
			mDiscountPriceView.setText(mDiscountPrice);
		}
		txt_2c_name.setText("收货人：" + mOrderInfo.getRealName());
		txt_2c_mobile.setText(mOrderInfo.getPhoneNum());
		txt_number.setText("共" + mOrderInfo.getBuyCount() + "件商品");
		// Book orders label the total "合计：" and clear the unit text. The points path reuses these
		// same views for credits.
		txt_heji.setText("合计：");
		str_money_all = "￥" + DoubleUtils.format2Point(mOrderInfo.getOrderTotalMoney());

		txt_money_all.setText(str_money_all);
		txt_yunfei.setText("");
		mOrderCodeView.setText(mOrderInfo.getOrderCode());
		// The invoice title is shown only when IsTicket is not 0. Otherwise it reads "无".
		mInvoiceTitleView.setText(mOrderInfo.getIsTicket()==0?"无":mOrderInfo.getTicketTitle());
		mCreateTimeView.setText(mOrderInfo.getCreateTimeStr());
		mSendOutTimeView.setText(mOrderInfo.getExpressTimeStr());
		mFinishTimeView.setText(mOrderInfo.getCompleteTimeStr());
		txt_2c_address.setText(mOrderInfo.getDelivery());

		switch(mOrderInfo.getOrderStateIgnoreAfterSales().getState()) {
			case OrderState.PAID_SENDED_NOSIGN: {
				mLogisticStatusView.setText("");
				if (mOrderInfo.isAfterSales()) {
					showOperates(R.id.btn_view_logistics, R.id.btn_confirm_resign, R.id.btn_aftersales_info);
				} else {
					showOperates(R.id.btn_view_logistics, R.id.btn_confirm_resign, R.id.btn_aftersales_todo);
				}
				LogUtils.printI(TAG, "===待收货===");
				break;
			}
			case OrderState.PAID_SENDED_SIGNED: {
				mLogisticStatusView.setText("");
				mLogisticStatusView.setTextColor(getResources().getColor(R.color.default_green));
				if (mOrderInfo.isAfterSales()) {
					showOperates(R.id.btn_delete_order, R.id.btn_aftersales_info);
				} else {
					showOperates(R.id.btn_delete_order, R.id.btn_aftersales_todo);
				}
				LogUtils.printI(TAG, "===已完成===");
                break;
			}
			case OrderState.PAID_UNSEND: {
				mLogisticStatusView.setText("");
				if (mOrderInfo.isAfterSales()) {
					showOperates(R.id.btn_aftersales_info);
				} else {
					showOperates(R.id.btn_aftersales_todo);
				}
				LogUtils.printI(TAG, "===待发货===");
				break;
			}
			case OrderState.UNPAID_CANCELED:
			case OrderState.CLOSED:{
				LogUtils.printI(TAG, "===已取消 或 已关闭===");
				mLogisticStatusView.setText("");
				if (mOrderInfo.isAfterSales()) {
					showOperates(R.id.btn_delete_order, R.id.btn_aftersales_info);
				} else {
					showOperates(R.id.btn_delete_order);
				}
				break;
			}
			case OrderState.UNPAID:{
				mLogisticStatusView.setText("");
				showOperates(R.id.btn_cancel_order, R.id.btn_pay_order);
				LogUtils.printI(TAG, "===待付款===");
				break;
			}
			case OrderState.UNKNOWN:{
				LogUtils.printI(TAG, "===订单状态未知===");
				// The cast passes a null array rather than an empty one, which sends showOperates
				// down its hide-everything branch.
				showOperates((Integer[]) null);
				break;
			}
			// States not listed keep the bar visible, with the button visibilities left as they
			// were.
			default:
				break;
		}

		// Id is captured as a final local, so the listener keeps the id from this load even if
		// mOrderId changes later.
		ly_logistics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(OrderDetailActivity.this, LogisticsActivity.class);
				intent.putExtra("orderId", Id);
				intent.putExtra("type", ORDER_TYPE_BOOK);
				startActivity(intent);
			}
		});
	}

    /**
     * Confirms receipt of a points order by code with a POST. A transport failure does nothing,
     * and a parse error is swallowed by the catch.
     */
    private void PostConfirmOrder(final Context context, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderCode", code);

        new OkHttp3ClientMgr(context, ServerAction.PostConfirmOrder, params, new MyHandler() {
            @Override
            public void failed(Message msg) { }

            @Override
            public void success(Message msg) {
                String str = msg.getData().getString("info");
                try {
                    JSONObject jb = new JSONObject(str);
                    int result = jb.getInt("result");
                    if (result == 1) {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText("成功完成该订单");
                        sd.setConfirmText("确定");
                        sd.show();
                        // The listener is attached after show(), which still works because the
                        // dialog has not been dismissed yet. On dismiss it posts both status
                        // events and marks the page as signed locally, without reloading.
                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                EventBus.getDefault().post(new BookOrderStatusEvent(""));
                                EventBus.getDefault().post(new GiftOrderStatusEvent(""));
                                ly_operations.setVisibility(View.GONE);
                                div_operations.setVisibility(View.GONE);
                                mLogisticStatusView.setText("已签收");
                                mLogisticStatusView.setTextColor(context.getResources().getColor(R.color.default_green));
                            }
                        });

                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(jb.getString("msg"));
                        sd.setConfirmText("确定");
                        sd.show();
                    }
                } catch (Exception e) { }
            }
        }, OkHttp3ClientMgr.TYPE_POST);
    }

    /**
     * The buttons are expected to be the children of the first child of ly_operations. Every child
     * whose id appears in ids becomes VISIBLE and every other child becomes GONE. For example,
     * (btn_view_logistics, btn_confirm_resign) leaves exactly those two visible. An empty bar
     * returns without changes, and a null array hides the bar and its divider.
     */
    private void showOperates(Integer ... ids) {
        if (ly_operations.getChildCount() <= 0) {
            return;
        }
        if (ids == null) {
            ly_operations.setVisibility(View.GONE);
            div_operations.setVisibility(View.GONE);
            return;
        }
        ViewGroup btnContainer = (ViewGroup) ly_operations.getChildAt(0);
        int count = btnContainer.getChildCount();
        for (int i = 0; i < count; i ++) {
            View btn = btnContainer.getChildAt(i);
            boolean found = false;
            for (int id : ids) {
                if (btn.getId() == id) {
                    found = true;
                    break;
                }
            }
            if (found) {
                btn.setVisibility(View.VISIBLE);
            } else {
                btn.setVisibility(View.GONE);
            }
        }
        ly_operations.setVisibility(View.VISIBLE);
        div_operations.setVisibility(View.VISIBLE);
    }

    /**
     * Confirms receipt of a book order by id with a GET to ConfirmOrder. Its success and failure
     * handling matches PostConfirmOrder: the page is updated locally on dismiss and both status
     * events are posted.
     */
    private void PostBookConfirmOrder(final Context context, String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);

        new OkHttp3ClientMgr(context, ServerAction.ConfirmOrder, params, new MyHandler() {
            @Override
            public void failed(Message msg) { }

            @Override
            public void success(Message msg) {
                String str = msg.getData().getString("info");
                try {
                    JSONObject jb = new JSONObject(str);
                    int result = jb.getInt("result");
                    if (result == 1) {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText("成功完成该订单");
                        sd.setConfirmText("确定");
                        sd.show();
                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                EventBus.getDefault().post(new BookOrderStatusEvent(""));
                                EventBus.getDefault().post(new GiftOrderStatusEvent(""));
                                ly_operations.setVisibility(View.GONE);
                                div_operations.setVisibility(View.GONE);
                                mLogisticStatusView.setText("已签收");
                                mLogisticStatusView.setTextColor(context.getResources().getColor(R.color.default_green));
                            }
                        });

                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(jb.getString("msg"));
                        sd.setConfirmText("确定");
                        sd.show();
                    }
                } catch (Exception e) { }
            }
        }, OkHttp3ClientMgr.TYPE_GET);
    }

    /**
     * Asks for confirmation first; the dialog can also be cancelled by touching outside it. Only
     * the confirm button sends the GET to DeleteMyOrder.
     */
    private void DeleteMyOrder(final Context context, final String id) {
		SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
		sd.setTitleText("提示");
		sd.setContentText("确定删除该订单？");
		sd.setCancelable(true);
		sd.setCanceledOnTouchOutside(true);
		sd.setCancelText("取消");
		sd.setConfirmText("删除");
		sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismissWithAnimation();
			}
		});
		sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismissWithAnimation();
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id);

				new OkHttp3ClientMgr(context, ServerAction.DeleteMyOrder, params, new MyHandler() {
					@Override
					public void failed(Message msg) { }

					@Override
					public void success(Message msg) {
						String str = msg.getData().getString("info");
						try {
							JSONObject jb = new JSONObject(str);
							int result = jb.getInt("result");
							if (result == 1) {
								SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
								sd.setTitleText("提示");
								sd.setContentText("成功删除该订单");
								sd.setConfirmText("确定");
								sd.show();
								// After a successful delete, dismissing the dialog posts both
								// status events and then closes this page.
								sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialogInterface) {
                                        EventBus.getDefault().post(new BookOrderStatusEvent(""));
                                        EventBus.getDefault().post(new GiftOrderStatusEvent(""));
										finish();
									}
								});

							} else {
								SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
								sd.setTitleText("提示");
								sd.setContentText(jb.getString("msg"));
								sd.setConfirmText("确定");
								sd.show();
							}
						} catch (Exception e) { }
					}
				}, OkHttp3ClientMgr.TYPE_GET);
			}
		});
		sd.show();
    }

    /**
     * Cancels the order by id with a POST. On success only BookOrderStatusEvent is posted, and
     * then the page closes.
     */
    private void CancelMyOrder(final Context context, String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);

        new OkHttp3ClientMgr(context, ServerAction.CancelMyOrder, params, new MyHandler() {
            @Override
            public void failed(Message msg) { }

            @Override
            public void success(Message msg) {
                String str = msg.getData().getString("info");
                try {
                    JSONObject jb = new JSONObject(str);
                    int result = jb.getInt("result");
                    if (result == 1) {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText("成功取消该订单");
                        sd.setConfirmText("确定");
                        sd.show();
                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                EventBus.getDefault().post(new BookOrderStatusEvent(""));
                                finish();
                            }
                        });

                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(jb.getString("msg"));
                        sd.setConfirmText("确定");
                        sd.show();
                    }
                } catch (Exception e) { }
            }
        }, OkHttp3ClientMgr.TYPE_POST);
    }
    /**
     * Requests the teacher name without parameters. When result == 1 it overwrites the recipient
     * label with that name; other outcomes leave the label untouched.
     */
    private void GetTeacherName(){
		MyHandler handler = new MyHandler() {
			@Override
			public void failed(Message msg) {

			}

			@Override
			public void success(Message msg) {
				String str = msg.getData().getString("info");
				try {
					JSONObject jsonObject = new JSONObject(str);
					int result = jsonObject.getInt("result");
					if(result ==1){
						String teacherName  = jsonObject.getString("teacherName");
						if(teacherName!=null){
							txt_2c_name.setText("收货人："+teacherName);
						}

					}
				} catch (JSONException e) {

				}
			}
		};
		new OkHttp3ClientMgr(this,ServerAction.GetTeacherName,null,handler,OkHttp3ClientMgr.TYPE_GET);
	}

	/**
	 * Reloads the current order with the matching loader only when the event message equals
	 * "success". Any other payment message is ignored.
	 */
	@Subscribe
	public  void  onEventMainThread(PayEvent event) {
			if(event.getMsg().equals("success")){
				if(type ==ORDER_TYPE_BOOK){
					GetBookOrderInfo(mOrderId);
				}
				if(type ==ORDER_TYPE_POINTS){
					GetBillOrderInfo(mOrderCode);
				}
			}

	}

	/**
	 * Every BookOrderStatusEvent that reaches this method reloads the order by type. That includes
	 * the events posted by this class's own confirm and delete dialogs.
	 */
	@Subscribe
	public void onEventMainThread(BookOrderStatusEvent event) {
		if(type ==ORDER_TYPE_BOOK){
			GetBookOrderInfo(mOrderId);
		}
		if(type ==ORDER_TYPE_POINTS){
			GetBillOrderInfo(mOrderCode);
		}
	}

	/**
	 * Refund events always reload through the book loader using mOrderId, whatever the type.
	 */
	@Subscribe
	public void onEventMainThread(BookOrderRefundEvent event) {
		GetBookOrderInfo(mOrderId);
	}
}
