/*
 * Confirms the redemption of one gift from the gift shop. It reads the gift's id, name, image,
 * unit credits, type and quantity from the launching Intent and shows them with the total cost.
 * For GiftType 0 it asks the server for the user's default delivery address. Address choices and
 * edits made in the address manager come back as EventBus events that update deliverId and the
 * receiver panel. The exchange button posts giftId, quantity and deliverId, and the server's reply
 * opens a success or error dialog that leads back to the gift shop or on to the order detail.
 */
package com.pelnevo.evaluations.activity.giftshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.order.activity.OrderDetailActivity;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.me.AddressManageActivity;
import com.pelnevo.evaluations.beans.AddressBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.GoGiftShopEvent;
import com.pelnevo.evaluations.eventbus.SelectAddressEvent;
import com.pelnevo.evaluations.eventbus.UpdateUserAddressEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.T;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftOrderActivity extends EventActivity {
	
	private TitleBar titleBar;
	private RelativeLayout ly_2b,ly_2c,ly_2c_empty;
	private TextView txt_name_2b,txt_2c_name,txt_2c_mobile,txt_2c_default_address,txt_2c_address1,txt_2c_address2,txt_gift_name,txt_gift_jifen;
	private TextView txt_gift_number,txt_gift_all_count,txt_need_credits;
	private Button btn_duihuan;
	private ImageView img_gift;
	
	/**
	 * deliverId is the delivery address sent with the order; -1 means none is chosen yet.
	 * _currentGoodsGount starts at 1 but is always overwritten from the Intent in onCreate.
	 */
	private int id,Credits,GiftType,Stock,_currentGoodsGount=1,deliverId=-1;
	private String GiftName,ImageUrl;
	
	private AddressBean defaultAddressBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_order);
		initUI();
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setTitle("确认订单");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Missing int extras fall back to 0, so an Intent without CurrentGoodsGount gives a
		// quantity of 0 and a total cost of 0.
		id = getIntent().getIntExtra("id", 0);
		GiftName = getIntent().getStringExtra("GiftName");
		ImageUrl = getIntent().getStringExtra("ImageUrl");
		Credits = getIntent().getIntExtra("Credits", 0);
		GiftType = getIntent().getIntExtra("GiftType", 0);
		_currentGoodsGount = getIntent().getIntExtra("CurrentGoodsGount", 0);
		
		btn_duihuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		         // When the stored VIP sign parses to nonzero, GiftType 0 needs an address before
		         // posting and GiftType 1 posts at once, while any other GiftType posts nothing.
		         // When the sign is 0, the order is posted without an address check, so deliverId
		         // may still be -1.
		         if (Integer.parseInt(new UserSP(GiftOrderActivity.this).getIsvipSign()) != 0) {
		        	 if (GiftType == 0) {
		        		 if (deliverId == -1) {
		        			 T.showShort(GiftOrderActivity.this, "请先选择收货地址");
		        		 } else {
		        			 PostChargeOrder();
		        		 }
		        	 }
		        	 if (GiftType == 1) {
		        		 PostChargeOrder();
		        	 }
		         } else {
		        	 PostChargeOrder();
		         }
			}
		});
		
		Glide.with(this)
		.load(ImageUrl).asBitmap()
		.placeholder(R.drawable.img_def_loadimg)
		.centerCrop()
		.into(img_gift);
		
		txt_gift_name.setText(GiftName);
		txt_gift_jifen.setText(""+Credits);
		txt_gift_number.setText("x"+_currentGoodsGount);
		txt_gift_all_count.setText("共"+_currentGoodsGount+"件商品");
		// Total cost is unit credits times quantity, e.g. 50 × 3 = 150. The success dialog
		// recomputes the same product.
		txt_need_credits.setText(""+(Credits*_currentGoodsGount));
		
		// Only GiftType 0 gift orders show a receiver. Every other type hides all three address
		// panels and never loads an address.
		if (GiftType == 0) {
			Integer.parseInt(new UserSP(this).getIsvipSign());
			GetMyExpress();
		} else {
			ly_2b.setVisibility(View.GONE);
			ly_2c_empty.setVisibility(View.GONE);
			ly_2c.setVisibility(View.GONE);
		}
		
		// The address manager is started without expecting a result. The chosen address comes back
		// through the SelectAddressEvent handler below.
		ly_2c.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GiftOrderActivity.this, AddressManageActivity.class);
				startActivity(intent);
			}
		});
		
		ly_2c_empty.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GiftOrderActivity.this, AddressManageActivity.class);
				startActivity(intent);
			}
		});
		
	}
		


	/**
	 * Must run after setContentView and before onCreate attaches listeners and text to these
	 * views, or the fields are still null.
	 */
	private void initUI() {
		ly_2b = (RelativeLayout)findViewById(R.id.ly_2b);
		ly_2c = (RelativeLayout)findViewById(R.id.ly_2c);
		txt_name_2b = (TextView)findViewById(R.id.txt_name_2b);
		ly_2c_empty = (RelativeLayout)findViewById(R.id.ly_2c_empty);
		txt_2c_name = (TextView)findViewById(R.id.txt_2c_name);
		txt_2c_mobile = (TextView)findViewById(R.id.txt_2c_mobile);
		txt_2c_default_address = (TextView)findViewById(R.id.txt_2c_default_address);
		txt_2c_address1 = (TextView)findViewById(R.id.txt_2c_address1);
		txt_2c_address2 = (TextView)findViewById(R.id.txt_2c_address2);
		img_gift = (ImageView)findViewById(R.id.img_gift);
		txt_gift_name = (TextView)findViewById(R.id.txt_gift_name);
		txt_gift_jifen = (TextView)findViewById(R.id.txt_gift_jifen);
		txt_gift_number = (TextView)findViewById(R.id.txt_gift_number);
		txt_gift_all_count = (TextView)findViewById(R.id.txt_gift_all_count);
		txt_need_credits = (TextView)findViewById(R.id.txt_need_credits);
		btn_duihuan = (Button)findViewById(R.id.btn_duihuan);
	}

	/**
	 * Fetches the user's default address. With result 1 and a parsed bean it fills the receiver
	 * panel and sets deliverId. With any other result, or a null bean, it shows the empty panel.
	 * JSON errors and request failures are ignored, so the panels keep their layout state.
	 */
	private void GetMyExpress() {
		MyHandler myHandler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String pageString = msg.getData().getString("info");
				try {
					JSONObject jsonObject = new JSONObject(pageString);
					int result = jsonObject.getInt("result");
					if (result == 1) {
						Gson gson = new Gson();
						Type type = new TypeToken<AddressBean>() {
						}.getType();
						// If the "express" value parses to null, the else branch below shows the
						// empty-address panel.
						defaultAddressBean = gson.fromJson(jsonObject	.getString("express"), type);
						if (defaultAddressBean  != null) {
							ly_2b.setVisibility(View.GONE);
							ly_2c_empty.setVisibility(View.GONE);
							ly_2c.setVisibility(View.VISIBLE);
							// Taking the default address's id lets the user exchange without
							// opening the address manager. The default-address tag's visibility is
							// left as laid out here.
							deliverId = defaultAddressBean.getId();
							txt_2c_name.setText("收货人： "+defaultAddressBean.getDeliver());
							txt_2c_mobile.setText(defaultAddressBean.getMobile());
							txt_2c_address1.setText(defaultAddressBean.getProvince()+defaultAddressBean.getCity()+defaultAddressBean.getStateArea());
							txt_2c_address2.setText(defaultAddressBean.getAddress());
						} else {
							ly_2b.setVisibility(View.GONE);
							ly_2c_empty.setVisibility(View.VISIBLE);
							ly_2c.setVisibility(View.GONE);
						}
					} else {
						ly_2b.setVisibility(View.GONE);
						ly_2c_empty.setVisibility(View.VISIBLE);
						ly_2c.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void failed(Message msg) {
			}
		};
		new OkHttp3ClientMgr(this, ServerAction.GetMyExpress, null, myHandler, 0);
	}
	
	/**
	 * Fills the 2b receiver label with teacherName when the server returns result 1. Other
	 * results, JSON errors and failures leave the label unchanged.
	 */
	private void GetTeacherName() {
		MyHandler myHandler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String pageString = msg.getData().getString("info");
				try {
					JSONObject jsonObject = new JSONObject(pageString);
					int result = jsonObject.getInt("result");
					if (result == 1) {
						String teacherName = jsonObject.getString("teacherName");
						if (teacherName != null) {
							txt_name_2b.setText("收货人："+teacherName);
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void failed(Message msg) {
			}
		};
		new OkHttp3ClientMgr(this, ServerAction.GetTeacherName, null, myHandler, 0);
	}
	
	
	/**
	 * Posts the order and reacts to the reply's result field. A value of 1 opens the success
	 * dialog, 0 opens the error dialog with the server's msg, and any other value shows nothing.
	 */
	private void PostChargeOrder() {
		MyHandler myHandler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String pageString = msg.getData().getString("info");
				try {
					JSONObject jsonObject = new JSONObject(pageString);
					int result = jsonObject.getInt("result");
					if (result == 1) {
						final String orderCode = jsonObject.getString("orderCode");
						int remainCredit = jsonObject.getInt("remainCredit");
						// The dialog is shown before its window content is replaced. Only then can
						// the custom layout's views be found through getWindow(). Touching outside
						// does not close it, but the back key does.
						final AlertDialog dialog = new AlertDialog.Builder(GiftOrderActivity.this,R.style.dialog).create();
						dialog.show();
						dialog.getWindow().setContentView(R.layout.dialog_gift_order_sucess);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);
						dialog.getWindow().findViewById(R.id.btn_go_store).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// The event is posted before returning to the shop. CLEAR_TOP
								// brings an existing GiftShopActivity to the front and removes the
								// activities above it. This screen then finishes itself.
								EventBus.getDefault().post(new GoGiftShopEvent(""));
								Intent intent = new Intent(GiftOrderActivity.this, GiftShopActivity.class);
								intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						});
						dialog.getWindow().findViewById(R.id.btn_go_order).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										Intent intent = new Intent(GiftOrderActivity.this, OrderDetailActivity.class);
										// The detail screen receives the server's order code as a
										// string, with type 1.
										intent.putExtra("orderCode", ""+orderCode);
										intent.putExtra("type", 1);
										startActivity(intent);
										finish();
									}
								});
						TextView txt_1 = (TextView)dialog.getWindow().findViewById(R.id.txt_1);
						TextView txt_2 = (TextView)dialog.getWindow().findViewById(R.id.txt_2);
						// The credits spent are computed locally, while the remaining balance
						// comes from the server reply.
						txt_1.setText(""+(Credits*_currentGoodsGount));
						txt_2.setText(""+remainCredit);
					}
					if (result == 0) {
						String msg2 = jsonObject.getString("msg");
						final AlertDialog dialog = new AlertDialog.Builder(GiftOrderActivity.this,R.style.dialog).create();
						dialog.show();
						dialog.getWindow().setContentView(R.layout.dialog_gift_order_error);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);
						dialog.getWindow().findViewById(R.id.btn_go_store).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								EventBus.getDefault().post(new GoGiftShopEvent(""));
								Intent intent = new Intent(GiftOrderActivity.this, GiftShopActivity.class);
								intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						});
						TextView txt_1 = (TextView)dialog.getWindow().findViewById(R.id.txt_1);
						txt_1.setText(msg2);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void failed(Message msg) {
			}
		};
		
		// If building the body throws, the empty string is sent as the request body.
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("giftId", id);
			jsonObject.put("chargeNum", _currentGoodsGount);
			// -1 is sent as is when no address has been chosen, which can happen on the non-VIP
			// path.
			jsonObject.put("deliverId", deliverId);
			json = jsonObject.toString();
		} catch (JSONException e) {}
		new OkHttp3ClientMgr(this, ServerAction.PostChargeOrder, null, json, myHandler, 1);
	}
	


	/**
	 * Replaces the current receiver with the address picked in the address manager. This hides the
	 * 2b and empty panels and shows the default tag only when isDefault is 1.
	 */
	@Subscribe
	public void onEventMainThread(SelectAddressEvent event) {
		ly_2b.setVisibility(View.GONE);
		ly_2c_empty.setVisibility(View.GONE);
		ly_2c.setVisibility(View.VISIBLE);
		
		AddressBean bean = event.getmBean();
		deliverId = bean.getId();
		txt_2c_name.setText("收货人： "+bean.getDeliver());
		txt_2c_mobile.setText(bean.getMobile());
		txt_2c_address1.setText(bean.getProvince()+bean.getCity()+bean.getStateArea());
		txt_2c_address2.setText(bean.getAddress());
		
		if (bean.getIsDefault() == 1) {
			txt_2c_default_address.setVisibility(View.VISIBLE);
		} else {
			txt_2c_default_address.setVisibility(View.GONE);
		}
	}
	
	

	/**
	 * Reacts to address edits only when they touch the address currently selected. Type 0 with a
	 * matching id clears the selection, e.g. deliverId 12 and an event for id 12 give -1 and the
	 * empty panel. Type 1 with a matching id redraws the receiver fields. Beans with id 0 and
	 * events for other addresses change nothing.
	 */
	@Subscribe
	public void onEventMainThread(UpdateUserAddressEvent event) {
		AddressBean bean = event.getAddressBean();
		int type = event.getType();
		if (bean.getId() != 0) {
			if (type == 0) {
				if (bean.getId() == deliverId) {
					deliverId = -1;
					ly_2c_empty.setVisibility(View.VISIBLE);
					ly_2c.setVisibility(View.GONE);
				}
			}
			if (type == 1) {
				if (bean.getId() == deliverId) {
					ly_2c_empty.setVisibility(View.GONE);
					ly_2c.setVisibility(View.VISIBLE);
					deliverId = bean.getId();
					txt_2c_name.setText("收货人： "+bean.getDeliver());
					txt_2c_mobile.setText(bean.getMobile());
					txt_2c_address1.setText(bean.getProvince()+bean.getCity()+bean.getStateArea());
					txt_2c_address2.setText(bean.getAddress());
					if (bean.getIsDefault() == 1) {
						txt_2c_default_address.setVisibility(View.VISIBLE);
					} else {
						txt_2c_default_address.setVisibility(View.GONE);
					}
				}
			}
		}
	}

}
