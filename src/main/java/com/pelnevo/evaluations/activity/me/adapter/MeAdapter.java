/*
 * Renders the menu rows from TitleRowItem entries: an icon, a title, an optional number badge and
 * an optional divider. Rows are reused on a plain null check, with a viewHolder kept in the tag.
 * updateIndexNumber changes a row's count in place and does not notify the list, so the badge only
 * changes on the next rebind.
 */
package com.pelnevo.evaluations.activity.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.TitleRowItem;

public class MeAdapter extends MRBaseAdapter<TitleRowItem> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        View view;

        if (convertView == null) {
            holder = new viewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, parent, false);

            holder.ly_item = (RelativeLayout) view.findViewById(R.id.ly_item);
            holder.img_icon = (ImageView) view.findViewById(R.id.img_icon);
            holder.iv_shop_cart_point = (ImageView) view.findViewById(R.id.iv_shop_cart_point);
            holder.txt_info = (TextView) view.findViewById(R.id.txt_info);
            holder.txt_number = (TextView) view.findViewById(R.id.txt_number);
            holder.line = (View) view.findViewById(R.id.line);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (viewHolder) view.getTag();
        }

        TitleRowItem bean = getItem(position);
        if (bean != null) {
            holder.img_icon.setImageResource(bean.getIcon());
            holder.txt_info.setText(bean.getTitle());
            int count = bean.getNumber();
            // Zero or negative counts hide the badge, and positive ones show it as text, e.g. 3
            // shows "3". The visibility is set in both branches because rows are recycled.
            if (count <= 0) {
                holder.txt_number.setVisibility(View.GONE);
            } else {
                holder.txt_number.setVisibility(View.VISIBLE);
                holder.txt_number.setText(count + "");
            }
            // The divider is shown only when isVisible is 1, and hidden for any other value.
            if(bean.isVisible == 1){
                holder.line.setVisibility(View.VISIBLE);
            }else{
                holder.line.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Does nothing when getItem returns null for the index. The caller must call
     * notifyDataSetChanged to redraw.
     */
    public void updateIndexNumber(int index, int number) {
        TitleRowItem bean = getItem(index);
        if (bean != null) {
            bean.setNumber(number);
        }
    }

    class viewHolder {
        private RelativeLayout ly_item;
        private ImageView img_icon;
        private ImageView iv_shop_cart_point;
        private TextView txt_info;
        private TextView txt_number;
        View line;
    }

}
