/*
 * Renders one CommentBean as a comment row and handles its actions. shoCommentItemView stores the
 * bean as the view's tag, fills in the avatar, name, time and content, and colours negative
 * comment types. One shared click listener reads that tag back to route taps. The delete button
 * opens a confirmation dialog whose confirm button calls deleteComment, which on success marks the
 * bean deleted and posts it on EventBus. Any other tap on a type 0 comment opens
 * CustomInputActivity to write a reply.
 */
package com.pelnevo.evaluations.ui.sys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.GlobalContext;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookcase.CustomInputActivity;
import com.pelnevo.evaluations.beans.CommentBean;
import com.pelnevo.evaluations.beans.CommentResult;
import com.pelnevo.evaluations.beans.CustomInputType;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.utils.T;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CommentItemView extends RelativeLayout {
    private CircleImageView _image_head;
    private TextView _userName;
    private TextView _publichTime;
    private TextView _content;
    private ImageView _btnDelete;
    private View _leftSpace;
    private View _line;
    private View _space;

    public CommentItemView(Context context) {
        super(context);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skipped in the layout editor; every field then stays null, and the display code
        // null-checks each one.
        if (!isInEditMode()) {
            _image_head = (CircleImageView)findViewById(R.id.image_head);
            _userName = (TextView)findViewById(R.id.userName);
            _publichTime = (TextView)findViewById(R.id.publichTime);
            _content = (TextView)findViewById(R.id.content);
            _space = (View)findViewById(R.id.space);
            _line = (View)findViewById(R.id.line);
            _leftSpace = (View)findViewById(R.id.leftSpace);

            // One listener serves the delete button, the reply button, the content text and the
            // whole row, told apart by the clicked view's id.
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CommentBean commentBean = (CommentBean)getTag();
                    // A negative comment type, or no tag yet, makes every tap a no-op, delete
                    // included.
                    if(commentBean==null || commentBean.getCommentType()<0) return;

                    switch (v.getId()){
                        case R.id.btn_delete:
                            deleteCommentItem(commentBean);
                            break;
                        default:
                            // Every other tap replies only for type 0; for example, tapping the
                            // content of a type 1 comment does nothing.
                            if(commentBean.getCommentType()>0) return;
                            repostComment(v.getContext(),commentBean.getCommentId(),commentBean.getReplyId());
                            break;
                    }
                }
            };

            _btnDelete = (ImageView)findViewById(R.id.btn_delete);
            // Views missing from the layout are skipped, so only those present forward their
            // clicks.
            if(_btnDelete!=null)_btnDelete.setOnClickListener(clickListener);
            View _btnRepostComment = (View)findViewById(R.id.btn_RepostComment);
            if(_btnRepostComment!=null)_btnRepostComment.setOnClickListener(clickListener);
            if(_content!=null)_content.setOnClickListener(clickListener);

            setOnClickListener(clickListener);
        }
    }

    /**
     * 回复
     * commentId 评论ID
     * replyId 回复ID
     *  */
    private void repostComment(Context context, int commentId ,int replyId){
        // Opens the reply screen with its title, commit label, maxCount 140, reply input type,
        // hint and the AddCommentReply endpoint, all passed as extras looked up by these exact key
        // strings.
        Intent intent = new Intent(context, CustomInputActivity.class);
        intent.putExtra("title", "回复评论");
        intent.putExtra("commitTilte", "完成");
        intent.putExtra("maxCount", 140);
        intent.putExtra("intputType", CustomInputType.CustomInputType_RepComment);
        intent.putExtra("inputHint","回复评论...");
        intent.putExtra("url", ServerAction.AddCommentReply);

        // Both ids travel as strings in a HashMap stored as a Serializable extra; replyId is sent
        // even when it is 0 or negative.
        HashMap<String,String> dataMap = new HashMap<>();
        dataMap.put("commentId",String.valueOf(commentId));
        dataMap.put("replyId",String.valueOf(replyId));
        intent.putExtra("requestData",dataMap);
        context.startActivity(intent);
    }

    public void shoCommentItemView(CommentBean commentBean,int curPos){
        // The tag is set before the null check so the click listener always reads the bean
        // currently shown, or null.
        setTag(commentBean);
        if (commentBean==null){
            return;
        }

        if(_image_head!=null) {
            Glide.with(getContext()).load(commentBean.getPhotoUrl())
                    .placeholder(R.drawable.img_photo_def)
                    .centerCrop()
                    .into(_image_head);
        }

        String userName = commentBean.getRealName();
        if(_userName!=null){
            // Falls back to the user name only when the real name is null; an empty real name is
            // still shown.
            if(commentBean.getRealName()!=null){
                _userName.setText(commentBean.getRealName());
            }else{
                _userName.setText(commentBean.getUserName());
            }
        }
        if(_btnDelete!=null)_btnDelete.setVisibility(commentBean.getUserId()== GlobalContext.getInstance().getUserId() ? View.VISIBLE : View.GONE);//删除按钮只能自己的评论才能删除


        // Custom users show their creation time string; all others show getJobTile in the same
        // view.
        if(_publichTime!=null) _publichTime.setText(commentBean.isCustomUser()?commentBean.getCreateTimeStr():commentBean.getJobTile());
        if(_content!=null){
            // A type 0 comment with a positive replyId shows the text built by getRepostCommentSp,
            // while top-level type 0 comments and all other types show plain content.
            if(commentBean.getCommentType()==0){
                if(commentBean.getReplyId()<=0){
                    _content.setText(commentBean.getContent());
                }else{
                    _content.setText(commentBean.getRepostCommentSp(getContext()));
                }
            }else{
                _content.setText(commentBean.getContent());
            }
        }

        // The top spacer and divider appear only for the first position, curPos 0.
        if(_space!=null) _space.setVisibility(curPos==0 ? View.VISIBLE : View.GONE);
        if(_line!=null) _line.setVisibility(curPos==0 ? View.VISIBLE : View.GONE);

        // Negative types colour the left bar and the content text: -1 uses default_green, and any
        // other negative value uses color_fa6c51.
        if(commentBean.getCommentType()<0){
            if(_leftSpace!=null) _leftSpace.setBackgroundResource(commentBean.getCommentType() == -1 ? R.color.default_green : R.color.color_fa6c51);
            if(_content!=null) _content.setTextColor(getResources().getColor(commentBean.getCommentType() == -1 ? R.color.default_green : R.color.color_fa6c51));
        }
    }

    /**
     * 提示有无删除
     * commentBean 要删除的评论
     */
    private void deleteCommentItem(final CommentBean commentBean) {
        if(commentBean==null) return;

        SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("提示");
        dialog.setContentText("确认删除该评论吗？");
        // Back or an outside touch also cancels; cancel only dismisses, and the request is sent
        // only from the confirm button.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");

        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Dismisses before starting the request; the outcome is reported later as a toast
                // from deleteComment's handler.
                sweetAlertDialog.dismissWithAnimation();
                deleteComment(commentBean);
            }
        });
        dialog.show();
    }

    private void deleteComment(final CommentBean commentBean){
        MyHandler handler = new MyHandler() {
            @Override
            public void failed(Message msg) {

            }

            @Override
            public void success(Message msg) {
                // The reply arrives as a JSON string under the info key; a missing or empty string
                // leaves commentResult null and is reported as a failed deletion.
                Bundle bundle = msg.getData();
                String info = bundle.getString("info");
                CommentResult commentResult = null;
                if (!TextUtils.isEmpty(info)) {
                    commentResult = new Gson().fromJson(info, new TypeToken<CommentResult>() {
                    }.getType());
                }

                if (commentResult == null) {
                    T.showLong(getContext(), "删除评论失败");
                } else if (commentResult.isOk()) {
                    T.showLong(getContext(), "删除评论成功");
                    // Sets the flag on this same bean object and posts it on the default EventBus,
                    // so CommentBean subscribers receive it with hasDeleted set.
                    commentBean.hasDeleted = true;
                    EventBus.getDefault().post(commentBean);
                } else {
                    // A reply that parses but is not ok shows the server's message as given.
                    T.showLong(getContext(), commentResult.getMsg());
                }
            }
        };

        // commentId is sent in both branches; each branch creates an OkHttp3ClientMgr with
        // TYPE_GET and the handler above, whose success method parses the reply.
        Map<String,String> dataMap = new HashMap<>();
        dataMap.put("commentId",String.valueOf(commentBean.getCommentId()));
        // A reply (replyId > 0) goes to DeleteCommentReply with both ids; a top-level comment goes
        // to DeleteComment with its commentId.
        if(commentBean.getReplyId()>0){
            dataMap.put("replyId",String.valueOf(commentBean.getReplyId()));
            new OkHttp3ClientMgr(getContext(), ServerAction.DeleteCommentReply, dataMap, handler, OkHttp3ClientMgr.TYPE_GET);
        }else{
            new OkHttp3ClientMgr(getContext(), ServerAction.DeleteComment, dataMap, handler, OkHttp3ClientMgr.TYPE_GET);
        }
    }
}
