/*
 * Shows a book's comments in a RecyclerView, binding each CommentBean from _data to one
 * book_comment_item row with avatar, colored name, time, text, like count and its replies drawn
 * inline as colored spans. Row listeners send name and avatar taps to a profile page and reply
 * taps to an input screen through ARouter, and turn like taps into an HTTP toggle that patches
 * both the row and the list entry. A long press on the user's own comment leads through two
 * dialogs to deleteComment, which on success posts the bean on EventBus and then calls removeData.
 * setData, appendData and removeData all work on _data and, unless they return early, recompute
 * _needShowEmptyView and call notifyDataSetChanged.
 */
package com.pelnevo.common.module.bookstore.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgr;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.module.base.widget.MREmptyView;
import com.pelnevo.common.module.bookstore.bean.CommentBean;
import com.pelnevo.common.module.bookstore.bean.CommentReplyBean;
import com.pelnevo.common.module.bookstore.bean.CommentResult;
import com.pelnevo.common.utils.T;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论及回复适配器
 */
public class BookCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData or appendData runs, and getItemCount reports 0 while it is null. setData
     * stores the caller's list reference, and appendData does too when this is null, so edits made
     * here also reach that caller's list.
     */
    private ArrayList<CommentBean> _data;//全部数据集
    private MREmptyView _emptyView;
    /**
     * Set true only when the list is null or empty and an empty view has already been given
     * through setEmptyView.
     */
    private boolean _needShowEmptyView;
    private CommentReplyAdapter adapter;

    private Context context;
    /**
     * bookId and comeFrom are sent only when deleting a top-level comment, not a reply.
     */
    private int bookId;
    private int comeFrom;
    private boolean isTeacher;

    /**
     * The context must be an Activity, because repostComment casts it to one to start the input
     * screen for a result.
     */
    public BookCommentAdapter(Context context, int bookId, int comeFrom, boolean isTeacher) {
        this.context = context;
        this.bookId = bookId;
        this.comeFrom = comeFrom;
        this.isTeacher = isTeacher;
    }

    /**
     * 官方推荐位置
     */
    private int _recommedLastIndex = 0;
    /**
     * 自定义最后的位置
     */
    private int _customLastIndex = 0;

    @Override
    public reViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Every view type inflates the same layout, so the values from getItemViewType change
        // holder pooling but not the row's look. The field keeps only the most recently inflated
        // row, and attachToRoot is false because RecyclerView adds the row itself.
        view = null;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_comment_item, parent, false);
        return new reViewHolder(view);
    }

    private View view;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        // The cast holds because onCreateViewHolder creates only reViewHolder instances.
        final reViewHolder holder = (reViewHolder) holder1;
        // The listeners below capture this bean and the position as it was at bind time.
        final CommentBean bean = _data.get(position);
        Glide.with(context)
                .load(bean.getPhotoUrl())
                .asBitmap()
                .placeholder(R.drawable.img_def_loadimg)
                .into(holder.imageHead);
        holder.userName.setText(bean.getRealName());
        // A positive userType gets the gold name color, and the same test stops the profile link
        // below.
        if (bean.getUserType() > 0) {
            holder.userName.setTextColor(Color.parseColor("#f4c353"));
        } else {
            holder.userName.setTextColor(Color.parseColor("#89c693"));
        }
        holder.publichTime.setText(bean.getCreateTimeStr());
        holder.content.setText(bean.getContent());
        // Appending "" turns the int into text, so the CharSequence overload of setText is called
        // instead of the one that takes a string resource id.
        holder.tvPraiseNum.setText(bean.getLikes() + "");

        //回复&点赞点击
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vId = v.getId();
                // Name and avatar taps open the personal page with the user id as a string, except
                // for positive userType, where the tap does nothing.
                if (vId == R.id.userName || vId == R.id.image_head) {//查看用户资料
                    if (bean.getUserType() > 0) {
                        return;
                    } else {
                        ARouter.getInstance().build("/personalpage/PersonalHomePage").withString("uid", bean.getUserId() + "").navigation();
                    }

                } else if (vId == R.id.ll_reply) {
                    repostComment(bean.getCommentId(), bean.getReplyId());

                } else if (vId == R.id.ll_praise) {
                    // The current flag picks the endpoint: a liked comment calls the cancel
                    // action, otherwise the add action. After a success with result 1, the icon,
                    // the shown count and the list entry are all updated, so a later rebind shows
                    // the same state.
                    final boolean isPraise = bean.isPraise(); //true--取消赞, false--点赞
                    Map<String, String> map = new HashMap<>();
                    map.put("commentId", String.valueOf(bean.getCommentId()));
                    new OkHttp3ClientMgr(context, isPraise ? ServerAction.CancelBookCommentLikes : ServerAction.AddBookCommentLikes, map,
                            new MyHandler() {
                                @Override
                                public void success(Message msg) {
                                    String info = msg.getData().getString("info");
                                    if (!TextUtils.isEmpty(info)) {
                                        CommentResult commentResult = new Gson().fromJson(info, new TypeToken<CommentResult>() {
                                        }.getType());
                                        // Any other result, or an empty info string, leaves the
                                        // row and the list untouched and shows nothing.
                                        if (commentResult.getResult() == 1) {
                                            T.showShort(context, commentResult.getMsg());
                                            if (isPraise) {
                                                holder.iv_praise.setImageResource(R.drawable.comment_praise);
                                                // Both the shown text and setLikes read bean's old
                                                // count before the list entry is written. For
                                                // example, a liked comment at 5 shows 4 after
                                                // cancelling and is stored as 4 and not liked.
                                                holder.tvPraiseNum.setText((bean.getLikes() - 1) + "");
                                                _data.get(position).setPraise(false);
                                                _data.get(position).setLikes(bean.getLikes() - 1);
                                            } else {
                                                holder.iv_praise.setImageResource(R.drawable.praised);
                                                holder.tvPraiseNum.setText((bean.getLikes() + 1) + "");
                                                _data.get(position).setPraise(true);
                                                _data.get(position).setLikes(bean.getLikes() + 1);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void failed(Message msg) {
                                    msg.getData().getString("info");
                                }
                            }, OkHttp3ClientMgr.TYPE_GET);
                }
            }
        };

        //长按点击
        holder.top.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The ownership test compares the comment's userId as a decimal string with the
                // stored uid. Other users' comments consume the long press with no menu, while for
                // the user's own comment it returns false after the menu is shown.
                if (bean != null && Integer.toString(bean.getUserId()).equals(new UserSP(context).getUid())) {    //自己的回复
                    // The one-item menu sends any pick to a confirm dialog, so the delete request
                    // goes out only from the confirm button.
                    new AlertDialog.Builder(context).setItems(new String[]{"删除评论"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SweetAlertDialog dialog1 = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            dialog1.setTitleText("提示");
                            dialog1.setContentText("确认删除该评论吗？");
                            dialog1.setCancelable(true);
                            dialog1.setCanceledOnTouchOutside(true);
                            dialog1.setCancelText("取消");
                            dialog1.setConfirmText("确定");
                            dialog1.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                            dialog1.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    deleteComment(bean);
                                }
                            });
                            dialog1.show();
                        }
                    }).show();
                    return false;
                }
                return true;
            }
        });


        // The like icon is set on every bind so a recycled holder doesn't keep the previous row's
        // icon.
        holder.iv_praise.setImageResource(bean.isPraise() ? R.drawable.praised : R.drawable.comment_praise);
        holder.ll_reply.setOnClickListener(clickListener);
        holder.ll_praise.setOnClickListener(clickListener);
        holder.userName.setOnClickListener(clickListener);
        holder.imageHead.setOnClickListener(clickListener);

        // Null or empty reply lists hide the block. Otherwise removeAllViews runs first because a
        // recycled holder still holds the reply rows of the comment it showed before, and new rows
        // would pile up under them.
        if (bean.getReplyList() == null || bean.getReplyList().size() <= 0) {
            holder.ll_reply_content.setVisibility(View.GONE);

        } else {
            holder.ll_reply_content.setVisibility(View.VISIBLE);
            holder.ll_reply_content.removeAllViews();
            for (int j = 0; j < bean.getReplyList().size(); j++) {
                // Each reply gets its own comment_reply_item view, inflated without a parent and
                // then added to the block.
                View view1 = View.inflate(context, R.layout.comment_reply_item, null);
                TextView tv_reply = (TextView) view1.findViewById(R.id.tv_reply);
                CommentReplyBean replyBean = bean.getReplyList().get(j);
                // The replier's name is gold for positive userType and green otherwise. The
                // replied-to name is always green, and "回复", "：" and the content are grey.
                ForegroundColorSpan nameSpan = new ForegroundColorSpan(Color.parseColor(replyBean.getUserType() > 0 ? "#f4c353" : "#69AD74"));
                ForegroundColorSpan replySpan = new ForegroundColorSpan(Color.parseColor("#69AD74"));
                ForegroundColorSpan contentSpan = new ForegroundColorSpan(Color.parseColor("#777777"));
                SpannableString spannableString;
                if (replyBean.getAtUserId() > 0) {
                    // The text is name + "回复" (2 chars) + replied-to name + "：" (1 char) +
                    // content. For example, "Li" replying to "Wang" with "ok" gives spans 0–2,
                    // 2–4, 4–8 and 8–11.
                    spannableString = new SpannableString(replyBean.getRealName() + "回复" + replyBean.getAtUserRealName() + "：" + replyBean.getContent());
                    spannableString.setSpan(nameSpan, 0, replyBean.getRealName().length(),  Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(contentSpan, replyBean.getRealName().length(), replyBean.getRealName().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(replySpan, replyBean.getRealName().length() + 2, replyBean.getRealName().length() + 2 + replyBean.getAtUserRealName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // A new span copies contentSpan's color, because setting the same span object
                    // again on one Spannable moves it instead of adding a second range.
                    spannableString.setSpan(new ForegroundColorSpan(contentSpan.getForegroundColor()), replyBean.getRealName().length() + 2 + replyBean.getAtUserRealName().length(), replyBean.getRealName().length() + 3 + replyBean.getAtUserRealName().length() + replyBean.getContent().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                } else {
                    // Without a replied-to user the text is name + "：" + content. For example,
                    // "Li" with "ok" colors 0–2 for the name and 2–5 grey.
                    spannableString = new SpannableString(replyBean.getRealName() + "：" + replyBean.getContent());
                    spannableString.setSpan(nameSpan, 0, replyBean.getRealName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(contentSpan, replyBean.getRealName().length(), replyBean.getRealName().length() + 1 + replyBean.getContent().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                tv_reply.setText(spannableString);
                holder.ll_reply_content.addView(view1);
            }
        }
    }

    /**
     * 回复评论、评论回复
     * @param commentId
     */
    private void repostComment(final int commentId, final int replyId) {
        // A HashMap is used because withSerializable needs a Serializable value. The input screen
        // gets the reply endpoint and these ids, and its result goes to the host Activity under
        // request code 100. This adapter does not refresh itself after a reply.
        HashMap<String, String> data = new HashMap<>();
        data.put("commentId", String.valueOf(commentId));
        data.put("replyId", String.valueOf(replyId));
        ARouter.getInstance()
                .build("/bookstore/CustomInputActivity")
                .withString("title", "回复评论")
                .withString("commitTilte", "完成")
                .withInt("maxCount", 140)
                .withInt("intputType", 1001)
                .withString("inputHint", "回复评论...")
                .withString("url", ServerAction.AddCommentReply)
                .withSerializable("requestData", data)
                .navigation((Activity) context, 100);
    }

    /**
     * 删除评论、评论回复
     * @param bean
     */
    private void deleteComment(final CommentBean bean) {
        // The handler parses info as a CommentResult. An empty reply shows the failure toast, and
        // a non-ok result shows the server's message. On success the bean is marked hasDeleted and
        // posted on EventBus before it is taken out of the local list.
        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                CommentResult commentReplyResult = null;
                if (!TextUtils.isEmpty(info)) {
                    commentReplyResult = new Gson().fromJson(info, new TypeToken<CommentResult>() {
                    }.getType());
                }

                if (commentReplyResult == null) {
                    T.showLong(context, "删除评论失败");
                } else if (commentReplyResult.isOk()) {
                    T.showLong(context, "删除评论成功");
                    bean.hasDeleted = true;
                    EventBus.getDefault().post(bean);
                    removeData(bean);
                } else {
                    T.showLong(context, commentReplyResult.getMsg());
                }
            }

            @Override
            public void failed(Message msg) {

            }
        };

        Map<String, String> map = new HashMap<>();
        map.put("commentId", String.valueOf(bean.getCommentId()));
        // A positive replyId selects reply deletion with commentId and replyId. Otherwise the
        // whole comment is deleted, with bookId and comeFrom sent as well.
        if (bean.getReplyId() > 0) {//删除评论回复
            map.put("replyId", String.valueOf(bean.getReplyId()));
            new OkHttp3ClientMgr(context, ServerAction.DeleteCommentReply, map, myHandler, OkHttp3ClientMgr.TYPE_GET);

        } else {//删除评论
            map.put("bookId", String.valueOf(bookId));
            map.put("comeFrom", String.valueOf(comeFrom));
            new OkHttp3ClientMgr(context, ServerAction.DeleteComment, map, myHandler, OkHttp3ClientMgr.TYPE_GET);
        }
    }

    @Override
    public int getItemCount() {
        return _data == null ? 0 : _data.size();
    }

    /**
     * The empty flag is only worked out here and in the other list methods, so setEmptyView must
     * be called first for it to be set true.
     */
    public void setData(ArrayList<CommentBean> list) {
        _data = list;
        if ((_data == null || _data.size() == 0) && _emptyView != null) {
            _needShowEmptyView = true;
        } else {
            _needShowEmptyView = false;
        }
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     * @param list
     */
    public void appendData(ArrayList<CommentBean> list) {
        // A null or empty list returns at once, with no notify. After any non-empty append the
        // flag ends false.
        if (list == null || list.size() == 0) return;
        if (_data == null) {
            _data = list;

        } else {
            _data.addAll(list);
        }

        if ((_data == null || _data.size() == 0) && _emptyView != null) {
            _needShowEmptyView = true;
        } else {
            _needShowEmptyView = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // commentType 1 maps to 1, 0 maps to 2, and any other value, such as -1, maps to 0. Since
        // all types share one layout, this only keeps RecyclerView from reusing holders across
        // these groups.
        CommentBean comment = _data.get(position);
        if (comment.getCommentType() == 1) {
            return 1;
        } else if (comment.getCommentType() == 0) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * This only stores the view, and the empty flag is next worked out in setData, appendData or
     * removeData.
     */
    public void setEmptyView(MREmptyView emptyView) {
        _emptyView = emptyView;
    }

    public class reViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imageHead;//头像
        TextView userName;//姓名
        TextView tvLevel;//级别
        TextView content;//内容
        TextView tvPraiseNum;//点赞数量
        ImageView iv_praise;//点赞
        TextView publichTime;//发布时间
        LinearLayout ll_reply;
        LinearLayout ll_praise;
        LinearLayout ll_reply_content;//回复内容
        RelativeLayout top;

        public reViewHolder(View itemView) {
            super(itemView);
            imageHead = (CircleImageView) itemView.findViewById(R.id.image_head);
            userName = (TextView) itemView.findViewById(R.id.userName);
            content = (TextView) itemView.findViewById(R.id.content);
            tvPraiseNum = (TextView) itemView.findViewById(R.id.tv_praise_num);
            publichTime = (TextView) itemView.findViewById(R.id.publichTime);
            ll_reply = (LinearLayout) itemView.findViewById(R.id.ll_reply);
            ll_praise = (LinearLayout) itemView.findViewById(R.id.ll_praise);
            ll_reply_content = (LinearLayout) itemView.findViewById(R.id.ll_reply_content);
            iv_praise = (ImageView) itemView.findViewById(R.id.iv_praise);
            top = (RelativeLayout) itemView.findViewById(R.id.top);
        }
    }

    /**
     * 移除一条评论
     * @param commentBean
     */
    public void removeData(CommentBean commentBean) {
        // ArrayList.remove(Object) drops the first entry equal to the given bean. _customLastIndex
        // then goes down by one, and if the entry now at that index has commentType -1 it is
        // removed too and the index goes down again. The result is clamped at 0. For example, an
        // index of 3 becomes 2, and if _data[2] is a -1 entry it is removed and the index becomes
        // 1.
        if (commentBean == null) return;
        if (_data == null || _data.size() == 0) return;

        _data.remove(commentBean);
        _customLastIndex--;
        // the separator item may sit at the last custom index
        if (_customLastIndex >= 0 && _customLastIndex < _data.size()) {
            CommentBean splitBean = _data.get(_customLastIndex);
            if (splitBean.getCommentType() == -1) {
                _data.remove(splitBean);
                _customLastIndex--;
            }
        }
        if (_customLastIndex < 0) _customLastIndex = 0;

        if ((_data == null || _data.size() == 0) && _emptyView != null) {
            _needShowEmptyView = true;
        } else {
            _needShowEmptyView = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy. Changes made through it are not followed
     * by a notify.
     */
    public ArrayList<CommentBean> getData() {
        return _data;
    }

    /**
     * 点赞
     * @param commentId
     * @param isPraise
     */
    private void praiseComment(String commentId, boolean isPraise) {

    }

}
