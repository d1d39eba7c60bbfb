/*
 * Lists collected books grouped by day. Each outer row shows a date and an ExpandListView that
 * holds that day's books through its own MyCollectionBookAdapter. appendData merges a page whose
 * first day continues the last loaded day. Tapping a published book records the inner adapter, the
 * list and the group index, hands the tapped item view to MeCollectionActivity, and opens the book
 * detail screen. updateCollectionBookItem later uses that record to drop the book, and also the
 * day if it becomes empty.
 */
package com.pelnevo.evaluations.activity.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.me.MeCollectionActivity;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.MyCollectionBookBean;
import com.pelnevo.evaluations.beans.MyCollectionItemBean;
import com.pelnevo.evaluations.ui.ExpandListView;
import com.pelnevo.evaluations.ui.sys.MyCollectionBookItemView;

import java.util.ArrayList;

public class MyCollectionAdapter extends MRBaseAdapter<MyCollectionItemBean> {

    /**
     * Inner adapter of the group that was last tapped. The click handler sets it and
     * updateCollectionBookItem clears it, so each tap allows at most one removal.
     */
    private MyCollectionBookAdapter _adapter = null;
    private int _topMargn = 0;

    private ExpandListView _listView;
    /**
     * Group index recorded at tap time, used to remove a day from _data once it has no books left.
     */
    private int _position;

    public MyCollectionAdapter(Context context) {
        this._topMargn = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
    }

    /**
     * Merges day groups across pages. If the loaded list ends with day D holding books a and b,
     * and the new page starts with D holding c, the result has a single D with a, b and c,
     * followed by the rest of the new page.
     */
    @Override
    public void appendData(ArrayList<MyCollectionItemBean> list) {

        if (list == null || list.size() == 0)
            return;

        if (_data != null && _data.size() != 0) {

            // 新数据的第一天与已有数据的最后一天相同时合并到同一组
            MyCollectionItemBean dayItem = _data.get(_data.size() - 1);
            MyCollectionItemBean newDayItem = list.get(0);
            // Only the last loaded group and the first new group are compared, as date strings. A
            // null loaded date never merges.
            if (dayItem.getDateTime() != null && dayItem.getDateTime().equals(newDayItem.getDateTime())) {

                ArrayList<MyCollectionBookBean> olddata = dayItem.getBookList();
                // When the old day has no book list or an empty one, the new day's list is adopted
                // whole.
                if (olddata == null || olddata.size() == 0) {
                    dayItem.setBookList(newDayItem.getBookList());
                } else {
                    if (newDayItem.getBookList() != null) {
                        olddata.addAll(newDayItem.getBookList());
                    }

                }
                // Drops the merged day from the page so it is not appended a second time. This
                // changes the caller's list.
                list.remove(newDayItem);
            }

            _data.addAll(list);

        } else
            _data = list;

        // The empty view is used only when there is no data and an empty view has been set.
        _needShowEmptyView = _data == null || _data.size() == 0;
        if (_emptyView == null)
            _needShowEmptyView = false;

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }

        View view;
        ViewHolder holder;
        // New rows create the inner adapter and the click listener once; recycled rows keep them
        // and only rebind data.
        if (checkVeiwNull(convertView)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycollection, parent, false);
            holder = new ViewHolder();
            // Captured so that the listener reads the holder's position at click time, because
            // that position is rewritten on every bind.
            final ViewHolder rowHolder = holder;
            holder.left_line = view.findViewById(R.id.left_line);
            holder.text_date = (TextView) view.findViewById(R.id.text_date);

            final ExpandListView listView = (ExpandListView) view.findViewById(R.id.listView);
            final MyCollectionBookAdapter adapter = holder.adapter = new MyCollectionBookAdapter();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {

                    MyCollectionBookBean bean = (MyCollectionBookBean) parent.getItemAtPosition(itemPosition);
                    if (bean != null) {

                        // Unpublished books, where getIsPublish is 0, only get a warning dialog:
                        // nothing is recorded and no screen opens.
                        if (bean.getIsPublish() == 0) {
                            SweetAlertDialog sd = new SweetAlertDialog(parent.getContext(), SweetAlertDialog.WARNING_TYPE);
                            sd.setTitleText("提示");
                            sd.setContentText("该书已经下架！");
                            sd.setCanceledOnTouchOutside(true);
                            sd.setConfirmText("确定");
                            sd.show();
                            return;
                        }

                        // Recorded before the detail screen opens so that updateCollectionBookItem
                        // can find this group later. The casts need a MeCollectionActivity context
                        // and MyCollectionBookItemView rows.
                        _adapter = adapter;
                        _listView = listView;
                        // This is the group position the row is currently bound to.
                        _position = rowHolder.position;
                        // 用来标识 对收藏列表中某个item 的操作
                        ((MeCollectionActivity) parent.getContext()).setMyCollectionBookItemView((MyCollectionBookItemView) view);

                        Intent intent = new Intent(parent.getContext(), BookDetailActivityNew.class);
                        intent.putExtra("bookId", bean.getBookId());
                        intent.putExtra("type", bean.getComeFrom());

                        parent.getContext().startActivity(intent);
                    }
                }
            });

            listView.setAdapter(holder.adapter);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Set on every bind, including reuse, so the click handler above sees the group this row
        // currently shows.
        holder.position = position;
        MyCollectionItemBean bean = getItem(position);
        if (bean != null) {
            holder.text_date.setText(bean.getDateTime());
            holder.adapter.setData(bean.getBookList());
        }

        return view;
    }

    /**
     * Removes the book with the given id from the last tapped group. It returns at once unless a
     * tap was recorded and the id is non-zero, and it clears the record so a second call does
     * nothing. Only the first matching book is removed. If that empties the group, the group at
     * the recorded index is removed; an empty result then resets the adapter through
     * setData(null), and otherwise the list is redrawn.
     */
    public void updateCollectionBookItem(int bookId) {

        if (_adapter == null || bookId == 0 || _listView == null)
            return;
        ArrayList<MyCollectionBookBean> beans = _adapter.getData();
        _adapter = null;
        _listView = null;

        if (beans == null || beans.size() == 0)
            return;

        for (MyCollectionBookBean bean : beans) {
            if (bean != null && bean.getBookId() == bookId) {
                beans.remove(bean);
                // Stopping right after remove keeps the for-each loop from iterating further over
                // the changed list.
                break;
            }
        }

        if (beans.size() == 0)
            _data.remove(_position);

        if (_data.size() == 0)
            setData(null);
        else
            notifyDataSetChanged();
    }

    class ViewHolder {
        View left_line;
        TextView text_date;
        MyCollectionBookAdapter adapter;
        int position;
    }

}
