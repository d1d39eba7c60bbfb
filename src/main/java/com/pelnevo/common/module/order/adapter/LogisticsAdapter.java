/*
 * Renders a shipment tracking timeline from maps holding "context" and "time" strings. The first
 * row is highlighted with its own icon and the color_fa6c51 text color, and its vertical line
 * starts 25dp below the top. Every other row gets the second icon, gray text and a line from the
 * very top. Because rows are recycled, both branches set the line's layout params, the icon and
 * the colors on every bind.
 */
package com.pelnevo.common.module.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevo.common.R;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;
import com.pelnevo.common.utils.DensityUtils;

import java.util.HashMap;

public class LogisticsAdapter extends MRBaseAdapter<HashMap> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the base adapter's empty-view flag is set, its view is returned instead of a
        // timeline row.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        Holder holder;
        // checkVeiwNull decides whether to inflate; otherwise the Holder stored in the tag is
        // reused.
        if (checkVeiwNull(convertView)) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext())
                                       .inflate(R.layout.order_item_logistics, parent, false);
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.txt_left_line = convertView.findViewById(R.id.txt_left_line);
            holder.txt_context = (TextView) convertView.findViewById(R.id.txt_context);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.leftSpace = (RelativeLayout) convertView.findViewById(R.id.leftSpace);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        HashMap hashMap = this._data.get(position);

        if (position == 0) {
            // The line is 2dp wide, fills the row height and is centered horizontally. Its 25dp
            // top margin keeps it from reaching the top edge of the first row.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(parent.getContext(), 2), RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, DensityUtils.dp2px(parent.getContext(), 25), 0, 0);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.txt_left_line.setLayoutParams(params);

            holder.img_icon.setImageResource(R.drawable.icon_shipping_info);
            holder.txt_context.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));
            holder.txt_time.setTextColor(parent.getContext().getResources().getColor(R.color.color_fa6c51));
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(parent.getContext(), 2), RelativeLayout.LayoutParams.MATCH_PARENT);
            // Zero margins are set explicitly so that a view last used as the first row loses its
            // 25dp offset when reused lower in the list.
            params.setMargins(0, 0, 0, 0);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.txt_left_line.setLayoutParams(params);
            holder.img_icon.setImageResource(R.drawable.icon_shipping_info2);
            holder.txt_context.setTextColor(parent.getContext().getResources().getColor(R.color.gray));
            holder.txt_time.setTextColor(parent.getContext().getResources().getColor(R.color.gray));
        }
        // Both keys must be present, since toString on a missing entry throws.
        holder.txt_context.setText(hashMap.get("context").toString());
        holder.txt_time.setText(hashMap.get("time").toString());

        return convertView;
    }

    /**
     * Holds the timeline row's child views between binds.
     */
    class Holder {
        ImageView img_icon;
        View txt_left_line;
        TextView txt_context;
        TextView txt_time;
        RelativeLayout leftSpace;
    }
}
