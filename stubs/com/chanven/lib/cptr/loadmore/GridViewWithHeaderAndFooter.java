// Stand-in for com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter (CommonPullToRefresh
// library): a GridView with full-width header rows above the items and footer rows below them
// (the pull-to-refresh frame puts its load-more footer there). The adapter set on it is wrapped;
// as in the library, an item click listener gets the item's position in the app's own adapter
// (the header cells not counted), and taps on header cells do not reach it.
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Adds full-width header rows above the grid's items and footer rows below them by wrapping the
 * adapter set on it. Each such row puts the view, measured to the grid's content width, in the
 * row's first cell and blank fillers of the same height in the other cells. The items' last row is
 * padded with blank cells so that footers start on a row of their own.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final ArrayList<RowBox> mHeaders = new ArrayList<>();
    private final ArrayList<RowBox> mFooters = new ArrayList<>();
    private HeaderFooterAdapter mAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                int item = position - mHeaders.size() * columns();
                if (item >= 0) {
                    listener.onItemClick(parent, view, item, id);
                }
            }
        });
    }

    public void addHeaderView(View v) {
        mHeaders.add(new RowBox(v));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View v) {
        mFooters.add(new RowBox(v));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.release();
        }
        mAdapter = adapter == null ? null : new HeaderFooterAdapter(adapter);
        super.setAdapter(mAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int columns = columns();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Header, filler and footer cells depend on the column count.
        if (columns != columns() && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private int columns() {
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    private int contentWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Holds one header or footer view in the row's first cell, measured to the grid's full width.
     */
    private class RowBox extends FrameLayout {

        RowBox(View view) {
            super(view.getContext());
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = contentWidth();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Fills the other cells of a header or footer row, as tall as the row's box.
     */
    private static class RowFiller extends View {
        private final View mBox;

        RowFiller(Context context, View box) {
            super(context);
            mBox = box;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mBox == null ? 0 : mBox.getMeasuredHeight());
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter mReal;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderFooterAdapter(ListAdapter real) {
            mReal = real;
            mReal.registerDataSetObserver(mObserver);
        }

        void release() {
            mReal.unregisterDataSetObserver(mObserver);
        }

        private int headerCells() {
            return mHeaders.size() * columns();
        }

        /** The items, with the last row filled up so the footers start on a row of their own. */
        private int itemCells() {
            int columns = columns();
            return (mReal.getCount() + columns - 1) / columns * columns;
        }

        /** The item index of a grid position, or -1 for a header, filler or footer cell. */
        private int itemIndex(int position) {
            int index = position - headerCells();
            return index >= 0 && index < mReal.getCount() ? index : -1;
        }

        @Override
        public int getCount() {
            return headerCells() + itemCells() + mFooters.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            int index = itemIndex(position);
            return index < 0 ? null : mReal.getItem(index);
        }

        @Override
        public long getItemId(int position) {
            int index = itemIndex(position);
            return index < 0 ? -1 : mReal.getItemId(index);
        }

        @Override
        public boolean hasStableIds() {
            return mReal.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mReal.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int index = itemIndex(position);
            return index < 0 ? ITEM_VIEW_TYPE_IGNORE : mReal.getItemViewType(index);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int index = itemIndex(position);
            return index >= 0 && mReal.isEnabled(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int columns = columns();
            int headerCells = headerCells();
            if (position < headerCells) {
                return rowCell(mHeaders.get(position / columns), position % columns);
            }
            int index = position - headerCells;
            if (index < mReal.getCount()) {
                return mReal.getView(index, convertView, parent);
            }
            if (index < itemCells()) {
                return new RowFiller(getContext(), null);
            }
            int footer = index - itemCells();
            return rowCell(mFooters.get(footer / columns), footer % columns);
        }

        private View rowCell(RowBox box, int column) {
            return column == 0 ? box : new RowFiller(getContext(), box);
        }
    }
}
