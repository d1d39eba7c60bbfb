/*
 * Fills each row of a list of UserTask entries with the user's avatar, real name and a task-state
 * label, and makes the row open PersonalHomePage for that user. getView reads entries from the
 * inherited _data list, reuses inflated rows through a ViewHolder kept in the view tag, loads the
 * avatar with Glide and colours the label by TaskState. Styles and listeners are set again on
 * every call, so a recycled row never keeps the previous user's colours or click target.
 */
package com.pelnevo.evaluations.activity.homework.adapter;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.personalpage.PersonalHomePage;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.UserTask;
import com.pelnevo.evaluations.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

public class ClassFinishStatusAdapter extends MRBaseAdapter<UserTask> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A fresh row is inflated and its child views cached in a ViewHolder tag only when
        // checkVeiwNull says so; otherwise the holder saved on the recycled view is reused, which
        // avoids repeated findViewById lookups.
        if (checkVeiwNull(convertView)) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_finish_status, parent, false);
            vh.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
            vh.rl_info_container= (RelativeLayout) convertView.findViewById(R.id.rl_info_container);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final UserTask bean = _data.get(position);
        // The same drawable serves as placeholder and error image, so a missing or failing
        // PhotoStr still shows the default picture rather than the avatar a recycled row held
        // before.
        Glide.with(parent.getContext())
                .load(bean.PhotoStr)
                .placeholder(R.drawable.img_def_loadimg)
                .error(R.drawable.img_def_loadimg)
                .centerCrop()
                .into(vh.iv_head);

        vh.tv_name.setText(bean.RealName);
        // TaskState 0 gets the light background, and TaskStateshow is coloured green over its
        // whole length only when it has at least four characters, so a three-character label keeps
        // the TextView's default colour; a null label becomes an empty string before the span is
        // built.
        if (bean.TaskState == 0) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(bean.TaskStateshow == null ? "" : bean.TaskStateshow);
            if (!Utility.isEmpty(bean.TaskStateshow) && bean.TaskStateshow.length() >= 4) {
                ForegroundColorSpan span = new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.default_green));
                stringBuilder.setSpan(span, 0, bean.TaskStateshow.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                vh.tv_result.setText(stringBuilder);
            } else {
                vh.tv_result.setText(stringBuilder);
            }
            vh.tv_result.setBackgroundResource(R.drawable.homework_round_green_light);
        } else {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(bean.TaskStateshow == null ? "" : bean.TaskStateshow);
            ForegroundColorSpan span = new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.white));
            stringBuilder.setSpan(span, 0, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            vh.tv_result.setText(stringBuilder);
            vh.tv_result.setBackgroundResource(R.drawable.homework_round_green);
        }

        // Name, avatar and info container each open PersonalHomePage with the user id sent as a
        // string under "uid", e.g. UserId 42 is sent as "42"; bean is final so each listener keeps
        // the entry bound in this call.
        vh.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), PersonalHomePage.class);
                intent.putExtra("uid", "" + bean.UserId);
                parent.getContext().startActivity(intent);
            }
        });

        vh.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), PersonalHomePage.class);
                intent.putExtra("uid", "" + bean.UserId);
                parent.getContext().startActivity(intent);
            }
        });

        vh.rl_info_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), PersonalHomePage.class);
                intent.putExtra("uid", "" + bean.UserId);
                parent.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views so they are looked up once per inflated row.
     */
    class ViewHolder {
        CircleImageView iv_head;
        TextView tv_name, tv_result;
        RelativeLayout rl_info_container;
    }
}
