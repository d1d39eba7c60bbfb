/*
 * Backs a drop-down of saved logins with rows built in code, each holding a name area and a
 * fixed-width delete icon. The caller supplies the list in the constructor and an OnClicked
 * listener through setOnClicked. getView rebinds both tap handlers with the row's current
 * position, and taps are dropped while no listener is set.
 */
package com.pelnevo.evaluations.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevo.evaluations.beans.LoginInfoBean;

import java.util.List;

/**
 * 登录页记住的账号下拉列表：每行账号名和一个删除按钮。
 * 点账号回调 onItemSelected，点删除回调 onItemDelete。行在代码里创建。
 */
public class OptionsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held as given; a null list yields a count of 0, so no row is requested.
     */
    private List<LoginInfoBean> mData;
    private OnClicked mOnClicked;

    public interface OnClicked {
        void onItemSelected(int position);

        void onItemDelete(int position);
    }

    public OptionsAdapter(Context context, List<LoginInfoBean> data) {
        mContext = context;
        mData = data;
    }

    public void setOnClicked(OnClicked onClicked) {
        mOnClicked = onClicked;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public LoginInfoBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_name.setText(getItem(position).username);
        // Handlers are set on every bind, not only at creation, because a recycled row may now
        // stand for another position, which each handler captures.
        holder.txt_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClicked != null) {
                    mOnClicked.onItemSelected(position);
                }
            }
        });
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClicked != null) {
                    mOnClicked.onItemDelete(position);
                }
            }
        });
        return convertView;
    }

    private View createItemView(ViewHolder holder) {
        float density = mContext.getResources().getDisplayMetrics().density;
        int padding = (int) (15 * density);

        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // Rows are 44 dp tall, e.g. 88 px at density 2.0.
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (44 * density)));

        holder.txt_name = new TextView(mContext);
        holder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        holder.txt_name.setTextColor(Color.parseColor("#333333"));
        holder.txt_name.setGravity(Gravity.CENTER_VERTICAL);
        holder.txt_name.setSingleLine(true);
        holder.txt_name.setPadding(padding, 0, padding, 0);
        // Width 0 with weight 1 gives the name all the width left after the 44 dp delete area.
        item.addView(holder.txt_name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        holder.img_delete = new ImageView(mContext);
        holder.img_delete.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        holder.img_delete.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Padding of half the 15 dp value on every side, e.g. 15 px each at density 2.0, shrinks
        // the icon inside its 44 dp area.
        holder.img_delete.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        item.addView(holder.img_delete, new LinearLayout.LayoutParams((int) (44 * density), LinearLayout.LayoutParams.MATCH_PARENT));
        return item;
    }

    /**
     * Stored as the row's tag so that its two views are found without searching the hierarchy.
     */
    class ViewHolder {
        TextView txt_name;
        ImageView img_delete;
    }
}
