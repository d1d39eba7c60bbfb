/*
 * Binds a list of BookBean items into home-page book rows, each showing a cover image loaded with
 * Glide and the book name, and lets callers drop one book by its id. getView reuses row views
 * through a ViewHolder kept in the view tag, while updateCollectionBookItem edits the inherited
 * _data list and then refreshes the display.
 */
package com.pelnevo.evaluations.activity.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.ui.RoundAngleImageView;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.BookBean;

public class GessLikeItemAdapter extends MRBaseAdapter<BookBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // When checkVeiwNull(convertView) is true a fresh item_book_home row is inflated and its
        // holder saved as the tag, otherwise the saved holder is read back, so findViewById runs
        // once per row view.
        if (checkVeiwNull(convertView)) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_home, parent, false);
            holder.iv_book = convertView.findViewById(R.id.iv_book);
            holder.tv_book_name = (TextView) convertView
                    .findViewById(R.id.tv_book_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 加载数据
        if (_data != null && _data.size() > position) {
            BookBean data = _data.get(position);
            Glide.with(parent.getContext()).load(data.getImg_url()).placeholder(R.drawable.book_pic).into(holder.iv_book);

            holder.tv_book_name.setText(data.getName());
        }

        return convertView;
    }

    class ViewHolder {
        private RoundAngleImageView iv_book;
        private TextView tv_book_name;
    }

    public void updateCollectionBookItem(int collectionId){
         if (_data==null||_data.size()==0){
             return;
         }

        // Only the first matching book is removed, and the loop breaks right after remove so the
        // iterator is never advanced over the changed list.
        for (BookBean bookBean:_data) {
            if (bookBean !=null&& bookBean.getId() ==collectionId){
                _data.remove(bookBean);
                break;
            }
        }
        // When the last book is gone the adapter is handed setData(null) instead of only being
        // refreshed.
        if (_data.size()==0){
            setData(null);
        }else {
            notifyDataSetChanged();
        }
    }
}
