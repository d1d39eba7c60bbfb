/*
 * Binds a list of BookThoughtBean entries into RecyclerView rows showing the author name, thought
 * text, publish time, an optional teacher comment and an avatar. One click listener is made per
 * row and attached to several views, but only the avatar and name ids open PersonalHomePage with
 * the author's user id. setData and appendData update the list, recompute the empty-view flag and
 * refresh the whole list.
 */
package com.pelnevo.evaluations.activity.bookstore.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.personalpage.PersonalHomePage;
import com.pelnevo.evaluations.beans.BookThoughtBean;
import com.pelnevo.evaluations.ui.sys.BookThoughtItemView;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BookThoughtItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List _data;
    protected MREmptyView _emptyView;
    protected boolean _needShowEmptyView;
    private Context context;

    public BookThoughtItemAdapter(Context context) {
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a BookThoughtItemView or this cast throws.
        return new ViewHolder((BookThoughtItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_thought, parent, false));
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        ViewHolder _holder = (ViewHolder) holder;
        // Every list entry must be a BookThoughtBean or this cast throws.
        final BookThoughtBean bookThoughtBean = (BookThoughtBean) _data.get(position);
        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Content, time and teacher comment also get this listener, but their ids fall
                // through the switch, so tapping them does nothing.
                switch (view.getId()){
                    case R.id.image_head:
                    case R.id.userName:
                        Intent intent = new Intent(context, PersonalHomePage.class);
                        intent.putExtra("uid", bookThoughtBean.getUserId());
                        context.startActivity(intent);
                        break;
                }
            }
        };
        if (bookThoughtBean != null) {
            if (_holder._userName != null) {
                _holder._userName.setText(bookThoughtBean.getRealName());
            }
            _holder._userName.setOnClickListener(listener);
            if (_holder._thoughtContent != null) {
                _holder._thoughtContent.setText(bookThoughtBean.getContent());
            }
            _holder._thoughtContent.setOnClickListener(listener);
            if (_holder._publichTime != null) {
                _holder._publichTime.setText(bookThoughtBean.getPublichTime());
                _holder._publichTime.setOnClickListener(listener);
            }
            if (_holder._teacher_content == null) {
                _holder._teacher_content.setVisibility(View.GONE);
            }else {
                // An empty comment string hides the teacher line.
                if (bookThoughtBean.getPCCommentShow().equals("")) {
                    _holder._teacher_content.setVisibility(View.GONE);
                } else {
                    _holder._teacher_content.setVisibility(View.VISIBLE);
                    // The teacher name plus suffix fills the book_thought format string, the
                    // comment is appended, and the result is parsed as HTML so markup in either is
                    // rendered.
                    _holder._teacher_content.setText(Html.fromHtml(context.getString(R.string.book_thought, bookThoughtBean.getTeacherName() + "老师点评: ") + bookThoughtBean.getPCCommentShow()));
                    _holder._teacher_content.setOnClickListener(listener);
                }

            }
            if(_holder._image_head !=null) {
                // Avatar is center-cropped, with a default photo shown while loading.
                Glide.with(context).load(bookThoughtBean.getPhotoStr()).placeholder(R.drawable.img_photo_def).centerCrop().into(_holder._image_head);
                _holder._image_head.setOnClickListener(listener);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows; no placeholder row is added.
        int target = 0;
        if (_data != null) target = _data.size();
        return target;
    }


    // 设置空显示View
    public void setEmptyView(MREmptyView emptyView) {
        _emptyView = emptyView;
    }

    // 设置数据
    public void setData(ArrayList data) {
        // Stores the caller's list reference, so appendData later adds into that same list.
        _data = data;
        if (_data == null || _data.size() == 0) {
            _needShowEmptyView = _emptyView != null;
        } else {
            _needShowEmptyView = false;
        }
        this.notifyDataSetChanged();
    }

    // 追加数据
    public void appendData(ArrayList data) {
        // An empty or null batch changes nothing and triggers no refresh.
        if (data == null || data.size() == 0) {
            return;
        }
        // With no list yet, the batch list itself becomes the backing list.
        if (_data == null) {
            _data = data;
        } else {
            _data.addAll(data);
        }
        if (_data == null || _data.size() == 0) {
            _needShowEmptyView = _emptyView != null;
        } else {
            _needShowEmptyView = false;
        }

        this.notifyDataSetChanged();
    }

    /**
     * Looks up the row's subviews once; a missing id leaves that field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView _userName;
        private TextView _thoughtContent;
        private TextView _teacher_content;
        private TextView _publichTime;
        private CircleImageView _image_head;

        public ViewHolder(View itemView) {
            super(itemView);
            _userName = (TextView) itemView.findViewById(R.id.userName);
            _thoughtContent = (TextView) itemView.findViewById(R.id.thoughtContent);
            _publichTime = (TextView) itemView.findViewById(R.id.publichTime);
            _teacher_content = (TextView) itemView.findViewById(R.id.teacher_content);
            _image_head = (CircleImageView) itemView.findViewById(R.id.image_head);
        }
    }
}
