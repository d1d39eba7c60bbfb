/*
 * Shows an order-confirmation screen for cart items passed in the intent. It prices them with any
 * coupon and postage, then submits the order and hands off to the payment screen. onCreate reads
 * the items and both totals, then starts a chain of requests: the default address, then the best
 * coupon for the items, then the postage fee, each started from the previous step's handler.
 * Shared fields carry state between these steps and the event handlers: deliverId marks the chosen
 * address, couponbean the coupon, TempMoney the goods amount after discount and expressPrice the
 * postage. Address and coupon changes arrive as bus events, which update those fields and refetch
 * postage; paying opens the payment screen with TempMoney plus postage.
 */
package com.pelnevo.evaluations.activity.shoppingcart;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.me.AddressManageActivity;
import com.pelnevo.evaluations.activity.me.MeCouponActivity;
import com.pelnevo.evaluations.activity.pay.PayActivity;
import com.pelnevo.evaluations.activity.shoppingcart.adapter.OrderConfirmAdapter;
import com.pelnevo.evaluations.beans.AddressBean;
import com.pelnevo.evaluations.beans.CouponItemBean;
import com.pelnevo.common.module.bookstore.bean.ShopItemBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.CouponSelectEvent;
import com.pelnevo.evaluations.eventbus.SelectAddressEvent;
import com.pelnevo.common.module.bookstore.eventbus.UpdateShoppingCartEvent;
import com.pelnevo.evaluations.eventbus.UpdateUserAddressEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.NoScrollListview;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.DoubleUtils;
import com.pelnevo.evaluations.utils.L;
import com.pelnevo.evaluations.utils.T;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认
 *
 */
@Route(path = "/shoppingcart/OrderConfirmActivity1")
public class OrderConfirmActivity extends EventActivity {

	private RelativeLayout ly_2c, ly_2c_empty, ly_youhuijuan;
	private TextView txt_2c_name, txt_2c_mobile, txt_2c_default_address,
			txt_2c_address1, txt_2c_address2, deliver_cast,txt_youhuijuan;
	private NoScrollListview listview;
	private OrderConfirmAdapter mAdapter;
	/**
	 * Cart items received from the intent; read as non-null and used to build the order, coupon
	 * and postage requests.
	 */
	private ArrayList<ShopItemBean> data;
	private TextView txt_book_all_number, txt_money_all;
	private Button btn_go_to_pay;
	/**
	 * Goods total passed in by the caller, 0 when the extra is missing. This undiscounted value is
	 * what the order and postage requests send, whichever total is displayed.
	 */
	private double totalPrise;
	private EditText edt_fapiao;
	private RadioGroup radio_group;
	private RadioButton radio_personal, radio_company;
	private CheckBox cbx_invoice;
	private TitleBar titleBar;
	private AddressBean defaultAddressBean;	//默认收货地址信息
	private double vipTotalPrise;
	/**
	 * Goods amount after any coupon, seeded in onCreate with the plain or vip total; the payment
	 * screen receives this plus expressPrice.
	 */
	private double TempMoney = 0;
	/**
	 * Coupon in use; null until the best-coupon reply or a selection event sets it, and an id of 0
	 * means no coupon. Requests send its id, or "0" while it is null.
	 */
	private CouponItemBean couponbean;
	/**
	 * Postage from the last successful fee request; stays 0 until one succeeds.
	 */
	private double expressPrice;
	/**
	 * Id of the chosen delivery address, or -1 while none is chosen; the pay button refuses to
	 * create an order at -1.
	 */
	private int deliverId = -1;
	/**
	 * Item list sent to the coupon request, kept so the coupon screen can be opened with the same
	 * list.
	 */
	private String jsonStr="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		TCAgent.onPageStart(mContext, "确认订单");
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("确认订单");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		// The caller must supply the item list under "data"; it is cast to ArrayList and
		// dereferenced below without a null check.
		data = (ArrayList<ShopItemBean>) getIntent().getSerializableExtra(
				"data");
		totalPrise = getIntent().getDoubleExtra("totalPrise", 0);
		L.e("totalPrise", totalPrise+"");
		vipTotalPrise = getIntent().getDoubleExtra("vipTotalPrise", 0);
		initUI();

