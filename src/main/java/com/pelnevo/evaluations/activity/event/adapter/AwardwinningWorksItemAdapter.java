/*
 * Shows awarded works grouped by prize result: each outer row has the result text, a winner count
 * and a nested ExpandListView driven by an AwardwinningPrizeUserAdapter. Tapping a winner in a
 * nested list opens EventThoughtsActivity with the event name given at construction, the winner's
 * id and a fixed fromType value. updateStatue searches every prize's users for an id, updates that
 * user in place and refreshes the outer list once.
 */
package com.pelnevo.evaluations.activity.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.event.EventThoughtsActivity;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.PrizeItemBean;
import com.pelnevo.evaluations.beans.PrizeUserItemBean;
import com.pelnevo.evaluations.ui.ExpandListView;

import java.util.ArrayList;

public class AwardwinningWorksItemAdapter extends MRBaseAdapter<PrizeItemBean> {

    /**
     * Stays null when the no-argument constructor is used, and that null is then sent as the
     * eventName extra.
     */
    private String _eventName;

    public AwardwinningWorksItemAdapter() {
    }

    public AwardwinningWorksItemAdapter(String eventName) {
        _eventName = eventName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When _needShowEmptyView is set, the base class supplies the row and none of the holder
        // logic runs.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }

        ViewHolder holder = null;

        if (checkVeiwNull(convertView)) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_event_awardwinningworks, parent, false);
            // The holder, the nested adapter and the click listener are created only when a row is
            // inflated; recycled rows keep all three and only rebind data below.
            holder = new ViewHolder();

            holder.awardwinningworks_result = (TextView) convertView
                    .findViewById(R.id.awardwinningworks_result);
            holder.awardwinningworks_num = (TextView) convertView
                    .findViewById(R.id.awardwinningworks_num);
            ExpandListView listView = (ExpandListView) convertView.findViewById(R.id.listView);
            holder.adapter = new AwardwinningPrizeUserAdapter();
            listView.setAdapter(holder.adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the item from the nested list's own adapter through parent, so the
                    // click follows whatever users are currently bound to this recycled row, not
                    // the outer position.
                    PrizeUserItemBean item = (PrizeUserItemBean) parent.getItemAtPosition(position);
                    if (item == null)
                        return;

                    Context context = parent.getContext();
                    Intent intent = new Intent(context, EventThoughtsActivity.class);
                    intent.putExtra("eventName", _eventName);
                    intent.putExtra("feelId", item.getId());
                    // The same fixed value is sent with every click from this adapter.
                    intent.putExtra("fromType", 1001);
                    context.startActivity(intent);
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PrizeItemBean item = getItem(position);
        if (item != null) {


            holder.awardwinningworks_result.setText(item.getResult());

            ArrayList<PrizeUserItemBean> userList = item.getUsersList();

            // A null list shows "(0" plus the suffix character; otherwise the user count is
            // formatted the same way, e.g. five users gives "(5" plus the suffix and ")".
            holder.awardwinningworks_num.setText(userList == null ?
                    "(0\u540d)" : String.format("(%d\u540d)", userList.size()));

            // Passes the same list that was counted above, so the count and the nested rows stay
            // in step.
            holder.adapter.setData(item.getUsersList());
        }

        return convertView;
    }

    /**
     * An id of 0 or empty data returns at once. The search stops at the first user with a matching
     * id across all prizes; hasFound carries the inner break out to the outer loop, so
     * notifyDataSetChanged runs at most once and only on a hit. Redrawing the outer rows calls
     * setData again, which passes the changed user objects to the nested adapters.
     */
    public void updateStatue(int mFeelId, int num, int setGood) {
        if (mFeelId == 0 || _data == null || _data.size() == 0)
            return;

        for (PrizeItemBean prizeItemBean : _data) {
            if (prizeItemBean == null)
                continue;

            boolean hasFound = false;
            ArrayList<PrizeUserItemBean> users = prizeItemBean.getUsersList();
            if (users != null && users.size() > 0) {
                for (PrizeUserItemBean user : users) {
                    if (user == null)
                        continue;

                    if (user.getId() == mFeelId) {
                        user.setGood(num);
                        user.addLook(1);
                        user.setIsGood(setGood);
                        hasFound = true;
                        break;
                    }
                }
            }

            if (hasFound) {
                notifyDataSetChanged();
                break;
            }
        }
    }

    class ViewHolder {

        TextView awardwinningworks_result, awardwinningworks_num;
        AwardwinningPrizeUserAdapter adapter;

    }
}
