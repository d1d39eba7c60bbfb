/*
 * Lists the winners of one prize as plain text rows showing user name, school name and class
 * display. The three TextViews are kept in a ViewHolder tag, so recycled rows skip findViewById.
 * AwardsItemAdapter nests one of these per prize row and fills it through setData.
 */
package com.pelnevo.evaluations.activity.event.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.PrizeUserItemBean;

public class PrizeUserItemAdapter extends MRBaseAdapter<PrizeUserItemBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Tests convertView for null directly, without the checkVeiwNull and empty-view paths the
        // other adapters use.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_event_prizeuser, parent, false);
            holder = new ViewHolder();

            holder.prize_name = (TextView) convertView.findViewById(R.id.prize_name);
            holder.prize_classname = (TextView) convertView
                    .findViewById(R.id.prize_classname);
            holder.prize_gradesname = (TextView) convertView
                    .findViewById(R.id.prize_gradesname);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        PrizeUserItemBean item = getItem(position);
        // A null item returns the row unbound, so a recycled row keeps the text of whatever item
        // it last showed.
        if (item == null)
            return convertView;

        holder.prize_name.setText(item.getUserName());
        holder.prize_classname.setText(item.getSchoolName());
        holder.prize_gradesname.setText(item.getClassDisplay());

        return convertView;
    }

    class ViewHolder {

        TextView prize_name, prize_classname, prize_gradesname;

    }
}
