/*
 * Loads a list of purchasable options from the server into a grid, lets the user pick one, then
 * sends an order request for the picked item and opens PayActivity with its price and the returned
 * order code. When the list arrives, its first item is marked checked and its price fills the
 * price label. Tapping a cell moves the selection inside the adapter and refreshes that label. The
 * three protected fields pick the price request, the order request and the payment type, so
 * setting them before onCreate switches the whole flow. The screen closes once a PayEvent whose
 * message is "success" arrives.
 */
package com.pelnevo.evaluations.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.order.eventbus.PayEvent;
import com.pelnevo.common.utils.DoubleUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.me.adapter.PurchasePrivilegeAdapter;
import com.pelnevo.evaluations.activity.pay.PayActivity;
import com.pelnevo.evaluations.beans.PurchaseprivilegeItem;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.ExpandGridView;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.DensityUtils;
import com.pelnevo.evaluations.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 购买会员页面
 */
public class PurchasingMemberActivity extends EventActivity {
    /**
     * Holds both the option list and the current selection; the buy click reads the selection, and
     * so does handlerResult when it builds the pay intent.
     */
    private PurchasePrivilegeAdapter _adapter;
    private TextView _price;
    // The price list, the order request and the payment type this screen buys through; the
    // privilege screen buys tests through its own.
    protected String priceAction = ServerAction.GetVIPPrice;
    protected String orderAction = ServerAction.CreatePayVip;
    /**
     * Passed to PayActivity as the "type" extra.
     */
    protected int payType = 1;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_purchaseprivilege);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        String title = this.getIntent().getStringExtra("title");
        // A missing or empty "title" extra falls back to the default member title.
        titleBar.setTitle(Utility.isEmpty(title) ? "成为会员" : title);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        ExpandGridView goodsGrid = (ExpandGridView) findViewById(R.id.goodsGrid);
        _price = (TextView) findViewById(R.id.price);
        _adapter = new PurchasePrivilegeAdapter();
        MREmptyView customEmptyView = (MREmptyView) LayoutInflater.from(goodsGrid.getContext()).inflate(R.layout.item_custom_emptyview, goodsGrid, false);
        _adapter.setEmptyView(customEmptyView);
        goodsGrid.setAdapter(_adapter);
        // One listener serves both the buy button and the title bar's back image: any click whose
        // view id is not buyBtn finishes the screen.
        View.OnClickListener buyEventListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.buyBtn) {
                    // With nothing selected, a warning dialog is shown and no order request is
                    // sent.
                    if (_adapter.getCurrentItem() == null) {
                        SweetAlertDialog dialog = new SweetAlertDialog(v.getContext(), SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText("提示");
                        dialog.setContentText("请选择购买内容");
                        dialog.setConfirmText("确定");
                        dialog.show();
                    } else
                        CreateVip(_adapter.getCurrentItem().getId());
                } else
                    finish();
            }
        };
        findViewById(R.id.buyBtn).setOnClickListener(buyEventListener);
        titleBar.setLeftClickListener(buyEventListener);
        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter moves the selection to the tapped position; the price label changes
                // only if a selection exists afterwards.
                _adapter.updatePurchasePrivilegeAdapter(position);
                PurchaseprivilegeItem arrayItem = _adapter.getCurrentItem();
                if (arrayItem != null) {
                    _price.setText(Utility.formatPrice(arrayItem.getPrice()));
                }
            }
        });
        getData();
    }

    private void getData() {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                // The response body comes in the "info" entry of the message bundle; any parse
                // failure leaves dataList null, which is handled the same as an empty list.
                String result = msg.getData().getString("info");
                ArrayList<PurchaseprivilegeItem> dataList = null;
                if (!Utility.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only a non-empty object is read; its "dataList" value is turned into a
                        // list of items by Gson.
                        if (json.length() > 0) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<PurchaseprivilegeItem>>() {
                            }.getType();
                            dataList = gson.fromJson(json.getString("dataList"),
                                    listType);
                        }
                    } catch (Throwable ignored) {
                    }
                }
                ExpandGridView goodsGrid = (ExpandGridView) findViewById(R.id.goodsGrid);
                // A non-empty list gets three 100dp columns, a pre-checked first item, and a
                // visible price row and buy button. A null or empty list gets one full-width
                // column, and the price row and buy button stay as the layout sets them.
                if (dataList != null && dataList.size() > 0) {
                    PurchaseprivilegeItem item = dataList.get(0);
                    item.checked = true;
                    goodsGrid.setNumColumns(3);
                    goodsGrid.setColumnWidth(DensityUtils.dp2px(PurchasingMemberActivity.this, 100));
                    findViewById(R.id.priceLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.buyBtn).setVisibility(View.VISIBLE);
                    _price.setText(Utility.formatPrice(item.getPrice()));
                } else {
                    goodsGrid.setNumColumns(1);
                    goodsGrid.setColumnWidth(getResources().getDisplayMetrics().widthPixels);
                }
                // Called on both branches, so a null list also reaches the adapter.
                _adapter.setData(dataList);
            }

            @Override
            public void failed(Message msg) {
                // A failed price request clears the adapter as if no list had come back.
                _adapter.setData(null);
            }
        };
        new OkHttp3ClientMgr(this, priceAction, null, handler, 0);
    }

    private void CreateVip(int id) {
        Map<String, String> params = new HashMap<>();
        // The picked item's id is sent as a string under the "Id" key.
        params.put("Id", "" + id);
        new OkHttp3ClientMgr(this, orderAction, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                handlerResult(result);
            }

            // A failed order request does nothing: no dialog is shown and the screen stays open.
            @Override
            public void failed(Message msg) {

            }
        }, 0);
    }

    /**
     * Opens payment only when "result" is 1. Any other code goes to onOrderRefused; unparsable JSON
     * or missing keys are swallowed and nothing happens.
     */
    private void handlerResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("result");
            if (code == 1) {
                String orderCode = json.getString("orderCode");
                Intent intent = new Intent(this, PayActivity.class);
                // The price comes from the selection as it is when the order response arrives,
                // formatted with DoubleUtils.format2Point.
                intent.putExtra("money", DoubleUtils.format2Point(_adapter.getCurrentItem().getPrice()));
                intent.putExtra("orderCode", "" + orderCode);
                intent.putExtra("type", payType);
                startActivity(intent);
            } else {
                onOrderRefused(json.getString("msg"));
            }
        } catch (Exception ignored) {
        }
    }

    /** An order the server refuses is passed over here. */
    protected void onOrderRefused(String msg) {
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEventMainThread(PayEvent msg) {
        // Any other PayEvent message leaves the screen open.
        if (msg.getMsg().equals("success"))
            finish();
    }
}
