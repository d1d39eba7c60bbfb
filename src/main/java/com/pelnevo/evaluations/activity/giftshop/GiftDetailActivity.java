/*
 * Shows one gift fetched by its "id" extra and hands a chosen quantity on to GiftOrderActivity.
 * onCreate wires the title bar, the quantity buttons and the exchange button, leaving exchange
 * disabled, and then GetGiftInfo requests the gift. A successful response stores giftBean and
 * GiftType and calls updateView, which fills the views and enables exchange only when stock is
 * above 0. The plus button and the exchange button do nothing until giftBean is set, and a
 * GoGiftShopEvent closes the screen.
 */
package com.pelnevo.evaluations.activity.giftshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.GiftBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.GoGiftShopEvent;
import com.pelnevo.evaluations.ui.TitleBar;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gift detail: shows one gift (id extra) with its credits, stock and introduction, lets the user
 * pick a quantity within the stock, and goes on to GiftOrderActivity to confirm the exchange.
 */
@Route(path = "/giftshop/GiftDetailActivity")
public class GiftDetailActivity extends EventActivity {

	private ImageView img_gift;
	private TextView txt_gift_name, txt_gift_credits, txt_gift_stock, txt_gift_introduce, txt_my_credits, txt_count;
	private Button btn_exchange;

	/**
	 * id is the requested gift (0 when the extra is missing), GiftType is read from the raw JSON,
	 * and _currentGoodsGount is the chosen quantity, starting at 1.
	 */
	private int id, GiftType, _currentGoodsGount = 1;
	private GiftBean giftBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_detail);
		setTCPageName("礼品详情");
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("礼品详情");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initUI();

		// Read before GetGiftInfo runs at the end of onCreate, which sends it as giftId.
		id = getIntent().getIntExtra("id", 0);

		findViewById(R.id.btn_minus).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the quantity at 1 or more; at 1 a press is ignored.
				if (_currentGoodsGount > 1) {
					_currentGoodsGount--;
					txt_count.setText("" + _currentGoodsGount);
				}
			}
		});
		// Example: with stock 3 the count goes 1, 2, 3 and then stays; before the gift has loaded
		// giftBean is null and presses are ignored.
		findViewById(R.id.btn_plus).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The quantity cannot go above the stock.
				if (giftBean != null && _currentGoodsGount < giftBean.getStock()) {
					_currentGoodsGount++;
					txt_count.setText("" + _currentGoodsGount);
				}
			}
		});
		btn_exchange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (giftBean == null) {
					return;
				}
				// The order page gets the gift's fields, its type and the quantity; nothing is
				// sent to the server here.
				Intent intent = new Intent(GiftDetailActivity.this, GiftOrderActivity.class);
				intent.putExtra("id", giftBean.getId());
				intent.putExtra("GiftName", giftBean.getGiftName());
				intent.putExtra("ImageUrl", giftBean.getImageUrl());
				intent.putExtra("Credits", giftBean.getCredits());
				intent.putExtra("GiftType", GiftType);
				intent.putExtra("CurrentGoodsGount", _currentGoodsGount);
				startActivity(intent);
			}
		});
		// Stays disabled until updateView sees stock above 0, so a failed load leaves it off.
		btn_exchange.setEnabled(false);

		GetGiftInfo();
	}

	private void initUI() {
		img_gift = (ImageView) findViewById(R.id.img_gift);
		txt_gift_name = (TextView) findViewById(R.id.txt_gift_name);
		txt_gift_credits = (TextView) findViewById(R.id.txt_gift_credits);
		txt_gift_stock = (TextView) findViewById(R.id.txt_gift_stock);
		txt_gift_introduce = (TextView) findViewById(R.id.txt_gift_introduce);
		txt_my_credits = (TextView) findViewById(R.id.txt_my_credits);
		txt_count = (TextView) findViewById(R.id.txt_count);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		txt_count.setText("" + _currentGoodsGount);
	}

	/**
	 * Loads the gift and the user's credits. A result other than 1 shows the server message.
	 */
	private void GetGiftInfo() {
		MyHandler myHandler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String pageString = msg.getData().getString("info");
				try {
					JSONObject jsonObject = new JSONObject(pageString);
					// result 1 means success; any other value shows the server's msg.
					int result = jsonObject.getInt("result");
					if (result == 1) {
						JSONObject gift = jsonObject.getJSONObject("gift");
						Gson gson = new Gson();
						Type type = new TypeToken<GiftBean>() {
						}.getType();
						// Gson fills GiftBean from the fields of the gift object.
						giftBean = gson.fromJson(gift.toString(), type);
						// GiftBean has no type field; 0 is a gift to be delivered, 1 needs no
						// address.
						GiftType = gift.optInt("GiftType", 0);
						// credits shows 0 when the response has no credits value.
						txt_my_credits.setText("我的积分：" + jsonObject.optInt("credits", 0));
						updateView();
					} else {
						showErrorDialog(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
				}
			}

			// A failed request, like a JSONException in success, leaves the views unfilled and
			// exchange disabled.
			@Override
			public void failed(Message msg) {
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("giftId", id + "");
		// The response is delivered to myHandler's success or failed method.
		new OkHttp3ClientMgr(this, ServerAction.GetGiftInfo, params, myHandler, 0);
	}

	private void updateView() {
		if (giftBean == null) {
			return;
		}
		// Glide shows the placeholder while the image loads and centre-crops the result.
		Glide.with(this)
		.load(giftBean.getImageUrl())
		.placeholder(R.drawable.img_def_loadimg)
		.centerCrop()
		.into(img_gift);
		txt_gift_name.setText(giftBean.getGiftName());
		txt_gift_credits.setText(giftBean.getCredits() + "积分");
		txt_gift_stock.setText("库存：" + giftBean.getStock());
		txt_gift_introduce.setText(giftBean.getGiftIntroduce());
		// An exchanged-out gift (no stock left) cannot be exchanged.
		if (giftBean.getStock() <= 0) {
			btn_exchange.setEnabled(false);
			btn_exchange.setText("已兑完");
			btn_exchange.setBackgroundResource(R.drawable.shape_round_grey);
		} else {
			// Enabled state, text and background are switched together so each load sets all three
			// from the stock.
			btn_exchange.setEnabled(true);
			btn_exchange.setText("立即兑换");
			btn_exchange.setBackgroundResource(R.drawable.orange_corners_button);
		}
	}

	/**
	 * Posted by GiftOrderActivity when the user goes back to the shop after an exchange.
	 */
	@Subscribe
	public void onEventMainThread(GoGiftShopEvent event) {
		finish();
	}
}
