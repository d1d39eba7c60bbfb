/*
 * Grid adapter for book cards that either open a book's detail screen or, in delete mode, toggle
 * the book's selection. Selected books are held as string ids in ids, the set that getView, the
 * click handler, selectAll, getIds and clearIds read or change. Each change to the selection ends
 * in onSelectChanged, which posts a BookCaseSelectAllEvent on the default EventBus saying whether
 * all loaded books are selected. clearIds drops the selected books from the data once a removal
 * has succeeded.
 */
package com.pelnevo.evaluations.activity.bookcase.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.ui.RoundAngleImageView;
import com.pelnevo.common.utils.StringUtils;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.BookBean;
import com.pelnevo.evaluations.eventbus.BookCaseSelectAllEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BookCollectAdapter extends MRBaseAdapter<BookBean> {

    /**
     * When true, cards show a selection mark and clicks toggle selection instead of opening the
     * book.
     */
    boolean isDelete = false;

    /**
     * Ids are stored in string form so contains and remove match the same key format that
     * onSelectChanged and clearIds build with Integer.toString.
     */
    ArrayList<String> ids = new ArrayList<>();

    /**
     * Scratch list used only inside clearIds and emptied at its end.
     */
    ArrayList<BookBean> deleteList = new ArrayList<>();

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final View view;
        ViewHolder holder;
        // Holder reuse: a new view is inflated only when no recycled one is supplied.
        if (checkVeiwNull(convertView)) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookcase_item, parent, false);
            holder.iv_book = (RoundAngleImageView) view.findViewById(R.id.iv_book);
            holder.iv_select = (ImageView) view.findViewById(R.id.iv_select);
            holder.tv_book_name = (TextView) view.findViewById(R.id.tv_book_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final BookBean book = _data.get(position);
        Glide.with(parent.getContext()).load(book.getImg_url()).placeholder(R.drawable.book_pic).into(holder.iv_book);
        holder.tv_book_name.setText(book.getName());
        final ViewHolder finalHolder = holder;
        // Both icons are set explicitly because a recycled view still shows the previous book's
        // mark.
        if (isDelete) {
            finalHolder.iv_select.setVisibility(View.VISIBLE);
            if (ids.contains(book.getId() + "")) {
                finalHolder.iv_select.setImageResource(R.drawable.selected_icon);
            } else {
                finalHolder.iv_select.setImageResource(R.drawable.select_icon);
            }
        } else {
            finalHolder.iv_select.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark is updated on this view directly, so a toggle needs no
                // notifyDataSetChanged.
                if (isDelete) {
                    if (ids.contains(book.getId() + "")) {
                        finalHolder.iv_select.setImageResource(R.drawable.select_icon);
                        ids.remove(book.getId() + "");
                        onSelectChanged();
                    } else {
                        finalHolder.iv_select.setImageResource(R.drawable.selected_icon);
                        ids.add(book.getId() + "");
                        onSelectChanged();
                    }
                } else {
                    Intent intent = new Intent(parent.getContext(), BookDetailActivityNew.class);
                    intent.putExtra("bookId", book.getId());
                    intent.putExtra("type", book.getBookType());
                    parent.getContext().startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Switching mode in either direction drops the current selection and posts the select-all
     * state.
     */
    public void changeState(boolean isDelete) {
        this.isDelete = isDelete;
        ids.clear();
        onSelectChanged();
    }

    public void selectAll() {
        ids.clear();
        // ids is cleared before this check, so with no data nothing stays selected.
        if (_data == null) return;
        for (BookBean bookBean : _data) {
            ids.add(bookBean.getId() + "");
        }
        notifyDataSetChanged();
        onSelectChanged();
    }

    public void unselectAll() {
        ids.clear();
        notifyDataSetChanged();
        onSelectChanged();
    }

    /**
     * isAll starts true and turns false at the first book whose id is not selected, so an empty
     * data list reports all selected; nothing is posted while _data is null.
     */
    private void onSelectChanged() {
        if (_data != null) {
            boolean isAll = true;
            for (BookBean bookBean : _data) {
                String id = Integer.toString(bookBean.getId());
                if (!ids.contains(id)) {
                    isAll = false;
                    break;
                }
            }
            BookCaseSelectAllEvent bookCaseSelectAllEvent = new BookCaseSelectAllEvent();
            bookCaseSelectAllEvent.isSelectAll = isAll;
            EventBus.getDefault().post(bookCaseSelectAllEvent);
        }
    }

    class ViewHolder {
        private RoundAngleImageView iv_book;
        private TextView tv_book_name;
        private ImageView iv_select;
    }

    public String getIds() {
        return StringUtils.arrayToString(ids);
    }

    public void clearIds() {
        // Matching books are gathered first and removed afterward, since removing from _data while
        // iterating over it would fail.
        for (BookBean bookBean : _data) {
            String id = Integer.toString(bookBean.getId());
            if (ids.contains(id)) deleteList.add(bookBean);
        }
        _data.removeAll(deleteList);
        notifyDataSetChanged();
        ids.clear();
        deleteList.clear();
        onSelectChanged();
    }
}
