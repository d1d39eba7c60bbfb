/*
 * Shows the customer-service contact screen. onCreate binds the rows, wires the back button,
 * starts a request for an order phone number and sets tap handlers that dial whatever text a row
 * displays. getOrderPhoneNum sends that request through a handler whose success and failure paths
 * both end in handleOrderPhoneNumRequestResult. That method decides whether the order-number row
 * is shown and fills in its text. The screen also closes itself when a RegisterBindLoginEvent
 * arrives through its event-bus subscription.
 */
package com.pelnevo.evaluations;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevo.common.app.ActivityInterface;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.RegisterBindLoginEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.Utility;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *联系客服界面
* @ClassName: ContactServiceActivity
 */
public class ContactServiceActivity extends EventActivity{
	
	
	private RelativeLayout rl_tel, rl_tel_order, rl_qq, rl_join;
	private TextView tv_tel, tv_tel_order,tv_qq;
	private TitleBar titleBar;
	private Button btn_next;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_service);
		
		setTCPageName("联系客服");
        
        this.rl_tel = (RelativeLayout)findViewById(R.id.rl_tel);
		this.rl_tel_order = (RelativeLayout)findViewById(R.id.rl_tel_order);
		
		this.rl_qq = (RelativeLayout)findViewById(R.id.rl_qq);
		this.rl_join= (RelativeLayout)findViewById(R.id.rl_join);
        this.tv_tel = (TextView)findViewById(R.id.tv_tel);
		this.tv_tel_order=(TextView)findViewById(R.id.tv_tel_order);
        this.tv_qq=(TextView)findViewById(R.id.tv_qq);
        titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setTitle("联系客服");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//获取订购电话
				getOrderPhoneNum();
        rl_tel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dials the number currently shown in the text view, so changing the displayed
				// text changes what is dialed.
				String tel = tv_tel.getText().toString();
				ActivityInterface.startDialActivity(ContactServiceActivity.this, tel);
			}
		});
        rl_tel_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tel = tv_tel_order.getText().toString();
				ActivityInterface.startDialActivity(ContactServiceActivity.this, tel);
			}
		});
        rl_qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		  });
        rl_join.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tel = tv_tel.getText().toString();
				ActivityInterface.startDialActivity(ContactServiceActivity.this, "13800000000");
			}
		});
	}
	/**
	 * Any RegisterBindLoginEvent delivered while this screen is subscribed closes it.
	 */
	@Subscribe
	public void onEventMainThread(RegisterBindLoginEvent event) {	
		finish();
	}

	/**
	 * 获取订购电话
	 */
	public void getOrderPhoneNum() {
		MyHandler handler = new MyHandler() {

			@Override
			public void success(Message info) {
				// The response body arrives in the message's data bundle under the "info" key.
				String result = info.getData().getString("info");
				handleOrderPhoneNumRequestResult(result);
				
			}

			@Override
			public void failed(Message info) {
				// A failure is passed on as an empty string, so it takes the same early-return
				// path as an empty reply and leaves the order row as the layout defined it.
				handleOrderPhoneNumRequestResult("");
			}

		};
		OkHttp3ClientMgrNonModel mgr = new OkHttp3ClientMgrNonModel(
				ServerAction.GetPhoneNum, null, handler, OkHttp3ClientMgrNonModel.TYPE_GET);
	}

	/**
	 * 处理获取订购电话请求结果
	 * 
	 * @param result
	 */
	private void handleOrderPhoneNumRequestResult(String result) {
		try {
			Log.e("result", "" + result);
			// Empty input returns without touching the row's visibility.
			if (Utility.isEmpty(result)) {
				return;
			} else {
				JSONObject json = new JSONObject(result);
				if (json.length() > 0) {
					// getString throws JSONException when "phoneNum" is absent, and the catch
					// below turns that into a silent return. For example, {"phoneNum":"X"} reaches
					// the checks below with number "X".
					String number = json.getString("phoneNum");
					if (Utility.isEmpty(number)) {
							this.rl_tel_order.setVisibility(View.GONE);
						return;
					}
					// One specific number is treated like no number and hides the row. Any other
					// value shows the row and puts the number in its text; for example, "X" makes
					// the row visible with the text "X".
					if ("400-000-0000".equals(number)) {
						this.rl_tel_order.setVisibility(View.GONE);
					} else {
						rl_tel_order.setVisibility(View.VISIBLE);
						this.tv_tel_order
								.setText(number);
					}
				}
			}
		} catch (JSONException e) {
			
			return;
		}
	}

}
