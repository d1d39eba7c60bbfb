/*
 * Renders the user's book orders as list rows, each with creation time, a state label and colour,
 * item count, total and shipping cost, and a nested list of the order's books built by a fresh
 * BookOrderListItemAdapter. The order's state, read while ignoring after-sales status, decides
 * which buttons and whether the delete icon appear, and what they do: pay, cancel, view logistics
 * or confirm receipt. Cancel, confirm and delete each first ask in a SweetAlertDialog, then send
 * the order id through OkHttp3ClientMgr. On a result of 1 a success dialog is shown, and when it
 * closes a BookOrderStatusEvent is posted on the default EventBus.
 */
package com.pelnevo.common.module.order.adapter;

import android.annotation.SuppressLint;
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

import com.pelnevo.common.R;
import com.pelnevo.common.app.ActivityInterface;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgr;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;
import com.pelnevo.common.module.base.config.Const;
import com.pelnevo.common.module.base.widget.NoScrollListview;
import com.pelnevo.common.module.order.activity.LogisticsActivity;
import com.pelnevo.common.module.order.activity.OrderDetailActivity;
import com.pelnevo.common.module.order.bean.BookOrderBean;
import com.pelnevo.common.module.order.bean.OrderState;
import com.pelnevo.common.module.order.eventbus.BookOrderStatusEvent;
import com.pelnevo.common.utils.DoubleUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BookOrderAdapter extends MRBaseAdapter<BookOrderBean> {


    /**
     * Builds one order row in this order: the empty-view check, holder reuse, then a switch that
     * sets the label, colour and visibilities for the state, and finally the shared fields, the
     * nested list and two listeners bound for every state. All listeners are attached again on
     * each bind and capture the final bean and parent, so a recycled row acts on the order it now
     * shows.
     */
    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // When the base class's _needShowEmptyView flag is set, the row comes from
        // MRBaseAdapter.getView and none of the order binding below runs.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        Holder holder;
        // checkVeiwNull decides whether a fresh order_item_order row is inflated; otherwise the
        // Holder saved in the view's tag is reused.
        if (checkVeiwNull(convertView)) {
            holder = new Holder();
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.order_item_order, parent, false);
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
        final BookOrderBean bean = _data.get(position);
        holder.txt_time.setText(bean.getCreateTimeStr());
        // Stays empty when the state matches no case, so the state view then shows no text.
        String txt_tag = "";
        // Each case sets the txt_state colour and the visibility of img_delete, line and both
        // buttons, because a recycled row can still carry the settings of another state. Keying on
        // getOrderStateIgnoreAfterSales() means after-sales status never changes the label or
        // buttons.
        switch (bean.getOrderStateIgnoreAfterSales().getState()) {
            // Unpaid: color_fa6c51 label, no delete icon or line, and two buttons, cancel and pay.
            case OrderState.UNPAID:
                txt_tag = "待付款";
                holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));
                holder.img_delete.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.btnBlack.setVisibility(View.VISIBLE);
                holder.btnGreen.setVisibility(View.VISIBLE);

                holder.btnBlack.setText("取消订单");
                // Cancelling goes through a confirmation dialog. Only its confirm button calls
                // CancelMyOrder, after the dismiss animation starts.
                holder.btnBlack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SweetAlertDialog sweetAlert = new SweetAlertDialog(parent.getContext(), SweetAlertDialog.WARNING_TYPE);
                        sweetAlert.setTitleText("提示");
                        sweetAlert.setContentText("确定取消该订单么？");
                        sweetAlert.setCancelText("取消");
                        sweetAlert.setConfirmText("确定");
                        sweetAlert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                        sweetAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                CancelMyOrder(parent.getContext(), bean);
                            }
                        });
                        sweetAlert.show();
                    }
                });
                holder.btnGreen.setText("支付");
                // Opens payment with 0 as the second argument, the order id turned into a String,
                // the order code, and the total already passed through DoubleUtils.format2Point.
                holder.btnGreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityInterface.startPayActivity(parent.getContext(), 0, bean.getId() + "", bean.getOrderCode(), DoubleUtils.format2Point(bean.getTotalPrice()));
                    }
                });
                break;
            // A cancelled unpaid order gets a color_999999 label, the delete icon with its line,
            // and no buttons. PAID_SENDED_SIGNED and CLOSED use the same layout and differ only in
            // label text.
            case OrderState.UNPAID_CANCELED:
                txt_tag = "已取消";
                holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_999999));
                holder.img_delete.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.btnBlack.setVisibility(View.GONE);
                holder.btnGreen.setVisibility(View.GONE);

                break;
            // Paid but not shipped: color_fa6c51 label and nothing in the row the user can act on.
            case OrderState.PAID_UNSEND:
                txt_tag = "待发货";
                holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));
                holder.img_delete.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.btnBlack.setVisibility(View.GONE);
                holder.btnGreen.setVisibility(View.GONE);
                break;
            // Shipped but not signed for: buttons to view logistics or confirm receipt, and no
            // delete icon.
            case OrderState.PAID_SENDED_NOSIGN:
                txt_tag = "待收货";
                holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));
                holder.img_delete.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.btnBlack.setVisibility(View.VISIBLE);
                holder.btnGreen.setVisibility(View.VISIBLE);

                holder.btnBlack.setText("查看物流");
                holder.btnBlack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // LogisticsActivity gets the raw getId() value under "orderId", while the
                        // detail screen below gets it as a String under "id". Each receiver must
                        // read the matching key and type.
                        Intent intent = new Intent(parent.getContext(), LogisticsActivity.class);
                        intent.putExtra("orderId", bean.getId());
                        intent.putExtra("type", Const.ORDER_TYPE_BOOK);
                        parent.getContext().startActivity(intent);
                    }
                });
                // As with cancelling, ConfirmOrder is called only from the dialog's confirm
                // button.
                holder.btnGreen.setText("确认收货");
                holder.btnGreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SweetAlertDialog sweetAlert = new SweetAlertDialog(parent.getContext(), SweetAlertDialog.WARNING_TYPE);
                        sweetAlert.setTitleText("提示");
                        sweetAlert.setContentText("确定已收到货物了么？");
                        sweetAlert.setCancelText("取消");
                        sweetAlert.setConfirmText("确定");
                        sweetAlert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                        sweetAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                ConfirmOrder(parent.getContext(), bean);
                            }
                        });
                        sweetAlert.show();
                    }
                });
                break;
            // Shows no label but keeps delete enabled, the same as the closed states.
            case OrderState.UNKNOWN:
                txt_tag = "";
                holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_999999));
                holder.img_delete.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.btnBlack.setVisibility(View.GONE);
                holder.btnGreen.setVisibility(View.GONE);
                break;
            case OrderState.PAID_SENDED_SIGNED:
                txt_tag = "已完成";
                holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_999999));
                holder.img_delete.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.btnBlack.setVisibility(View.GONE);
                holder.btnGreen.setVisibility(View.GONE);
                break;
            case OrderState.CLOSED:
                txt_tag = "已关闭";
                holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.color_999999));
                holder.img_delete.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.btnBlack.setVisibility(View.GONE);
                holder.btnGreen.setVisibility(View.GONE);
                break;
        }
        // Set after the switch, so every state, including an empty tag, writes the label.
        holder.txt_state.setText(txt_tag);
        // The count is spliced into the text; for example, getMyOrderDetailCount() of 3 gives
        // "共3件商品".
        holder.txt_number.setText("共" + bean.getMyOrderDetailCount() + "件商品");
        holder.txt_money_all.setText("￥" + DoubleUtils.format2Point(bean.getTotalPrice()));
        // Only an exact 0d shipping cost gets the free-shipping label. Any other value, for
        // example 12, shows the shipping label with format2Point(12) inside it.
        if (bean.getExpressPrice() == 0d) {
            holder.txt_yunfei.setText("（包邮）");
        } else {
            holder.txt_yunfei.setText("（含运费：￥" + DoubleUtils.format2Point(bean.getExpressPrice()) + "）");
        }
        // A new nested adapter is made on every bind and then given this order's
        // getMyOrderDetail() list, so rows never share an adapter or item list.
        final BookOrderListItemAdapter bookOrderListItemAdapter = new BookOrderListItemAdapter();
        holder.listview.setAdapter(bookOrderListItemAdapter);
        // The nested list is made non-clickable, unpressed and disabled so its book rows take no
        // taps of their own; opening the order is left to ly_item_order's listener.
        holder.listview.setClickable(false);
        holder.listview.setPressed(false);
        holder.listview.setEnabled(false);
        bookOrderListItemAdapter.setData(bean.getMyOrderDetail());

        // This listener is bound in every state, but the icon is visible only for UNPAID_CANCELED,
        // UNKNOWN, PAID_SENDED_SIGNED and CLOSED.
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog sweetAlert = new SweetAlertDialog(parent.getContext(), SweetAlertDialog.WARNING_TYPE);
                sweetAlert.setTitleText("提示");
                sweetAlert.setContentText("确定删除该订单？");
                // Back or a tap outside closes this dialog without deleting; only the confirm
                // button leads to DeleteMyOrder.
                sweetAlert.setCancelable(true);
                sweetAlert.setCanceledOnTouchOutside(true);
                sweetAlert.setCancelText("取消");
                sweetAlert.setConfirmText("删除");
                sweetAlert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                sweetAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        DeleteMyOrder(parent.getContext(), bean);
                    }
                });
                sweetAlert.show();
            }
        });
        holder.ly_item_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order detail with the book order type and the id as a String under
                // "id".
                Intent intent = new Intent(parent.getContext(), OrderDetailActivity.class);
                intent.putExtra("type", Const.ORDER_TYPE_BOOK);
                intent.putExtra("id", bean.getId() + "");
                parent.getContext().startActivity(intent);

            }
        });
        return convertView;
    }

    /**
     * 删除订单
     */
    private void DeleteMyOrder(final Context context, BookOrderBean bean) {
        // The only parameter is the order id as a string, sent with TYPE_GET. The outcome reaches
        // the MyHandler callbacks below.
        Map<String, String> map = new HashMap<>();
        map.put("id", bean.getId() + "");
        new OkHttp3ClientMgr(context, ServerAction.DeleteMyOrder, map, new MyHandler() {
            @Override
            public void success(Message msg) {
                // The server reply arrives as the "info" string in the message's data bundle and
                // is parsed as JSON. A result of 1 means success; any other value shows the
                // server's "msg" text in an error dialog.
                String info = msg.getData().getString("info");
                // A JSON parse failure, or a missing "result" or "msg" key, throws into the empty
                // catch, so the user sees no dialog.
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    if (jsonObject.getInt("result") == 1) {
                        final SweetAlertDialog sweetAlert = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlert.setTitleText("提示");
                        sweetAlert.setContentText("成功删除该订单");
                        sweetAlert.setConfirmText("确定");
                        sweetAlert.show();
                        // The dismiss listener is attached right after show(), before any user
                        // action can close the dialog, so the event is posted when the user
                        // dismisses the success dialog. Its empty-string payload carries no data.
                        sweetAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                EventBus.getDefault().post(new BookOrderStatusEvent(""));
                            }
                        });
                    } else {
                        final SweetAlertDialog sweetAlert = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        sweetAlert.setTitleText("提示");
                        sweetAlert.setContentText(jsonObject.getString("msg") );
                        sweetAlert.setConfirmText("确定");
                        sweetAlert.show();
                    }
                } catch (Exception e) {

                }
            }

            // A failed request shows nothing to the user.
            @Override
            public void failed(Message msg) {
            }
        }, OkHttp3ClientMgr.TYPE_GET);
    }

    /**
     * 取消订单
     */
    private void CancelMyOrder(final Context context, BookOrderBean bean) {
        // Same flow as DeleteMyOrder except for the CancelMyOrder action, TYPE_POST and the
        // success text.
        Map<String, String> map = new HashMap<>();
        map.put("id", bean.getId() + "");
        new OkHttp3ClientMgr(context, ServerAction.CancelMyOrder, map, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    if (jsonObject.getInt("result") == 1) {
                        final SweetAlertDialog sweetAlert = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlert.setTitleText("提示");
                        sweetAlert.setContentText("成功取消该订单");
                        sweetAlert.setConfirmText("确定");
                        sweetAlert.show();
                        sweetAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Subscribers learn of the cancellation only after the success
                                // dialog is closed, not when the server replies.
                                EventBus.getDefault().post(new BookOrderStatusEvent(""));
                            }
                        });
                    } else {
                        final SweetAlertDialog sweetAlert = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        sweetAlert.setTitleText("提示");
                        sweetAlert.setContentText( jsonObject.getString("msg") );
                        sweetAlert.setConfirmText("确定");
                        sweetAlert.show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void failed(Message msg) {
            }
        }, OkHttp3ClientMgr.TYPE_POST);
    }

    /**
     * 确认收货完成
     */
    private void ConfirmOrder(final Context context, BookOrderBean bean) {
        // Same flow as DeleteMyOrder with the ConfirmOrder action and TYPE_GET; the success text
        // reports the order as completed.
        Map<String, String> map = new HashMap<>();
        map.put("id", bean.getId() + "");
        new OkHttp3ClientMgr(context, ServerAction.ConfirmOrder, map, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    if (jsonObject.getInt("result") == 1) {
                        final SweetAlertDialog sweetAlert = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlert.setTitleText("提示");
                        sweetAlert.setContentText("成功完成该订单");
                        sweetAlert.setConfirmText("确定");
                        sweetAlert.show();
                        sweetAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // As in the other two requests, the status event fires only on
                                // dismissal of the success dialog, never after an error reply.
                                EventBus.getDefault().post(new BookOrderStatusEvent(""));
                            }
                        });
                    } else {
                        final SweetAlertDialog sweetAlert = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        sweetAlert.setTitleText("提示");
                        sweetAlert.setContentText( jsonObject.getString("msg") );
                        sweetAlert.setConfirmText("确定");
                        sweetAlert.show();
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
     * Caches the order row's views; it is stored as the row's tag when the row is first inflated.
     */
    class Holder {
        LinearLayout ly_item_order;
        NoScrollListview listview;
        TextView line;
        ImageView img_delete;
        TextView txt_time, txt_state, txt_number, txt_money_all, txt_yunfei;
        Button btnBlack, btnGreen;
    }

}
