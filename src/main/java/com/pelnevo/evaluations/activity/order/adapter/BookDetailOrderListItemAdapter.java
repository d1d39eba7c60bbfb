/*
 * Binds each order line item, held as a HashMap in the inherited _data list, into a recycled
 * item_order_listview row showing the cover, name, quantity, struck-through list price and
 * discounted price. getView takes the Holder stored in the row's tag, so findViewById runs only
 * when a row is first inflated. It then reads every field from the map by string key and fills the
 * views. Tapping the row opens BookDetailActivity for that book.
 */
package com.pelnevo.evaluations.activity.order.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivity;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.utils.DoubleUtils;

import java.util.HashMap;

public class BookDetailOrderListItemAdapter extends MRBaseAdapter<HashMap>
{
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		final Holder holder;
		if (convertView == null)
		{
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_listview, parent, false);

			holder.ly = (RelativeLayout) convertView.findViewById(R.id.ly);
			holder.itemsIcon = (ImageView) convertView.findViewById(R.id.itemsIcon);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
			holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.txt_discount_price = (TextView) convertView.findViewById(R.id.txt_discount_price);

			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		// Every key read below must be present and its value must parse as a number where one is
		// expected. A missing key throws NullPointerException and a non-numeric value throws
		// NumberFormatException, so one bad entry stops the row from drawing.
		final HashMap map = _data.get(position);

		final int BookId = Integer.parseInt(map.get("BookId").toString());
		String BookName = map.get("BookName").toString();
		double Pirce = Double.parseDouble(map.get("Pirce").toString());
		double DiscountPrice = Double.parseDouble(map.get("DiscountPrice").toString());
		double Discount = Double.parseDouble(map.get("Discount").toString());
		int Number = Integer.parseInt(map.get("Number").toString());
		String ImageUrl = map.get("ImageUrl").toString();

		Glide.with(parent.getContext()).load(ImageUrl).asBitmap().placeholder(R.drawable.img_def_loadimg).into(holder.itemsIcon);
		holder.txt_name.setText(BookName);
		// Shows the quantity as, for example, x2 for a Number of 2.
		holder.txt_number.setText("x" + Number);
		holder.txt_price.setText("￥" + DoubleUtils.get2(Pirce));
		// The flag is applied on every bind, so a reused row always draws the list price struck
		// through.
		holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间划线

		holder.txt_discount_price.setText("￥" + DoubleUtils.get2(DiscountPrice));

		holder.ly.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 查看详情页面跳转
				Intent intent=new Intent(parent.getContext(),BookDetailActivity.class);
				// BookId is captured from this bind, so a recycled row opens the book it currently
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
	}
}