		// Starts the request chain: address, then coupon, then postage.
		GetMyExpress();

		// Both the filled and the empty address card open the address management screen.
		ly_2c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderConfirmActivity.this, AddressManageActivity.class);
				startActivity(intent);
			}			
		});
		ly_2c_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderConfirmActivity.this, AddressManageActivity.class);
				startActivity(intent);
			}
		});
		// Keeps the invoice box and type radios in step: unchecking clears the type, checking
		// selects personal. A checked radio sets the box, which is already checked when the box
		// triggered it, and setChecked only notifies on a change, so the listeners do not bounce.
		cbx_invoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					radio_group.clearCheck();
				} else {
					radio_personal.setChecked(true);
				}

			}
		});
		radio_personal
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							cbx_invoice.setChecked(true);
						}
					}
				});
		radio_company
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							cbx_invoice.setChecked(true);
						}
					}
				});
		// Opens the coupon list with type 1 and the same item list used for the best-coupon
		// request.
		ly_youhuijuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderConfirmActivity.this, MeCouponActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("jsonStr", jsonStr);
				startActivity(intent);
			}
		});		
		
		// Order creation needs an address and, when an invoice is requested, a non-empty title;
		// the title is compared untrimmed here but sent trimmed.
		btn_go_to_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (deliverId == -1) {
					T.showShort(OrderConfirmActivity.this, "请先选择收货地址");
				} else {
					if (cbx_invoice.isChecked()) {
						if (edt_fapiao.getText().toString().equals("")) {
							T.showShort(OrderConfirmActivity.this,
									"请填写发票抬头信息");
						}else{
							CreateOrder();
						}
					}else{
						CreateOrder();
					}
				}
				
				
			}
		});

		// Counts list entries, not summed quantities: two entries with quantity 3 each read as 2
		// items.
		txt_book_all_number.setText("共" + data.size() + "件商品");
		// The user counts as vip only when the stored sign equals "2"; that picks which total
		// seeds TempMoney and the display.
		boolean isVip = new UserSP(this).getIsvipSign().equals("2") ? true
				: false;
		if (isVip) {
			TempMoney = vipTotalPrise;
			txt_money_all.setText(getString(R.string.money_char)
					+ DoubleUtils.get2(vipTotalPrise));
		} else {
			TempMoney = totalPrise;
			txt_money_all.setText(getString(R.string.money_char)
					+ DoubleUtils.get2(totalPrise));
		}
		mAdapter = new OrderConfirmAdapter();
		listview.setAdapter(mAdapter);
		mAdapter.setData(data);

	}

	private void initUI() {
		ly_2c = (RelativeLayout) findViewById(R.id.ly_2c);
		ly_2c_empty = (RelativeLayout) findViewById(R.id.ly_2c_empty);
		txt_2c_name = (TextView) findViewById(R.id.txt_2c_name);
		txt_2c_mobile = (TextView) findViewById(R.id.txt_2c_mobile);
		txt_2c_default_address = (TextView) findViewById(R.id.txt_2c_default_address);
		txt_2c_address1 = (TextView) findViewById(R.id.txt_2c_address1);
		txt_2c_address2 = (TextView) findViewById(R.id.txt_2c_address2);
		cbx_invoice = (CheckBox) findViewById(R.id.cbx_invoice);
		radio_personal = (RadioButton) findViewById(R.id.radio_personal);
		radio_company = (RadioButton) findViewById(R.id.radio_company);
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		edt_fapiao = (EditText) findViewById(R.id.edt_fapiao);
		ly_youhuijuan = (RelativeLayout) findViewById(R.id.ly_youhuijuan);
		txt_youhuijuan = (TextView) findViewById(R.id.txt_youhuijuan);
		listview = (NoScrollListview) findViewById(R.id.listview);
		txt_book_all_number = (TextView) findViewById(R.id.txt_book_all_number);
		txt_money_all = (TextView) findViewById(R.id.txt_money_all);
		deliver_cast = (TextView) findViewById(R.id.deliver_cast);
		btn_go_to_pay = (Button) findViewById(R.id.btn_go_to_pay);
	}
	
	/** 我的收货地址 */
	private void GetMyExpress() {
		// A result of 1 with a parsable "express" object fills the address card and sets
		// deliverId; any other result, or a null parse, shows the empty card and leaves deliverId
		// at -1.
		MyHandler hanler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(info);
					int result = object.getInt("result");
					if (result == 1) {
						Gson gson = new Gson();
						Type type = new TypeToken<AddressBean>() {
						}.getType();

						defaultAddressBean = gson.fromJson(object.getString("express"), type);
						if (defaultAddressBean != null) {
							ly_2c_empty.setVisibility(View.GONE);
							ly_2c.setVisibility(View.VISIBLE);
							deliverId = defaultAddressBean.getId();
							txt_2c_name.setText("收货人： " + defaultAddressBean.getDeliver());
							txt_2c_mobile.setText(defaultAddressBean.getMobile());
							txt_2c_address1.setText(defaultAddressBean.getProvince() + defaultAddressBean.getCity() + defaultAddressBean.getStateArea());
							txt_2c_address2.setText(defaultAddressBean.getAddress());

						} else {
							ly_2c_empty.setVisibility(View.VISIBLE);
							ly_2c.setVisibility(View.GONE);
						}
					} else {
						ly_2c_empty.setVisibility(View.VISIBLE);
						ly_2c.setVisibility(View.GONE);
					}

				} catch (JSONException e) {

				}
				// Sits after the try, so a malformed reply still moves on to the coupon request.
				// The failed handler does nothing, so a failed request leaves coupon and postage
				// unrequested.
				getMyCoupons();
			}

			@Override
			public void failed(Message msg) {
			}

		};
		new OkHttp3ClientMgrNonModel(ServerAction.GetMyExpress, null, hanler, 0);
	}

	/**
	 * 生成订单
	 */
	private void CreateOrder() {
		// Joins bookId,number,id per item with ";", e.g. items (5,2,11) and (9,1,12) give
		// "5,2,11;9,1,12" once the trailing ";" is cut. The cut relies on data holding at least
		// one item.
		String buyContent = "";
		for (ShopItemBean bean : data) {
			buyContent += bean.getBookId() + "," + bean.getNumber() + "," + bean.getId() + ";";
		}
		buyContent = buyContent.substring(0, buyContent.length() - 1);

		HashMap<String, String> params = new HashMap<>();
		params.put("buyContent", buyContent);
		// Sends the undiscounted totalPrise, not TempMoney; coupon id and postage go as separate
		// fields.
		params.put("totalPrice", totalPrise + "");
		params.put("isTicket", cbx_invoice.isChecked() ? "1" : "0");
		params.put("ticketTitle", edt_fapiao.getText().toString().trim());
		params.put("ticketType", radio_company.isChecked() ? "1" : "0");
		if (couponbean!=null) {
			params.put("CouponId", couponbean.getId()+""); 
		}else {
			params.put("CouponId", "0"); 
		}
		params.put("deliverId", deliverId+""); 
		params.put("expressPrice", DoubleUtils.get2(expressPrice)); 
		

		new OkHttp3ClientMgrNonModel(ServerAction.CreateOrder, params,
				new MyHandler() {
					
					@Override
					public void success(Message msg) {
						String info = msg.getData().getString("info");
						try {
							// Posted before the reply is parsed, so listeners get it even when the
							// order is rejected; a second event with 1 follows only on success.
							EventBus.getDefault().post(new UpdateShoppingCartEvent(""));

							JSONObject object = new JSONObject(info);
							int result = object.getInt("result");
							if (result == 1) {
								EventBus.getDefault().post(new UpdateShoppingCartEvent("", 1));
								String Code = object.getString("Code");
								String orderId = object.getString("orderId");

								Intent intent = new Intent(OrderConfirmActivity.this, PayActivity.class);
								// Amount to pay is discounted goods plus postage, e.g. TempMoney
								// 100 and expressPrice 8 pass the sum 108 through
								// DoubleUtils.get2.
								intent.putExtra("money", DoubleUtils.get2(
										TempMoney + expressPrice));
								intent.putExtra("orderCode", Code);
								intent.putExtra("orderId", orderId);
								intent.putExtra("type", 0);
								startActivity(intent);
								// This screen finishes once payment opens, so backing out of
								// payment does not return here.
								OrderConfirmActivity.this.finish();
							} else {
								SweetAlertDialog sd = new SweetAlertDialog(OrderConfirmActivity.this, SweetAlertDialog.ERROR_TYPE);
								sd.setTitleText("提示");
								sd.setContentText(object.getString("msg"));
								sd.setConfirmText("确定");
								sd.show();
							}
						} catch (JSONException e) {

						}
					}

					@Override
					public void failed(Message msg) {
					}
				}, 1);

	}

	/** 请求邮费 */

	private void GetPostageFee() {
		// Sums quantities across items, e.g. quantities 2 and 1 give bookNum 3, sent with the
		// plain total, the current deliverId (possibly -1) and the coupon id or "0".
		HashMap<String, String> params = new HashMap<>();
		int bookNum =0;
		for (ShopItemBean bean : data) {
			bookNum += bean.getNumber();
		}
		params.put("bookNum", bookNum+"");
		params.put("bookPrice", DoubleUtils.get2(totalPrise)+"");
		params.put("deliverId", deliverId+"");
		if (couponbean!=null) {
			params.put("couponId", couponbean.getId()+"");
		}else{
			params.put("couponId","0");
		}

		new OkHttp3ClientMgrNonModel(ServerAction.GetPostageFee, params,new MyHandler() {

			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(info);
					int result = object.getInt("result");
					if (result == 1) {
						expressPrice = object.getDouble("expressPrice");
						// A fee of exactly 0 is shown as free postage instead of an amount.
						if (expressPrice==0) {
							deliver_cast.setText("包邮");
						}else{
							deliver_cast.setText("运费：￥"+DoubleUtils.get2(expressPrice));
						}
						
						
					} else {
						// A rejected fee request shows the server message and closes this screen
						// whenever the dialog is dismissed.
						SweetAlertDialog sd = new SweetAlertDialog(OrderConfirmActivity.this, SweetAlertDialog.ERROR_TYPE);
						sd.setTitleText("提示");
						sd.setContentText(object.getString("msg"));
						sd.setConfirmText("确定");
						sd.show();
						
						sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								dialog.dismiss();
								OrderConfirmActivity.this.finish();
							}
						});
					}
				} catch (JSONException e) {

				}
			}

			@Override
			public void failed(Message msg) {
			}
		},0);
	}
	
	private void getMyCoupons(){
		// The reply carries "dataList" with usable coupons and "coupon" with a preselected one.
		// Success, a thrown exception and failure all end in GetPostageFee, so postage is
		// requested with whatever coupon is then in effect.
		MyHandler imageListhandler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(info);
					int result = object.getInt("result");
					
					if (result == 1) {
						
						if (object != null && object.length() > 0) {
							
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<CouponItemBean>>() {
							}.getType();
							
							ArrayList<CouponItemBean> list = gson.fromJson(object.getString("dataList"), type);
							
							// With no usable coupons the coupon row is disabled, so the list
							// screen cannot be opened.
							if (list.size() == 0) {
								txt_youhuijuan.setText("暂无优惠券使用");
								ly_youhuijuan.setEnabled(false);
							} else {
								ly_youhuijuan.setEnabled(true);
								Type couponType = new TypeToken<CouponItemBean>() {
								}.getType();
								couponbean = gson.fromJson(object.getString("coupon"),couponType);
								// A preselected coupon with id 0 leaves TempMoney and the
								// displayed total as onCreate set them.
								if (couponbean.getId()!=0) {
									
									// Type 4 subtracts Cut once the total reaches Full: total 120,
									// Full 100, Cut 20 gives 100. Below Full, TempMoney keeps its
									// earlier value.
									if (couponbean.getCardType()==4) {
										txt_youhuijuan.setText(couponbean.getContentStr());
										
										double Full =couponbean.getFull();
										double Cut =couponbean.getCut();
										boolean isVip = new UserSP(OrderConfirmActivity.this).getIsvipSign().equals("2") ? true : false;

										if (isVip) {
											if (vipTotalPrise>=Full) {
												TempMoney = vipTotalPrise -Cut;
											} 
										} else {
											if (totalPrise>=Full) {
												TempMoney = totalPrise -Cut;
											} 
										}
										txt_money_all.setText("￥"+DoubleUtils.get2(TempMoney));

									}
									// Type 5 scales the total by discount tenths: total 200 with
									// discount 8 gives 200/10*8 = 160.
									if (couponbean.getCardType() == 5){
										txt_youhuijuan.setText(couponbean.getDiscount()+"折");
										boolean isVip = new UserSP(OrderConfirmActivity.this).getIsvipSign().equals("2") ? true : false;
										if (isVip) {
											TempMoney = (vipTotalPrise /10)*couponbean.getDiscount();
										}else{
											TempMoney = (totalPrise / 10)*couponbean.getDiscount();
										}
										txt_money_all.setText("￥"+DoubleUtils.get2(TempMoney));
									}
								}
							}
						}
					} else {
						txt_youhuijuan.setText("暂无优惠券使用");
						ly_youhuijuan.setEnabled(false);
					}
				} catch (Exception ex) {
					// Any parse or lookup error, including a missing field, is shown as a warning
					// with the exception message; postage is still requested afterwards.
					SweetAlertDialog sd = new SweetAlertDialog(OrderConfirmActivity.this, SweetAlertDialog.WARNING_TYPE);
					sd.setTitleText("提示");
					sd.setContentText(ex.getMessage());
					sd.setConfirmText("确定");
					sd.show();
				}
				GetPostageFee();
			}

			@Override
			public void failed(Message msg) {
				GetPostageFee();
			}

		};
		// Builds the coupon request body, e.g. items (5,2) and (9,1) give
		// [{bookid:5,quantity:2},{bookid:9,quantity:1}]. The length check removes a trailing comma
		// only when an item was added, so an empty list yields [].
		jsonStr = "[";
		for (ShopItemBean bean : data) {
			int bookid = bean.getBookId();
			int quantity = bean.getNumber();
			jsonStr +="{bookid:" + bookid +",quantity:" + quantity +"},";
		}
		if (jsonStr.length() > 1) {
			jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
		}
		jsonStr +="]";

		new OkHttp3ClientMgrNonModel(ServerAction.GetMyBestCoupon, null, jsonStr, imageListhandler,1);
	}

	/**
	 * Replaces the shown address and deliverId with the picked one and refetches postage, since
	 * the fee request sends deliverId.
	 */
	@Subscribe
	public void onEventMainThread(SelectAddressEvent event){
		ly_2c_empty.setVisibility(View.GONE);
		ly_2c.setVisibility(View.VISIBLE);
		AddressBean bean = event.getmBean();
		deliverId = bean.getId();
		txt_2c_name.setText("收货人： " + bean.getDeliver());
		txt_2c_mobile.setText(bean.getMobile());
		txt_2c_address1.setText(bean.getProvince() + bean.getCity() + bean.getStateArea());
		txt_2c_address2.setText(bean.getAddress());
		if (bean.getIsDefault()==1) {
			txt_2c_default_address.setVisibility(View.VISIBLE);
		}else {
			txt_2c_default_address.setVisibility(View.GONE);
		}
		GetPostageFee();
	}

	/**
	 * Handles a coupon chosen on the list screen. Unlike the initial coupon reply, the type 4
	 * branch first resets TempMoney to the full total, so picking a coupon whose Full is not
	 * reached drops an earlier discount. Id 0 means no coupon: the total is restored and the row
	 * stays enabled. Postage is then refetched with the new coupon id.
	 */
	@Subscribe
	public void onEventMainThread(CouponSelectEvent event){
		couponbean = event.getBean();
		if (couponbean.getId()!=0) {
			
			if (couponbean.getCardType() == 4) {
				txt_youhuijuan.setText(couponbean.getContentStr());
				double Full = couponbean.getFull();
				double Cut = couponbean.getCut();
				boolean isVip = new UserSP(this).getIsvipSign().equals("2") ? true
						: false;
				if (isVip) {
					TempMoney = vipTotalPrise;
					if (vipTotalPrise >= Full) {
						TempMoney = vipTotalPrise - Cut;
					}
				} else {
					TempMoney = totalPrise;
					if (totalPrise >= Full) {
						TempMoney = totalPrise - Cut;
					}
				}
				txt_money_all.setText("￥"
						+ DoubleUtils.get2(TempMoney));
			}
			if (couponbean.getCardType() == 5) {
				txt_youhuijuan.setText(couponbean.getDiscount() + "折");
				boolean isVip = new UserSP(this).getIsvipSign().equals("2") ? true
						: false;
				if (isVip) {
					TempMoney = (vipTotalPrise / 10)
							* couponbean.getDiscount();
				} else {
					TempMoney = (totalPrise / 10)
							* couponbean.getDiscount();
				}
				txt_money_all.setText("￥"
						+ DoubleUtils.get2(TempMoney));
			}
			
			
		}else{

			txt_youhuijuan.setText("不使用任何优惠券");
			ly_youhuijuan.setEnabled(true);
			boolean isVip = new UserSP(this).getIsvipSign().equals("2") ? true
					: false;
			if (isVip) {
				TempMoney = vipTotalPrise;
			} else {
				TempMoney = totalPrise;
			}
			txt_money_all.setText("￥"+ DoubleUtils.get2(TempMoney));
		}
		GetPostageFee();
	}
	
	/**
	 * Reacts to address changes; an id of 0 is ignored. Type 0 is a deletion: only when it hits
	 * the chosen address is deliverId reset to -1, the fee label cleared and the empty card shown.
	 * Type 1 is an edit: postage is refetched for the current deliverId either way, and the card
	 * is redrawn only when the edited address is the chosen one.
	 */
	@Subscribe
	public void onEventMainThread(UpdateUserAddressEvent event){
		AddressBean bean = event.getAddressBean();
		int type = event.getType();
		if (bean.getId()!=0) {
			if (type==0) { //删除地址
				if (bean.getId()==deliverId) { //删除的是已选择的地址
					deliver_cast.setText("运费：");
					deliverId = -1;
					ly_2c_empty.setVisibility(View.VISIBLE);
					ly_2c.setVisibility(View.GONE);
				}
			}
			if (type==1) { //编辑地址
				GetPostageFee();
				if (bean.getId()==deliverId) {
					ly_2c_empty.setVisibility(View.GONE);
					ly_2c.setVisibility(View.VISIBLE);
					deliverId = bean.getId();
					txt_2c_name.setText("收货人： " + bean.getDeliver());
					txt_2c_mobile.setText(bean.getMobile());
					txt_2c_address1.setText(bean.getProvince() + bean.getCity() + bean.getStateArea());
					txt_2c_address2.setText(bean.getAddress());
					if (bean.getIsDefault()==1) {
						txt_2c_default_address.setVisibility(View.VISIBLE);
					}else {
						txt_2c_default_address.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the page timing started in onCreate.
		TCAgent.onPageEnd(mContext, "确认订单");
	}

	/**
	 * Shows a dismissible tip dialog whose button only closes it. The layout is set on the window
	 * after show() so it replaces the content the AlertDialog installs when shown.
	 */
	public void addAddressDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog)
				.create();
		dialog.show();

		dialog.getWindow().setContentView(R.layout.dialog_book_test_tip2);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().findViewById(R.id.btn_go_test)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}
}
