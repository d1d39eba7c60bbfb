/*
 * Lets the user pay an order through one of two payment libraries. Tapping a row sets pay_mode,
 * and the pay button asks the server for payment parameters through OkHttp3ClientMgr, then passes
 * them to Alipay or WXPay. When a library reports success, paySuccess sends the order to analytics
 * and onPayFinish posts a PayEvent on EventBus, opens a follow-up screen chosen by type, and
 * finishes. money, orderCode, orderId and type come from Intent extras. type picks both the WeChat
 * endpoint and the screen shown after payment.
 */
package com.pelnevo.evaluations.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelnevo.common.module.order.activity.OrderDetailActivity;
import com.pelnevo.common.module.order.eventbus.PayEvent;
import com.pelnevo.common.utils.MoneyUtils;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.me.MePrerogativeActivity;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.tendcloud.tenddata.Order;
import com.tsy.pay.alipay.Alipay;
import com.tsy.pay.alipay.SignUtils;
import com.tsy.pay.weixin.WXPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/pay/PayActivity")
public class PayActivity extends EventActivity {
	private TitleBar titleBar;
	private TextView txt_money;
	private ImageView img_zhifubao,img_weixin;
	private LinearLayout ly_zhifubao,ly_weixin;
	private Button btn_pay;
	/**
	 * 1 selects the Alipay path and 2 the WXPay path. It starts at 1, so pressing pay without
	 * tapping a row takes the Alipay path.
	 */
	private int pay_mode = 1;
	@Autowired(name = "money")
	String money;
	@Autowired(name = "orderCode")
	String orderCode;
	@Autowired(name = "orderId")
	String orderId;
    @Autowired(name = "type")
    int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// The fields are filled straight from the Intent here. "type" falls back to 0 when absent,
		// which makes GetWxPayUrl use the book endpoint.
		money = getIntent().getStringExtra("money");
		orderCode = getIntent().getStringExtra("orderCode");
		orderId = getIntent().getStringExtra("orderId");
		type =getIntent().getIntExtra("type",0);
		setTCPageName("订单支付");
		titleBar=(TitleBar)findViewById(R.id.title_bar);
		titleBar.setTitle("订单支付");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		txt_money = (TextView) findViewById(R.id.txt_money);
		img_zhifubao = (ImageView) findViewById(R.id.img_zhifubao);
		img_weixin = (ImageView) findViewById(R.id.img_weixin);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		ly_zhifubao = (LinearLayout) findViewById(R.id.ly_zhifubao);
		ly_weixin = (LinearLayout) findViewById(R.id.ly_weixin);
		// The money string is shown exactly as passed; paySuccess later parses this same string as
		// a double.
		txt_money.setText(money);
		ly_zhifubao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				pay_mode = 1;
				img_zhifubao.setImageResource(R.drawable.cart_choice_d);
				img_weixin.setImageResource(R.drawable.cart_choice);
			}
		});
		ly_weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				pay_mode = 2;
				img_zhifubao.setImageResource(R.drawable.cart_choice);
				img_weixin.setImageResource(R.drawable.cart_choice_d);
			}
		});
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only one branch runs, because the row listeners set pay_mode to just 1 or 2.
				if (pay_mode==1) {
					GetAliPayUrl();
					TCAgentUtils.onEvent(PayActivity.this, "支付方式-支付宝");
				}
				if (pay_mode==2) {
					// The 0 passed here shadows the pay_mode field inside GetWxPayUrl, so for type
					// 0 the request sends "type" as "0" whichever row was chosen.
					GetWxPayUrl(type,0);
					TCAgentUtils.onEvent(PayActivity.this, "支付方式-微信支付");
				}
			}
		});
	}
	/**
	 * Posts orderCode and type to the Alipay endpoint. On result 1 it builds the order string from
	 * the response fields, signs it with SignUtils using the returned key, URL-encodes the
	 * signature and hands the full string to Alipay.doPay. Any other result shows the server's
	 * "msg" in an error dialog.
	 */
	private void GetAliPayUrl(){
		HashMap map = new HashMap();
		map.put("orderCode", orderCode);
		map.put("type", type+"");
		new OkHttp3ClientMgr(PayActivity.this, ServerAction.GetAliPayUrl, map, new MyHandler() {
			
			@Override
			public void success(Message message) {
				Bundle data = message.getData();
				String string = data.getString("info");
				try {
					final JSONObject resultJson = new JSONObject(string);
					// A missing key or a non-JSON "info" throws into the outer catch, and the
					// callback ends with no dialog or toast.
					if (resultJson.getInt("result")==1) {
						String partner=resultJson.getString("partner");
						String seller=resultJson.getString("seller");
						String privateKey=resultJson.getString("privateKey");
						double price=resultJson.getDouble("price");
						String notifyUrl=resultJson.getString("notifyurl");//回调地址
						String subject=resultJson.getString("subject");
						String body=resultJson.getString("body");
						String orderInfo = getOrderInfo(partner,seller,subject,body, price,orderCode,notifyUrl);
                        String sign = SignUtils.sign(orderInfo, privateKey);
						try {
						// If encoding throws, sign keeps the raw signature and the flow continues.
						sign = URLEncoder.encode(sign, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// For signature S the string gains &sign="S"&sign_type="RSA", with the
						// same quoting getOrderInfo applies to each field.
						final String orderInfo2 = orderInfo + "&sign=" + "\"" + sign + "\"&"+ "sign_type=\"RSA\"";
						final Alipay alipay =new Alipay(PayActivity.this, orderInfo2, new Alipay.AlipayResultCallBack(){

							@Override
							public void onSuccess() {
								// orderId is passed as paySuccess's orderCode argument, so
								// analytics records the order by its id.
								paySuccess(orderId, resultJson, "Alipay");
								Toast.makeText(PayActivity.this.getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
								// Only the success callbacks reach onPayFinish. Dealing, error and
								// cancel just show a toast and leave this screen open.
								onPayFinish();
							}

							@Override
							public void onDealing() {
								//支付处理中...
								Toast.makeText(PayActivity.this.getApplication(), "支付处理中...", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(int error_code) {
								// Codes 1 to 3 get specific toasts; any other code gets a generic
								// error toast.
								switch (error_code) {
                                    case 1:
                                        Toast.makeText(PayActivity.this.getApplication(), "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 2:
                                        Toast.makeText(PayActivity.this.getApplication(), "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 3:
                                        Toast.makeText(PayActivity.this.getApplication(), "支付失败:网络连接错误", Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        Toast.makeText(PayActivity.this.getApplication(), "支付错误", Toast.LENGTH_SHORT).show();
                                        break;
								}
							}

							@Override
							public void onCancel() {
								Toast.makeText(PayActivity.this.getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
							}
						});
					      alipay.doPay();
					}else {
						SweetAlertDialog dialog = new SweetAlertDialog(PayActivity.this, SweetAlertDialog.ERROR_TYPE);
						dialog.setTitleText("提示");
						dialog.setContentText(resultJson.getString("msg"));
						dialog.setConfirmText("确定");
						dialog.show();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void failed(Message message) {
			}
		}, 0);
	}
	/**
	 * Converts money from yuan to cents with MoneyUtils.yuan2cent and reports a one-item CNY order
	 * whose item is described by the response's "body". A missing "body" throws JSONException
	 * before onOrderPaySucc, so nothing is reported. A money string that is not a number throws
	 * NumberFormatException out of this method, since only JSONException is caught.
	 */
	public void paySuccess(String orderCode,JSONObject json,String payWay){
		TCAgentUtils.onEvent(this, "订单支付成功");
		try {
			Order order = Order.createOrder(orderCode, MoneyUtils.yuan2cent(Double.parseDouble(money)), "CNY");
			order.addItem(orderCode, "book", json.getString("body"), MoneyUtils.yuan2cent(Double.parseDouble(money)), 1);
			TCAgentUtils.onOrderPaySucc(new UserSP(this).getUid(), payWay, order );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//微信支付
	private void  GetWxPayUrl(final int type,int pay_mode){
		HashMap map = new HashMap();
		map.put("orderCode", orderCode);
		String url = "";
		switch (type) {
			case 0:
    			map.put("type", pay_mode+"");
				url = ServerAction.GetBookWxPayUrl;
			break;
			case 1:
				url = ServerAction.GetVipWxPayUrl;
			break;
			case 3:
				url = ServerAction.GetTestWxPayUrl;
			break;
			case 4:
				url = ServerAction.GetTestWxPayUrl;
			break;
			default:
			break;
		}
		final String finalUrl = url;
		new OkHttp3ClientMgr(PayActivity.this, finalUrl, map, new MyHandler() {
			@Override
			public void success(Message message) {
				Bundle data = message.getData();
				String string = data.getString("info");
				try {
					final JSONObject resultJson = new JSONObject(string);
					if (resultJson.getInt("result")==1) {
						String prepayId = resultJson.getString("prepayId");
						String sign = resultJson.getString("sign");
						String nonceStr = resultJson.getString("noncestr");
						String appId=resultJson.getString("appId");
						String partnerId=resultJson.getString("partId");
						String timestamp=resultJson.getString("timestamp");
						// Server keys are mapped to WXPay's names: appId to appid, partId to
						// partnerid, packageStr to package. Values are inserted without escaping,
						// so none may contain a quote or backslash for the JSON to parse.
						final String data2="{"
								+ "\"appid\":\"" + appId +"\","
								+ "\"partnerid\":\"" + partnerId + "\","
								+ "\"prepayid\":\"" + prepayId + "\","
								+ "\"package\":\"" + resultJson.getString("packageStr") +"\","
								+ "\"noncestr\":\"" +  nonceStr + "\","
								+ "\"timestamp\":\"" + timestamp + "\","
								+ "\"sign\":\"" + sign + "\""
								+"}";
						WXPay.init(getApplicationContext(),appId);//要在支付前调用
						WXPay.getInstance().doPay(data2, new WXPay.WXPayResultCallBack(){

							@Override
							public void onSuccess() {
                                // As on the Alipay path, orderId is what analytics receives; the
                                // provider name differs.
                                paySuccess(orderId, resultJson, "Wxpay");
								Toast.makeText(PayActivity.this.getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
								onPayFinish();
							}

							@Override
							public void onError(int error_code) {
								// There is no default here, so a code outside 1 to 3 shows no
								// toast.
								switch (error_code) {
									case 1:
										Toast.makeText(PayActivity.this.getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
										break;
									case 2:
										Toast.makeText(PayActivity.this.getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
										break;
									case 3:
										Toast.makeText(PayActivity.this.getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
										break;
								}
							}

							@Override
							public void onCancel() {
								Toast.makeText(PayActivity.this.getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
							}
						});
					}else {
						SweetAlertDialog dialog = new SweetAlertDialog(PayActivity.this, SweetAlertDialog.ERROR_TYPE);
						dialog.setTitleText("提示");
						dialog.setContentText(resultJson.getString("msg"));
						dialog.setConfirmText("确定");
						dialog.show();
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void failed(Message message) {
			}
		}, 0);
	}
	/**
	 * Every branch posts the same PayEvent carrying type, starts one screen and finishes. type 1
	 * opens MainTabsActivity with "main_tab_index" 3, and types 3 and 4 open
	 * MePrerogativeActivity. Any other type, including 0, falls to default and opens
	 * OrderDetailActivity with "type" 0 and orderId as "id"; default is written first but still
	 * only matches unlisted values.
	 */
	private void onPayFinish(){
        PayEvent event = new PayEvent("success");
        event.setPayType(type);
        switch (type){
            default:
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("id", orderId);
                startActivity(intent);
                // The event is posted after the next screen is started and before this one
                // finishes.
                EventBus.getDefault().post(event);
                finish();
                break;
            case 1:
                Intent intent1 = new Intent(this, MainTabsActivity.class);
                intent1.putExtra("main_tab_index", 3);
                startActivity(intent1);
                EventBus.getDefault().post(event);
                finish();
                break;
            case 3:
            case 4:
            	startActivity(new Intent(this, MePrerogativeActivity.class));
                EventBus.getDefault().post(event);
                finish();
                break;
        }
	}

    /**
     * create the order info. 创建订单信息
     *
     */
    private String getOrderInfo(String partner, String seller, String subject, String body, double price,String orderCode,String notifyUrl) {

        // 合作者身份ID
        String orderInfo = "partner=" + "\"" + partner + "\"";

        // 卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + seller + "\"";

        //订单编号
        orderInfo += "&out_trade_no=" + "\"" + orderCode + "\"";

        // 商品的标题/交易标题/订单标题/订单关键字等
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品描述
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品价格
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认值分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0 点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        // For partner P, seller S and orderCode C this gives
        // partner="P"&seller_id="S"&out_trade_no="C", then subject, body and the other fields,
        // ending with return_url="m.alipay.com". price goes in through double's string form, so
        // 12.5 becomes "12.5" and 10 becomes "10.0".
        return orderInfo;
    }
}
