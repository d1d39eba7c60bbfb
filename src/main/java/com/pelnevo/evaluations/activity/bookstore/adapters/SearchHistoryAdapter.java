/*
 * Binds saved search-history entries to list rows, showing each entry's text and wiring its delete
 * icon so that a tap removes the entry from SearchHistoryDB by its ID and from the adapter's list,
 * then redraws. When the base adapter is in empty-view mode, the superclass builds the row
 * instead.
 */
package com.pelnevo.evaluations.activity.bookstore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevo.common.module.bookstore.bean.SearchHistoryBean;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.db.SearchHistoryDB;

import java.util.ArrayList;

public class SearchHistoryAdapter extends MRBaseAdapter<SearchHistoryBean> {


    public SearchHistoryAdapter(ArrayList<SearchHistoryBean> data) {
        _data = data;
    }

    public SearchHistoryAdapter() {

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // While the base adapter flags the empty state, its view is returned and no history row is
        // inflated.
        if (_needShowEmptyView) {
            return super.getView(position, convertView,
                    parent);
        }

        Holder holder = null;

        // A row is inflated and its Holder stored as the tag only when checkVeiwNull returns true;
        // otherwise the recycled row's Holder is reused, which skips the findViewById lookups.
        if (checkVeiwNull(convertView)) {
            holder = new Holder();
            convertView = LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.item_searchhistory, parent,
                    false);
            holder.iv_delete=(ImageView)convertView.findViewById(R.id.iv_delete);
            holder.title=(TextView)convertView.findViewById(R.id.title);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        final SearchHistoryBean historyBean = getItem(position);
        holder.title.setText(historyBean.getTXT());

        // A new listener is set on every bind, so a recycled row's delete icon acts on the entry
        // it now shows.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage is deleted first, then the in-memory list, so the two stay in step
                // before notifyDataSetChanged redraws without the row.
                SearchHistoryDB.getSearchHistoryDB(parent.getContext()).deleteOne(historyBean.getID());
                getData().remove(historyBean);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    class Holder {

        TextView title;
        ImageView iv_delete;
    }
}
