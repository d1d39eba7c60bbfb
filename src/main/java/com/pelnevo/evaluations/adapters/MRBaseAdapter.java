/*
 * Base list adapter that keeps an ArrayList and an optional empty view. Every mutator replaces or
 * edits the list, recomputes _needShowEmptyView and then calls notifyDataSetChanged. While that
 * flag is set, getCount reports one row and getView returns the empty view, stretched to the
 * parent height. Otherwise getView returns null, so subclasses override it to build data rows,
 * using checkVeiwNull to avoid reusing the empty view. setEmptyView should come before setData,
 * because the flag is only recomputed when the data changes.
 */
package com.pelnevo.evaluations.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.util.ArrayList;

public class MRBaseAdapter<V> extends BaseAdapter {
    protected ArrayList<V> _data;
    /**
     * True only when the list is null or empty and an empty view is set; setEmptyView alone does
     * not update it.
     */
    protected boolean _needShowEmptyView;
    /**
     * Zero means not set, and getView then uses the container's current height instead.
     */
    private int _parentHeight = 0;

    protected MREmptyView _emptyView;

    public void setEmptyView(MREmptyView emptyView) {
        _emptyView = emptyView;
    }

    /**
     * Keeps the caller's list itself, so later edits by the caller appear on the next refresh. For
     * example, setData on an empty list with an empty view set gives getCount 1.
     */
    public void setData(ArrayList<V> data) {
        _data = data;
        if (_data == null || _data.size() == 0) {
            if (_emptyView != null)
                _needShowEmptyView = true;
            else
                _needShowEmptyView = false;
        } else
            _needShowEmptyView = false;

        notifyDataSetChanged();
    }

    public void removeData(V info) {
        if (info == null || _data == null || _data.size() == 0)
            return;

        // ArrayList.remove(Object) drops only the first element equal to info.
        _data.remove(info);
        if (_data == null || _data.size() == 0) {
            if (_emptyView != null)
                _needShowEmptyView = true;
            else
                _needShowEmptyView = false;
        } else
            _needShowEmptyView = false;
        notifyDataSetChanged();
    }

    public void removeData(ArrayList<V> info) {
        if (info == null || _data == null || _data.size() == 0)
            return;
        // Removes every element equal to any element of info, including duplicates.
        _data.removeAll(info);
        if ( _data == null || _data.size() == 0) {
            if (_emptyView != null)
                _needShowEmptyView = true;
            else
                _needShowEmptyView = false;
        } else
            _needShowEmptyView = false;
        notifyDataSetChanged();
    }

    public void appendData(ArrayList<V> data) {
        if (data == null || data.size() == 0)
            return;

        // With no list yet, the caller's list is adopted as is; otherwise its elements are copied
        // in. Empty input returns without any refresh.
        if (_data == null)
            _data = data;
        else
            _data.addAll(data);

        if( _data == null || _data.size() == 0) {
            if (_emptyView != null)
                _needShowEmptyView = true;
            else
                _needShowEmptyView = false;
        } else
            _needShowEmptyView = false;

        notifyDataSetChanged();
    }

    public void appendData(V data) {
        if (data == null)
            return;
        // Creates the list lazily, so a single item can be added before any setData.
        if (_data == null)
            _data = new ArrayList<>();
        _data.add(data);

        if (_data == null || _data.size() == 0) {
            if (_emptyView != null)
                _needShowEmptyView = true;
            else
                _needShowEmptyView = false;
        } else
            _needShowEmptyView = false;

        notifyDataSetChanged();
    }

    /**
     * True when convertView cannot be reused as a data row: either there is none, or it is the
     * shared empty view.
     */
    public boolean checkVeiwNull(View convertView) {
        return convertView == null || convertView instanceof MREmptyView;
    }

    public ArrayList<V> getData() {
        return _data;
    }

    @Override
    public int getCount() {
        int count = _data == null ? 0 : _data.size();

        if (_needShowEmptyView) {
            // For example, no items with the empty view shown gives 1, and five items give 5.
            count = 1;
        }
        return count;
    }

    /**
     * Item count without the empty-view row.
     */
    public int getRealCount() {
        return _data == null ? 0 : _data.size();
    }

    @Override
    public V getItem(int position) {
        // Out-of-range positions return null instead of throwing, including position 0 of the
        // empty-view row.
        if (_data == null || _data.size() == 0 || position < 0 || position >= _data.size())
            return null;
        return _data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setParentHeight(int height) {
        _parentHeight = height;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup container) {
        if (_needShowEmptyView) {
            if (_emptyView == null)
                return null;
            // For example, setParentHeight(800) gives a minimum height of 800; without it, the
            // container's current height is used.
            _emptyView.setMinimumHeight(_parentHeight > 0 ? _parentHeight : container.getHeight());
            return _emptyView;
        }
        return null;
    }

    /**
     * Clears the list in place, which also empties a list adopted from a caller. The empty-view
     * flag is left as is and no refresh is sent.
     */
    public void destory() {
        if (_data != null) {
            _data.clear();
            _data = null;
        }
    }
}
