/*
 * Binds one gift line of an order detail list. Each HashMap in _data supplies the gift's image,
 * name, charge count and credit text, and tapping the row opens that gift's detail page. Row views
 * are inflated once and reused through the Holder in the view tag.
 */
package com.pelnevo.common.module.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.R;
import com.pelnevo.common.app.ActivityInterface;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;

import java.util.HashMap;

//订单详情礼品
public class GiftDetailOrderListItemAdapter extends MRBaseAdapter<HashMap> {

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_order_detail_listview, parent, false);
            holder.ly = (RelativeLayout) convertView.findViewById(R.id.ly);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.txt_score = (TextView) convertView.findViewById(R.id.txt_score);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        //整理数据
        HashMap map = _data.get(position);
        final String  GiftId;
        String GiftName;
        String GiftType;
        String GiftCredit;
        String ChargeNum;
        String ImageUrl;
        {
            // All six keys must be present, since a missing one gives null and toString fails;
            // values stay strings and are shown without formatting.
            GiftId = map.get("GiftId").toString();
            GiftName = map.get("GiftName").toString();
            GiftType = map.get("GiftType").toString();
            GiftCredit = map.get("GiftCredit").toString();
            ChargeNum = map.get("ChargeNum").toString();
            ImageUrl = map.get("ImageUrl").toString();
        }

        //设置数据
        //load img
        {
            Glide.with(parent.getContext()).load(ImageUrl)
                    .asBitmap().placeholder(R.drawable.img_def_loadimg).into(holder.img);
        }

        //text
        {
            holder.txt_name.setText(GiftName);
            // ChargeNum is shown as a count, e.g. "2" becomes "x2".
            holder.txt_number.setText("x" + ChargeNum);
            holder.txt_score.setText(GiftCredit);
        }

        //listener
        {
            // GiftId is parsed to an int only at click time, so a non-numeric id displays but
            // fails when the row is tapped; rebinding on each call keeps recycled rows pointing at
            // the right gift.
            holder.ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //礼品详情
                    ActivityInterface.startGiftDetailActivity(parent.getContext(), Integer.parseInt(GiftId));
                }
            });
        }

        return convertView;
    }

    class Holder {
        RelativeLayout ly;
        ImageView img;
        TextView txt_name;
        TextView txt_number;
        TextView txt_score;
    }
}
