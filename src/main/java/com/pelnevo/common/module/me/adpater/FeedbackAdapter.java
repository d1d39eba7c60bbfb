/*
 * Binds each FeedBackBean to a row that contains both an admin bubble and a user bubble. The
 * bean's type decides which one is shown and which is hidden. The adapter reads directly from the
 * list passed to its constructor, so callers change that list and then call the notify methods.
 */
package com.pelnevo.common.module.me.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.R;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.module.me.bean.FeedBackBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {
    private List<FeedBackBean> mData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    
    public FeedbackAdapter(Context context, List<FeedBackBean> data) {
        this.mContext = context;
        // Keeps a reference to the caller's list without copying it, so getItemCount and binding
        // always see its current contents.
        this.mData = data;
    }

    @Override
    public FeedbackAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.me_item_feedback, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final FeedbackAdapter.ViewHolder viewHolder,  int position) {
        final FeedBackBean data = mData.get(position);
        // Type 1 is an admin reply. Any other value, including the 0 set for a local post, is
        // shown on the user side.
        if(data.getType() == 1){
            //管理员回复
            viewHolder.ll_admin.setVisibility(View.VISIBLE);
            viewHolder.ll_user.setVisibility(View.GONE);
            viewHolder.tv_admin_msg.setText(data.getContent());
            Glide.with(mContext)
                    .load("")
                    .asBitmap()
                    .placeholder(R.mipmap.ic_launcher)
                    .fitCenter()
                    .into(viewHolder.iv_admin_head);
        }else{
            //用户发表内容
            viewHolder.ll_admin.setVisibility(View.GONE);
            viewHolder.ll_user.setVisibility(View.VISIBLE);
            viewHolder.tv_user_msg.setText(data.getContent());
            // A new UserSP is created on every bind. Every user row shows the current head URL
            // rather than an avatar stored with the message.
            UserSP userSP = new UserSP(mContext);
            String headUrl = userSP.getHeadUrl();
            Glide.with(mContext)
                    .load(headUrl)
                    .asBitmap()
                    .placeholder(R.drawable.img_photo_def)
                    .fitCenter()
                    .into(viewHolder.iv_user_head);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Looks up both bubbles once per inflated row, so binding only toggles and fills them.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_admin_msg;
        TextView tv_user_msg;
        CircleImageView iv_admin_head;
        CircleImageView iv_user_head;
        ViewGroup ll_admin;
        ViewGroup ll_user;
        
        public ViewHolder(View itemView) {
            super(itemView);
            ll_admin = (ViewGroup) itemView.findViewById(R.id.ly_admin);
            ll_user = (ViewGroup) itemView.findViewById(R.id.ly_user);
            tv_admin_msg = (TextView) itemView.findViewById(R.id.tv_admin_message);
            tv_user_msg = (TextView) itemView.findViewById(R.id.tv_user_message);
            iv_admin_head = (CircleImageView) itemView.findViewById(R.id.iv_admin_head);
            iv_user_head = (CircleImageView) itemView.findViewById(R.id.iv_user_head);
            
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
