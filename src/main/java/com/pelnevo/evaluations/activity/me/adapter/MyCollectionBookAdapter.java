/*
 * Renders each collected book as a MyCollectionBookItemView, inflating a view for a new row and
 * reusing the convert view otherwise. All field binding is left to the view's
 * showCollectionBookItemView.
 */
package com.pelnevo.evaluations.activity.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.MyCollectionBookBean;
import com.pelnevo.evaluations.ui.sys.MyCollectionBookItemView;

public class MyCollectionBookAdapter extends MRBaseAdapter<MyCollectionBookBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        if (convertView == null) {
            // The root of the layout must be a MyCollectionBookItemView, or this cast and the
            // recycled-view cast fail.
            view = (MyCollectionBookItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycollection_book, parent, false);
        } else {
            view = (MyCollectionBookItemView) convertView;
        }

        // bean is null when getItem returns null, and it is passed to the view unchecked.
        final MyCollectionBookBean bean = getItem(position);

        ((MyCollectionBookItemView) view).showCollectionBookItemView(bean);
        return view;
    }

}
