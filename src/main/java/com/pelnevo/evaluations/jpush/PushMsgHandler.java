/*
 * Turns a push message into navigation: handle reads SendType and Args from the entity, fills one
 * explicit Intent with extras parsed from Args and starts the matching activity from the given
 * Activity. Args is a single integer or comma-separated values whose meaning depends on the type.
 * Type 6 does not start an activity directly: it sends an HTTP GET, and the MyHandler callback
 * parses the JSON reply with Gson and navigates through ARouter once the reply arrives. Types not
 * listed in the switch are ignored.
 */
package com.pelnevo.evaluations.jpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgrNonModel;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.jpush.PushMsgEntity;
import com.pelnevo.common.module.coupon.activity.MeCouponActivity;
import com.pelnevo.common.module.msg.bean.HomeWorkBean;
import com.pelnevo.common.module.msg.bean.UserTaskBook;
import com.pelnevo.common.module.msg.bean.UserTaskBook1;
import com.pelnevo.common.module.order.activity.LogisticsActivity;
import com.pelnevo.common.utils.StringUtils;
import com.pelnevo.common.utils.T;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.bookstore.BookSheetDetailActivity;
import com.pelnevo.evaluations.activity.bookstore.BookThoughtDetailActivity;
import com.pelnevo.evaluations.activity.event.EventDetailActivity;
import com.pelnevo.evaluations.activity.event.EventZoneActivity;
import com.pelnevo.evaluations.activity.home.NoticeActivity;
import com.pelnevo.evaluations.activity.readingtask.ReadingtaskDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理推送消息：根据 SendType 打开对应页面，Args 为页面所需的 id（多个用逗号分隔）
 */

