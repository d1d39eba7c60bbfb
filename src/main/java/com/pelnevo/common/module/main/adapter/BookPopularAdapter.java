/*
 * Binds each popular book to an item_all_read row: cover, title, author, introduction, collect,
 * praise and comment counts, plus a medal for the first three positions. Rows are built once and
 * their views cached in a Holder in the tag. Every bind resets all values so recycled rows show
 * nothing from earlier items. Tapping a row navigates through ARouter to the book detail route
 * with the book's id.
 */
package com.pelnevo.common.module.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.pelnevo.common.R;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;
import com.pelnevo.common.module.main.bean.BookBean;
import com.pelnevo.common.ui.RoundAngleImageView;

public class BookPopularAdapter extends MRBaseAdapter<BookBean> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and its child views found once; recycled rows read the Holder back
        // from the tag.
        if (checkVeiwNull(convertView)) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_read, parent, false);
            holder.ivBook = (RoundAngleImageView) convertView.findViewById(R.id.iv_book);
            holder.tvAllReadTitle = (TextView) convertView.findViewById(R.id.tv_all_read_title);
            holder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_author);
            holder.tvAllReadContent = (TextView) convertView.findViewById(R.id.tv_all_read_content);
            holder.ivCollect = (ImageView) convertView.findViewById(R.id.iv_collect);
            holder.tvAllReadCollectNum = (TextView) convertView.findViewById(R.id.tv_all_read_collect_num);
            holder.ivPraise = (ImageView) convertView.findViewById(R.id.iv_praise);
            holder.tvAllReadPraiseNum = (TextView) convertView.findViewById(R.id.tv_all_read_praise_num);
            holder.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
            holder.ivRank = (ImageView) convertView.findViewById(R.id.iv_rank);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final BookBean bean = getData().get(position);
        Glide.with(parent.getContext()).load(bean.getImg_url()).placeholder(R.drawable.book_default).into(holder.ivBook);
        holder.tvAllReadTitle.setText(bean.getName());
        holder.tvAllReadContent.setText(bean.getIntroduce());
        holder.tvAuthor.setText(bean.getAuthor());
        // Appending "" turns each count into a String, so a numeric value is shown as text rather
        // than passed to setText as a resource id.
        holder.tvAllReadCollectNum.setText(bean.getCollectCount()+"");
        holder.tvCommentNum.setText(bean.getCommentCount()+"");
        holder.tvAllReadPraiseNum.setText(bean.getFlower_number()+"");
        holder.tvCommentNum.setText(bean.getCommentsCount()+"");
        // Positions 0, 1 and 2 get the gold, sliver and copper drawables. Any later position hides
        // the image, which a recycled top-three row would otherwise still show.
        if (position == 0) {
            holder.ivRank.setVisibility(View.VISIBLE);
            holder.ivRank.setImageResource(R.drawable.gold);
        } else if (position == 1) {
            holder.ivRank.setVisibility(View.VISIBLE);
            holder.ivRank.setImageResource(R.drawable.sliver);
        } else if (position == 2) {
            holder.ivRank.setVisibility(View.VISIBLE);
            holder.ivRank.setImageResource(R.drawable.copper);
        } else {
            holder.ivRank.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind so it captures this position's bean; isComment is
        // always sent as 0.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/bookstore/BookDetailActivity")
                        .withInt("isComment", 0).withInt("bookId", bean.getId()).navigation();
            }
        });
        return convertView;
    }

    /**
     * Non-static, so each Holder belongs to an adapter instance; its private fields are still
     * reachable from getView because Java lets an enclosing class access a nested class's private
     * members.
     */
    class Holder {
        private RoundAngleImageView ivBook;
        private TextView tvAllReadTitle;
        private TextView tvAuthor;
        private TextView tvAllReadContent;
        private ImageView ivCollect;
        private TextView tvAllReadCollectNum;
        private ImageView ivPraise;
        private TextView tvAllReadPraiseNum;
        private TextView tvCommentNum;
        private ImageView ivRank;
    }
}
