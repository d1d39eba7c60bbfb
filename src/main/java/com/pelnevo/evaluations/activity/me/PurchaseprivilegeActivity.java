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
 * 购买特权页面：从 GetTestPay 取可购买的特权（测评次数）套餐，选中一项后由 CreateTestPayVip 下单，
 * 进入支付（type 3，支付成功后回到我的特权）。
 */
public class PurchaseprivilegeActivity extends EventActivity {
    private PurchasePrivilegeAdapter _adapter;
    private TextView _price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_purchaseprivilege);
        setTCPageName("购买特权");
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("购买特权");
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ExpandGridView goodsGrid = (ExpandGridView) findViewById(R.id.goodsGrid);
        _price = (TextView) findViewById(R.id.price);
        _adapter = new PurchasePrivilegeAdapter();
        MREmptyView customEmptyView = (MREmptyView) LayoutInflater.from(goodsGrid.getContext()).inflate(R.layout.item_custom_emptyview, goodsGrid, false);
        _adapter.setEmptyView(customEmptyView);
        goodsGrid.setAdapter(_adapter);
        findViewById(R.id.buyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没有选中任何套餐时只提示，不下单
                if (_adapter.getCurrentItem() == null) {
                    SweetAlertDialog dialog = new SweetAlertDialog(v.getContext(), SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("提示");
                    dialog.setContentText("请选择购买内容");
                    dialog.setConfirmText("确定");
                    dialog.show();
                } else {
                    createOrder(_adapter.getCurrentItem().getId());
                }
            }
        });
        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _adapter.updatePurchasePrivilegeAdapter(position);
                PurchaseprivilegeItem item = _adapter.getCurrentItem();
                if (item != null) {
                    _price.setText(Utility.formatPrice(item.getPrice()));
                }
            }
        });
        // 价格和购买按钮在取到套餐后才显示
        findViewById(R.id.priceLayout).setVisibility(View.GONE);
        findViewById(R.id.buyBtn).setVisibility(View.GONE);
        getData();
    }

    private void getData() {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                ArrayList<PurchaseprivilegeItem> dataList = null;
                if (!Utility.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.length() > 0) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<PurchaseprivilegeItem>>() {
                            }.getType();
                            dataList = gson.fromJson(json.getString("dataList"), listType);
                        }
                    } catch (Throwable ignored) {
                    }
                }
                ExpandGridView goodsGrid = (ExpandGridView) findViewById(R.id.goodsGrid);
                if (dataList != null && dataList.size() > 0) {
                    // 默认选中第一项
                    PurchaseprivilegeItem item = dataList.get(0);
                    item.checked = true;
                    goodsGrid.setNumColumns(3);
                    goodsGrid.setColumnWidth(DensityUtils.dp2px(PurchaseprivilegeActivity.this, 100));
                    findViewById(R.id.priceLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.buyBtn).setVisibility(View.VISIBLE);
                    _price.setText(Utility.formatPrice(item.getPrice()));
                } else {
                    goodsGrid.setNumColumns(1);
                    goodsGrid.setColumnWidth(getResources().getDisplayMetrics().widthPixels);
                }
                _adapter.setData(dataList);
            }

            @Override
            public void failed(Message msg) {
                _adapter.setData(null);
            }
        };
        new OkHttp3ClientMgr(this, ServerAction.GetTestPay, null, handler, 0);
    }

    private void createOrder(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("Id", "" + id);
        new OkHttp3ClientMgr(this, ServerAction.CreateTestPayVip, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                handlerResult(msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {

            }
        }, 0);
    }

    /**
     * result 为 1 时进入支付，否则显示服务器的提示
     */
    private void handlerResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("result") == 1) {
                String orderCode = json.getString("orderCode");
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("money", DoubleUtils.format2Point(_adapter.getCurrentItem().getPrice()));
                intent.putExtra("orderCode", "" + orderCode);
                intent.putExtra("type", 3);
                startActivity(intent);
            } else {
                showErrorDialog(json.getString("msg"));
            }
        } catch (Exception ignored) {
        }
    }

    @Subscribe
    public void onEventMainThread(PayEvent msg) {
        // 支付成功后关闭本页，支付页会打开我的特权
        if ("success".equals(msg.getMsg()))
            finish();
    }
}
