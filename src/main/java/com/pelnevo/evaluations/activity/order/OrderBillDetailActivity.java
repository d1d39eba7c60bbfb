/*
 * Shows one invoice's details, first from the status passed in the Intent and then from the
 * server's copy. onCreate binds the views, shows the Intent status, wires the image tap and starts
 * GetOrderInvoiceInfo under a progress dialog. The success callback parses the returned JSON into
 * the shared invoice field and calls updateView, which re-applies the status and fills the text
 * views. Both callbacks close the dialog, and the image tap does nothing until invoice holds a
 * non-empty ImageUrl.
 */
package com.pelnevo.evaluations.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.communiation.ProgressDialogTools;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.ImageShowActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.UserOrderInvoice;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.DoubleUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票详情：按订单的 InvoiceId 取发票信息。已开票（InvoiceStatus 1）时显示发票代码、号码、开票时间和发票图片。
 */
@Route(path = "/order/OrderBillDetailActivity")
public class OrderBillDetailActivity extends EventActivity {

	private TextView txt_status, txt_type, txt_title, txt_taxpayer_number, txt_content, txt_amount;
	private TextView txt_invoice_code, txt_invoice_number, txt_seller, txt_invoice_time;
	private LinearLayout ly_invoiced;
	private ImageView img_invoice;

	/**
	 * Both default to 0 when the Intent lacks the extra, which sends invoiceId 0 and shows the
	 * not-yet-issued status.
	 */
	private int InvoiceId, InvoiceStatus;
	private UserOrderInvoice invoice;
	private ProgressDialogTools mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_bill_detail);
		mProgressDialog = new ProgressDialogTools(this);
		setTCPageName("发票详情");
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("发票详情");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Views must be bound here before showStatus or the click listener below touch them.
		initUI();

		InvoiceId = getIntent().getIntExtra("InvoiceId", 0);
		InvoiceStatus = getIntent().getIntExtra("InvoiceStatus", 0);
		// The status from the order is shown until the invoice itself has been loaded.
		showStatus(InvoiceStatus);

		img_invoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps before the invoice has loaded or when it has no image.
				if (invoice == null || TextUtils.isEmpty(invoice.ImageUrl)) {
					return;
				}
				// ImageShowActivity receives a one-item list and starts at index 0.
				ArrayList<String> urls = new ArrayList<String>();
				urls.add(invoice.ImageUrl);
				Intent intent = new Intent(OrderBillDetailActivity.this, ImageShowActivity.class);
				intent.putExtra("urls", urls);
				intent.putExtra("index", 0);
				startActivity(intent);
			}
		});

		// The dialog is shown before the request starts so that either callback can close it.
		mProgressDialog.startProgressDialog();
		GetOrderInvoiceInfo();
	}

	private void initUI() {
		txt_status = (TextView) findViewById(R.id.txt_status);
		txt_type = (TextView) findViewById(R.id.txt_type);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_taxpayer_number = (TextView) findViewById(R.id.txt_taxpayer_number);
		txt_content = (TextView) findViewById(R.id.txt_content);
		txt_amount = (TextView) findViewById(R.id.txt_amount);
		ly_invoiced = (LinearLayout) findViewById(R.id.ly_invoiced);
		txt_invoice_code = (TextView) findViewById(R.id.txt_invoice_code);
		txt_invoice_number = (TextView) findViewById(R.id.txt_invoice_number);
		txt_seller = (TextView) findViewById(R.id.txt_seller);
		txt_invoice_time = (TextView) findViewById(R.id.txt_invoice_time);
		img_invoice = (ImageView) findViewById(R.id.img_invoice);
	}

	/**
	 * 0 已申请，1 已开票
	 */
	private void showStatus(int status) {
		txt_status.setText(status == 1 ? "已开票" : "已申请，发票开具中");
		ly_invoiced.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
	}

	private void GetOrderInvoiceInfo() {
		MyHandler myHandler = new MyHandler() {

			@Override
			public void success(Message msg) {
				mProgressDialog.stopProgressDialog();
				String info = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(info);
					// Only result 1 counts as success; any other value shows the server's msg text
					// in an error dialog and leaves invoice unchanged.
					int result = object.getInt("result");
					if (result == 1) {
						Gson gson = new Gson();
						// The anonymous TypeToken subclass carries UserOrderInvoice to Gson as the
						// target type.
						Type type = new TypeToken<UserOrderInvoice>() {
						}.getType();
						invoice = gson.fromJson(object.getString("invoice"), type);
						updateView();
					} else {
						showErrorDialog(object.getString("msg"));
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void failed(Message msg) {
				// On failure the dialog closes and the page keeps the status taken from the
				// Intent.
				mProgressDialog.stopProgressDialog();
			}
		};
		HashMap<String, String> params = new HashMap<>();
		params.put("invoiceId", InvoiceId + "");
		new OkHttp3ClientMgr(this, ServerAction.GetOrderInvoiceInfo, params, myHandler, OkHttp3ClientMgr.TYPE_GET);
	}

	private void updateView() {
		if (invoice == null) {
			return;
		}
		// The server's status replaces the one from the Intent, so the issued-invoice block can
		// appear or hide at this point.
		showStatus(invoice.InvoiceStatus);
		// Type 0 maps to the VAT label; every other value shows the plain-invoice label.
		txt_type.setText("发票类型：" + (invoice.Type == 0 ? "增值税发票" : "普通发票"));
		txt_title.setText("发票抬头：" + invoice.Title);
		// A taxpayer number is only shown when the title has one.
		if (TextUtils.isEmpty(invoice.TaxpayerNumber)) {
			txt_taxpayer_number.setVisibility(View.GONE);
		} else {
			txt_taxpayer_number.setVisibility(View.VISIBLE);
			txt_taxpayer_number.setText("纳税人识别号：" + invoice.TaxpayerNumber);
		}
		txt_content.setText("发票内容：" + invoice.Content);
		txt_amount.setText("发票金额：￥" + DoubleUtils.get2(invoice.Amount));
		// Issued-invoice fields are filled only for status 1; for any other status their views
		// stay hidden by showStatus.
		if (invoice.InvoiceStatus == 1) {
			txt_invoice_code.setText("发票代码：" + invoice.InvoiceCode);
			txt_invoice_number.setText("发票号码：" + invoice.InvoiceNumber);
			txt_seller.setText("销货方：" + invoice.SellerName);
			txt_invoice_time.setText("开票时间：" + invoice.InvoiceTime);
			if (TextUtils.isEmpty(invoice.ImageUrl)) {
				img_invoice.setVisibility(View.GONE);
			} else {
				img_invoice.setVisibility(View.VISIBLE);
				// Glide shows the placeholder drawable until the image arrives.
				Glide.with(this).load(invoice.ImageUrl).placeholder(R.drawable.img_def_loadimg).into(img_invoice);
			}
		}
	}
}
