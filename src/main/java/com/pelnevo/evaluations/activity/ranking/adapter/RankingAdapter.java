/*
 * Renders each row of a ranking list from the RankingBean items held by the base adapter, and
 * reuses row views through a holder stored as the view's tag. getView first hands the empty state
 * to the base class. Otherwise it binds the rank, avatar, name, title and flower count, and styles
 * the row by rank: ranks 1 to 3 get a medal image and an accented bold title, and higher ranks get
 * the number as text with a plain title. Tapping a row opens the personal page, with the user id
 * passed as a string extra.
 */
package com.pelnevo.evaluations.activity.ranking.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.personalpage.PersonalHomePage;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.RankingBean;

import de.hdodenhof.circleimageview.CircleImageView;

public class RankingAdapter extends MRBaseAdapter<RankingBean> {

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // In the empty state _data is never read, so position need not index a real item.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        viewHolder holder = null;
        // Child views are looked up once, when a row is inflated, and kept in the holder set as
        // the tag. The else branch relies on every reused view having been built here.
        if (checkVeiwNull(convertView)) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, parent, false);
            holder.ly1 = (RelativeLayout) convertView.findViewById(R.id.ly1);
            holder.img_index = (ImageView) convertView.findViewById(R.id.img_index);
            holder.txt_index = (TextView) convertView.findViewById(R.id.txt_index);
            holder.image_head = (CircleImageView) convertView.findViewById(R.id.image_head);
            holder.txt_user_name = (TextView) convertView.findViewById(R.id.txt_user_name);
            holder.txt_user_level = (TextView) convertView.findViewById(R.id.txt_user_level);
            holder.txt_flower = (TextView) convertView.findViewById(R.id.txt_flower);
            convertView.setTag(holder);
        } else {
            holder = (RankingAdapter.viewHolder) convertView.getTag();
        }
        final RankingBean bean = _data.get(position);
        // A recycled row keeps the previous row's visibility, colour and bold flag, so every rank
        // branch sets both index views and both title styles. A row that moves from rank 2 to rank
        // 7, for example, has its medal hidden and its number shown again.
        if (bean.getRowIndex() == 1) {
            holder.txt_index.setVisibility(View.GONE);
            holder.img_index.setVisibility(View.VISIBLE);
            holder.img_index.setImageResource(R.drawable.icon_ranking_1st);
            holder.txt_user_level.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));
            holder.txt_user_level.getPaint().setFakeBoldText(true);
        }
        if (bean.getRowIndex() == 2) {
            holder.txt_index.setVisibility(View.GONE);
            holder.img_index.setVisibility(View.VISIBLE);
            holder.img_index.setImageResource(R.drawable.icon_ranking_2nd);
            holder.txt_user_level.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));
            holder.txt_user_level.getPaint().setFakeBoldText(true);
        }
        if (bean.getRowIndex() == 3) {
            holder.txt_index.setVisibility(View.GONE);
            holder.img_index.setVisibility(View.VISIBLE);
            holder.img_index.setImageResource(R.drawable.icon_ranking_3rd);
            holder.txt_user_level.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));
            holder.txt_user_level.getPaint().setFakeBoldText(true);
        }
        if (bean.getRowIndex() > 3) {
            holder.txt_index.setVisibility(View.VISIBLE);
            holder.img_index.setVisibility(View.GONE);
            // Concatenating with "" turns rank 12 into the text "12". Ranks 1 to 3 leave txt_index
            // untouched because it is hidden.
            holder.txt_index.setText("" + bean.getRowIndex());
            holder.txt_user_level.setTextColor(parent.getContext().getResources().getColor(R.color.font_black_6));
            holder.txt_user_level.getPaint().setFakeBoldText(false);
        }
        Glide.with(parent.getContext())
                .load(bean.getPhotoStr())
                .asBitmap()
                .placeholder(R.drawable.img_photo_def)
                .centerCrop()
                .into(holder.image_head);
        holder.txt_user_name.setText(bean.getRealName());
        holder.txt_user_level.setText(bean.getMyTitle());
        holder.txt_flower.setText("" + bean.getFlowerNumber());
        // The listener captures this position's bean, so each rebind replaces it and a recycled
        // row opens the profile of the user it now shows.
        holder.ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), PersonalHomePage.class);
                intent.putExtra("uid", "" + bean.getUserId());
                parent.getContext().startActivity(intent);

            }
        });

        return convertView;
    }


    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    class viewHolder {
        private RelativeLayout ly1;
        private ImageView img_index;//排名前三
        private TextView txt_index;//4+
        private CircleImageView image_head;
        private TextView txt_user_name;
        private TextView txt_user_level;
        private TextView txt_flower;
    }
}
