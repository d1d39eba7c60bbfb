/*
 * RecyclerView adapter that shows three kinds of note bean through one row layout built in code.
 * onBindViewHolder checks the bean's concrete class with instanceof and copies the matching fields
 * into shared locals: photo, name, time, content, extra line, and like and favourite counts. It
 * then writes them to the holder in one place. buildViewHolder creates the row and keeps each
 * child view in the holder, so binding needs no lookups.
 */
package com.pelnevo.evaluations.activity.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.ReadMyFavoritesBean;
import com.pelnevo.evaluations.beans.ReadMyNotesBean;
import com.pelnevo.evaluations.beans.ReadNotesBean;
import com.pelnevo.evaluations.beans.ReadTeacherCmtBean;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 读书笔记列表，三种数据共用：我的笔记、老师评语、收藏笔记。
 * 每行：头像、姓名、时间，正文，附加一行（书名、读后感原文或老师点评），点赞和收藏数。行在代码里创建。
 * 列表就是调用方传入的那个 ArrayList，调用方改动后 notifyDataSetChanged 即可。
 */
public class ReadNotesAdapter extends RecyclerView.Adapter<ReadNotesAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list itself; a null list gives zero items.
     */
    private ArrayList<ReadNotesBean> mData;

    public ReadNotesAdapter(Context context, ArrayList<ReadNotesBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, so every row gets the same layout.
        return buildViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The locals start empty, so a bean of any other ReadNotesBean class binds blank texts, a
        // hidden extra line and zero counts.
        ReadNotesBean bean = mData.get(position);
        String photoUrl = null;
        String name = null;
        String time = null;
        String content = null;
        String extra = null;
        int likes = 0;
        int favorites = 0;
        if (bean instanceof ReadMyNotesBean) {
            ReadMyNotesBean notes = (ReadMyNotesBean) bean;
            photoUrl = notes.getPhotoUrl();
            name = notes.getRealName();
            time = notes.getCreateTime();
            content = notes.getContent();
            // A book name is wrapped in title marks, so X becomes 《X》; an empty name leaves extra
            // null, which hides the line.
            extra = TextUtils.isEmpty(notes.getBookName()) ? null : "《" + notes.getBookName() + "》";
            likes = notes.getLikes();
            favorites = notes.getFavorites();
        } else if (bean instanceof ReadTeacherCmtBean) {
            // 老师评语：正文为点评，附加行为被点评的读后感
            ReadTeacherCmtBean cmt = (ReadTeacherCmtBean) bean;
            photoUrl = cmt.getPhotoUrl();
            name = cmt.getTeacherName();
            time = cmt.getCheckTime();
            content = cmt.getComment();
            // The reflection text gets a prefix, and empty content leaves extra null, which hides
            // the line.
            extra = TextUtils.isEmpty(cmt.getContent()) ? null : "读后感：" + cmt.getContent();
            likes = cmt.getLikes();
            favorites = cmt.getFavorites();
        } else if (bean instanceof ReadMyFavoritesBean) {
            ReadMyFavoritesBean favorite = (ReadMyFavoritesBean) bean;
            photoUrl = favorite.getPhotoUrl();
            name = favorite.getRealName();
            time = favorite.getCreateTime();
            content = favorite.getContent();
            // A favourite shows the teacher's comment only when one exists; a null teacher name
            // becomes empty, so teacher T with comment C reads "T老师点评：C", and with no name
            // "老师点评：C".
            if (!TextUtils.isEmpty(favorite.getComment())) {
                extra = (favorite.getTeacherName() == null ? "" : favorite.getTeacherName()) + "老师点评：" + favorite.getComment();
            }
            likes = favorite.getLikes();
            favorites = favorite.getFavorites();
        }

        // The placeholder is shown while the photo loads, and dontAnimate skips Glide's transition
        // animation for the round image.
        Glide.with(mContext).load(photoUrl).placeholder(R.drawable.img_photo_def).dontAnimate().into(holder.img_head);
        holder.txt_name.setText(name);
        holder.txt_time.setText(time);
        holder.txt_content.setText(content);
        // Visibility is set in both branches because rows are recycled: a row that last showed an
        // extra line must hide it for a bean without one.
        if (extra == null) {
            holder.txt_extra.setVisibility(View.GONE);
        } else {
            holder.txt_extra.setVisibility(View.VISIBLE);
            holder.txt_extra.setText(extra);
        }
        // Example: 3 likes and 5 favourites read "赞 3    收藏 5".
        holder.txt_count.setText(String.format("赞 %d    收藏 %d", likes, favorites));
    }

    private ViewHolder buildViewHolder(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (15 * density);

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(padding, padding, padding, padding);
        // RecyclerView layout params make the row span the list's width and wrap its height.
        item.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        LinearLayout head = new LinearLayout(context);
        head.setOrientation(LinearLayout.HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        item.addView(head);

        CircleImageView imgHead = new CircleImageView(context);
        head.addView(imgHead, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));

        TextView txtName = createText(context, 15, "#333333");
        txtName.setPadding((int) (10 * density), 0, 0, 0);
        // Width 0 with weight 1 lets the name take the free space and pushes the time to the right
        // end.
        head.addView(txtName, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        TextView txtTime = createText(context, 12, "#999999");
        head.addView(txtTime);

        TextView txtContent = createText(context, 14, "#333333");
        txtContent.setPadding(0, (int) (10 * density), 0, 0);
        item.addView(txtContent);

        TextView txtExtra = createText(context, 13, "#666666");
        txtExtra.setPadding(0, (int) (8 * density), 0, 0);
        item.addView(txtExtra);

        TextView txtCount = createText(context, 12, "#999999");
        txtCount.setPadding(0, (int) (8 * density), 0, 0);
        item.addView(txtCount);

        // The holder wraps the root row, and the child views are assigned to it after creation.
        ViewHolder holder = new ViewHolder(item);
        holder.img_head = imgHead;
        holder.txt_name = txtName;
        holder.txt_time = txtTime;
        holder.txt_content = txtContent;
        holder.txt_extra = txtExtra;
        holder.txt_count = txtCount;
        return holder;
    }

    private TextView createText(Context context, int sp, String color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(Color.parseColor(color));
        return textView;
    }

    /**
     * Static, so it holds no reference to the adapter; its fields are set only by buildViewHolder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView img_head;
        TextView txt_name;
        TextView txt_time;
        TextView txt_content;
        TextView txt_extra;
        TextView txt_count;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
