/*
 * Shows the detail screen for a single order, loaded from the server by an id or an order code
 * taken from the launching Intent, and drives the follow-up actions on it: pay, cancel, confirm
 * receipt, delete, refund and viewing logistics. onCreate picks one of two loaders from the "type"
 * extra. Each loader parses the JSON reply, fills the shared views and rebinds the bottom buttons
 * for the current OrderStatus. Action requests report their outcome in a dialog and post EventBus
 * events; the @Subscribe methods at the end reload the detail when such events arrive, so the
 * screen re-renders after payment, status or refund changes.
 */
package com.pelnevo.evaluations.activity.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.order.adapter.BookDetailOrderListItemAdapter;
import com.pelnevo.common.module.order.adapter.GiftDetailOrderListItemAdapter;
import com.pelnevo.evaluations.activity.pay.PayActivity;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.BookOrderRefundEvent;
import com.pelnevo.evaluations.eventbus.BookOrderStatusEvent;
import com.pelnevo.evaluations.eventbus.GiftOrderStatusEvent;
import com.pelnevo.evaluations.eventbus.PayEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.NoScrollListview;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.DensityUtils;
import com.pelnevo.evaluations.utils.DoubleUtils;
import com.pelnevo.evaluations.utils.L;
import com.pelnevo.evaluations.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds its view references and the last loaded order values as fields, because the click
 * listeners bound during one load read them later, at click time.
 */
public class OrderDetailActivity extends EventActivity {

	private TitleBar titleBar;
	private TextView txt_order1, txt_order2, txt_order3, line_2;
	private LinearLayout ly_info;
	private TextView line1, line2, line3;
	private TextView txt_status;
	private RelativeLayout ly_1;
	private LinearLayout ly_2, ly_order, ly_fahuotime, ly_fapiao;
	private TextView txt_2c_name, txt_2c_mobile, txt_2c_address, txt_number;
	private NoScrollListview listview;
	private TextView txt_money_all, txt_yunfei, txt_heji;
	private TextView txt_order_1, txt_order_2, txt_order_3, txt_order_4, txt_order_5, txt_line_bottom;
	private Button btn_black, btn_green, btn_tui;
	private RelativeLayout ly_bottom;
	/**
	 * Line rows of the type 0 order, keyed by field name with every value stored as a String; it
	 * is also serialized into the refund screen's Bundle. GetOrderDetailResult builds its own
	 * local list, so only GetMyOrderById fills this field.
	 */
	private ArrayList<HashMap> listmap;

	private int type;   //0代表云教材  1代表兑换点
	
	/**
	 * id comes from the "id" extra and is used to reload type 0 orders; orderCode comes from the
	 * "orderCode" extra and is used for type 1 orders. Both are read again by the event handlers.
	 */
	private String id,orderCode;
	/**
	 * Set by GetMyOrderById from the reply's OrderCode, and passed to the refund screen.
	 */
	private String bookOrderCode;
	/**
	 * The four formatted money labels built by GetMyOrderById are kept here so the refund button
	 * can pass the same texts on without recomputing them.
	 */
	private String str_order1;
	private String str_order2;
	private String str_order3;
	private String str_money_all;
	/**
	 * The order's numeric Id as a String; PostBookConfirmOrder sends it as the "id" parameter and
	 * the refund screen receives it.
	 */
	private String orderId;
	/**
	 * Last status parsed by either loader. The refund listener reads this field when clicked, not
	 * when bound, so it reflects the most recent load.
	 */
	int OrderStatus;
	LinearLayout ll_contact;
	/**
	 * Copy of the type 0 status, passed to the refund screen as "bookOrderStatus".
	 */
	private int bookOrderStatus;
	/**
	 * Shipping fee of the type 0 order; 0 selects the free-shipping label and the value is also
	 * handed to the refund screen.
	 */
	double ExpressPrice;
	TextView tv_bill_status;
	RelativeLayout rl_bill;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitle("订单详情");
		// initUI must run before any loader, because the network callbacks write straight into the
		// views it looks up.
		initUI();


		// A missing "type" extra defaults to 0, so the order is loaded by id. Any value other than
		// 0 or 1 starts no request, and the bottom bar stays hidden as initUI left it.
		type = getIntent().getIntExtra("type", 0);
		id = getIntent().getStringExtra("id");
		orderCode = getIntent().getStringExtra("orderCode");
		
