/*
 * Shows SortBean categories as coloured tags, each a title on a rounded background whose text and
 * fill colours come from five paired palettes. The palette depends only on the cell's position,
 * following a pattern that repeats every 8 cells. Clicks go to an optional listener with the bound
 * position.
 */
package com.pelnevo.evaluations.ximalaya.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.utils.DensityUtils;
import com.pelnevo.evaluations.ximalaya.bean.SortBean;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Held by reference, not copied. The caller's later changes appear after a notify.
     */
    private List<SortBean> mData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Internal keys that only select a colour pair in updateColor.
     */
    private static final int COLOR_TYPE_RED = 1;
    private static final int COLOR_TYPE_GREEN = 2;
    private static final int COLOR_TYPE_ORANGE = 3;
    private static final int COLOR_TYPE_BLUE = 4;
    private static final int COLOR_TYPE_PURPLE = 5;

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
        }
    }

    public CategoryAdapter(Context context, List<SortBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xmly_grid_item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SortBean item = mData.get(position);
        holder.titleView.setText(item.getSortName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a listener is set.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        // Positions 0 to 7 map to red, green, orange, blue, blue, purple, green, orange, and then
        // the pattern repeats. For example, position 13 gives 13 % 8 = 5, which is purple, and
        // position 9 gives 1, which is green. Every remainder is covered, so each bind repaints a
        // recycled holder instead of keeping its old colours.
        switch (position % 8) {
            case 0:
                updateColor(COLOR_TYPE_RED, holder.titleView);
                break;
            case 1:
            case 6:
                updateColor(COLOR_TYPE_GREEN, holder.titleView);
                break;
            case 2:
            case 7:
                updateColor(COLOR_TYPE_ORANGE, holder.titleView);
                break;
            case 3:
            case 4:
                updateColor(COLOR_TYPE_BLUE, holder.titleView);
                break;
            case 5:
                updateColor(COLOR_TYPE_PURPLE, holder.titleView);
                break;

        }
    }

    /**
     * Each call builds a new GradientDrawable, sets the paired text and fill colours, then rounds
     * the corners to 5dp converted to pixels by DensityUtils.dp2px.
     */
    private void updateColor(int colorType, TextView textView) {
        Resources resources = mContext.getResources();
        GradientDrawable gradientDrawable = new GradientDrawable();
        switch (colorType) {
            case COLOR_TYPE_RED:
                textView.setTextColor(resources.getColor(R.color.xmly_catory_text_red));
                gradientDrawable.setColor(resources.getColor(R.color.xmly_catory_bg_red));
                break;
            case COLOR_TYPE_GREEN:
                textView.setTextColor(resources.getColor(R.color.xmly_catory_text_green));
                gradientDrawable.setColor(resources.getColor(R.color.xmly_catory_bg_green));
                break;
            case COLOR_TYPE_ORANGE:
                textView.setTextColor(resources.getColor(R.color.xmly_catory_text_orange));
                gradientDrawable.setColor(resources.getColor(R.color.xmly_catory_bg_orange));
                break;
            case COLOR_TYPE_BLUE:
                textView.setTextColor(resources.getColor(R.color.xmly_catory_text_blue));
                gradientDrawable.setColor(resources.getColor(R.color.xmly_catory_bg_blue));
                break;
            case COLOR_TYPE_PURPLE:
                textView.setTextColor(resources.getColor(R.color.xmly_catory_text_purple));
                gradientDrawable.setColor(resources.getColor(R.color.xmly_catory_bg_purple));
                break;
        }
        // The radius and background are applied after the switch, so an unmatched colorType still
        // replaces the background but leaves the text colour unchanged and the fill unset.
        gradientDrawable.setCornerRadius(DensityUtils.dp2px(mContext, 5.0F));
        textView.setBackground(gradientDrawable);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }

}
