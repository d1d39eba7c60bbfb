/*
 * Shows flower records as rows, each with a signed two-digit count and a description, reusing
 * recycled rows through a viewHolder kept in the view tag.
 */
package com.pelnevo.evaluations.activity.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.FlowerListBean;

public class FlowerAdapter extends MRBaseAdapter<FlowerListBean>{

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		View view;
		if(checkVeiwNull(convertView)){
			holder = new viewHolder();
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flower, parent, false);
			holder.tv_detail = (TextView)view.findViewById(R.id.tv_detail);
			holder.tv_flower_num = (TextView)view.findViewById(R.id.tv_flower_num);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (viewHolder) view.getTag();
		}
		// Reads the backing list directly instead of through getItem, so position must lie inside
		// getData() and the element must be non-null.
		FlowerListBean flowerListBean = getData().get(position);
		// Counts below 10 get a leading zero: 7 becomes "+07", while 12 becomes "+12".
		holder.tv_flower_num.setText(flowerListBean.getFlowerCount() < 10 ? "+0"+flowerListBean.getFlowerCount():"+"+flowerListBean.getFlowerCount());
		holder.tv_detail.setText(flowerListBean.getContent());
		
		return view;
	}
	
	
	class viewHolder{
		public TextView tv_flower_num;
		public TextView tv_detail;
	}

}
