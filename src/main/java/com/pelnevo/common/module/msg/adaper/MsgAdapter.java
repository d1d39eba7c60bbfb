/*
 * Binds message rows to a swipe-to-delete list and turns taps and deletes into navigation or
 * server calls. getView2 fills each row from a NoteDetailBean: NoticeType picks the icon and
 * SecondaryType decides whether the detail area shows. clickDelete asks the server to delete one
 * note and drops the row from the adapter's data only after a result of 1 comes back. clickItem
 * reads the tapped row's SecondaryType and comma-separated Args to pick a target screen. For
 * read-task messages it first fetches the task, so the details screen receives a HomeWorkBean
 * built from the reply.
 */
package com.pelnevo.common.module.msg.adaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgr;
import com.pelnevo.common.communiation.OkHttp3ClientMgrNonModel;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.coupon.activity.MeCouponActivity;
import com.pelnevo.common.module.event.activity.EventListActivity;
import com.pelnevo.common.module.msg.bean.HomeWorkBean;
import com.pelnevo.common.module.msg.bean.NoteDetailBean;
import com.pelnevo.common.module.msg.bean.UserTaskBook;
import com.pelnevo.common.module.msg.bean.UserTaskBook1;
import com.pelnevo.common.module.order.activity.LogisticsActivity;
import com.pelnevo.common.ui.LeftDelteAdapter;
import com.pelnevo.common.utils.StringUtils;
import com.pelnevo.common.utils.T;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The row layout item_msg goes to LeftDelteAdapter, and the row's views are looked up inside
 * rl_content, the container handed to getView2.
 */
public class MsgAdapter extends LeftDelteAdapter<NoteDetailBean> {
    /**
     * Holds the Activity given to the constructor, which is used to start screens, show toasts and
     * build the delete request.
     */
    private Context context;


    public MsgAdapter(Activity context) {
        super(context, R.layout.item_msg);
        this.context = context;
    }


