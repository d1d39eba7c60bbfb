/*
 * Binds each RankingBean in _data to a ranking row showing a rank badge, avatar, name, level title
 * and flower count, and a tap on the row opens that user's personal home page. Row views are
 * cached in a viewHolder stored as the convertView tag, so recycled rows skip the findViewById
 * lookups. When the base class's _needShowEmptyView flag is set, the base getView draws the row
 * instead.
 */
package com.pelnevo.common.module.ranking.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.R;
import com.pelnevo.common.app.ActivityInterface;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;
import com.pelnevo.common.module.ranking.bean.RankingBean;

import de.hdodenhof.circleimageview.CircleImageView;

public class RankingAdapter extends MRBaseAdapter<RankingBean>
{
	class viewHolder
	{
		private RelativeLayout ly1;
		private CircleImageView image_head;
		private TextView txt_user_name;
		private TextView txt_user_level;
		
		private TextView txt_flower;
		
		private ImageView img_index;
		private TextView txt_index;
		
	}
	@Override
	public View getView(int position , View convertView , ViewGroup parent)
	{
		if(_needShowEmptyView)
			return super.getView(position, convertView, parent);
		viewHolder holder=null;
		// A new row is inflated only when the base class's check rejects convertView; otherwise
		// the holder saved in its tag is reused.
		if(checkVeiwNull(convertView))
		{
			holder=new viewHolder();
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_item_ranking, parent, false);
			
			holder.ly1=(RelativeLayout) convertView.findViewById(R.id.ly1);
			holder.img_index=(ImageView) convertView.findViewById(R.id.img_index);
			holder.txt_index=(TextView) convertView.findViewById(R.id.txt_index);
			holder.image_head=(CircleImageView) convertView.findViewById(R.id.image_head);
			holder.txt_user_name=(TextView) convertView.findViewById(R.id.txt_user_name);
			holder.txt_user_level=(TextView) convertView.findViewById(R.id.txt_user_level);
			holder.txt_flower=(TextView) convertView.findViewById(R.id.txt_flower);
			
			convertView.setTag(holder);
		}
		else
			holder=(viewHolder) convertView.getTag();
		
		final RankingBean bean=_data.get(position);
		// Only ranks above 3 get the numeric label and normal-weight level text. Ranks 1 to 3 show
		// the rank image instead and keep whatever text and bold state the row had before.
		if(bean.getRowIndex() > 3)
		{
			holder.txt_index.setVisibility(View.VISIBLE);
			holder.img_index.setVisibility(View.GONE);
			holder.txt_index.setText(bean.getRowIndex() + "");
			holder.txt_user_level.getPaint().setFakeBoldText(false);
		}
		else
		{
			holder.txt_index.setVisibility(View.GONE);
			holder.img_index.setVisibility(View.VISIBLE);
			// Ranks 1 and 2 get their own icons; any other value up to 3, including 0 or
			// negatives, gets the third-place icon.
			holder.img_index.setImageResource(bean.getRowIndex() == 1 ? R.drawable.icon_ranking_1st
					: bean.getRowIndex() == 2 ? R.drawable.icon_ranking_2nd : R.drawable.icon_ranking_3rd);
		}
		
        // The avatar loads from PhotoStr as a bitmap, centre-cropped, with the default photo shown
        // until it arrives.
        Glide.with(parent.getContext())
		.load(bean.getPhotoStr())
		.asBitmap()
		.placeholder(R.drawable.img_photo_def)
		.centerCrop()
		.into(holder.image_head);
		
		holder.txt_user_name.setText(bean.getRealName());
		holder.txt_user_level.setText(bean.getMyTitle());
		// A count of 12 shows as "12朵".
		holder.txt_flower.setText(bean.getFlowerNumber()+"朵");
		
		// The listener is set again on each bind so a recycled row opens the user of its current
		// bean, not the user it showed before.
		holder.ly1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ActivityInterface.startPersonalHomePage(parent.getContext(), bean.getUserId());
			}
		});
		return convertView;
	}
}
