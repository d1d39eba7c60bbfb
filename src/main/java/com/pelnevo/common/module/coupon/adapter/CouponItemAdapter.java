/*
 * Binds a list of coupon beans to list rows, choosing one of three row layouts by coupon kind, and
 * the history version of each layout when the adapter is built with TYPE_HISTORY. getItemViewType
 * decides the kind. getView then inflates a row, or reuses one, and keeps its looked-up views in a
 * ViewHolder stored as the row's tag. Last, it fills the row from the bean's yuan amounts and
 * description text, and shows or hides the used or expired badge.
 */
package com.pelnevo.common.module.coupon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevo.common.R;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;
import com.pelnevo.common.module.coupon.bean.CouponItemBean;

public class CouponItemAdapter extends MRBaseAdapter<CouponItemBean> {
    // 优惠卷类型
    private static final int VIEW_TYPE_FULL_CUT = 0;
    /**
     * View-type numbers are not the bean's coupon-type numbers: bean discount (2) maps to view
     * type 1, and any coupon type other than full-cut or discount, including free post (1), maps
     * to view type 2.
     */
    private static final int VIEW_TYPE_DISCOUNT = 1;
    private static final int VIEW_TYPE_FREE_POST = 2;

    /**
     * Selects which layout family getView inflates; the no-argument constructor leaves it at 0,
     * which equals TYPE_COMMON.
     */
    private int _type;
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_HISTORY = 1;

    @Override
    public int getViewTypeCount() {
        // One view type per coupon kind, matching the three values getItemViewType returns for a
        // non-null item.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        CouponItemBean item = getItem(position);
        // A missing item yields -1, outside the 0 to 2 range; getView then falls into the
        // free-post layout branch and returns the row unfilled.
        if (item == null) {
            return -1;
        }

        if (item.getCouponType() == CouponItemBean.TYPE_FULL_CUT) {
            return VIEW_TYPE_FULL_CUT;
        } else if(item.getCouponType() == CouponItemBean.TYPE_DISCOUNT) {
            return VIEW_TYPE_DISCOUNT;
        } else {
            return VIEW_TYPE_FREE_POST;
        }
    }

    public CouponItemAdapter() {
    }

    public CouponItemAdapter(int type) {
        _type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the inherited _needShowEmptyView flag is set, the base adapter builds the row, and
        // none of the coupon binding below runs.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }

        int viewType = getItemViewType(position);
        ViewHolder holder;
        // When checkVeiwNull(convertView) is true, a fresh row is inflated for this view type and
        // layout family, and its views are looked up once and kept in the tag.
        if (checkVeiwNull(convertView)) {
            if (_type == TYPE_HISTORY) {
                if (viewType == VIEW_TYPE_FULL_CUT) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cpn_item_coupon_fullcut_history, parent, false);
                } else if (viewType == VIEW_TYPE_DISCOUNT) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cpn_item_coupon_discount_history, parent, false);
                } else {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cpn_item_coupon_freepost_history, parent, false);
                }
            } else {
                if (viewType == VIEW_TYPE_FULL_CUT) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cpn_item_coupon_fullcut, parent, false);
                } else if (viewType == VIEW_TYPE_DISCOUNT) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cpn_item_coupon_discount, parent, false);
                } else {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cpn_item_coupon_freepost, parent, false);
                }
            }

            holder = new ViewHolder();
            holder.contentStr = (TextView) convertView.findViewById(R.id.contentStr);
            holder.cut = (TextView) convertView.findViewById(R.id.cut);
            holder.cutendtime = (TextView) convertView.findViewById(R.id.cutendtime);
            holder.cutpointtext = (TextView) convertView.findViewById(R.id.cutpointtext);

            // 是否失效标记，布局中可能不存在
            holder.cardStatus = (ImageView) convertView.findViewById(R.id.cardStatus);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item is read only after the row exists, so a null item still returns an inflated,
        // tagged row.
        CouponItemBean item = getItem(position);
        if (item == null) {
            return convertView;
        }

        if (viewType == VIEW_TYPE_FULL_CUT) {
            holder.contentStr.setText(item.getContentDesc());
            // Whole yuan print without decimals, anything else with two: 1000 fen gives 10.0 and
            // prints "10", while 1050 fen gives 10.5, the fraction 0.5 is above zero, and it
            // prints "10.50".
            int amount = (int) item.getCouponAmountByYuan();
            if (item.getCouponAmountByYuan() - amount > 0) {
                holder.cut.setText(String.format("%.2f", item.getCouponAmountByYuan()));
            } else {
                holder.cut.setText(String.valueOf(amount));
            }
        } else if (viewType == VIEW_TYPE_DISCOUNT) {
            holder.contentStr.setText(item.getContentDesc());

            int discount = (int) item.getDiscountByUnit();
            // The clamp writes 10 back into the bean itself, after contentStr was already set, so
            // on a first bind the description keeps the original discount and only later binds of
            // the same bean see 10.
            if (discount >= 10) {
                // 折扣数超过10时直接显示不打折
                item.setDiscountByUnit(10);
            }

            // Discount rows hide this label; the other kinds leave it as the layout defines it.
            holder.cutpointtext.setVisibility(View.GONE);
            holder.cut.setText(""+item.getDiscountByUnit());
        } else {
            holder.contentStr.setText(item.getContentDesc());
            holder.cut.setText("免邮");
        }

        if (holder.cardStatus != null) {
            // A used coupon shows the used badge even when it is also past its end time; the
            // expired badge shows only for unused coupons.
            if (item.getIsUsed() == 1) {
                holder.cardStatus.setImageResource(R.drawable.icon_coupon_used);
                holder.cardStatus.setVisibility(View.VISIBLE);
            } else if (item.isOverdue()) {
                holder.cardStatus.setImageResource(R.drawable.icon_coupon_expired);
                holder.cardStatus.setVisibility(View.VISIBLE);
            } else {
                holder.cardStatus.setVisibility(View.GONE);
            }
        }
        // Every row kind shows the end time, reformatted by the bean to minutes precision.
        holder.cutendtime.setText(item.getOverdueTime());

        return convertView;
    }

    /**
     * Holds the views looked up at inflation so reused rows skip findViewById; cardStatus stays
     * null when the layout lacks that view, which the binding code checks before use.
     */
    class  ViewHolder{
        TextView contentStr;
        TextView cut;
        TextView cutendtime;
        TextView cutpointtext;
        ImageView cardStatus; // 已使用或已失效标记
    }
}
