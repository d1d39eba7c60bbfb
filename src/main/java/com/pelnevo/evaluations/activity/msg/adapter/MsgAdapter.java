/*
 * Renders each NoteGroupBean in the list as one system_msg_item row showing group name, first time
 * and first notice text, plus an icon picked by notice type. getView hands off to the base class
 * when _needShowEmptyView is set. Otherwise it inflates a row only when checkVeiwNull accepts the
 * passed view, caches the child views in a viewHolder stored as the row's tag, and reads that
 * holder back when a row is reused.
 */
package com.pelnevo.evaluations.activity.msg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.NoteGroupBean;

public class MsgAdapter extends MRBaseAdapter<NoteGroupBean> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// In the empty state the base getView supplies the row, so getData() is never indexed with
		// this position.
		if (_needShowEmptyView) {
			return super.getView(position, convertView, parent);
		}
		viewHolder holder;
		if (checkVeiwNull(convertView)) {
			holder = new viewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.system_msg_item, parent, false);
			holder.msg_type_name = (TextView) convertView.findViewById(R.id.msg_type_name);
			holder.msg_type_first_time = (TextView) convertView.findViewById(R.id.msg_type_first_time);
			holder.first_notice = (TextView) convertView.findViewById(R.id.first_notice);
			holder.sys_msg_img = (ImageView) convertView.findViewById(R.id.sys_msg_img);

			// The else branch casts this tag back, so every row this adapter inflates must carry a
			// viewHolder tag.
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		NoteGroupBean groupBean = getData().get(position);
		// Null fields are written as empty strings so a reused row does not keep text from its
		// earlier position.
		holder.msg_type_name.setText(groupBean.getGroupName() == null?"":groupBean.getGroupName());
		holder.msg_type_first_time.setText(groupBean.getFirstTime() == null?"":groupBean.getFirstTime());
		holder.first_notice.setText(groupBean.getFirstNotice() == null?"":groupBean.getFirstNotice());
		// Types 1 and 4 share the notice icon. Any other value falls to default and leaves the
		// background as it was, so a reused row keeps its earlier icon.
		switch (groupBean.getNoticeType()) {
		case 1:
			holder.sys_msg_img.setBackgroundResource(R.drawable.icon_msg_notice);
			break;
		case 2:
			holder.sys_msg_img.setBackgroundResource(R.drawable.icon_msg_mart);
			break;
		case 3:
			holder.sys_msg_img.setBackgroundResource(R.drawable.icon_msg_express);
			break;
		case 4:
			holder.sys_msg_img.setBackgroundResource(R.drawable.icon_msg_notice);
			break;
		case 5:
			holder.sys_msg_img.setBackgroundResource(R.drawable.icon_msg_task);
			break;
		default:
			break;
		}
		return convertView;
	}

	class viewHolder {
				public TextView msg_type_name;
				public TextView msg_type_first_time;
				public TextView first_notice;
				public ImageView sys_msg_img;
	}
}