		if(type == 0){
			GetMyOrderById(id);
		}
		if(type == 1){
			GetOrderDetailResult(orderCode);
		}
	}

	/**
	 * Looks up every view once and starts with the bottom button bar and its divider hidden; a
	 * loader only reveals them after a successful reply.
	 */
	private void initUI() {
		txt_order1 = (TextView) findViewById(R.id.txt_order1);
		txt_order2 = (TextView) findViewById(R.id.txt_order2);
		txt_order3 = (TextView) findViewById(R.id.txt_order3);
		line_2 = (TextView) findViewById(R.id.line_2);
		ly_info = (LinearLayout) findViewById(R.id.ly_info);
		txt_status = (TextView) findViewById(R.id.txt_status);
		ly_1 = (RelativeLayout) findViewById(R.id.ly_1);
		line1 = (TextView) findViewById(R.id.line1);
		ly_2 = (LinearLayout) findViewById(R.id.ly_2);
		line2 = (TextView) findViewById(R.id.line2);
		txt_2c_name = (TextView) findViewById(R.id.txt_2c_name);
		txt_2c_mobile = (TextView) findViewById(R.id.txt_2c_mobile);
		txt_2c_address = (TextView) findViewById(R.id.txt_2c_address);
		txt_number = (TextView) findViewById(R.id.txt_number);
		txt_money_all = (TextView) findViewById(R.id.txt_money_all);
		txt_heji = (TextView) findViewById(R.id.txt_heji);
		txt_yunfei = (TextView) findViewById(R.id.txt_yunfei);
		listview = (NoScrollListview) findViewById(R.id.listview);
		ly_order = (LinearLayout) findViewById(R.id.ly_order);
		line3 = (TextView) findViewById(R.id.line3);
		ly_fahuotime = (LinearLayout) findViewById(R.id.ly_fahuotime);
		ly_fapiao = (LinearLayout) findViewById(R.id.ly_fapiao);
		txt_order_1 = (TextView) findViewById(R.id.txt_order_1);
		txt_order_2 = (TextView) findViewById(R.id.txt_order_2);
		txt_order_3 = (TextView) findViewById(R.id.txt_order_3);
		txt_order_4 = (TextView) findViewById(R.id.txt_order_4);
		txt_order_5 = (TextView) findViewById(R.id.txt_order_5);
		ly_bottom = (RelativeLayout) findViewById(R.id.ly_bottom);
		txt_line_bottom = (TextView) findViewById(R.id.txt_line_bottom);
		btn_green = (Button) findViewById(R.id.btn_green);
		btn_black = (Button) findViewById(R.id.btn_black);
		btn_tui = (Button) findViewById(R.id.btn_tui);
		tv_bill_status = (TextView) findViewById(R.id.tv_bill_status);
		rl_bill = (RelativeLayout) findViewById(R.id.rl_bill);
		ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
		ll_contact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dial number is read from stored preferences under "orderPhoneNum" with "" as
				// the default, not from the order reply. ACTION_DIAL only opens the dialer with
				// the number filled in; the user still has to place the call.
				String phonenum = (String)  SPUtils.get(mContext, "orderPhoneNum", "");
				Uri telUri=Uri.parse("tel:"+phonenum);
				Intent intent=new Intent(Intent.ACTION_DIAL,telUri);
				startActivity(intent);
				
			}
		});
		ly_bottom.setVisibility(View.GONE);
		txt_line_bottom.setVisibility(View.GONE);

	}
	
	/**
	 * Loads a type 1 order by its order code with a GET request and renders it. The reply's data
	 * object carries OrderInfo, DetailsList and the counters ChargeNum, CreditsNum and OrderType;
	 * OrderType 0 and 1 choose two different layouts below.
	 */
	private void GetOrderDetailResult(String orderCode) {
		MyHandler hanler = new MyHandler() {
			
			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(info);

					int result = object.getInt("result");
					// result 1 marks success; any other value shows the server's "msg" text in an
					// error dialog and leaves the views untouched.
					if (result == 1) {
						ly_bottom.setVisibility(View.VISIBLE);
						txt_line_bottom.setVisibility(View.VISIBLE);
						// Each getX call throws JSONException when its key is missing or of the
						// wrong type, which skips the rest of rendering and lands in the catch
						// below. The reads whose results are discarded still act as such presence
						// checks.
						JSONObject OrderInfo = object.getJSONObject("data").getJSONObject("OrderInfo");
						OrderStatus = OrderInfo.getInt("OrderStatus");
						OrderInfo.getString("OrderStatusText");
						int Id = OrderInfo.getInt("Id");
						OrderInfo.getString("RealName");
						String PhoneNum = OrderInfo.getString("PhoneNum");
						String Delivery = OrderInfo.getString("Delivery");
						final String OrderCode = OrderInfo.getString("OrderCode");
						String CreateTimeStr = OrderInfo.getString("CreateTimeStr");
						String ExpressTimeStr = OrderInfo.getString("ExpressTimeStr");
						String CompleteTimeStr = OrderInfo.getString("CompleteTimeStr");
						int ChargeNum = object.getJSONObject("data").getInt("ChargeNum");
						int CreditsNum = object.getJSONObject("data").getInt("CreditsNum");
						int OrderType = object.getJSONObject("data").getInt("OrderType");
						// A local list that shadows the listmap field, so gift rows never reach
						// the refund Bundle. Numbers are stored as Strings, for example GiftCredit
						// 120 becomes "120".
						ArrayList<HashMap> listmap = new ArrayList<>();
						JSONArray DetailsList = object.getJSONObject("data").getJSONArray("DetailsList");
						for (int i = 0; i < DetailsList.length(); i++) {
							JSONObject detail = DetailsList.getJSONObject(i);
							HashMap map = new HashMap<>();
							map.put("GiftId", detail.getInt("GiftId")+"" );
							map.put("GiftName", detail.getString("GiftName"));
							map.put("GiftType",detail.getInt("GiftType")+"");
							map.put("GiftCredit", detail.getInt("GiftCredit")+"");
							map.put("ChargeNum", detail.getInt("ChargeNum")+"");
							map.put("ImageUrl", detail.getString("ImageUrl"));
							
							
							listmap.add(map);
						}
						
						// The adapter is attached before setData receives the rows; both run
						// inside this success callback.
						GiftDetailOrderListItemAdapter adapter = new GiftDetailOrderListItemAdapter();
						listview.setAdapter(adapter);
						adapter.setData(listmap);
						
						// OrderType 0 gets the full layout with status and action buttons. The
						// totals row shows points rather than money: CreditsNum 300 and ChargeNum
						// 2 display "共2件商品", "共消耗", "300" and "积分".
						if(OrderType == 0){
							//调老师接口
							GetTeacherName();
							txt_2c_mobile.setText(PhoneNum);
							txt_number.setText("共"+ChargeNum+"件商品");
							txt_heji.setText("共消耗");
							txt_money_all.setText(CreditsNum+"");
							txt_yunfei.setText("积分");

							txt_order_1.setText(OrderCode);
							// This screen shows "无" for the invoice field and hides the invoice
							// row.
							txt_order_2.setText("无");
							ly_fapiao.setVisibility(View.GONE);
							txt_order_3.setText(CreateTimeStr);
							txt_order_4.setText(ExpressTimeStr);
							txt_order_5.setText(CompleteTimeStr);
							
							// Integer.parseInt throws NumberFormatException when the stored value
							// is not an integer, and only JSONException is caught here. A non-zero
							// value shows the delivery address and the info row; zero replaces the
							// address with a fixed text saying the gifts are sent to the teacher
							// and hides the info row.
							if(Integer.parseInt(new UserSP(OrderDetailActivity.this).getIsvipSign())!=0){
								txt_2c_address.setText(Delivery);
								line_2.setVisibility(View.VISIBLE);
								ly_info.setVisibility(View.VISIBLE);
							}else{
								txt_2c_address.setText("兑换的礼品我们每周一会统一寄给你的老师噢，由老师发放，请耐心等待~");
								line_2.setVisibility(View.GONE);
								ly_info.setVisibility(View.GONE);
							}
							// Only statuses 1 to 3 are handled. Any other value leaves the status
							// text and the buttons as they were, and the bottom bar visible as
							// shown above.
							switch (OrderStatus) {
							case 1:
								txt_status.setText("待发货");
								ly_bottom.setVisibility(View.GONE);
								txt_line_bottom.setVisibility(View.GONE);
								break;
							case 2:
								txt_status.setText("待收货");
								btn_green.setText("确认收货");
								btn_black.setText("查看物流");
								// Status 2 (awaiting receipt) asks for confirmation first; only
								// the dialog's confirm button sends PostConfirmOrder with the
								// order code captured from this reply.
								btn_green.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(
											View v) {
										
										SweetAlertDialog sd = new SweetAlertDialog(OrderDetailActivity.this, SweetAlertDialog.WARNING_TYPE);
										sd.setTitleText("提示");
										sd.setContentText("确定已收到货物了么？");
										sd.setCancelText("取消");
										sd.setConfirmText("确定");
										sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

											@Override
											public void onClick(SweetAlertDialog sDialog) {
												sDialog.dismissWithAnimation();
												

											}

										});
										sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

											@Override
											public void onClick(SweetAlertDialog sDialog) {
												sDialog.dismissWithAnimation();
												PostConfirmOrder(OrderDetailActivity.this, OrderCode);//确定收货
											}
										});
										sd.show();
									}
								});
								btn_black.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(OrderDetailActivity.this, LogisticsActivity.class);
										// Id is the numeric order id and "type" is passed as the
										// String "1" to the logistics screen.
										intent.putExtra("orderId", Id);
										intent.putExtra("type", "1");
										startActivity(intent);
									}
								});
								break;
							case 3:
								txt_status.setText("已签收");
								txt_status.setTextColor(getResources().getColor(R.color.default_green));
								ly_bottom.setVisibility(View.GONE);
								txt_line_bottom.setVisibility(View.GONE);
								break;
							}
						}
						// OrderType 1 hides the logistics row, the address row and the bottom bar,
						// so this layout offers no actions. Creation, shipping and completion
						// times all show CreateTimeStr, and the shipping-time row is hidden.
						if(OrderType == 1){
							ly_1.setVisibility(View.GONE);
							line1.setVisibility(View.GONE);
							ly_2.setVisibility(View.GONE);
							line2.setVisibility(View.GONE);
							
							ly_bottom.setVisibility(View.GONE);
							txt_line_bottom.setVisibility(View.GONE);
							
							txt_number.setText("共"+ChargeNum+"件商品");
							txt_heji.setText("共消耗");
							txt_money_all.setText(CreditsNum+"");
							txt_yunfei.setText("积分");
							
							txt_order_1.setText(OrderCode);
							txt_order_2.setText("无");
							ly_fapiao.setVisibility(View.GONE);
							txt_order_3.setText(CreateTimeStr);
							txt_order_4.setText(CreateTimeStr);
							ly_fahuotime.setVisibility(View.GONE);
							txt_order_5.setText(CreateTimeStr);
							
						}
					
						// Bound for both order types, although ly_1 is hidden when OrderType is 1.
						ly_1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(OrderDetailActivity.this, LogisticsActivity.class);
								intent.putExtra("orderId", Id);
								intent.putExtra("type", "1");
								startActivity(intent);
							}
						});
					} else {
						SweetAlertDialog sd = new SweetAlertDialog(OrderDetailActivity.this, SweetAlertDialog.ERROR_TYPE);
						sd.setTitleText("提示");
						sd.setContentText(object.getString("msg"));
						sd.setConfirmText("确定");
						sd.show();
					}
				} catch (JSONException e) {
					// Parse failures are only logged under "err1"; views filled before the failing
					// key keep their values.
					L.e("err1", e.getMessage());
				}
			}
			
			@Override
			public void failed(Message msg) {
			}
		};
		// The only parameter is the order code from the Intent; the request is sent with TYPE_GET.
		Map<String, String> params = new HashMap<>();
		params.put("orderCode", orderCode);
		new OkHttp3ClientMgrNonModel(ServerAction.GetOrderDetailResult, params, hanler, OkHttp3ClientMgrNonModel.TYPE_GET);
	}

	/**
	 * Loads a type 0 order by id and renders it. It stores the values that the refund, confirm and
	 * delete actions need later: orderId, bookOrderCode, bookOrderStatus, ExpressPrice, listmap
	 * and the money labels. Statuses 0 to 8 each bind their own set of buttons.
	 */
	private void GetMyOrderById(String id) {
		MyHandler hanler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(info);

					int result = object.getInt("result");
					if (result == 1) {
						ly_bottom.setVisibility(View.VISIBLE);
						txt_line_bottom.setVisibility(View.VISIBLE);
						// Unlike GetOrderDetailResult, the order object sits directly under
						// "order", and isRebated and isRefund are top-level keys of the reply.
						JSONObject OrderInfo = object.getJSONObject("order");
						object.getInt("isRebated");
						// isRefund 1 turns the refund button of status 3 into a refund-details
						// entry; the value is also passed to the refund screen.
						final int isRefund = object.getInt("isRefund");
						OrderStatus = OrderInfo.getInt("OrderStatus");
						bookOrderStatus = OrderStatus;
						final int Id = OrderInfo.getInt("Id");
						orderId = Id+"";
						OrderInfo.getString("ExpressCode");
						String ExpressName = OrderInfo.getString("ExpressName");
						String RealName = OrderInfo.getString("RealName");
						String PhoneNum = OrderInfo.getString("PhoneNum");
						String Delivery = OrderInfo.getString("Delivery");
						final String OrderCode = OrderInfo.getString("OrderCode");
						bookOrderCode = OrderCode;
						String CreateTimeStr = OrderInfo.getString("CreateTimeStr");
						String ExpressTimeStr = OrderInfo.getString("ExpressTimeStr");
						String CompleteTimeStr = OrderInfo.getString("CompleteTimeStr");
						ExpressPrice = OrderInfo.getDouble("ExpressPrice");
						double BookTotalMoney = OrderInfo.getDouble("BookTotalMoney");
						double DiscountMoney = OrderInfo.getDouble("DiscountMoney");
						int IsTicket = OrderInfo.getInt("IsTicket");
						final int InvoiceStatus = OrderInfo.getInt("InvoiceStatus");
						String InvoiceStatusStr = OrderInfo.getString("InvoiceStatusStr");
						final int InvoiceId = OrderInfo.getInt("InvoiceId");
						// IsTicket 1 shows the invoice row and any other value hides it. The click
						// listener is bound in both cases and passes InvoiceId and InvoiceStatus
						// to the invoice detail screen.
						if(IsTicket == 1){
							rl_bill.setVisibility(View.VISIBLE);
						}else{
							rl_bill.setVisibility(View.GONE);
						}
						tv_bill_status.setText(InvoiceStatusStr);
						rl_bill.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, OrderBillDetailActivity.class);
								intent.putExtra("InvoiceId", InvoiceId);
								intent.putExtra("InvoiceStatus", InvoiceStatus);
								startActivity(intent);
							}
						});
						
						OrderInfo.getInt("TicketType");
						String ticketTitle = OrderInfo.getString("TicketTitle");
						int BuyCount = OrderInfo.getInt("BuyCount");
						double OrderTotalMoney = OrderInfo.getDouble("OrderTotalMoney");
						// Replaces the field on every load so the refund Bundle always carries the
						// rows of the latest reply. Prices are passed through DoubleUtils.get2
						// before being stored as Strings, and "Pirce" is the key exactly as the
						// reply spells it.
						listmap = new ArrayList<>();
						JSONArray DetailsList = OrderInfo.getJSONArray("MyOrderDetail");
						for (int i = 0; i < DetailsList.length(); i++) {
							JSONObject detail = DetailsList.getJSONObject(i);
							HashMap map = new HashMap<>();
							map.put("BookId", detail.getInt("BookId")+"" );
							map.put("BookName", detail.getString("BookName"));
							map.put("Pirce",DoubleUtils.get2(detail.getDouble("Pirce"))+"");
							map.put("DiscountPrice", DoubleUtils.get2(detail.getDouble("DiscountPrice"))+"");
							map.put("Discount", detail.getDouble("Discount")+"");
							map.put("Number", detail.getInt("Number")+"");
							map.put("ImageUrl", detail.getString("ImageUrl"));
							listmap.add(map);
						}
						
						// A fresh adapter is created and set on each reload, so the old rows are
						// dropped.
						BookDetailOrderListItemAdapter adapter = new BookDetailOrderListItemAdapter();
						listview.setAdapter(adapter);
						adapter.setData(listmap);
						
						// Labels are built once here and reused for the refund screen.
						// BookTotalMoney 30, ExpressPrice 0 and DiscountMoney 5 give "￥" plus
						// get2(30), "（包邮）", and "-￥" plus get2(5).
						str_order1 = "￥" + DoubleUtils.get2(BookTotalMoney);
						txt_order1.setText(str_order1);
						// This compares the double exactly with 0, so only a fee of exactly zero
						// selects the free-shipping label.
						if(ExpressPrice == 0){
							str_order2 = "（包邮）";
							txt_order2.setText(str_order2);
						}else{
							str_order2 = "￥" + DoubleUtils.get2(ExpressPrice);
							txt_order2.setText(str_order2);
						}
						// Zero or negative discounts both show "(无优惠)"; only a positive amount is
						// printed with a minus sign.
						if(DiscountMoney <= 0){
							str_order3 = "(无优惠)";
							txt_order3.setText(str_order3);
						}else{
							str_order3 = "-￥" + DoubleUtils.get2(DiscountMoney);
							txt_order3.setText(str_order3);
						}
						txt_2c_name.setText("收货人："+RealName);
						txt_2c_mobile.setText(PhoneNum);
						txt_number.setText("共" + BuyCount + "件商品");
						txt_heji.setText("合计：");
						// The grand total comes straight from OrderTotalMoney in the reply; it is
						// not computed from the three labels above. The freight text is cleared
						// because the money is already shown with "￥".
						str_money_all = "￥" + DoubleUtils.get2(OrderTotalMoney);
						txt_money_all.setText(str_money_all);
						txt_yunfei.setText("");
						txt_order_1.setText(OrderCode);
						// IsTicket 0 shows "无"; any other value shows the invoice title.
						txt_order_2.setText(IsTicket == 0 ? "无" : ticketTitle);
						txt_order_3.setText(CreateTimeStr);
						txt_order_4.setText(ExpressTimeStr);
						txt_order_5.setText(CompleteTimeStr);

						txt_2c_address.setText(Delivery);

						// Each case sets the button texts and listeners for that status, where the
						// existing comments name the status. A view hidden in one case is not made
						// visible again in the other cases, so after a reload the visibility from
						// the previous status can carry over. Values outside 0 to 8 keep the
						// previous bindings.
						switch (OrderStatus) {
						case 0://待付款
							txt_status.setText("");
							btn_black.setText("取消订单");
							btn_green.setText("支付");
							btn_green.setBackgroundResource(R.drawable.shape_orange_corner);
							// dp2px turns 20 dp into pixels for the button width on this device.
							btn_green.setWidth(DensityUtils.dp2px(OrderDetailActivity.this,
									20));
							btn_green.setTextColor(getResources().getColor(
									R.color.white));
							btn_tui.setVisibility(View.GONE);

							// 取消订单请求
							btn_black.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									SweetAlertDialog sd = new SweetAlertDialog(
											OrderDetailActivity.this,
											SweetAlertDialog.WARNING_TYPE);
									sd.setTitleText("提示");
									sd.setContentText("确定取消该订单么？");
									sd.setCancelText("取消");
									sd.setConfirmText("确定");
									sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

										@Override
										public void onClick(
												SweetAlertDialog sDialog) {
											sDialog.dismissWithAnimation();

										}

									});
									sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

										@Override
										public void onClick(
												SweetAlertDialog sDialog) {
											sDialog.dismissWithAnimation();
											// Cancellation only runs after the dialog is
											// confirmed, and it sends the numeric Id as a String.
											CancelMyOrder(OrderDetailActivity.this, Id+"");//取消订单
										}
									});
									sd.show();

								}
							});

							// 支付
							btn_green.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent(
											OrderDetailActivity.this,
											PayActivity.class);
									// The pay screen gets the amount after DoubleUtils.get2, the
									// order code and the Intent's id field as "orderId"; a
									// successful payment comes back through the PayEvent handler
									// below.
									intent.putExtra("money", DoubleUtils.get2(OrderTotalMoney));
									intent.putExtra("orderCode", OrderCode);
									intent.putExtra("orderId", id);
									intent.putExtra("type", 0);
									startActivity(intent);

								}
							});

							break;
						// Status 1 offers only the refund button, styled orange. Because
						// OrderStatus is 1, the shared refund listener opens OrderRefundActivity2.
						case 1://待发货
							txt_status.setText("");
							btn_tui.setBackgroundResource(R.drawable.shape_orange_corner);
							btn_tui.setText("退款");
							btn_tui.setTextColor(getResources().getColor(
									R.color.white));
							btn_tui.setWidth(DensityUtils.dp2px(OrderDetailActivity.this,
									20));
							btn_tui.setVisibility(View.VISIBLE);
							btn_green.setVisibility(View.GONE);
							btn_black.setVisibility(View.GONE);

							break;
						case 2://待收货
							txt_status.setText("");
							btn_green.setText("确认收货");
							btn_black.setText("查看物流");
							// Status 2 shows receipt confirmation, logistics and refund together;
							// the refund button again leads to OrderRefundActivity2.
							btn_tui.setText("退款");
							btn_tui.setVisibility(View.VISIBLE);

							// 确定收货
							btn_green
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											SweetAlertDialog sd = new SweetAlertDialog(
													OrderDetailActivity.this,
													SweetAlertDialog.WARNING_TYPE);
											sd.setTitleText("提示");
											sd.setContentText("确定已收到货物了么？");
											sd.setCancelText("取消");
											sd.setConfirmText("确定");
											sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

												@Override
												public void onClick(
														SweetAlertDialog sDialog) {
													sDialog.dismissWithAnimation();
													

												}

											});
											sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

												@Override
												public void onClick(
														SweetAlertDialog sDialog) {
													sDialog.dismissWithAnimation();
													// Confirms through the id-based request and uses the
													// orderId field, which this load has just set.
													PostBookConfirmOrder(OrderDetailActivity.this, orderId);
												}
											});
											sd.show();
										}
									});

							//查看物流
							btn_black.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(OrderDetailActivity.this, LogisticsActivity.class);
									intent.putExtra("orderId", Id);
									intent.putExtra("type", 0);
									startActivity(intent);
								}
							});
							
							break;
						case 3://已签收
							txt_status.setText("");
							// Both branches make the refund button visible and differ only in its
							// label; the target screen is OrderRefundActivity1 in both cases
							// because the status is 3.
							if(isRefund==1){
								btn_tui.setText("退款详情");
								btn_tui.setVisibility(View.VISIBLE);
							}else{
								btn_tui.setText("退款");
								btn_tui.setVisibility(View.VISIBLE);
							}
							
							txt_status.setTextColor(getResources().getColor(
									R.color.default_green));
							btn_green.setVisibility(View.GONE);
							btn_black.setText("删除订单");
							//删除订单
							btn_black.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// DeleteMyOrder asks for confirmation itself, so this listener
									// calls it directly.
									DeleteMyOrder(OrderDetailActivity.this,Id+"");
								}
							});
							
							break;
						case 4://已关闭
							btn_tui.setVisibility(View.GONE);
							txt_status.setText("");
							btn_green.setVisibility(View.GONE);
							
							btn_black.setText("删除订单");
							//删除订单
							btn_black.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									DeleteMyOrder(OrderDetailActivity.this,Id+"");
								}
							});
							break;
						case 5://申请退款
							txt_status.setText("");
							btn_tui.setVisibility(View.VISIBLE);
							btn_tui.setText("退款审核中");
							btn_green.setVisibility(View.GONE);
							btn_black.setVisibility(View.GONE);
							break;
						case 6://已退款
							txt_status.setText("");
							
							btn_tui.setVisibility(View.VISIBLE);
							btn_tui.setText("退款成功");
							btn_black.setText("删除订单");
							//删除订单
							btn_black.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									DeleteMyOrder(OrderDetailActivity.this,Id+"");
								}
							});
							break;
						case 7://退款失败
							// The text check decides whether any shipment exists. Without one,
							// only the refund-failed label is shown; otherwise receipt
							// confirmation and logistics stay available next to it.
							if (ExpressName.equals("暂无快递")) {
								btn_tui.setVisibility(View.VISIBLE);
								btn_tui.setText("退款失败");
								txt_status.setText("");
								btn_green.setVisibility(View.GONE);
								btn_black.setVisibility(View.GONE);
								break;
							} else {
								btn_tui.setVisibility(View.VISIBLE);
								btn_tui.setText("退款失败");
								txt_status.setText("");
								btn_green.setVisibility(View.VISIBLE);
								btn_green.setText("确认收货");
								btn_black.setText("查看物流");

								// 确定收货
								btn_green.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										SweetAlertDialog sd = new SweetAlertDialog(
												OrderDetailActivity.this,
												SweetAlertDialog.WARNING_TYPE);
										sd.setTitleText("提示");
										sd.setContentText("确定已收到货物了么？");
										sd.setCancelText("取消");
										sd.setConfirmText("确定");
										sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

											@Override
											public void onClick(
													SweetAlertDialog sDialog) {
												sDialog.dismissWithAnimation();

											}

										});
										sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

											@Override
											public void onClick(
													SweetAlertDialog sDialog) {
												sDialog.dismissWithAnimation();
												PostBookConfirmOrder(
														OrderDetailActivity.this,
														orderId);
											}
										});
										sd.show();
									}
								});

								btn_black.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(OrderDetailActivity.this, LogisticsActivity.class);
										intent.putExtra("orderId", Id);
										intent.putExtra("type", "0");
										startActivity(intent);
									}
								});
							}
							break;
						case 8:
							btn_green.setVisibility(View.GONE);
							txt_status.setText("");
							btn_tui.setVisibility(View.VISIBLE);
							btn_tui.setText("退款成功");
							btn_black.setText("删除订单");
							//删除订单
							btn_black.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									DeleteMyOrder(OrderDetailActivity.this,Id+"");
								}
							});
							break;
						}
						// Bound after the switch for every status. It reads the OrderStatus field
						// when clicked, so it follows the latest reload and not the value present
						// when it was bound.
						btn_tui.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View view) {
								Intent intent = null ;
								// Statuses 1 and 2 open OrderRefundActivity2 and all others open
								// OrderRefundActivity1. Whether the button is visible is decided
								// in the switch above.
								if(OrderStatus == 1 || OrderStatus == 2){
									//退款然后请求
									intent = new Intent(OrderDetailActivity.this, OrderRefundActivity2.class);
								}else{
									intent = new Intent(OrderDetailActivity.this, OrderRefundActivity1.class);
								}
								Bundle bundle = new Bundle();

								// listmap is an ArrayList of HashMaps, and both are Serializable,
								// so the rows fit in the Bundle. The money labels are the exact
								// strings shown on this screen.
								bundle.putSerializable("orderRefund", listmap);
								bundle.putString("str_order1", str_order1);
								bundle.putString("str_order2", str_order2);
								bundle.putString("str_order3", str_order3);
								bundle.putString("str_money_all", str_money_all);
								bundle.putString("orderId", orderId);
								bundle.putString("bookOrderCode",bookOrderCode);
								bundle.putInt("bookOrderStatus",bookOrderStatus);
								bundle.putDouble("ExpressPrice",ExpressPrice);
								bundle.putInt("isRefund",isRefund);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
						// The logistics row uses the same numeric Id and passes "type" as the
						// String "0".
						ly_1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(OrderDetailActivity.this, LogisticsActivity.class);
								intent.putExtra("orderId", Id);
								intent.putExtra("type", "0");
								startActivity(intent);
							}
						});
					} else {
						SweetAlertDialog sd = new SweetAlertDialog(
								OrderDetailActivity.this,
								SweetAlertDialog.ERROR_TYPE);
						sd.setTitleText("提示");
						sd.setContentText(object.getString("msg"));
						sd.setConfirmText("确定");
						sd.show();
					}
				} catch (JSONException e) {
					// Parse errors are logged under "err2" and the views keep any values already
					// set.
					L.e("err2", e.getMessage());
				}
			}

			@Override
			public void failed(Message msg) {
			}
		};
		Map<String, String> params = new HashMap<>();
		// Sends the id from the Intent with TYPE_GET.
		params.put("id", id);
		new OkHttp3ClientMgrNonModel(ServerAction.GetMyOrderById, params,
				hanler, OkHttp3ClientMgrNonModel.TYPE_GET);
	}

	/**
	 * 确定对兑换礼品订单的收货
	 * 
	 * @param context
	 * @param orderCode
	 * 
	 * */
	private void PostConfirmOrder(final Context context,
			String orderCode) {
		// Confirms receipt of a type 1 order with a POST carrying the order code. Success is shown
		// in a dialog; the screen is only updated and the events posted when that dialog is
		// dismissed.
		Map<String, String> params = new HashMap<>();
		params.put("orderCode", orderCode);
		new OkHttp3ClientMgr(context, ServerAction.PostConfirmOrder, params,
				new MyHandler() {

					@Override
					public void success(Message msg) {
						String info = msg.getData().getString("info");
						try {
							JSONObject object = new JSONObject(info);
							int result = object.getInt("result");

							if (result == 1) {
								SweetAlertDialog sd = new SweetAlertDialog(
										context, SweetAlertDialog.SUCCESS_TYPE);
								sd.setTitleText("提示");
								sd.setContentText("成功完成该订单");
								sd.setConfirmText("确定");
								sd.show();

								// The listener is set after show(); it still fires because
								// dismissal happens later, on user action.
								sd.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(
											DialogInterface dialog) {
										// Posts both order events so other screens can refresh.
										// This class's own BookOrderStatusEvent handler also
										// reloads this order when the activity is registered on
										// the bus.
										EventBus.getDefault().post(new BookOrderStatusEvent(""));
										EventBus.getDefault().post(new GiftOrderStatusEvent(""));
										// Hides the bottom bar and marks the status as signed-for
										// right away, without waiting for a reload.
										ly_bottom.setVisibility(View.GONE);
										txt_line_bottom.setVisibility(View.GONE);
										txt_status.setText("已签收");
										txt_status.setTextColor(context.getResources().getColor(R.color.default_green));
										
									}
								});
							} else {
								SweetAlertDialog sd = new SweetAlertDialog(
										context, SweetAlertDialog.ERROR_TYPE);
								sd.setTitleText("提示");
								sd.setContentText(object.getString("msg"));
								sd.setConfirmText("确定");
								sd.show();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void failed(Message msg) {

					}
				}, OkHttp3ClientMgr.TYPE_POST);
	}
	
	/**
	 * Confirms receipt of a type 0 order by its numeric id, sent as a GET to ConfirmOrder. The
	 * success and error handling matches PostConfirmOrder, so a change to one flow usually applies
	 * to the other.
	 */
	private void PostBookConfirmOrder(final Context context, String id) {
		Map<String, String> params = new HashMap<>();
		params.put("id", id);
		new OkHttp3ClientMgr(context, ServerAction.ConfirmOrder, params,
				new MyHandler() {

					@Override
					public void success(Message msg) {
						String info = msg.getData().getString("info");
						try {
							JSONObject object = new JSONObject(info);
							int result = object.getInt("result");

							if (result == 1) {
								SweetAlertDialog sd = new SweetAlertDialog(
										context, SweetAlertDialog.SUCCESS_TYPE);
								sd.setTitleText("提示");
								sd.setContentText("成功完成该订单");
								sd.setConfirmText("确定");
								sd.show();

								sd.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(
											DialogInterface dialog) {
										EventBus.getDefault().post(new BookOrderStatusEvent(""));
										EventBus.getDefault().post(new GiftOrderStatusEvent(""));
										ly_bottom.setVisibility(View.GONE);
										txt_line_bottom.setVisibility(View.GONE);
										txt_status.setText("已签收");
										txt_status.setTextColor(context.getResources().getColor(R.color.default_green));
										
									}
								});
							} else {
								SweetAlertDialog sd = new SweetAlertDialog(
										context, SweetAlertDialog.ERROR_TYPE);
								sd.setTitleText("提示");
								sd.setContentText(object.getString("msg"));
								sd.setConfirmText("确定");
								sd.show();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void failed(Message msg) {

					}
				}, OkHttp3ClientMgr.TYPE_GET);
	}
	
	/**
	 * Asks for confirmation, then sends the delete request with a GET. On success it posts both
	 * order events and closes the screen once the success dialog is dismissed.
	 */
	private void DeleteMyOrder(final Context context, final String id) {
		SweetAlertDialog sd = new SweetAlertDialog(context,
				SweetAlertDialog.WARNING_TYPE);
		sd.setTitleText("提示");
		sd.setContentText("确定删除该订单？");
		// Back and outside touches can close the dialog without sending the request.
		sd.setCancelable(true);
		sd.setCanceledOnTouchOutside(true);
		sd.setCancelText("取消");
		sd.setConfirmText("删除");
		sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismissWithAnimation();
			}

		});
		sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismissWithAnimation();

				Map<String, String> params = new HashMap<>();
				params.put("id", id);
				// The request starts only in the confirm callback, after the dialog begins its
				// dismiss animation.
				new OkHttp3ClientMgr(context,
						ServerAction.DeleteMyOrder, params, new MyHandler(
								) {

							@Override
							public void success(Message msg) {
								String info = msg.getData().getString("info");
								try {
									JSONObject object = new JSONObject(info);
									int result = object.getInt("result");

									if (result == 1) {
										SweetAlertDialog sd = new SweetAlertDialog(
												context,
												SweetAlertDialog.SUCCESS_TYPE);
										sd.setTitleText("提示");
										sd.setContentText("成功删除该订单");
										sd.setConfirmText("确定");
										sd.show();

										sd.setOnDismissListener(new DialogInterface.OnDismissListener() {

											@Override
											public void onDismiss(
													DialogInterface dialog) {
												EventBus.getDefault().post(new BookOrderStatusEvent(""));
												EventBus.getDefault().post(new GiftOrderStatusEvent(""));
												// finish() runs only after the success dialog is
												// dismissed, so the user sees the result before
												// leaving the screen.
												finish();
											}
										});
									} else {
										SweetAlertDialog sd = new SweetAlertDialog(
												context,
												SweetAlertDialog.ERROR_TYPE);
										sd.setTitleText("提示");
										sd.setContentText(object
												.getString("msg"));
										sd.setConfirmText("确定");
										sd.show();
									}
								} catch (Exception e) {
								}
							}

							@Override
							public void failed(Message msg) {
							}
						}, OkHttp3ClientMgr.TYPE_GET);
			}
		});
		sd.show();
	}
	
	/**
	 * Cancels an unpaid order with a POST carrying its id. On success it posts only
	 * BookOrderStatusEvent and closes the activity once the success dialog is dismissed.
	 */
	private void CancelMyOrder(final Context context ,String id){
		Map<String, String> params = new HashMap<>();
		params.put("id", id);
		
		new OkHttp3ClientMgr(context, ServerAction.CancelMyOrder, params, new MyHandler() {
			
			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(info);
					int result = object.getInt("result");

					if (result == 1) {
						SweetAlertDialog sd = new SweetAlertDialog(context,
								SweetAlertDialog.SUCCESS_TYPE);
						sd.setTitleText("提示");
						sd.setContentText("成功取消该订单");
						sd.setConfirmText("确定");
						sd.show();

						// Only the book order event is posted here, unlike confirm and delete,
						// which also post GiftOrderStatusEvent.
						sd.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								EventBus.getDefault().post(new BookOrderStatusEvent(""));
								finish();
							}
						});
					} else {
						SweetAlertDialog sd = new SweetAlertDialog(
								context, SweetAlertDialog.ERROR_TYPE);
						sd.setTitleText("提示");
						sd.setContentText(object.getString("msg"));
						sd.setConfirmText("确定");
						sd.show();
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void failed(Message msg) {
			}
		},OkHttp3ClientMgr.TYPE_POST);
	}
	/***
	 * 获取老师姓名接口
	 */
	private void GetTeacherName() {
		// Fetches the teacher's name with a GET and no parameters, and writes it into the
		// recipient label for OrderType 0 gift orders.
		MyHandler myHandler = new MyHandler() {
			@Override
			public void success(Message msg) {
				final String info = msg.getData().getString("info");

				JSONObject data;
				try {
					data = new JSONObject(info);

					int result = data.getInt("result");
					if (result == 1) {
						String teacherName = data.getString("teacherName");
						// getString on a present key does not return null, so a missing key ends
						// in the catch below and leaves the label unchanged.
						if (teacherName != null) {
							txt_2c_name.setText("收货人："+teacherName);
						}
					} 
				} catch (JSONException e) {
				
				}
			}

			@Override
			public void failed(Message msg) {

			}
		};
		// Passes this activity as the context and null as the parameter map.
		new OkHttp3ClientMgr(this, ServerAction.GetTeacherName, null,
				myHandler, OkHttp3ClientMgr.TYPE_GET);
	}

	/**
	 * Only a message exactly equal to "success" reloads the order through the loader that matches
	 * type; any other payment result is ignored.
	 */
	@Subscribe
	public void onEventMainThread(PayEvent event){
		if(event.getMsg().equals("success")){
			if(type == 0){
				GetMyOrderById(id);
			}
			if(type == 1){
				GetOrderDetailResult(orderCode);
			}
		}
	}

	/**
	 * Every status event reloads the order, including the ones this screen posts itself after
	 * confirming or deleting.
	 */
	@Subscribe
	public void onEventMainThread(BookOrderStatusEvent event){
			if(type == 0){
				GetMyOrderById(id);
			}
			if(type == 1){
				GetOrderDetailResult(orderCode);
			}
	}
	/**
	 * Always reloads by id, which means the type 0 loader runs whatever the type is.
	 */
	@Subscribe
	public void onEventMainThread(BookOrderRefundEvent event){
		GetMyOrderById(id);
	}
}
