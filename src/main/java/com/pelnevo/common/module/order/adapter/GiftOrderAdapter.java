/*
 * Lists orders paid with points, one per row. Each row shows the creation time, a status label
 * colored by status, the item count and the credits used. It also has a nested list whose single
 * line is built from the gift's name, image and count by GiftOrderListItemAdapter. Only status 2
 * shows buttons: one opens LogisticsActivity, the other asks for confirmation and then calls
 * PostConfirmOrder. On a result of 1, PostConfirmOrder shows a success dialog whose dismissal
 * posts a GiftOrderStatusEvent. Tapping the row opens OrderDetailActivity for the order code with
 * the points order type.
 */
package com.pelnevo.common.module.order.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.R;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgr;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;
import com.pelnevo.common.module.base.config.Const;
import com.pelnevo.common.module.base.widget.NoScrollListview;
import com.pelnevo.common.module.order.activity.LogisticsActivity;
import com.pelnevo.common.module.order.activity.OrderDetailActivity;
import com.pelnevo.common.module.order.bean.GiftOrderBean;
import com.pelnevo.common.module.order.eventbus.GiftOrderStatusEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GiftOrderAdapter extends MRBaseAdapter<GiftOrderBean> {
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // When the base adapter's empty-view flag is set, its view is returned and none of the
        // order binding below runs.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        Holder holder;
        // checkVeiwNull decides whether a new row must be inflated; otherwise the Holder is taken
        // from the recycled view's tag.
        if (checkVeiwNull(convertView)) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext())
                                       .inflate(R.layout.order_item_order, parent, false);
            holder.ly_item_order = (LinearLayout) convertView.findViewById(R.id.ly_item_order);
            holder.listview = ((NoScrollListview) convertView.findViewById(R.id.listview));
            holder.line = (TextView) convertView.findViewById(R.id.line);
            holder.txt_heji = (TextView) convertView.findViewById(R.id.txt_heji);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_state = (TextView) convertView.findViewById(R.id.txt_state);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.txt_money_all = (TextView) convertView.findViewById(R.id.txt_money_all);
            holder.txt_yunfei = (TextView) convertView.findViewById(R.id.txt_yunfei);
            holder.btnBlack = (Button) convertView.findViewById(R.id.btnBlack);
            holder.btnGreen = (Button) convertView.findViewById(R.id.btnGreen);
            holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final GiftOrderBean bean = this._data.get(position);
        holder.txt_time.setText(bean.getCreateTime());

        // An unknown status leaves the text empty and hides both buttons, so a recycled row's
        // click listeners can no longer be reached.
        String OrderStatusStr = "";
        // Each status branch sets the label, the text color and the button visibility itself,
        // because a recycled row still carries the previous order's values. Statuses 1, 3 and 4
        // hide both buttons and differ only in their label.
        switch (bean.getOrderStatus()) {
            case 1:
                OrderStatusStr = "待发货";
                holder.txt_state
                        .setTextColor(parent.getContext().getResources().getColor(R.color.font_black_6));
                holder.btnBlack.setVisibility(View.GONE);
                holder.btnGreen.setVisibility(View.GONE);
                break;
            // Status 2 alone makes both buttons visible and rebinds their listeners to this row's
            // bean.
            case 2:
                OrderStatusStr = "待收货";
                holder.txt_state
                        .setTextColor(parent.getContext().getResources().getColor(R.color.default_green));
                holder.btnBlack.setVisibility(View.VISIBLE);
                holder.btnGreen.setVisibility(View.VISIBLE);
                holder.btnBlack.setText("查看物流");
                holder.btnBlack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // LogisticsActivity gets the lookup type TYPE_BY_EXPRESS, the bean's
                        // express company and express code, and the points order type.
                        Intent intent = new Intent(parent.getContext(), LogisticsActivity.class);
                        intent.putExtra("logisitics_by_type", LogisticsActivity.TYPE_BY_EXPRESS);
                        intent.putExtra("express_company", bean.getExpressCompany());
                        intent.putExtra("express_code", bean.getExpressCode());
                        intent.putExtra("type", Const.ORDER_TYPE_POINTS);
                        parent.getContext().startActivity(intent);
                    }
                });
                holder.btnGreen.setText("确认收货");
                holder.btnGreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Receipt is confirmed through a warning dialog. Cancel only dismisses it,
                        // while confirm dismisses it and then sends the request for this bean.
                        final SweetAlertDialog dialog = new SweetAlertDialog(parent.getContext(),
                                SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText("提示");
                        dialog.setContentText("确定已收到货物了么？");
                        dialog.setCancelText("取消");
                        dialog.setConfirmText("确定");
                        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialog.dismissWithAnimation();
                            }
                        });
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                                PostConfirmOrder(parent.getContext(), bean);

                            }
                        });
                        dialog.show();

                    }
                });
                break;
            case 3:
                OrderStatusStr = "交易成功";
                holder.txt_state
                        .setTextColor(parent.getContext().getResources().getColor(R.color.font_black_6));
                holder.btnBlack.setVisibility(View.GONE);
                holder.btnGreen.setVisibility(View.GONE);
                break;
            case 4:
                OrderStatusStr = "交易关闭";
                holder.txt_state
                        .setTextColor(parent.getContext().getResources().getColor(R.color.font_black_6));
                holder.btnBlack.setVisibility(View.GONE);
                holder.btnGreen.setVisibility(View.GONE);
                break;
            default:
                holder.btnBlack.setVisibility(View.GONE);
                holder.btnGreen.setVisibility(View.GONE);
                break;
        }

        // The label is written after the switch, so the default case writes the empty string and
        // clears a recycled row's old label.
        holder.txt_state.setText(OrderStatusStr);

        // The layout's money fields are reused for points: txt_money_all shows getCredits in green
        // between the txt_heji and txt_yunfei labels. The delete icon and divider line are hidden.
        holder.txt_number.setText("共" + bean.getChargeNum() + "件商品");
        holder.txt_money_all
                .setTextColor(parent.getContext().getResources().getColor(R.color.default_green));
        holder.txt_money_all.setText(bean.getCredits() + "");
        holder.txt_heji.setText("使用：");
        holder.txt_yunfei.setText("积分");
        holder.img_delete.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);

        // A new inner adapter is built on every bind. The nested list is made non-clickable and
        // disabled so its item does not react to presses, and row navigation stays with
        // ly_item_order's listener.
        GiftOrderListItemAdapter adapter = new GiftOrderListItemAdapter();
        holder.listview.setAdapter(adapter);
        holder.listview.setClickable(false);
        holder.listview.setPressed(false);
        holder.listview.setEnabled(false);

        // The map keys GiftName, ImageUrl and Number are exactly what GiftOrderListItemAdapter
        // reads with toString. A missing key or null value there throws a NullPointerException, so
        // any rename must change both adapters.
        ArrayList<HashMap> mDataList = new ArrayList<>();
        HashMap dataMap = new HashMap<>();
        dataMap.put("GiftName", bean.getGiftName());
        dataMap.put("ImageUrl", bean.getImageUrl());
        dataMap.put("Number", bean.getChargeNum());
        mDataList.add(dataMap);

        adapter.setData(mDataList);

        holder.ly_item_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), OrderDetailActivity.class);
                // The order code is turned into a string by concatenation before it goes into the
                // intent.
                intent.putExtra("type", Const.ORDER_TYPE_POINTS);// 礼品
                intent.putExtra("orderCode", bean.getOrderCode() + "");
                parent.getContext().startActivity(intent);

            }
        });

        return convertView;
    }

    /**
     * Sends the confirm-receipt request for one order. The handler reads the response as JSON text
     * under "info" in the message bundle. A result of 1 shows a success dialog, and any other
     * value shows the server's "msg" in an error dialog. Parsing exceptions are caught with an
     * empty block, and failed has no body, so neither case shows anything from here.
     */
    private void PostConfirmOrder(final Context context, final GiftOrderBean bean) {
        MyHandler handler = new MyHandler() {

            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String info = data.getString("info");
                try {
                    JSONObject result = new JSONObject(info);
                    int res = result.getInt("result");
                    if (res == 1) {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText("提示");
                        dialog.setContentText("成功完成该订单");
                        dialog.setConfirmText("确定");
                        dialog.show();
                        // The listener is attached after show(), and the event is posted only on
                        // dismiss, so listeners react once the user closes the success dialog.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                EventBus.getDefault().post(new GiftOrderStatusEvent(""));
                            }
                        });

                    } else {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("提示");
                        dialog.setContentText(result.getString("msg"));
                        dialog.setConfirmText("确定");
                        dialog.show();
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void failed(Message msg) {
            }
        };
        // The only request parameter is the order code as a string. The new OkHttp3ClientMgr is
        // not kept, and its outcome reaches this code only through the handler.
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderCode", bean.getOrderCode() + "");
        new OkHttp3ClientMgr(context, ServerAction.PostConfirmOrder, map, handler, OkHttp3ClientMgr.TYPE_POST);
    }

    /**
     * Holds the order row's child views between binds.
     */
    class Holder {
        LinearLayout ly_item_order;
        NoScrollListview listview;
        TextView txt_time;
        TextView txt_state;
        TextView line;
        TextView txt_heji;
        TextView txt_money_all;
        TextView txt_number;
        TextView txt_yunfei;
        ImageView img_delete;
        Button btnBlack;
        Button btnGreen;
    }

}
