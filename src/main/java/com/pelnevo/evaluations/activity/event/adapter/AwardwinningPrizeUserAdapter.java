/*
 * Lists individual prize winners, each drawn by a WorksPrizeUserItemView inflated from a layout
 * chosen at construction. getView casts both new and recycled views straight to that type, so any
 * layout passed in must have a WorksPrizeUserItemView as its root. updateStatue finds a winner by
 * id in the backing data, changes its counters in place and redraws the list.
 */
package com.pelnevo.evaluations.activity.event.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.PrizeUserItemBean;
import com.pelnevo.evaluations.ui.sys.WorksPrizeUserItemView;

public class AwardwinningPrizeUserAdapter extends MRBaseAdapter<PrizeUserItemBean> {
    private int _itemLayoutRes = R.layout.item_event_worksprizeuser;

    public AwardwinningPrizeUserAdapter() {
        _itemLayoutRes = R.layout.item_event_worksprizeuser;

    }

    /**
     * Lets a caller swap the row layout, subject to the root-type requirement above.
     */
    public AwardwinningPrizeUserAdapter(int itemLayoutRes) {
        _itemLayoutRes = itemLayoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When _needShowEmptyView is set, the base class's getView builds the row instead.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }

        WorksPrizeUserItemView view;

        if (checkVeiwNull(convertView)) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = (WorksPrizeUserItemView) inflater.inflate(_itemLayoutRes, parent, false);
        } else {
            view = (WorksPrizeUserItemView) convertView;
        }

        PrizeUserItemBean item = getItem(position);
        if (item != null) {
            view.showPizeUserItemView(item);
        }

        return view;
    }

    /**
     * An id of 0 or empty data returns at once; only the first item with a matching id is changed,
     * and the list is redrawn only after a match.
     */
    public void updateStatue(int mFeelId, int num, int setGood) {
        if (mFeelId == 0 || _data == null || _data.size() == 0)
            return;

        for (PrizeUserItemBean item : _data) {
            if (item == null)
                continue;

            if (item.getId() == mFeelId) {
                item.setGood(num);
                item.addLook(1);
                item.setIsGood(setGood);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
