/*
 * Base list adapter that holds an ArrayList and an optional MREmptyView. Each mutator recomputes
 * whether the list is empty and calls notifyDataSetChanged. While the empty flag is set, getCount
 * reports one row and getView returns the empty view, sized to the configured height or the
 * parent's height. Otherwise the base getView returns null.
 */
package com.pelnevo.common.module.base.adpater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelnevo.common.module.base.widget.MREmptyView;

import java.util.ArrayList;

public class MRBaseAdapter<V> extends BaseAdapter {


    protected MREmptyView _emptyView;
    protected ArrayList<V> _data;
    /**
     * True only when the list is null or empty and an empty view was already set, so setEmptyView
     * must be called before the data calls for the empty view to appear.
     */
    protected boolean _needShowEmptyView;

    /**
     * A value of 0 or less means getView uses the parent's current height instead.
     */
    private int _parentHeight = 0;

    public void setEmptyView(MREmptyView _emptyView) {
        this._emptyView = _emptyView;
    }

    public void setData(ArrayList<V> data) {
        // The caller's list is kept by reference, not copied; setData(emptyList) before
        // setEmptyView leaves the flag false and getCount at 0.
        _data = data;
        if (_data == null || _data.size() == 0) {
            _needShowEmptyView = _emptyView != null;
        } else {
            _needShowEmptyView = false;
        }
        notifyDataSetChanged();
    }


    public void removeData(V item) {
        if (item == null || _data == null || _data.size() == 0) {
            return;
        }

        // remove(Object) drops only the first equal element.
        _data.remove(item);
        if (_data == null || _data.size() == 0) {
            _needShowEmptyView = _emptyView != null;
        } else {
            _needShowEmptyView = false;
        }
        notifyDataSetChanged();

    }

    public void removeData(ArrayList<V> items) {
        if (items == null || _data == null || _data.size() == 0) {
            return;
        }

        // removeAll drops every element equal to any element of items, including duplicates.
        _data.removeAll(items);
        if (_data == null || _data.size() == 0) {
            _needShowEmptyView = _emptyView != null;
        } else {
            _needShowEmptyView = false;
        }
        notifyDataSetChanged();

    }

    public void appendData(ArrayList<V> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        if (_data == null) {
            // The caller's list is adopted directly, so later appends and removals also change
            // that list.
            _data = data;
        } else {
            _data.addAll(data);
        }

        if (_data == null || _data.size() == 0) {
            _needShowEmptyView = _emptyView != null;
        } else {
            _needShowEmptyView = false;
        }
        notifyDataSetChanged();
    }


    public void appendData(V item) {
        if (item == null) {
            return;
        }

        if (_data == null) {
            _data = new ArrayList<V>();
        }

        _data.add(item);

        if (_data == null || _data.size() == 0) {
            _needShowEmptyView = _emptyView != null;
        } else {
            _needShowEmptyView = false;
        }
        notifyDataSetChanged();
    }

    /**
     * True when the given view is null or the empty view, meaning it cannot be reused as a data
     * row.
     */
    public boolean checkVeiwNull(View src) {
        return src == null || src instanceof MREmptyView;
    }



    public ArrayList<V> getData() {
        return _data;
    }

    @Override
    public int getCount() {
        int size =  _data == null ? 0 : _data.size();
        // The empty view takes exactly one row: with an empty list and an empty view set, this
        // returns 1 while getRealCount returns 0.
        return _needShowEmptyView ? 1 : size;
    }

    public int getRealCount() {
        return _data == null ? 0 : _data.size();
    }

    @Override
    public V getItem(int position) {

        // Returns null for out-of-range positions, including position 0 while only the empty view
        // is shown.
        if (_data == null || _data.size() == 0 || position < 0 || position >= _data.size()) {
            return null;
        }

        return _data.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    public void setParentHeight(int parentHeight) {
        _parentHeight = parentHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (_needShowEmptyView && _emptyView != null) {

            _emptyView.setMinimumHeight(_parentHeight <= 0 ? parent.getHeight() : _parentHeight);

            return _emptyView;
        }

        return null;
    }


    /**
     * Clears and drops the list, which empties a list the caller shared; it neither recomputes the
     * empty flag nor notifies observers.
     */
    public void destory() {
        if (_data != null) {
            _data.clear();
            _data = null;
        }
    }

}
