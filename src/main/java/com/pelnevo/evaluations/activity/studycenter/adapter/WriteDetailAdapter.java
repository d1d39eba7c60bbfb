/*
 * Lists a course's notes, one TextView row per string map, reusing convert views through a tagged
 * holder; when the base adapter's empty-view flag is set, the base class builds the view instead.
 */
package com.pelnevo.evaluations.activity.studycenter.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;

import java.util.HashMap;

/**
 * 课程详情-笔记
 *
 */
public class WriteDetailAdapter extends MRBaseAdapter<HashMap<String, String>>{
	
	/***************************************笔记***************************************************/
		class Holder
		{
			TextView textView;
		}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(this._needShowEmptyView)
		{
			return super.getView(position, convertView, parent);
		}
		Holder holder = null;
		// A row is inflated and its holder stored as the tag only when checkVeiwNull returns true;
		// otherwise the holder is read back from the tag.
		if(checkVeiwNull(convertView))
		{
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_studycenter_write_detail, parent, false);
			holder.textView = (TextView)convertView.findViewById(R.id.text_content);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
		}
		// The row text is the course_study_write_detail format string filled with the map's
		// "name1" and "name2" values, then rendered as HTML.
		holder.textView.setText(Html.fromHtml(String.format(parent.getContext().getString(R.string.course_study_write_detail), _data.get(position).get("name1"),_data.get(position).get("name2"))));
		holder.textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return convertView;
	}


		
	
	
}
