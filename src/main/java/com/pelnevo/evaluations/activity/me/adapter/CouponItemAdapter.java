/*
 * Renders coupon rows in a list, choosing one of four row layouts from each coupon's card type and
 * the adapter's type setting, then filling whichever views that layout contains. getItemViewType
 * picks the layout, and getView inflates it for a new row and keeps its child views in a
 * ViewHolder stored as the view's tag. Binding then branches on which views exist: a contentStr
 * view means an amount row, and its absence means a discount row. An optional status icon reflects
 * the coupon's state.
 */
package com.pelnevo.evaluations.activity.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.CouponItemBean;

public class CouponItemAdapter extends MRBaseAdapter<CouponItemBean> {

    /**
     * Only its sign matters: a positive value selects the two history layouts (view types 2 and
     * 3), while the default -1 selects types 0 and 1.
     */
    private int _type = -1;

    public CouponItemAdapter(){

    }

    public CouponItemAdapter(int type){
        _type = type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 through 3, so a recycled row is only
        // handed back to a row of the same layout.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        CouponItemBean couponItemBean = getItem(position);
        // A null item falls to the second branch. Example: card type 4 with _type 5 gives 2, and
        // with the default _type gives 0; any other card type gives 3 or 1.
        if(couponItemBean != null && couponItemBean.getCardType() == 4)
            return _type > 0 ? 2 : 0;
        else
            return _type > 0 ? 3 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(_needShowEmptyView) {
            // While the inherited empty-view flag is set, the base class supplies the row and no
            // coupon binding happens.
            return super.getView(position, convertView, parent);
        }else{
            ViewHolder holder;
            if(checkVeiwNull(convertView)){
                int type = getItemViewType(position);
                if(type == 0){
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon,parent,false);
                }else if(type == 1){
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_cut,parent,false);
                }else if(type == 2){
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_history,parent,false);
                }else{
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_cut_history,parent,false);
                }


                // contentStr and cardStatus are null-checked below because not every layout
                // provides them; cut, cutendtime and, on discount rows, cutpointtext are used
                // without checks.
                holder = new ViewHolder();
                holder.contentStr = (TextView) convertView.findViewById(R.id.contentStr);
                holder.cut = (TextView) convertView.findViewById(R.id.cut);
                holder.cutendtime = (TextView) convertView.findViewById(R.id.cutendtime);
                holder.cutpointtext = (TextView) convertView.findViewById(R.id.cutpointtext);
                holder.cardStatus = (ImageView) convertView.findViewById(R.id.cardStatus);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag() ;
            }

            CouponItemBean couponItemBean = getItem(position);
            if(couponItemBean != null){

                if(holder.contentStr != null){
                    holder.contentStr.setText(couponItemBean.getContentStr());
                    // Whole amounts drop the decimals: 12.0 shows as 12, while 12.5 has a fraction
                    // of 0.5 and shows as 12.50.
                    int cutInt = (int)couponItemBean.getCut();
                    if(couponItemBean.getCut() - cutInt > 0){
                        holder.cut.setText(String.format("%.2f",couponItemBean.getCut()));
                    }else{
                        holder.cut.setText(String.valueOf(cutInt));
                    }

                }else{
                    int cutInt = (int)couponItemBean.getDiscount();
                    // Discounts are capped at 10, and the cap is written back into the bean, so 12
                    // becomes 10 and then has no fraction, which hides the tenth digit.
                    if(cutInt >= 10){
                        cutInt = 10;
                        couponItemBean.setDiscount(cutInt);
                    }
                    holder.cut.setText(String.valueOf(cutInt));
                    // The fraction gives the tenth digit: 8.5 gives cutInt 8, then (0.5*10 +
                    // 0.001) truncates to 5 and shows .5, while 8.0 hides the view.
                    if(couponItemBean.getDiscount() - cutInt == 0){
                        holder.cutpointtext.setVisibility(View.GONE);
                    }else{
                        holder.cutpointtext.setVisibility(View.VISIBLE);
                        // small offset so floating point error doesn't drop the tenth digit
                        holder.cutpointtext.setText(String.format(".%d",(int)((couponItemBean.getDiscount() - cutInt)*10 + 0.001)));
                    }
                }

                if (holder.cardStatus != null) {
                    // States 1, 3 and 2 each show their own icon; any other state hides the icon,
                    // which also clears one left visible on a recycled row.
                    int cardStatus = couponItemBean.getState();
                    // 1 使用优惠券
                    if (cardStatus == 1) {
                        holder.cardStatus.setImageResource(R.drawable.icon_coupon_used);
                        holder.cardStatus.setVisibility(View.VISIBLE);
                    }
                    // 3 过期
                    else if (cardStatus == 3) {
                        holder.cardStatus.setImageResource(R.drawable.icon_coupon_expired);
                        holder.cardStatus.setVisibility(View.VISIBLE);
                    } else if (cardStatus == 2) {
                        holder.cardStatus.setImageResource(R.drawable.icon_coupon_disable);
                        holder.cardStatus.setVisibility(View.VISIBLE);
                    } else{
                        holder.cardStatus.setVisibility(View.GONE);
                    }
                }

                holder.cutendtime.setText(couponItemBean.getEndTimeStr());
            }

            return convertView;
        }
    }


    /**
     * Holds the child views of one inflated row in that view's tag, so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView contentStr;
        TextView cut;
        TextView cutpointtext;
        TextView cutendtime;
        ImageView cardStatus;
    }
}
