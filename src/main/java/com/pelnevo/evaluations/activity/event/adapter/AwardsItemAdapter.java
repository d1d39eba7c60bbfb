/*
 * Renders one row per prize result, each row holding a nested ExpandListView that lists that
 * prize's winners. getView inflates item_event_awards only when checkVeiwNull accepts convertView,
 * attaches a new PrizeUserItemAdapter to the nested list and keeps both in a ViewHolder tag, so
 * recycled rows only rebind. The header shows the result with its winner count, and the winner
 * list is handed to the nested adapter.
 */
package com.pelnevo.evaluations.activity.event.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.PrizeItemBean;
import com.pelnevo.evaluations.beans.PrizeUserItemBean;
import com.pelnevo.evaluations.ui.ExpandListView;

import java.util.ArrayList;

public class AwardsItemAdapter extends MRBaseAdapter<PrizeItemBean> {

    /**
     * Uses the caller's list itself as the backing data; no copy is made.
     */
    public AwardsItemAdapter(ArrayList<PrizeItemBean> result_list) {
        _data = result_list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (checkVeiwNull(convertView)) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_event_awards, parent, false);
            holder = new ViewHolder();

            holder.prize_result = (TextView) convertView
                    .findViewById(R.id.prize_result);
            ExpandListView listView = (ExpandListView) convertView.findViewById(R.id.listView);
            // Created once per inflated row and kept with the holder, so recycled rows only swap
            // its data through setData.
            holder.adapter = new PrizeUserItemAdapter();
            listView.setAdapter(holder.adapter);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PrizeItemBean item = getItem(position);
        if (item != null) {

            ArrayList<PrizeUserItemBean> userList = item.getUsersList();

            // A null users list counts as 0; for example, a result with three users shows the
            // result text, two spaces, then "(3" followed by the suffix character and ")".
            holder.prize_result.setText(String.format("%s  (%d\u540d)", item.getResult(),
                    userList != null ? userList.size() : 0));
            holder.adapter.setData(userList);

        }

        return convertView;
    }

    class ViewHolder {

        TextView prize_result;
        PrizeUserItemAdapter adapter;

    }
}
