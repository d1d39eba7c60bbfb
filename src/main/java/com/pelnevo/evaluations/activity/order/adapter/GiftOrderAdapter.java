/*
 * Fills each row of a gift-order list, where each GiftOrderBean is one order paid for in points.
 * getView reuses a cached Holder and writes the time, status, gift count and credits. It also
 * builds a one-entry GiftOrderListItemAdapter for the nested gift list. Rows with status 2 get a
 * logistics button that opens LogisticsActivity, and a confirm button that leads through a warning
 * dialog to PostConfirmOrder. PostConfirmOrder posts the order code and, once its success dialog
 * closes, posts a GiftOrderStatusEvent on the default EventBus. Tapping the row body opens
 * OrderDetailActivity for the order code.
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
import com.pelnevo.common.module.order.eventbus.GiftOrderStatusEvent;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.order.LogisticsActivity;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.GiftOrderBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.NoScrollListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GiftOrderAdapter extends MRBaseAdapter<GiftOrderBean> {

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// When the base adapter's _needShowEmptyView flag is set, MRBaseAdapter supplies the row
		// and none of the order bindings below run.
		if(_needShowEmptyView)
			return super.getView(position, convertView, parent);
		
		Holder holder = null;
		// A row is inflated and its views cached in a new Holder only when checkVeiwNull rejects
		// convertView; otherwise the Holder stored by setTag is reused, so every view below must
		// be set again on each call.
		if( checkVeiwNull(convertView) ){
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
			holder.ly_item_order  = (LinearLayout) convertView.findViewById(R.id.ly_item_order);
			holder.listview = (NoScrollListview) convertView.findViewById(R.id.listview);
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
		
		final GiftOrderBean bean = _data.get(position);
		
		holder.txt_time.setText(bean.getCreateTime());
		String strStatus = "";
		// Status 5 and any unlisted code leave the state text empty and hide both buttons. They
		// leave the state colour as the recycled row had it.
		switch(bean.getOrderStatus()){
			// Statuses 1, 3 and 4 differ only in their text; each recolours the state and hides
			// both buttons, so a recycled status-2 row loses its buttons.
			case  1:
				strStatus = "待发货";
                holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.font_black_6));
                holder.btnBlack.setVisibility(View.GONE);
                holder.btnGreen.setVisibility(View.GONE);
				break;
			case  2:
				strStatus = "待收货";
                holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.default_green));
                holder.btnBlack.setVisibility(View.VISIBLE);
                holder.btnGreen.setVisibility(View.VISIBLE);
                
                holder.btnBlack.setText("查看物流");
                // Listeners are set anew on every bind so a recycled row acts on its current bean;
                // type goes as the String "1" here, unlike the int 1 that the row click passes to
                // OrderDetailActivity.
                holder.btnBlack.setOnClickListener(new  View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					Intent i = new Intent(parent.getContext(),LogisticsActivity.class);
    					i.putExtra("orderId", bean.getOrderId());
    					i.putExtra("type", "1");
    					parent.getContext().startActivity(i);
    				}
    			});
                holder.btnGreen.setText("确认收货");
                holder.btnGreen.setOnClickListener(new  View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// Nothing is sent until the user confirms in this warning dialog; cancel
    					// only dismisses it.
    					SweetAlertDialog sd = new SweetAlertDialog(parent.getContext(),SweetAlertDialog.WARNING_TYPE);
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
    					sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() 
    					{
    						@Override
    						public void onClick(SweetAlertDialog sDialog) {
    							sDialog.dismissWithAnimation();
    							// The dialog closes before the request starts, and the bean
    							// captured at bind time supplies the order code.
    							PostConfirmOrder(parent.getContext(), bean);
    						}
    					});
    					sd.show();
    				}
    			});
				break;
			case  3:
				strStatus = "交易成功";
	            holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.font_black_6));
	            holder.btnBlack.setVisibility(View.GONE);
                holder.btnGreen.setVisibility(View.GONE);
				break;
			case  4:
				strStatus = "交易关闭";
	            holder.txt_state.setTextColor(parent.getContext().getResources().getColor(R.color.font_black_6));
	            holder.btnBlack.setVisibility(View.GONE);
                holder.btnGreen.setVisibility(View.GONE);
				break;
			case  5:
			default:
				holder.btnBlack.setVisibility(View.GONE);
				holder.btnGreen.setVisibility(View.GONE);
				break;
		}
		holder.txt_state.setText(strStatus);
		holder.txt_number.setText("共"+bean.getChargeNum()+"件商品");
		holder.txt_money_all.setTextColor(parent.getContext().getResources().getColor(R.color.default_green));
		// Credits are converted to a String before display, and the labels set around them present
		// the figure as points used.
		holder.txt_money_all.setText(bean.getCredits()+"");
		holder.txt_heji.setText("使用：");
		holder.txt_yunfei.setText("积分");
		// The delete icon and the divider stay hidden for gift orders of every status.
		holder.img_delete.setVisibility(View.GONE);
		holder.line.setVisibility(View.GONE);

		// 适配子项
		GiftOrderListItemAdapter adapter = new GiftOrderListItemAdapter();
		// A new child adapter is built on every bind because each order carries one gift; the
		// nested list is disabled so it does not react to touches itself.
		holder.listview.setAdapter(adapter);
		holder.listview.setClickable(false);
		holder.listview.setPressed(false);
		holder.listview.setEnabled(false);
		
		// 礼品数据
		ArrayList<HashMap> data = new ArrayList<HashMap>();
		// These keys must match what GiftOrderListItemAdapter reads, and each value must be
		// non-null, because the child calls toString on all three.
		HashMap item = new HashMap();
		item.put("GiftName", bean.getGiftName());
		item.put("ImageUrl", bean.getImageUrl());
		item.put("Number", bean.getChargeNum());
		data.add(item);
		
		adapter.setData(data);
		
		// Tapping the order body opens OrderDetailActivity with the int type 1 and the order code
		// as a String.
		holder.ly_item_order.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(parent.getContext(),OrderDetailActivity.class);
				i.putExtra("type", 1);
				i.putExtra("orderCode",""+bean.getOrderCode());
				parent.getContext().startActivity(i);
			}
		});

		return convertView;
	}
	
	/**
	 * 确认订单
	 * @param context
	 * @param bean
	 */
	private void PostConfirmOrder(final Context context,GiftOrderBean bean){
		// The order code goes as its string form in a POST to ServerAction.PostConfirmOrder;
		// transport failures reach failed, which takes no action.
		Map<String ,String> param = new HashMap<String,String>();
		param.put("orderCode",bean.getOrderCode()+"");
		new OkHttp3ClientMgr(context, ServerAction.PostConfirmOrder,param,new MyHandler(){
			@Override
			public void success(Message msg) {
				// info must be JSON with an int result: 1 means success, and any other value shows
				// the server's msg text. A parse error or a missing key falls into the catch, and
				// no dialog appears.
				String info = msg.getData().getString("info");
					try {
						JSONObject jb = new JSONObject(info);
						int result = jb.getInt("result");
						if(result ==1){
							SweetAlertDialog sd = new SweetAlertDialog(context,SweetAlertDialog.SUCCESS_TYPE);
							sd.setTitleText("提示");
							sd.setContentText("成功完成该订单");
							sd.setConfirmText("确定");
							sd.show();
							
							// The listener is attached after show but still fires on the later
							// dismissal, so the event is posted only once the user closes the
							// dialog.
							sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									EventBus.getDefault().post(new GiftOrderStatusEvent(""));
								}
							});
							
						}else{
							SweetAlertDialog sd = new SweetAlertDialog(context,SweetAlertDialog.ERROR_TYPE);
							sd.setTitleText("提示");
							sd.setContentText(jb.getString("msg"));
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

	/**
	 * Holds a row's child views on the row through setTag, so findViewById runs once per inflated
	 * row.
	 */
	class Holder {
		LinearLayout ly_item_order;
		NoScrollListview listview;
		TextView line;
		TextView txt_heji;
		TextView txt_number;
		TextView txt_time;
		TextView txt_state;
		TextView txt_money_all;
		TextView txt_yunfei;
		ImageView img_delete;
		Button btnBlack;
		Button btnGreen;
	}
}
