/*
 * Renders homework task rows from HomeWorkBean entries: up to three book cover images, a new-task
 * marker, the finished or unfinished state, title, time window, publish date, teacher and book
 * count. getView first defers to MRBaseAdapter1 when _needShowEmptyView is set, then inflates or
 * reuses a row whose child views are cached in a ViewHolder tag, and binds the bean at the given
 * position from the inherited _data list. Visibility and text are set on every call so recycled
 * rows do not show stale covers or states; a null bean leaves the reused row as it was.
 */
package com.pelnevo.evaluations.activity.homework.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.module.msg.bean.HomeWorkBean;
import com.pelnevo.common.ui.RoundAngleImageView;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter1;

import java.util.ArrayList;

public class HomeWorkListAdapter extends MRBaseAdapter1<HomeWorkBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // While the base adapter is in empty-view mode it builds the returned view itself, so no
        // holder or bean handling happens here.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        ViewHolder vh = null;
        // A new row is inflated and its views cached in a ViewHolder tag when checkVeiwNull says
        // so.
        if (checkVeiwNull(convertView)) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework, parent, false);
            vh.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
            vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            vh.iv_type_tag = (ImageView) convertView.findViewById(R.id.iv_type_tag);
            vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            vh.tv_time_content = (TextView) convertView.findViewById(R.id.tv_time_content);
            vh.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
            vh.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
            vh.tv_book_num = (TextView) convertView.findViewById(R.id.tv_book_num);
            vh.tv_finish_state = (TextView) convertView.findViewById(R.id.tv_finish_state);
            vh.image1 = (RoundAngleImageView) convertView.findViewById(R.id.image1);
            vh.image2 = (RoundAngleImageView) convertView.findViewById(R.id.image2);
            vh.image3 = (RoundAngleImageView) convertView.findViewById(R.id.image3);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            // A recycled view carrying no ViewHolder tag cannot be bound, so it is dropped and a
            // fresh row inflated exactly as above; after this branch vh is never null.
            if (vh == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework, parent, false);
                vh.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
                vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                vh.iv_type_tag = (ImageView) convertView.findViewById(R.id.iv_type_tag);
                vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                vh.tv_time_content = (TextView) convertView.findViewById(R.id.tv_time_content);
                vh.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
                vh.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
                vh.tv_book_num = (TextView) convertView.findViewById(R.id.tv_book_num);
                vh.tv_finish_state = (TextView) convertView.findViewById(R.id.tv_finish_state);
                vh.image1 = (RoundAngleImageView) convertView.findViewById(R.id.image1);
                vh.image2 = (RoundAngleImageView) convertView.findViewById(R.id.image2);
                vh.image3 = (RoundAngleImageView) convertView.findViewById(R.id.image3);
                convertView.setTag(vh);
            }
        }
        HomeWorkBean bean = _data.get(position);
        if (bean != null) {
            // 图片设置
            if (bean.BookImageUrlStr != null) {
                // BookImageUrlStr is a comma-separated list; an entry that starts with http is
                // kept as it is and any other entry is treated as a path and prefixed with a fixed
                // image host, so two entries with only the second beginning with http give two
                // URLs of which only the first is prefixed.
                ArrayList<String> images = new ArrayList<>();
                String[] strs = bean.BookImageUrlStr.split(",");
                for (int i = 0; i < strs.length; i++) {
                    if (strs[i].startsWith("http")) {
                        images.add(strs[i]);
                    } else
                        images.add("http://images.example/" + strs[i]);
                }
                // String.split drops trailing empty strings, so a value made only of commas yields
                // no entries and hides all three images, while an empty string yields one empty
                // entry that becomes a URL of just the prefix.
                if (images.size() == 0) {
                    vh.image1.setVisibility(View.GONE);
                    vh.image2.setVisibility(View.GONE);
                    vh.image3.setVisibility(View.GONE);
                } else {
                    // One or two URLs show that many images and hide the rest; three or more show
                    // all three slots and entries past the third are ignored, each load showing
                    // book_default until Glide delivers the image.
                    if (images.size() == 1) {
                        vh.image2.setVisibility(View.GONE);
                        vh.image3.setVisibility(View.GONE);
                        vh.image1.setVisibility(View.VISIBLE);
                        Glide.with(parent.getContext())
                                .load(images.get(0))
                                .placeholder(R.drawable.book_default)
                                .into(vh.image1);
                    } else if (images.size() == 2) {
                        vh.image3.setVisibility(View.GONE);
                        vh.image1.setVisibility(View.VISIBLE);
                        vh.image2.setVisibility(View.VISIBLE);
                        Glide.with(parent.getContext())
                                .load(images.get(0))
                                .placeholder(R.drawable.book_default)
                                .into(vh.image1);
                        Glide.with(parent.getContext())
                                .load(images.get(1))
                                .placeholder(R.drawable.book_default)
                                .into(vh.image2);
                    } else {
                        vh.image1.setVisibility(View.VISIBLE);
                        vh.image2.setVisibility(View.VISIBLE);
                        vh.image3.setVisibility(View.VISIBLE);
                        Glide.with(parent.getContext())
                                .load(images.get(0))
                                .placeholder(R.drawable.book_default)
                                .into(vh.image1);
                        Glide.with(parent.getContext())
                                .load(images.get(1))
                                .placeholder(R.drawable.book_default)
                                .into(vh.image2);
                        Glide.with(parent.getContext())
                                .load(images.get(2))
                                .placeholder(R.drawable.book_default)
                                .into(vh.image3);
                    }
                }
            } else {
                // A null BookImageUrlStr hides every image slot, so a reused row does not keep
                // covers from its previous bean.
                vh.image1.setVisibility(View.GONE);
                vh.image2.setVisibility(View.GONE);
                vh.image3.setVisibility(View.GONE);
            }
            // 最新标识
            if (bean.IsNew == 1) {
                vh.iv_type_tag.setVisibility(View.VISIBLE);
            } else {
                vh.iv_type_tag.setVisibility(View.GONE);
            }
            // 状态设置
            if (bean.TaskState == 0) {
                // TaskState 0 shows the unfinished label on a red background and any other value
                // the finished label on green; the type label and its background are identical in
                // both branches.
                vh.tv_type.setText("任务");
                vh.tv_type.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                vh.tv_finish_state.setText("未完成");
                vh.tv_finish_state.setBackgroundResource(R.drawable.homework_round_red);
            } else {
                vh.tv_type.setText("任务");
                vh.tv_type.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                vh.tv_finish_state.setText("已完成");
                vh.tv_finish_state.setBackgroundResource(R.drawable.homework_round_green);
            }

            // 标题设置
            vh.tv_title.setText(bean.TaskName);

            // The start and end strings are joined by fixed connecting text into one sentence and
            // shown exactly as the bean holds them, with no date parsing or formatting.
            vh.tv_time_content.setText(bean.StartTimeStr + "至" + bean.EndTimeStr + "内完成");

            vh.tv_create_time.setText(bean.PublishDate);

            vh.tv_teacher.setText(bean.TeacherName + "老师");

            // TotalBookNum is wrapped in a fixed count phrase, so 3 is shown as the label for
            // three books.
            vh.tv_book_num.setText("共" + bean.TotalBookNum + "本");
        }

        return convertView;
    }

    /**
     * Holds the row's child views so each is looked up once per inflated row.
     */
    class ViewHolder {
        LinearLayout ll_container;
        TextView tv_title, tv_type, tv_time_name, tv_time_content, tv_teacher, tv_create_time, tv_book_num, tv_finish_state;
        RoundAngleImageView image1, image2, image3;
        ImageView iv_type_tag;
    }
}
