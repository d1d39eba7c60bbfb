/*
 * Shows shipment tracking for one order, either looked up by order or by courier company and
 * tracking code. onCreate reads the lookup keys from the intent and wires the back button and a
 * pull-to-refresh frame whose handler calls getData; a delayed auto-refresh starts the first load.
 * getData picks the server action and parameters from logisticsByType and sends a GET request. The
 * success callback parses the JSON reply into the header text views and a list of time/context
 * maps for LogisticsAdapter. Every outcome in both callbacks ends the refresh indicator.
 */
package com.pelnevo.common.module.order.activity;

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
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgrNonModel;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.widget.MREmptyView;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.order.adapter.LogisticsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogisticsActivity extends Activity {

    private TitleBar titleBar;
    /**
     * Sent with type only for order lookups; both default to 0 when the extra is absent.
     */
    private int orderId;
    private int type;

    /**
     * Holds the status, company and code header; stays hidden until a reply with result 1 arrives.
     */
    private LinearLayout ly2;

    //记录物流单号
    private TextView txt_code;
    private TextView txt_status;
    private TextView txt_company;

    private ListView listview;
    private LogisticsAdapter adapter;

    private PtrClassicFrameLayout ptrClassicFrameLayout;

    /**
     * Chooses the request in getData; defaults to TYPE_BY_ORDER when the extra is absent.
     */
    private int logisticsByType;
    /**
     * Sent with expressCode only for TYPE_BY_EXPRESS lookups.
     */
    private int expressCompany;
    private String expressCode;

    public final static int TYPE_BY_ORDER   = 0;
    public final static int TYPE_BY_EXPRESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_logistics);

        orderId         = getIntent().getIntExtra("orderId", 0);
        type            = getIntent().getIntExtra("type", 0);
        expressCompany  = getIntent().getIntExtra("express_company", 0);
        expressCode     = getIntent().getStringExtra("express_code");
        logisticsByType = getIntent().getIntExtra("logisitics_by_type", TYPE_BY_ORDER);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle("物流详情");

        ly2       = (LinearLayout) findViewById(R.id.ly2);
        ly2.setVisibility(View.GONE);

        txt_status  = (TextView) findViewById(R.id.txt_status);
        txt_company = (TextView) findViewById(R.id.txt_company);
        txt_code    = (TextView) findViewById(R.id.txt_code);

        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById((R.id.list_view_frame));
        listview              = (ListView)findViewById(R.id.listview);

        adapter = new LogisticsAdapter();
        adapter.setEmptyView((MREmptyView) LayoutInflater.from(this).inflate
                (R.layout.order_item_custom_emptyview, listview, false));

        listview.setAdapter(adapter);

        // Tracking records come back in one reply, so only pull-to-refresh is used.
        ptrClassicFrameLayout.setLoadMoreEnable(false);


        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });

        // Posted to the frame and run 150 ms after onCreate returns; autoRefresh shows the header
        // and reaches onRefreshBegin, which performs the first load.
        ptrClassicFrameLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    private void getData() {

        String                    action;
        Map<String, String>       params = new HashMap<String, String>();

        // For example, with logisticsByType 1 the request carries expressCompany and expressCode;
        // any other value sends orderId and type instead.
        if(logisticsByType==TYPE_BY_EXPRESS) {
            params.put("expressCompany", ""+expressCompany);
            params.put("expressCode", ""+expressCode);
            action = ServerAction.GetExpressInfo;
        }
        else {
            params.put("orderId", "" + orderId);
            params.put("type", "" + type);
            action = ServerAction.GetMyExpressDetail;
        }


        new OkHttp3ClientMgrNonModel(action, params,  new MyHandler() {
            @Override
            public void success(Message message) {
                String info = message.getData().getString("info");
                try {
                    JSONObject json = new JSONObject(info);
                    // Result 1 fills the header and list, 2 clears the list, and any other code
                    // clears it and shows the server's msg in an error dialog.
                    int result = json.getInt("result");
                    //"已签收", "运送中"
                    if(result == 1) {
                        ly2.setVisibility(View.VISIBLE);
                        int isCheck = json.getInt("Ischeck");
                        String expressType = json.getString("expressType");
                        String expressCode = json.getString("expressCode");
                        JSONArray  records = json.getJSONArray("record");
                        // Ischeck 1 and 0 set the two status texts; any other value leaves the
                        // previous text in place.
                        if(isCheck==1) {
                            txt_status.setText("已签收");
                        }
                        if(isCheck==0) {
                            txt_status.setText("运送中");
                        }
                        txt_company.setText(expressType+"：");
                        txt_code.setText(expressCode);
                        // One map per record, keyed time and context, kept in the order the server
                        // sent.
                        ArrayList<HashMap> list = new ArrayList<HashMap>();
                        for(int i=0; i<records.length(); i++) {
                            JSONObject JsonObj = records.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("time", JsonObj.getString("time"));
                            map.put("context", JsonObj.getString("context"));
                            list.add(map);
                        }
                        adapter.setData(list);
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                    if(result == 2) {
                        adapter.setData(null);
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                    // Codes 1 and 2 are fully handled above, so only the else branch does work.
                    if(result == 1 || result == 2) {

                    }
                    else {
                        adapter.setData(null);
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        SweetAlertDialog dialog = new SweetAlertDialog(LogisticsActivity.this, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("提示");
                        dialog.setContentText(json.getString("msg"));
                        dialog.setConfirmText("确定");
                        dialog.show();
                    }
                } catch (Exception e) {
                    ptrClassicFrameLayout.refreshComplete();
                }
            }

            // A failed request only completes the refresh indicator.
            @Override
            public void failed(Message message) {
                ptrClassicFrameLayout.refreshComplete();
            }
        }, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

}
