/*
 * Renders each row of a book-order list and carries out the actions a row offers. getView binds
 * one BookOrderBean: its time, a status label and colour, a nested list of the books in the order,
 * and the total, with shipping shown separately. The order's state decides which action buttons
 * and delete icon appear. Taps either open another screen (payment, logistics, order detail) or
 * ask for confirmation and then call DeleteMyOrder, CancelMyOrder or ConfirmOrder. Those methods
 * send the order id to the server, show a success or error dialog from the JSON reply, and post a
 * BookOrderStatusEvent once the success dialog is closed, so that subscribers can reload the list.
 */
package com.pelnevo.evaluations.activity.order.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.module.order.activity.OrderDetailActivity;
import com.pelnevo.common.module.order.bean.BookOrderBean;
import com.pelnevo.common.module.order.bean.OrderState;
import com.pelnevo.common.module.order.eventbus.BookOrderStatusEvent;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.order.LogisticsActivity;
import com.pelnevo.evaluations.activity.pay.PayActivity;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.NoScrollListview;
import com.pelnevo.evaluations.utils.DoubleUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Rows come from the _data list kept by MRBaseAdapter, and each row's views are cached in a Holder
 * that is stored as the row view's tag.
 */
public class BookOrderAdapter extends MRBaseAdapter<BookOrderBean> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // While the base class is flagged to show its empty view, the row comes from super.getView
        // and none of the order binding below runs.
        if (_needShowEmptyView) {
            convertView = super.getView(position, convertView, parent);
        } else {
            Holder holder;
            // When checkVeiwNull rejects the recycled view, a fresh item_order layout is inflated
            // and its children are looked up once into a new Holder. Otherwise the Holder is read
            // back from the tag, which saves repeated findViewById calls while scrolling.
            if (checkVeiwNull(convertView)) {
                holder = new Holder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
                holder.ly_item_order = (LinearLayout) convertView.findViewById(R.id.ly_item_order);
                holder.listview = (NoScrollListview) convertView.findViewById(R.id.listview);
                holder.line = (TextView) convertView.findViewById(R.id.line);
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

            // bean is final so the click listeners created below can capture it. Every listener is
            // set again on each bind, so a recycled row always acts on the order it currently
            // shows and not on the one it showed before.
            final BookOrderBean bean = _data.get(position);

            holder.txt_time.setText(bean.getCreateTimeStr());

            String strStatus = "";
            // The after-sales part of the state is ignored here. Each case sets the colour and the
            // visibility of the delete icon, divider and both buttons, because a recycled row
            // still carries whatever the previous order's case left on it.
            OrderState orderState = bean.getOrderStateIgnoreAfterSales();
            switch (orderState.getState()) {
                // An unpaid order shows two buttons: the black one cancels the order and the green
                // one pays for it. The delete icon and divider are hidden.
                case OrderState.UNPAID:
                    strStatus = "待付款";
                    holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));

                    holder.img_delete.setVisibility(View.GONE);//隐藏删除按钮

                    holder.line.setVisibility(View.GONE);//隐藏中间隔线
                    holder.btnBlack.setVisibility(View.VISIBLE);//显示两个按钮
                    holder.btnGreen.setVisibility(View.VISIBLE);

                    holder.btnBlack.setText("取消订单");
                    holder.btnBlack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirmation dialog is built when the button is tapped, using
                            // the list's context. Only the confirm button goes on to send the
                            // cancel request, and it dismisses the dialog first.
                            SweetAlertDialog sd = new SweetAlertDialog(parent.getContext(), SweetAlertDialog.WARNING_TYPE);
                            sd.setTitleText("提示");
                            sd.setContentText("确定取消该订单么？");
                            sd.setCancelText("取消");
                            sd.setConfirmText("确定");
                            sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    CancelMyOrder(parent.getContext(), bean);
                                }
                            });
                            sd.show();
                        }
                    });

                    holder.btnGreen.setText("支付");
                    holder.btnGreen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The amount is passed as the string formatted by DoubleUtils.get2,
                            // and orderId is passed as a string. type is the int 0, while
                            // LogisticsActivity below gets type as the string "0", so each extra
                            // must keep the type its receiving screen reads.
                            Intent intent = new Intent(parent.getContext(), PayActivity.class);
                            intent.putExtra("money", DoubleUtils.get2(bean.getTotalPrice()));
                            intent.putExtra("orderCode", bean.getOrderCode());
                            intent.putExtra("orderId", "" + bean.getId());
                            intent.putExtra("type", 0);
                            parent.getContext().startActivity(intent);
                        }
                    });

                    break;
                // Paid but not yet shipped offers no action, so both buttons, the divider and the
                // delete icon are hidden.
                case OrderState.PAID_UNSEND:
                    strStatus = "待发货";
                    holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));

                    holder.img_delete.setVisibility(View.GONE);//隐藏删除按钮

                    holder.line.setVisibility(View.GONE);//隐藏中间隔线
                    holder.btnBlack.setVisibility(View.GONE);//隐藏两个按钮
                    holder.btnGreen.setVisibility(View.GONE);
                    break;
                // A shipped order that has not been signed for reuses the same two buttons: black
                // opens the logistics screen and green confirms receipt after a dialog.
                case OrderState.PAID_SENDED_NOSIGN:
                    strStatus = "待收货";
                    holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));

                    holder.img_delete.setVisibility(View.GONE);//隐藏删除按钮

                    holder.line.setVisibility(View.GONE);//隐藏中间隔线
                    holder.btnBlack.setVisibility(View.VISIBLE);//显示两个按钮
                    holder.btnGreen.setVisibility(View.VISIBLE);

                    holder.btnBlack.setText("查看物流");
                    holder.btnBlack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(parent.getContext(), LogisticsActivity.class);
                            // orderId is put here as the raw value of getId(), not as the string
                            // form that the payment and detail screens receive.
                            intent.putExtra("orderId", bean.getId());
                            intent.putExtra("type", "0");
                            parent.getContext().startActivity(intent);
                        }
                    });
                    holder.btnGreen.setText("确认收货");
                    holder.btnGreen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SweetAlertDialog sd = new SweetAlertDialog(parent.getContext(), SweetAlertDialog.WARNING_TYPE);
                            sd.setTitleText("提示");
                            sd.setContentText("确定已收到货物了么？");
                            sd.setCancelText("取消");
                            sd.setConfirmText("确定");
                            sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // ConfirmOrder runs only after the user confirms. The list
                                    // itself is refreshed only through the event posted when its
                                    // success dialog closes.
                                    ConfirmOrder(parent.getContext(), bean);
                                }
                            });
                            sd.show();
                        }
                    });

                    break;
                // Closed, cancelled and completed orders are handled alike: grey status colour,
                // delete icon and divider shown, no action buttons. Only the label text differs
                // between the three cases.
                case OrderState.CLOSED:
                    strStatus = "已关闭";
                    holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_999999));

                    holder.img_delete.setVisibility(View.VISIBLE);//显示删除按钮

                    holder.line.setVisibility(View.VISIBLE);//显示中间隔线
                    holder.btnBlack.setVisibility(View.GONE);//隐藏两个按钮
                    holder.btnGreen.setVisibility(View.GONE);
                    break;
                case OrderState.UNPAID_CANCELED:
                    strStatus = "已取消";
                    holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_999999));

                    holder.img_delete.setVisibility(View.VISIBLE);//显示删除按钮

                    holder.line.setVisibility(View.VISIBLE);//显示中间隔线
                    holder.btnBlack.setVisibility(View.GONE);//隐藏两个按钮
                    holder.btnGreen.setVisibility(View.GONE);
                    break;
                case OrderState.PAID_SENDED_SIGNED:
                    strStatus = "已完成";
                    holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_999999));

                    holder.img_delete.setVisibility(View.VISIBLE);//显示删除按钮

                    holder.line.setVisibility(View.VISIBLE);//显示中间隔线
                    holder.btnBlack.setVisibility(View.GONE);//隐藏两个按钮
                    holder.btnGreen.setVisibility(View.GONE);
                    break;
            }
            // strStatus stays empty for any state that no case matches, so such a row shows a
            // blank status label.
            holder.txt_state.setText(strStatus);

            // The total price is formatted with DoubleUtils.get2. Shipping is compared exactly to
            // 0: zero shows the free-shipping note, and any other value, for example 8.5, is
            // formatted the same way and shown as the included shipping charge.
            holder.txt_number.setText("共" + bean.getMyOrderDetailCount() + "件商品");
            holder.txt_money_all.setText("￥" + DoubleUtils.get2(bean.getTotalPrice()));
            if (bean.getExpressPrice() == 0) {
                holder.txt_yunfei.setText("（包邮）");
            } else {
                holder.txt_yunfei.setText("（含运费：￥" + DoubleUtils.get2(bean.getExpressPrice()) + "）");
            }
            // A new child adapter is made on every bind, and the nested list is made non-clickable
            // and disabled so its rows do not react to taps. Opening the order is left to the
            // listener on ly_item_order.
            BookOrderListItemAdapter adapter = new BookOrderListItemAdapter();
            holder.listview.setAdapter(adapter);
            holder.listview.setClickable(false);
            holder.listview.setPressed(false);
            holder.listview.setEnabled(false);
            adapter.setData(bean.getMyOrderDetail());

            // The delete listener is attached in every state, but the icon is visible only in the
            // three finished states set above.
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SweetAlertDialog sd = new SweetAlertDialog(parent.getContext(), SweetAlertDialog.WARNING_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText("确定删除该订单？");
                    // Unlike the cancel and confirm dialogs, this one can also be dismissed with
                    // back or by touching outside it, and that sends no request.
                    sd.setCancelable(true);
                    sd.setCanceledOnTouchOutside(true);
                    sd.setCancelText("取消");
                    sd.setConfirmText("删除");
                    sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    });
                    sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            DeleteMyOrder(parent.getContext(), bean);
                        }
                    });
                    sd.show();
                }
            });

            holder.ly_item_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets type as the int 0 and the order id as a string.
                    Intent intent = new Intent(parent.getContext(), OrderDetailActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("id", "" + bean.getId());
                    parent.getContext().startActivity(intent);
                }
            });
        }

        return convertView;
    }

    // 删除订单
    private void DeleteMyOrder(final Context context, final BookOrderBean bean) {
        // The id goes as a string parameter on a GET request. The reply's info string is parsed as
        // JSON, and a result of 1 means the order was deleted. Any other result shows the server's
        // msg text in an error dialog.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "" + bean.getId());
        new OkHttp3ClientMgr(context, ServerAction.DeleteMyOrder, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    if (result == 1) {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText("成功删除该订单");
                        sd.setConfirmText("确定");
                        sd.show();
                        // The listener is attached after show(), but it still takes effect because
                        // dismissal only happens later, when the user taps confirm. The event is
                        // posted only then, with an empty string argument.
                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                EventBus.getDefault().post(new BookOrderStatusEvent(""));
                            }
                        });
                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(object.getString("msg"));
                        sd.setConfirmText("确定");
                        sd.show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void failed(Message msg) {

            }
        }, OkHttp3ClientMgr.TYPE_GET);
    }

    // 取消订单
    private void CancelMyOrder(final Context context, final BookOrderBean bean) {
        // This request works the same way as DeleteMyOrder, but it is sent as POST. A result of 1
        // shows the cancel-success dialog, and any other result shows the server's msg text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "" + bean.getId());
        new OkHttp3ClientMgr(context, ServerAction.CancelMyOrder, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    if (result == 1) {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText("成功取消该订单");
                        sd.setConfirmText("确定");
                        sd.show();
                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Posting on dismissal means the list refresh waits until the user
                                // closes the success dialog. A failed result never posts the
                                // event.
                                EventBus.getDefault().post(new BookOrderStatusEvent(""));
                            }
                        });
                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(object.getString("msg"));
                        sd.setConfirmText("确定");
                        sd.show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void failed(Message msg) {

            }
        }, OkHttp3ClientMgr.TYPE_POST);
    }

    // 完成订单
    private void ConfirmOrder(final Context context, final BookOrderBean bean) {
        // Confirms receipt for the order as a GET request with the id as a string. The reply is
        // handled in the same way as for delete and cancel: a result of 1 shows success and
        // refreshes through the event, and anything else shows the server's msg text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "" + bean.getId());
        new OkHttp3ClientMgr(context, ServerAction.ConfirmOrder, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    if (result == 1) {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText("成功完成该订单");
                        sd.setConfirmText("确定");
                        sd.show();
                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                EventBus.getDefault().post(new BookOrderStatusEvent(""));
                            }
                        });
                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(object.getString("msg"));
                        sd.setConfirmText("确定");
                        sd.show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void failed(Message msg) {

            }
        }, OkHttp3ClientMgr.TYPE_GET);
    }

    /**
     * The cached child views of one order row are filled in once at inflation and reused on every
     * later bind of that row view.
     */
    class Holder {
        LinearLayout ly_item_order;
        NoScrollListview listview;
        /**
         * line is the divider that is shown only in the closed, cancelled and completed states.
         */
        TextView line, txt_time, txt_state, txt_number, txt_money_all, txt_yunfei;
        Button btnBlack, btnGreen;
        ImageView img_delete;
    }
}
