/*
 * Shows the shipping status and tracking history for one order, whose id and type come from the
 * launching intent. The screen loads once through an automatic pull-to-refresh 150 ms after
 * creation, and again on each manual pull; load-more is off. getData queries GetMyExpressDetail
 * and handles the reply by its result code: 1 fills the summary and the record list, 2 shows an
 * empty list, and any other code shows the server's message in an error dialog. A failed request
 * or an unparsable reply goes through showLoadError.
 */
package com.pelnevo.evaluations.activity.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.order.adapter.LogisticsAdapter;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogisticsActivity extends Activity {

	/**
	 * Both default to 0 when the intent lacks them, and both are sent unchanged as request
	 * parameters.
	 */
	private int orderId,type;
	private TitleBar titleBar;
	
	/**
	 * Holds the express summary; it stays hidden until a reply with result 1 arrives.
	 */
	private LinearLayout ly2;
	
	private TextView txt_status,txt_company,txt_code;
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	private ListView listview;
	private LogisticsAdapter adapter;
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);
		orderId = getIntent().getIntExtra("orderId", 0);
		type = getIntent().getIntExtra("type", 0);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitle("物流详情");
		
		ly2 = (LinearLayout) findViewById(R.id.ly2);
		ly2.setVisibility(View.GONE);
		
		txt_status = (TextView) findViewById(R.id.txt_status);
		txt_company = (TextView) findViewById(R.id.txt_company);
		txt_code = (TextView) findViewById(R.id.txt_code);
		
		ptrClassicFrameLayout = (PtrClassicFrameLayout)findViewById(R.id.list_view_frame);
        listview = (ListView)findViewById(R.id.listview);
        adapter = new LogisticsAdapter();
		
        MREmptyView empty = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, listview, false);
        adapter.setEmptyView(empty);
        
        listview.setAdapter(adapter);
        // Only refresh is used, because the whole record list arrives in one response.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	getData();
            }
        });
        ptrClassicFrameLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
	}
	
	private void getData(){
		Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", "" + orderId);
        params.put("type", "" + type);
        
        MyHandler handler = new MyHandler() {
			
			@Override
			public void success(Message msg) {
				Bundle bundle = msg.getData();
				String  info = bundle.getString("info");
				// A parse error ends the refresh and shows an error dialog.
				try {
					JSONObject ret = new JSONObject(info);
					// getInt throws when result is missing or not numeric, and the catch below
					// then shows the generic failure dialog.
					int result = ret.getInt("result");
					if(result==1){
						ly2.setVisibility(View.VISIBLE);
						int Ischeck = ret.getInt("Ischeck");
						String expressType = ret.getString("expressType");
						String expressCode = ret.getString("expressCode");
						JSONArray listrecord = ret.getJSONArray("record");
						// Only 1 and 0 set a status; any other Ischeck value leaves the text as it
						// was.
						if(Ischeck==1){
							txt_status.setText("已签收");
						}
						if(Ischeck==0){
							txt_status.setText("运送中");
						}
						// The company name is followed by a full-width colon, and the tracking
						// code goes in its own view.
						txt_company.setText(expressType+"：");
						txt_code.setText(expressCode);
						
						// Each record becomes a map with time and context keys for the adapter; a
						// record missing either key throws and ends in showLoadError.
						ArrayList<HashMap> data = new ArrayList<HashMap>();
						for (int i = 0; i < listrecord.length(); i++) {
							JSONObject obj = listrecord.getJSONObject(i);
							HashMap map = new HashMap();
							map.put("time", obj.getString("time"));
							map.put("context", obj.getString("context"));
							data.add(map);
						}
						
						adapter.setData(data);
						ptrClassicFrameLayout.refreshComplete();
				        ptrClassicFrameLayout.loadMoreComplete(true);
					}
					// Result 2 empties the list without a dialog and leaves the summary's
					// visibility as it was.
					if(result==2){
						adapter.setData(null);
						ptrClassicFrameLayout.refreshComplete();
				        ptrClassicFrameLayout.loadMoreComplete(true);
					}
					// Any other code empties the list and shows the server's msg text; if msg is
					// missing, getString throws and showLoadError runs instead.
					if(result!=1 && result!=2){
						adapter.setData(null);
						ptrClassicFrameLayout.refreshComplete();
				        ptrClassicFrameLayout.loadMoreComplete(true);
				        
				        SweetAlertDialog sd = new SweetAlertDialog(LogisticsActivity.this, SweetAlertDialog.ERROR_TYPE);
						sd.setTitleText("提示");
						sd.setContentText(ret.getString("msg"));
						sd.setConfirmText("确定");
						sd.show();
					}
				} catch (Exception e) {
					showLoadError();
				}
			}
			
			@Override
			public void failed(Message msg) {
				// A failed request leaves the current rows and summary as they were; it only ends
				// the refresh and shows the fixed error dialog.
				showLoadError();
			}
		};
		
		new OkHttp3ClientMgrNonModel(ServerAction.GetMyExpressDetail, params, handler, OkHttp3ClientMgrNonModel.TYPE_GET);
	}
	
	/**
	 * Shared by the network-failure and parse-error paths; neither reaches the completion calls in
	 * success, so ending the refresh here is what stops the pull-to-refresh header on those paths.
	 */
	private void showLoadError(){
		ptrClassicFrameLayout.refreshComplete();
		ptrClassicFrameLayout.loadMoreComplete(true);
		SweetAlertDialog sd = new SweetAlertDialog(LogisticsActivity.this, SweetAlertDialog.ERROR_TYPE);
		sd.setTitleText("提示");
		sd.setContentText("获取物流信息失败");
		sd.setConfirmText("确定");
		sd.show();
	}
	
}
