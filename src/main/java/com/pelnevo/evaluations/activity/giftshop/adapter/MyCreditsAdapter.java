/*
 * Renders each credit record as a row showing the signed credit amount, its detail text and its
 * creation time. Rows are recycled through a holder kept in the view's tag. When the base adapter
 * is in empty-view mode, the base class's view is returned instead.
 */
package com.pelnevo.evaluations.activity.giftshop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.CreditsBean;

public class MyCreditsAdapter extends MRBaseAdapter<CreditsBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // In empty-view mode the base class supplies the row before any record is read from the
        // data list.
        if (this._needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }

        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_my_credits, parent, false);
            holder.txt_credit = (TextView) convertView
                    .findViewById(R.id.txt_credit);
            holder.txt_name = (TextView) convertView
                    .findViewById(R.id.txt_name);
            holder.txt_time = (TextView) convertView
                    .findViewById(R.id.txt_time);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        CreditsBean bean = this._data.get(position);
        int credit = bean.getCredits();
        // Positive amounts get a plus sign and one color, while zero and negative amounts keep
        // their own sign and use the other color. For example, 5 shows "+5", 0 shows "0" and -3
        // shows "-3".
        if(credit > 0) {
            holder.txt_credit.setText("+" + credit);
            holder.txt_credit.setTextColor(parent.getContext().getResources().getColor(R.color.color_f3525e));
        } else {
            holder.txt_credit.setText(""+credit);
            holder.txt_credit.setTextColor(parent.getContext().getResources().getColor(R.color.default_green));
        }
        holder.txt_name.setText(bean.getCreditDetail());
        holder.txt_time.setText(bean.getCreateTimeStr());

        return convertView;
    }

    /**
     * Holds the three text views looked up once at inflation, so recycled rows skip the
     * findViewById calls.
     */
    class viewHolder {
        private TextView txt_credit;
        private TextView txt_name;
        private TextView txt_time;
    }
}