public class PushMsgHandler {
    /**
     * Returns without doing anything when either argument is null; Args is read once and parsed
     * per case, so a non-numeric or short Args makes the parse calls throw out of this method.
     */
    public static void handle(Activity context, PushMsgEntity pushMsgEntity) {
        if (context == null || pushMsgEntity == null)
            return;
        int type = pushMsgEntity.getSendType();
        String id = pushMsgEntity.getArgs();
        Intent intent = new Intent();
        switch (type) {
            case 2:
                intent.setClass(context, BookThoughtDetailActivity.class);
                // The whole of Args must be one decimal integer here, passed on as the feelId
                // extra.
                intent.putExtra("feelId", Integer.valueOf(id));
                intent.putExtra("needBottomBtn", true);
                context.startActivity(intent);
                break;
            case 3:
                //打开指定的图书详情页，附加传递指定的图书id
                String[] bookIds = id.split(",");
                // Args is "bookId,type", e.g. "123,2" gives bookId 123 and type 2; with only one
                // part the bookIds[1] access throws ArrayIndexOutOfBoundsException.
                intent.putExtra("bookId", Integer.valueOf(bookIds[0]));
                intent.putExtra("isComment", 0);
                intent.putExtra("type", Integer.valueOf(bookIds[1]));
                intent.setClass(context, BookDetailActivityNew.class);
                context.startActivity(intent);
                break;
            case 4:
                // Args is "orderId,type", e.g. "88,1" gives orderId 88 and type 1.
                String[] orderIds = id.split(",");
                intent.putExtra("orderId", Integer.valueOf(orderIds[0]));
                intent.putExtra("type", Integer.valueOf(orderIds[1]));
                intent.setClass(context, LogisticsActivity.class);
                context.startActivity(intent);
                break;
            case 5:
                String[] eventIds = id.split(",");
                // Logs the raw Args under the tag "@@@" before parsing "activityId,eventType".
                Log.e("@@@", "args:" + id);
                intent.putExtra("activityId", Integer.valueOf(eventIds[0]));
                intent.putExtra("eventType", Integer.valueOf(eventIds[1]));
                intent.setClass(context, EventDetailActivity.class);
                context.startActivity(intent);
                break;
            case 6:
                // Nothing starts here; navigation happens later in the request callback, or not at
                // all if the request fails.
                getHomeWorkDetail(Integer.valueOf(id), context);
                break;
            case 7:
                // Args is the user reading-task id as a single integer.
                intent.putExtra("userreadtaskid", Integer.valueOf(id));
                Log.e("@@@", "args:" + id);
                intent.setClass(context, ReadingtaskDetailActivity.class);
                context.startActivity(intent);
                break;
            case 8:
                // Types 8 and 9 carry no extras, so Args is not read.
                intent.setClass(context, EventZoneActivity.class);
                context.startActivity(intent);
                break;
            case 9:
                intent.setClass(context, MeCouponActivity.class);
                context.startActivity(intent);
                break;
            case 11:
                String[] noticeIds = id.split(",");
                // Unlike cases 3 to 5, a single-part Args such as "42" returns without starting
                // anything.
                if (noticeIds == null || noticeIds.length < 2) {
                    return;
                }
                // The second part picks the target: "42,1" opens the notice with noticeId "42" as
                // a String, while "42,3" opens book detail with bookId 42 as an int, type 0 and
                // comeFrom 1.
                if (Integer.parseInt(noticeIds[1]) == 1) {
                    intent.putExtra("noticeId", noticeIds[0]);
                    intent.setClass(context, NoticeActivity.class);
                } else {
                    intent.putExtra("type", 0);
                    intent.putExtra("bookId", Integer.parseInt(noticeIds[0]));
                    intent.putExtra("comeFrom", 1);
                    intent.setClass(context, BookDetailActivityNew.class);
                }
                context.startActivity(intent);
                break;
            case 12:
                // Args is the book sheet id as a single integer.
                intent.putExtra("sheetId", Integer.valueOf(id));
                intent.setClass(context, BookSheetDetailActivity.class);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Queries the user reading task by id with a GET on ServerAction.QueryUserReadTaskBook; the
     * result is handled only in the anonymous MyHandler below.
     */
    private static void getHomeWorkDetail(final int id, final Context context) {
        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                // The reply body arrives as the "info" string in the message's Bundle.
                String info = msg.getData().getString("info");
                Gson gson = new Gson();
                Type type = new TypeToken<UserTaskBook1>() {
                }.getType();
                UserTaskBook userTaskDetailOBJ = new UserTaskBook();
                try {
                    // The reply is parsed as UserTaskBook1 and its datalist holds the task; a null
                    // datalist or bookList throws in the lines below and lands in the catch.
                    UserTaskBook1 userTaskDetailInfo = gson.fromJson(info.toString(), type);
                    userTaskDetailOBJ = userTaskDetailInfo.datalist;
                    ArrayList<String> dList = new ArrayList<String>();
                    if (userTaskDetailOBJ.bookList.size() > 0) {
                        // Collects at most three cover image URLs: a list of 5 books yields the
                        // first 3, a list of 2 yields both.
                        for (int i = 0; i < (userTaskDetailOBJ.bookList.size() > 3 ? 3 : userTaskDetailOBJ.bookList.size()); i++) {
                            dList.add(userTaskDetailOBJ.bookList.get(i).ImageUrl);
                        }
                    }
                    if (userTaskDetailOBJ != null) {
                        Bundle data = new Bundle();
                        HomeWorkBean homeWorkBean = new HomeWorkBean();
                        homeWorkBean.UserReadTaskId = id;//阅读任务Id
                        homeWorkBean.ReadTaskId = userTaskDetailOBJ.Id;
                        homeWorkBean.BookImageUrlStr = StringUtils.arrayToString(dList);//book图片地址
                        data.putSerializable("bean", homeWorkBean);
                        // Opens the homework details route by path, carrying the bean as a
                        // Serializable extra; no Context is passed to navigation.
                        ARouter.getInstance().build("/homework/HomeWorkDetailsAcitivity").withSerializable("bean", homeWorkBean).navigation();
                    }
                } catch (Exception ex) {
                    // Any exception from parsing or building the bean shows the "task does not
                    // exist" toast instead of navigating.
                    T.showShort(context, "阅读任务不存在");
                }
            }

            @Override
            public void failed(Message msg) {
            }
        };
        final Map<String, String> params = new HashMap<String, String>();
        // The id is sent as its decimal string under "userreadtaskid".
        params.put("userreadtaskid", id + "");
        new OkHttp3ClientMgrNonModel(ServerAction.QueryUserReadTaskBook, params, myHandler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }
}
