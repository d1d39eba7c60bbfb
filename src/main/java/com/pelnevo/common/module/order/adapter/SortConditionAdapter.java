/*
 * Lists sort options, each drawn by a TitleRowView, and tracks the current option by its sort id
 * in _currentId. Callers change the selection by id with setCurrentId or by row position with
 * updateCurrenetId. Both refresh the list, so every visible row is redrawn against the new id.
 */
package com.pelnevo.common.module.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnevo.common.R;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;
import com.pelnevo.common.module.base.widget.SortConditionItem;
import com.pelnevo.common.module.base.widget.TitleRowView;

import java.util.ArrayList;

public class SortConditionAdapter extends MRBaseAdapter<SortConditionItem> {

    /**
     * Holds a sort id, not a row position. It is public, so a direct write skips the refresh that
     * the setters trigger.
     */
    public int _currentId = 0;

    public SortConditionAdapter() {
        super();
    }

    /**
     * Keeps the caller's list itself as _data, without copying it.
     */
    public SortConditionAdapter(int currentId, ArrayList<SortConditionItem> sortItemList) {
        _currentId = currentId;
        _data = sortItemList;
    }

    public void setCurrentId(int currentId) {
        _currentId = currentId;
        notifyDataSetChanged();
    }

    public void updateCurrenetId(int position) {
        SortConditionItem item = getItem(position);
        // When getItem returns null, the selection stays as it was and no refresh happens.
        if (item != null) {
            _currentId = item.getSortId();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // While the base class's empty-view flag is set, the base class draws the row.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        TitleRowView view = null;
        if (checkVeiwNull(convertView)) {
            // The layout's root must be a TitleRowView, or this cast throws ClassCastException.
            view = (TitleRowView) LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_bookstroe_sortcondition, parent, false);
        } else {
            view = (TitleRowView) convertView;
        }
        view.showSortCondition(getItem(position), _currentId);
        return view;
    }
}
