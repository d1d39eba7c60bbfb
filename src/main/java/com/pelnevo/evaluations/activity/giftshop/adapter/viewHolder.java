/*
 * Holds the views of one gift row so a list adapter can bind data without looking them up again.
 */
package com.pelnevo.evaluations.activity.giftshop.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class viewHolder {
    public LinearLayout ly;
    public ImageView img_gift;
    public TextView txt_gift_name;
    public TextView txt_gift_score;
    public Button btn_gift;
}
