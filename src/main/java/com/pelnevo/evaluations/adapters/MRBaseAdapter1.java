/*
 * Follows the same data and empty-view logic as MRBaseAdapter, but with MREmptyView1. getView also
 * writes emptyName into the empty view's tv_name text. Each mutator recomputes _needShowEmptyView
 * from the list size and whether an empty view is set, then calls notifyDataSetChanged. While the
 * flag is set, the list shows one row holding the empty view; otherwise getView returns null, so
 * subclasses provide the data rows.
 */
package com.pelnevo.evaluations.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.ui.sys.MREmptyView1;

import java.util.ArrayList;

public class MRBaseAdapter1<V> extends BaseAdapter {
    protected ArrayList<V> _data;
    /**
     * Derived from the list size and the presence of an empty view; it changes only inside the
     * data mutators.
     */
    protected boolean _needShowEmptyView;
    /**
     * Zero means not set; the empty view then takes the container's height.
     */
    private int _parentHeight = 0;
    /**
     * Read on every getView call, so a new name shows the next time the empty row is drawn; it
     * starts out blank.
     */
    public String emptyName = "";
    protected MREmptyView1 _emptyView;

    public void setEmptyName(String emptyName) {
        this.emptyName = emptyName;
    }

    public void setEmptyView(MREmptyView1 emptyView) {
        _emptyView = emptyView;
    }

    /**
     * Stores the caller's list by reference. A null or empty list shows the empty row only if an
     * empty view was set beforehand.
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

        // Removes only the first element equal to info under equals.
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
        // Removes every element that equals any element of info.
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

        // Adopts the caller's list when none is held yet, otherwise copies the elements in.
        // Nothing happens for null or empty input.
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
        // The list is created on first use so single items can be added to an unset adapter.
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
     * Treats a recycled empty view the same as no view, so subclasses inflate a proper row
     * instead.
     */
    public boolean checkVeiwNull(View convertView) {
        return convertView == null || convertView instanceof MREmptyView1;
    }

    public ArrayList<V> getData() {
        return _data;
    }

    @Override
    public int getCount() {
        int count = _data == null ? 0 : _data.size();

        if (_needShowEmptyView) {
            // For example, zero items with the empty flag set reports 1, and four items report 4.
            count = 1;
        }
        return count;
    }

    /**
     * Actual number of items, never counting the empty row.
     */
    public int getRealCount() {
        return _data == null ? 0 : _data.size();
    }

    @Override
    public V getItem(int position) {
        // Returns null rather than throwing for any index outside the list, such as the empty
        // row's position 0.
        if (_data == null || _data.size() == 0 || position < 0 || position >= _data.size())
            return null;
        return _data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID equals the position, so IDs move when items are removed.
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
            // Uses the height from setParentHeight when positive, otherwise the container's
            // current height.
            _emptyView.setMinimumHeight(_parentHeight > 0 ? _parentHeight : container.getHeight());
            // Looked up on every call, and the null check lets the empty layout omit tv_name.
            TextView textView = (TextView) _emptyView.findViewById(R.id.tv_name);
            if (textView != null) {
                textView.setText(emptyName);
            }
            return _emptyView;
        }
        // Data rows come from subclass overrides of this method.
        return null;
    }

    /**
     * Empties the list in place, which also affects a list adopted from a caller. There is no
     * refresh, and the empty-view flag is unchanged.
     */
    public void destory() {
        if (_data != null) {
            _data.clear();
            _data = null;
        }
    }
}
