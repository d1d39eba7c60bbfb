/*
 * Binds order line items into the same item_order_listview1 layout with the same refund-selection
 * logic. Each map's Number, Number1 and isCheck drive the counter, its minus/plus buttons and a
 * checkbox. User actions write back into the _data maps and post BookRefundEvent objects (1
 * selected, 0 deselected, 2 quantity changed on a selected row) on the default EventBus. Here the
 * quantity container is always hidden and the fixed xN label shown, and the checkbox appears only
 * for rows whose isCheck is 1.
 */
package com.pelnevo.evaluations.activity.order.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivity;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.eventbus.BookRefundEvent;
import com.pelnevo.evaluations.utils.DoubleUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class BookDetailOrderListItemAdapter2 extends MRBaseAdapter<HashMap>
{
	public static int OrderStatus; //订单状态
	public static int isShow;



	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		final Holder holder;
		if (convertView == null)
		{
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_listview1, parent, false);
			holder.ly = (RelativeLayout) convertView.findViewById(R.id.ly);
			holder.itemsIcon = (ImageView) convertView.findViewById(R.id.itemsIcon);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
			holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.txt_discount_price = (TextView) convertView.findViewById(R.id.txt_discount_price);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_item);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.count_delet = (ImageView) convertView.findViewById(R.id.count_delete);
			holder.count_add = (ImageView) convertView.findViewById(R.id.count_add);
			holder.ll_num_container = (LinearLayout) convertView.findViewById(R.id.ll_num_container);

			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		// Number, Number1 and isCheck must be present as integer strings; a missing key throws
		// NullPointerException and a non-numeric value throws NumberFormatException.
		final HashMap map = _data.get(position);
		int Number = Integer.parseInt(map.get("Number").toString()); //原始数量
		int number1 = Integer.parseInt(map.get("Number1").toString()); //退款数量


		holder.count.setText("" + number1);
		holder.checkBox.setTag(position);
		holder.count_add.setTag(position);
		holder.count.setTag(position);
		holder.count_delet.setTag(position);

		// The enabled states still keep Number1 within 1..Number, even though the container
		// holding these buttons is set to GONE further down.
		holder.count_delet.setEnabled(number1 != 1);
		Integer.parseInt("" + holder.count.getText());

		holder.count_add.setEnabled(number1 < Number);

		final int isCheck = Integer.parseInt(map.get("isCheck").toString());
		// The tick is restored from the map on every bind, so a recycled row never keeps the
		// previous item's state.
		if (isCheck==1){
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}

		// The checkbox shows only for checked rows; its visibility is set again on every rebind.
		if (isCheck==0){
			holder.checkBox.setVisibility(View.GONE);
		}else{
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		holder.checkBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// isChecked() already holds the toggled state. isCheck is written before posting
				// so the receiver reads the new flag from the same map object.
				if (_data != null && _data.size() != 0)
				{
					CheckBox checkBoxView = (CheckBox) v;
					if (checkBoxView.isChecked())
					{
						_data.get(position).put("isCheck",1);
						HashMap itemMap=_data.get(position);
						EventBus.getDefault().post(new BookRefundEvent(1,itemMap));
					}
					else
					{
						_data.get(position).put("isCheck",0);
						HashMap itemMap=_data.get(position);
						EventBus.getDefault().post(new BookRefundEvent(0,itemMap));

					}

				}

			}
		});


		//减
		holder.count_delet.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (_data != null && _data.size() != 0)
				{
					HashMap map = _data.get(position);
					int Number = Integer.parseInt(map.get("Number").toString()); //原始数量
					int number1 = Integer.parseInt(map.get("Number1").toString()); //退款数量
					// Only results of 1 or more are stored; from 1 the press changes nothing, but
					// a selected row still posts event 2.
					int s_num = number1 - 1;
					if (s_num > 0)
					{
						_data.get(position).put("Number1",s_num);
						// The rebind redraws the counter and both button states from the updated
						// map.
						notifyDataSetChanged();
					}

					int isCheck1=Integer.parseInt(map.get("isCheck").toString());
					if (isCheck1==1){
						EventBus.getDefault().post(new BookRefundEvent(2,_data.get(position)));
					}
				}

			}
		});
		//加
		holder.count_add.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (_data!=null&&_data.size()!=0){
					HashMap map = _data.get(position);
					int Number = Integer.parseInt(map.get("Number").toString()); //原始数量
					int number1 = Integer.parseInt(map.get("Number1").toString()); //退款数量


					// For example, with Number 2, a Number1 of 1 becomes 2; a further press gives
					// 3, which exceeds Number and is dropped.
					int ss_num=number1+1;

					if (ss_num<=Number){
						_data.get(position).put("Number1",ss_num);
						notifyDataSetChanged();
					}

					int isCheck1=Integer.parseInt(map.get("isCheck").toString());
					if (isCheck1==1){
						EventBus.getDefault().post(new BookRefundEvent(2,_data.get(position)));
					}
				}


			}
		});





		final int BookId = Integer.parseInt(map.get("BookId").toString());
		String BookName = map.get("BookName").toString();
		double Pirce = Double.parseDouble(map.get("Pirce").toString());
		double DiscountPrice = Double.parseDouble(map.get("DiscountPrice").toString());
		String ImageUrl = map.get("ImageUrl").toString();

		Glide.with(parent.getContext()).load(ImageUrl).asBitmap().placeholder(R.drawable.img_def_loadimg).into(holder.itemsIcon);
		holder.txt_name.setText(BookName);
		holder.txt_number.setText("x" + Number);

		// These are set on every bind, so a recycled row always shows the xN label and hides the
		// counter, whatever the row showed before.
		holder.txt_number.setVisibility(View.VISIBLE);
		holder.ll_num_container.setVisibility(View.GONE);



		holder.txt_price.setText("￥" + DoubleUtils.get2(Pirce));
		// The list price is drawn struck through beside the plain discounted price.
		holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
		holder.txt_discount_price.setText("￥" + DoubleUtils.get2(DiscountPrice));

		holder.ly.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 查看详情页面跳转
				Intent intent=new Intent(parent.getContext(),BookDetailActivity.class);
				// BookId is captured per bind, so the listener opens the book the row currently
				// shows; type is always passed as 0.
				intent.putExtra("bookId",BookId);
				intent.putExtra("type",0);
				parent.getContext().startActivity(intent);
			}
		});


		return convertView;
	}


	/**
	 * Caches the row's child views in its tag so that rebinding a recycled row skips the view
	 * lookups.
	 */
	class Holder
	{
		RelativeLayout ly;
		ImageView itemsIcon;
		TextView txt_name;
		TextView txt_number;
		TextView txt_price;
		TextView txt_discount_price;
		CheckBox checkBox;
		TextView count;
		ImageView count_delet;
		ImageView count_add;
		LinearLayout ll_num_container;
	}
}
