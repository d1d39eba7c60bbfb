/*
 * List adapter that draws sort-condition entries as TitleRowView rows and keeps one selected sort
 * id in _currentId. Each row receives that id alongside its own item so it can show whether it is
 * the selected one. Changing the selection through setCurrentId or updateCurrenetId redraws the
 * list via notifyDataSetChanged.
 */
package com.pelnevo.evaluations.activity.bookstore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.SortConditionItem;
import com.pelnevo.evaluations.ui.TitleRowView;

import java.util.ArrayList;

/**
 * 分类adapter
 * 
 */
public class SortConditionAdapter extends MRBaseAdapter<SortConditionItem> {

	/**
	 * Holds a sort id, not a list position, and defaults to 0 until a caller sets one.
	 */
	public int _currentId = 0;

	public SortConditionAdapter() {
		super();
	}

	public SortConditionAdapter(int currentId, ArrayList<SortConditionItem> dataList) {
		super();
		this._currentId = currentId;
		this._data = dataList;
	}

	public void setCurrentId(int currentId) {
		this._currentId = currentId;
		this.notifyDataSetChanged();
	}

	/**
	 * Turns a tapped position into that item's sort id. If getItem gives null, the selection and
	 * the display stay as they were.
	 */
	public void  updateCurrenetId(int postion){
		SortConditionItem sortConditionItem=getItem(postion);
		if (sortConditionItem!=null){
			_currentId = sortConditionItem.getSortId();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (_needShowEmptyView) {
			convertView = super.getView(position, convertView, parent);
		} else {
			if (checkVeiwNull(convertView)) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookstroe_sortcondition,
						parent, false);
			}
			// The cast relies on the item layout's root being a TitleRowView.
			TitleRowView titleRowView = (TitleRowView) convertView;
			SortConditionItem sortConditionItem = getItem(position);
			titleRowView.showSortCondition(sortConditionItem, _currentId);
		}
		return convertView;
	}
}
