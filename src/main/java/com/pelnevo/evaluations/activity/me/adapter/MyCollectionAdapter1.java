/*
 * Shows collected books grouped by day. Each day row holds an ExpandListView backed by its own
 * MyCollectionBookAdapter1, and paged loads are merged when the first new day continues the last
 * loaded one. Tapping a published book records the inner adapter, the list and the group index,
 * passes the item view to MeCollectionActivity1 and opens the book detail screen, so that
 * updateCollectionBookItem can later remove that book locally. A long press asks for confirmation
 * and then sends a DeleteBookCollect request; on success it shows a toast and posts a RefreshEvent
 * on the default EventBus instead of editing the list itself.
 */
package com.pelnevo.evaluations.activity.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.me.MeCollectionActivity1;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.CommentResult;
import com.pelnevo.evaluations.beans.MyCollectionBookBean;
import com.pelnevo.evaluations.beans.MyCollectionItemBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.RefreshEvent;
import com.pelnevo.evaluations.ui.ExpandListView;
import com.pelnevo.evaluations.ui.sys.MyCollectionBookItemView1;
import com.pelnevo.evaluations.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyCollectionAdapter1 extends MRBaseAdapter<MyCollectionItemBean> {

    /**
     * Inner adapter of the group last tapped; updateCollectionBookItem uses it once and then
     * clears it.
     */
    private MyCollectionBookAdapter1 _adapter = null;
    private int _topMargn = 0;

    private ExpandListView _listView;
    /**
     * Group index stored by the tap handler, used to remove a day that has no books left.
     */
    private int _position;

    public MyCollectionAdapter1(Context context) {
        this._topMargn = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        // Kept for the toasts and the HTTP request made by collcetionBtnClicked.
        this.context =context;
    }

    /**
     * Merges a new page into the loaded groups. When the page's first day equals the last loaded
     * day, its books join that day and the duplicate group is dropped. For example, [..., D:{a}]
     * plus [D:{b}, E:{c}] gives [..., D:{a,b}, E:{c}].
     */
    @Override
    public void appendData(ArrayList<MyCollectionItemBean> list) {

        if (list == null || list.size() == 0)
            return;

        if (_data != null && _data.size() != 0) {

            // 新数据的第一天与已有数据的最后一天相同时合并到同一组
            MyCollectionItemBean dayItem = _data.get(_data.size() - 1);
            MyCollectionItemBean newDayItem = list.get(0);
            // Dates are compared as strings, and a null loaded date never merges.
            if (dayItem.getDateTime() != null && dayItem.getDateTime().equals(newDayItem.getDateTime())) {

                ArrayList<MyCollectionBookBean> olddata = dayItem.getBookList();
                // When the old day has no books, the new day's list replaces it rather than being
                // copied in.
                if (olddata == null || olddata.size() == 0) {
                    dayItem.setBookList(newDayItem.getBookList());
                } else {
                    if (newDayItem.getBookList() != null) {
                        olddata.addAll(newDayItem.getBookList());
                    }

                }
                // Changes the caller's list before its remaining groups are appended.
                list.remove(newDayItem);
            }

            _data.addAll(list);

        } else
            _data = list;

        // The empty view is shown only when there is no data and an empty view exists.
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

        View view = null;
        ViewHolder holder = null;
        if (checkVeiwNull(view)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycollection, parent, false);
            holder = new ViewHolder();
            holder.left_line = view.findViewById(R.id.left_line);
            holder.text_date = (TextView) view.findViewById(R.id.text_date);

            final ExpandListView listView = (ExpandListView) view.findViewById(R.id.listView);
            final MyCollectionBookAdapter1 adapter = holder.adapter = new MyCollectionBookAdapter1();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {

                    MyCollectionBookBean bean = (MyCollectionBookBean) parent.getItemAtPosition(itemPosition);
                    if (bean != null) {

                        // Unpublished books only show a warning dialog, and nothing is recorded.
                        if (bean.getIsPublish() == 0) {
                            SweetAlertDialog sd = new SweetAlertDialog(parent.getContext(), SweetAlertDialog.WARNING_TYPE);
                            sd.setTitleText("提示");
                            sd.setContentText("该书已经下架！");
                            sd.setCanceledOnTouchOutside(true);
                            sd.setConfirmText("确定");
                            sd.show();
                            return;
                        }

                        // Recorded so that updateCollectionBookItem can act on this group after
                        // the detail screen. The casts need a MeCollectionActivity1 context and
                        // MyCollectionBookItemView1 rows.
                        _adapter = adapter;
                        _listView = listView;
                        // This is the outer getView argument captured when the listener was
                        // created.
                        _position = position;
                        // 用来标识 对收藏列表中某个item 的操作
                        ((MeCollectionActivity1) parent.getContext()).setMyCollectionBookItemView((MyCollectionBookItemView1) view);

                        Intent intent = new Intent(parent.getContext(), BookDetailActivityNew.class);
                        intent.putExtra("bookId", bean.getBookId());
                        intent.putExtra("type", bean.getComeFrom());

                        parent.getContext().startActivity(intent);
                    }
                }
            });
            // Returns true in every case, so the long press is consumed and no click follows it.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    final MyCollectionBookBean myCollectionBookBean = (MyCollectionBookBean) parent.getItemAtPosition(position);
                    if (myCollectionBookBean != null) {

                        final SweetAlertDialog sd = new SweetAlertDialog(parent.getContext(),SweetAlertDialog.WARNING_TYPE);

                        sd.setTitleText("提示");
                        sd.setContentText("是否取消收藏！");
                        sd.setCanceledOnTouchOutside(true);
                        sd.setCancelText("取消");
                        sd.setConfirmText("确定");
                        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Sends the cancel request for this book, with isCollection false
                                // and 0 as the type. The list itself is not changed here.
                                collcetionBtnClicked(false,myCollectionBookBean.getBookId(),0);
                                sd.dismiss();
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sd.dismiss();
                            }
                        });
                        sd.show();
                    }
                    return true;
                }
            });
            listView.setAdapter(holder.adapter);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // getItem may return null; the row then keeps whatever date and books it already held.
        MyCollectionItemBean bean = getItem(position);
        if (bean != null) {
            holder.text_date.setText(bean.getDateTime());
            holder.adapter.setData(bean.getBookList());
        }

        return view;
    }

    /**
     * Removes a book by id from the last tapped group. It is skipped when nothing was recorded or
     * the id is 0, and the record is cleared first, so a repeated call does nothing. Only the
     * first matching book is removed. A group left empty is removed at the recorded index, and an
     * empty list is reset with setData(null).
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
                // Breaking right after remove keeps the for-each loop from continuing over the
                // modified list.
                break;
            }
        }

        // _position must still index the same day in _data, or a different group is removed.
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
        MyCollectionBookAdapter1 adapter;
    }
    /**
     * Context used for the toasts and the request; the constructor sets it.
     */
    private Context context;

    /**
     * Builds a handler that parses the JSON reply into a CommentResult and shows the outcome as a
     * toast, then passes the request to OkHttp3ClientMgr. isCollection only chooses the toast
     * wording here; the action is always DeleteBookCollect.
     */
    private void collcetionBtnClicked(final boolean isCollection, final int id, int type ) {

        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                CommentResult cr = null;
                // Missing or empty info leaves cr null, which is reported with the failure toast.
                if (!TextUtils.isEmpty(info)) {
                    Gson gson = new Gson();
                    cr = gson.fromJson(info, new TypeToken<CommentResult>() {
                    }.getType());
                }

                if (cr == null) {
                    T.showShort(context,isCollection ? "收藏失败" : "取消收藏失败");
                } else{
                    // On success, a RefreshEvent carrying an empty string is posted so that
                    // subscribers reload; otherwise the server's own message is shown.
                    if(cr.isOk()){
                        T.showShort(context,isCollection ? "收藏成功" : "取消收藏成功");
                        EventBus.getDefault().post(new RefreshEvent(""));
                    }else{
                        T.showShort(context, cr.getMsg());
                    }
                }
            }

            @Override
            public void failed(Message msg) {

            }
        };
        // The id and the type are sent as strings under the keys bookId and comeFrom.
        Map<String, String> params = new HashMap<String, String>();
        //book Id
        params.put("bookId", String.valueOf(id));
        //type
        params.put("comeFrom", String.valueOf(type));
        new OkHttp3ClientMgr(context, ServerAction.DeleteBookCollect, params, handler, 0);
    }
}
