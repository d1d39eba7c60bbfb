/*
 * Binds event category items to EventItemView rows inflated from item_event_category, reusing
 * convertView unless checkVeiwNull rejects it, and hands rows to the base class when
 * _needShowEmptyView is set.
 */
package com.pelnevo.evaluations.activity.event.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.EventItemBean;
import com.pelnevo.evaluations.ui.sys.EventItemView;

public class EventItemAdapter extends MRBaseAdapter<EventItemBean>{
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }

        EventItemView view;

        if (checkVeiwNull(convertView)) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = (EventItemView) inflater.inflate(R.layout.item_event_category, parent, false);
        } else {
            view = (EventItemView) convertView;
        }

        EventItemBean item = getItem(position);
        // Called without a null check, so showEventItemView receives whatever getItem returns for
        // this position.
        view.showEventItemView(item);

        return view;
    }

}
