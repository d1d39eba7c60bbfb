/*
 * Renders a list of CommentReplyBean items for an MRBaseAdapter-backed list view, one
 * comment_reply_item row per reply, with name and content colored by a SpannableString. Rows are
 * reused through convertView, and a ViewHolder kept in the view's tag saves repeated findViewById
 * calls.
 */
package com.pelnevo.common.module.bookstore.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevo.common.R;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;
import com.pelnevo.common.module.bookstore.bean.CommentReplyBean;

public class CommentReplyAdapter extends MRBaseAdapter<CommentReplyBean> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // checkVeiwNull from the base class decides whether a fresh row must be inflated.
        // Otherwise the tag set here earlier gives back the cached holder.
        if (checkVeiwNull(convertView)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_reply_item, parent, false);
            holder = new ViewHolder();
            holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position indexes the base class's data list.
        CommentReplyBean replyBean = getData().get(position);
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(Color.parseColor("#69AD74"));
        ForegroundColorSpan contentSpan = new ForegroundColorSpan(Color.parseColor("#777777"));
        SpannableString spannableString;
        // Same layout as the inline replies: name, "回复", at-user, "：", content. Here both names
        // are the same green regardless of userType. For example, "Ann" replying to "Bob" with
        // "hi" spans 0–3, 3–5, 5–8 and 8–11.
        if (replyBean.getAtUserId() > 0) {
            spannableString = new SpannableString(replyBean.getRealName() + "回复" + replyBean.getAtUserRealName() + "：" + replyBean.getContent());
            spannableString.setSpan(nameSpan, 0, replyBean.getRealName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(contentSpan, replyBean.getRealName().length(), replyBean.getRealName().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A new span copies nameSpan's color, because setting nameSpan a second time on this
            // Spannable would move it off the first name rather than color both.
            spannableString.setSpan(new ForegroundColorSpan(nameSpan.getForegroundColor()), replyBean.getRealName().length() + 2, replyBean.getRealName().length() + 2 + replyBean.getAtUserRealName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(contentSpan.getForegroundColor()), replyBean.getRealName().length() + 2 + replyBean.getAtUserRealName().length(), replyBean.getRealName().length() + 3 + replyBean.getAtUserRealName().length() + replyBean.getContent().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        } else {
            // Without a replied-to user the text is name + "：" + content. For example, "Ann" with
            // "hi" colors 0–3 green and 3–6 grey.
            spannableString = new SpannableString(replyBean.getRealName() + "：" + replyBean.getContent());
            spannableString.setSpan(nameSpan, 0, replyBean.getRealName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(contentSpan, replyBean.getRealName().length(), replyBean.getRealName().length() + 1 + replyBean.getContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.tv_reply.setText(spannableString);
        return convertView;
    }


    /**
     * Stored as the row view's tag so a reused convertView can return its TextView directly.
     */
    class ViewHolder {
        TextView tv_reply;
    }
}