    @Override
    public void getView2(final int position, View convertView, ViewGroup parent, ViewGroup rl_content) {
        ViewHolder holder;
        // A new holder is built when the check on convertView holds or convertView has no tag yet.
        // Later binds of the same recycled view reuse the tagged holder, so findViewById runs once
        // per view.
        if (checkVeiwNull(convertView) || convertView.getTag() == null) {
            holder = new ViewHolder();
            holder.ivNotice = (ImageView) rl_content.findViewById(R.id.iv_notice);
            holder.tvNoticeTitle = (TextView) rl_content.findViewById(R.id.tv_notice_title);
            holder.tvNoticeTime = (TextView) rl_content.findViewById(R.id.tv_notice_time);
            holder.tvNoticeContent = (TextView) rl_content.findViewById(R.id.tv_notice_content);
            holder.rl_detail= (RelativeLayout) rl_content.findViewById(R.id.rl_detail);
            holder.view=rl_content.findViewById(R.id.view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NoteDetailBean item = getItem(position);
        // Null fields are shown as empty text, so a recycled row never keeps the previous item's
        // text.
        holder.tvNoticeTitle.setText(item.getTitle() == null ? "" : item.getTitle());
        holder.tvNoticeTime.setText((item.getCreateTime() == null ? "" : item.getCreateTime()));
        holder.tvNoticeContent.setText(item.getNoticeContent() == null ? "" : item.getNoticeContent());
        // The detail area is hidden for SecondaryType 1 and for every value above 9 except 13. For
        // example, 10 and 14 hide it, while 0, 2 to 9 and 13 show it. Both views are set on every
        // bind because holders are reused.
        if(item.getSecondaryType()==1||(item.getSecondaryType()>9&&item.getSecondaryType()!=13)){//单行显示
            holder.view.setVisibility(View.GONE);
            holder.rl_detail.setVisibility(View.GONE);
        }else{//多行显示
            holder.view.setVisibility(View.VISIBLE);
            holder.rl_detail.setVisibility(View.VISIBLE);
        }
        // NoticeType 1 and 4 share one icon, and any value outside 1 to 5 falls back to the same
        // icon as 2.
        switch (item.getNoticeType()) {
            case 1:
                holder.ivNotice.setImageResource(R.drawable.activity_notice);
                break;
            case 2:
                holder.ivNotice.setImageResource(R.drawable.normal_notice);
                break;
            case 3:
                holder.ivNotice.setImageResource(R.drawable.shopping_notice);
                break;
            case 4:
                holder.ivNotice.setImageResource(R.drawable.activity_notice);
                break;
            case 5:
                holder.ivNotice.setImageResource(R.drawable.bookwork);
                break;
            default:
                holder.ivNotice.setImageResource(R.drawable.normal_notice);
        }
        setType(1);
    }

    @Override
    public void clickRemove(int position) {

    }

    @Override
    public void clickDelete(final int position) {
        // Both values are sent as strings, and ids carries the single NoteId of this row.
        Map<String, String> params = new HashMap<>();
        params.put("noteType", "" + getData().get(position).getNoticeType());
        params.put("ids", "" + getData().get(position).getNoteId());
        new OkHttp3ClientMgr(context, ServerAction.DeleteNoteResult, params, new MyHandler() {

            @Override
            public void success(Message msg) {
                Log.e("@@@", "msg:" + msg.getData().getString("info"));
                try {
                    JSONObject json = new JSONObject(msg.getData().getString("info"));
                    int result = json.getInt("result");
                    // Only a JSON reply whose integer result is 1 removes the row. For example,
                    // {"result":1} drops the item at position, while any other number leaves the
                    // list as it is and shows a retry toast.
                    if (result == 1) {
                        // Removing the item shifts every later row's index down by one, and
                        // notifyDataSetChanged then redraws the list.
                        getData().remove(position);
                        notifyDataSetChanged();
                    } else {
                        T.showShort(context, "删除失败，请重试");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void failed(Message msg) {

            }
        }, OkHttp3ClientMgr.TYPE_GET);
    }

    @Override
    public void longClickItem(View v, int position) {

    }

    @Override
    public void clickItem(View v, final int position) {
        // Args is read differently for each SecondaryType. Values with no case, such as 10 to 12,
        // do nothing on tap.
        int secondaryType = getData().get(position).getSecondaryType();
        String args = getData().get(position).getArgs();
        Intent intent = new Intent();
        switch (secondaryType) {
            case 1:        // 系统消息未完成
                break;
            case 2:// 精彩回顾消息
                // Here Args must be a plain decimal integer, which is used as feelId, because
                // Integer.valueOf throws on anything else.
                ARouter.getInstance().build("/bookstore/BookThoughtDetailActivity").withInt("feelId", Integer.valueOf(args)).withBoolean("needBottomBtn", true).navigation();
                break;
            case 3:// 好书推荐消息
                // Args has the form "bookId,type"; for example, "42,2" opens book 42 with type 2.
                // Both fields must be integers, and the second one must be present.
                String[] bookids = args.split(",");
                ARouter.getInstance().build("/bookstore/BookDetailActivity").withInt("type",  Integer.valueOf(bookids[1])).withInt("bookId", Integer.valueOf(bookids[0])).navigation();
                break;
            case 4:// 物流信息消息
                // Args has the form "orderId,type", in the same order as the book case. For
                // example, "1001,3" passes orderId 1001 and type 3 to LogisticsActivity.
                String[] arr = args.split(",");
                intent.putExtra("orderId", Integer.valueOf(arr[0]));
                intent.putExtra("type", Integer.valueOf(arr[1]));
                intent.setClass(context, LogisticsActivity.class);
                context.startActivity(intent);
                break;
            case 5:// 活动消息
                // Only the first comma-separated field is used as activityId, so both "7,extra"
                // and "7" open activity 7.
                String[] contents = args.split(",");
                int activityId = Integer.valueOf(contents[0]);//公告Id
                ARouter.getInstance().build("/home/NoticeActivity").withBoolean("isEvent", true).withInt("activityId", activityId).navigation();
                break;
            case 7:// 做完阅读任务消息
                // Both read-task cases send the same request with Args as userreadtaskid. This
                // overload receives the context explicitly and uses it for its error toast.
                getHomeWorkDetail(Integer.valueOf(args), context);
                break;
            case 6:// 阅读任务消息
                getHomeWorkDetail(Integer.valueOf(args));
                break;
            case 8:// 进入最近参加完成的活动消息 前往活动列表
                intent.setClass(context, EventListActivity.class);
                context.startActivity(intent);
                break;
            case 9:// 进入可用 优惠券详细页消息
                intent.setClass(context, MeCouponActivity.class);
                context.startActivity(intent);
                break;
            case 13://新的公告通知
                // Parsed and routed exactly like case 5.
                String[] contents13 = args.split(",");
                int activityId13 = Integer.valueOf(contents13[0]);//公告Id
                ARouter.getInstance().build("/home/NoticeActivity").withBoolean("isEvent", true).withInt("activityId", activityId13).navigation();
                break;
        }
    }

    /**
     * Fetches one user read task by id and opens the homework details screen with a HomeWorkBean
     * built from the reply. The handler reads the reply text from the message data under the key
     * "info".
     */
    private void getHomeWorkDetail(int userreadtaskid, Context context) {
        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                Gson gson = new Gson();
                Type types = new TypeToken<UserTaskBook1>() {
                }.getType();
                UserTaskBook userTaskBook = new UserTaskBook();
                try {
                    // Gson fills UserTaskBook1 by matching JSON keys to field names. If the reply
                    // has no datalist or no bookList, the next lines throw, and the catch shows
                    // the task-missing toast.
                    UserTaskBook1 result = gson.fromJson(info.toString(), types);
                    userTaskBook = result.datalist;
                    ArrayList<String> stringList = new ArrayList<>();
                    if (userTaskBook.bookList.size() > 0) {
                        // At most the first three cover URLs are kept. For example, five books
                        // give indices 0, 1 and 2, and two books give 0 and 1.
                        for (int i = 0; i < (userTaskBook.bookList.size() <= 3 ? userTaskBook.bookList.size() : 3); i++) {
                            stringList.add(userTaskBook.bookList.get(i).ImageUrl);
                        }
                    }
                    if (userTaskBook != null) {
                        Bundle bundle = new Bundle();
                        HomeWorkBean homeWorkBean = new HomeWorkBean();
                        // UserReadTaskId comes from the request argument, while ReadTaskId is the
                        // task Id from the reply. All other HomeWorkBean fields keep their
                        // defaults.
                        homeWorkBean.UserReadTaskId = userreadtaskid;
                        homeWorkBean.ReadTaskId = userTaskBook.Id;
                        // The list of up to three URLs is joined into one string by
                        // StringUtils.arrayToString.
                        homeWorkBean.BookImageUrlStr = StringUtils.arrayToString(stringList);
                        bundle.putSerializable("bean", homeWorkBean);
                        // The bean reaches the details screen as a Serializable extra named
                        // "bean".
                        ARouter.getInstance().build("/homework/HomeWorkDetailsAcitivity").withSerializable("bean", homeWorkBean).navigation();
                    }
                } catch (Exception e) {
                    // Uses the context parameter, which is the same activity as the field when
                    // called from clickItem.
                    T.showShort(context, "阅读任务不存在");
                }
            }

            @Override
            public void failed(Message msg) {

            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("userreadtaskid", "" + userreadtaskid);
        // 获取单个阅读任务
        new OkHttp3ClientMgrNonModel(ServerAction.QueryUserReadTaskBook, params, myHandler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    /**
     * Sends the same request and handles the reply the same way as the overload above, but its
     * toast uses the adapter's context field.
     */
    private void getHomeWorkDetail(int userreadtaskid) {
        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                Gson gson = new Gson();
                Type types = new TypeToken<UserTaskBook1>() {
                }.getType();
                UserTaskBook userTaskBook = new UserTaskBook();
                try {
                    UserTaskBook1 result = gson.fromJson(info.toString(), types);
                    userTaskBook = result.datalist;
                    ArrayList<String> stringList = new ArrayList<>();
                    if (userTaskBook.bookList.size() > 0) {
                        for (int i = 0; i < (userTaskBook.bookList.size() <= 3 ? userTaskBook.bookList.size() : 3); i++) {
                            stringList.add(userTaskBook.bookList.get(i).ImageUrl);
                        }
                    }
                    if (userTaskBook != null) {
                        Bundle bundle = new Bundle();
                        HomeWorkBean homeWorkBean = new HomeWorkBean();
                        homeWorkBean.UserReadTaskId = userreadtaskid;
                        homeWorkBean.ReadTaskId = userTaskBook.Id;
                        homeWorkBean.BookImageUrlStr = StringUtils.arrayToString(stringList);
                        bundle.putSerializable("bean", homeWorkBean);
                        ARouter.getInstance().build("/homework/HomeWorkDetailsAcitivity").withSerializable("bean", homeWorkBean).navigation();
                    }
                } catch (Exception e) {
                    T.showShort(context, "阅读任务不存在");
                }
            }

            @Override
            public void failed(Message msg) {

            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("userreadtaskid", "" + userreadtaskid);
        // 获取单个阅读任务
        new OkHttp3ClientMgrNonModel(ServerAction.QueryUserReadTaskBook, params, myHandler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    /**
     * Caches one row's views, and getView2 stores it as the convertView tag.
     */
    class ViewHolder {
        private ImageView ivNotice;
        private TextView tvNoticeTitle;
        private TextView tvNoticeTime;
        private TextView tvNoticeContent;
        private RelativeLayout rl_detail;
        private View view;
    }
}
