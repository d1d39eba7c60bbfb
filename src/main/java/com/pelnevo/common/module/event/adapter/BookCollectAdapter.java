/*
 * Binds a list of books into selectable cells, each with a cover, a name and a tick icon. The
 * selection lives in the owning BookSelectActivity's ids collection as decimal id strings. The
 * adapter reads ids to draw each icon, edits it when a cell is tapped, and then asks the activity
 * to refresh its count through changeCount.
 */
package com.pelnevo.common.module.event.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.R;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;
import com.pelnevo.common.module.event.activity.BookSelectActivity;
import com.pelnevo.common.module.main.bean.BookBean;
import com.pelnevo.common.ui.RoundAngleImageView;

/**
 * @desc 图书收藏
 */
public class BookCollectAdapter extends MRBaseAdapter<BookBean> {
	/**
	 * The selection owner: every cell's click handler reads ids and maxCount from it and changes
	 * ids.
	 */
	private BookSelectActivity activity;

	public BookCollectAdapter(BookSelectActivity context) {
		super();
		activity = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(checkVeiwNull(convertView)){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookcase_item, parent, false);
			holder.iv_book = (RoundAngleImageView) convertView.findViewById(R.id.iv_book);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.tv_book_name = (TextView) convertView.findViewById(R.id.tv_book_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BookBean book = _data.get(position);
		Glide.with(parent.getContext()).load(book.getImg_url()).placeholder(R.drawable.book_pic).into(holder.iv_book);
		holder.tv_book_name.setText(book.getName());
		holder.iv_select.setVisibility(View.VISIBLE);
		// The icon is recomputed from ids on every bind, so a recycled view never keeps the tick
		// of the book it showed before. ids holds strings, so the int id is turned into text
		// first; for example, id 42 is looked up as "42".
		if(activity.ids.contains(book.getId() + "")){
			holder.iv_select.setImageResource(R.drawable.selected_icon);
		} else {
			holder.iv_select.setImageResource(R.drawable.select_icon);
		}
		final ViewHolder finalHolder = holder;
		// Tapping a selected book deselects it. Tapping an unselected one selects it only while
		// ids.size() is below maxCount. With maxCount 3 and three picks, a fourth tap changes
		// nothing and changeCount is not called.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (activity.ids.contains(book.getId() + "")) {
					finalHolder.iv_select.setImageResource(R.drawable.select_icon);
					activity.ids.remove(book.getId() + "");
					onSelectChanged();
					activity.changeCount();
				} else if (activity.ids.size() < activity.maxCount) {
					finalHolder.iv_select.setImageResource(R.drawable.selected_icon);
					activity.ids.add(book.getId() + "");
					onSelectChanged();
					activity.changeCount();
				}
			}
		});
		return convertView;
	}

	private void onSelectChanged(){
		if(_data != null){
			for(BookBean b : _data) {
				if (!activity.ids.contains(Integer.toString(b.getId()))) {
					return;
				}
			}
		}
	}

	class ViewHolder{
		private RoundAngleImageView iv_book;
		private ImageView iv_select;
		private TextView tv_book_name;
	}
}
