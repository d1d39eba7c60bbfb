/*
 * Provides static helpers that open screens by ARouter path strings and attach named extras. Each
 * target screen must read the same path and keys. Dialing is the one helper that goes through the
 * Android intent system directly.
 */
package com.pelnevo.common.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnevo.common.jpush.PushMsgEntity;

public class ActivityInterface {
    /** 进入阅读详情页面 */

    public static void startBookDetailActivity(Context context,int BookId, int type) {
        // Passes the book id under the key "bookId" and the type under "type".
        ARouter.getInstance()
                .build("/bookstore/BookDetailActivity")
                .withInt("type", type)
                .withInt("bookId", BookId)
                .navigation();
    }

    /** 进入账单详情页面 */
    public static void startBillDetailActivity(Context context,int Id, int status) {
        // Passes the invoice id and status under the keys "InvoiceId" and "InvoiceStatus".
        ARouter.getInstance()
                .build("/order/OrderBillDetailActivity")
                .withInt("InvoiceId", Id)
                .withInt("InvoiceStatus", status)
                .navigation();
    }
    /** 跳转至支付界面 */
    public static void startPayActivity(Context context,int type, String OrderId, String OrderCode, String money) {
        // Amount, order code and order id travel as strings, and the payment type as an int.
        ARouter.getInstance()
                .build("/pay/PayActivity")
                .withString("money", money)
                .withString("orderCode", OrderCode)
                .withString("orderId", OrderId)
                .withInt("type", type)
                .navigation();
    }
    /** 进入礼物详情页面 */
    public static void startGiftDetailActivity(Context context,int id) {
        ARouter.getInstance()
                .build("/giftshop/GiftDetailActivity")
                .withInt("id", id)
                .navigation();
    }
    /** 基本的启动页面 */
    public static void startEntranceActivity(Context context, PushMsgEntity entity) {
        // The push entity is passed as a Serializable under the key "sendType".
        // FLAG_ACTIVITY_NEW_TASK allows the launch from a context that is not an Activity.
        ARouter.getInstance()
                .build("/main/EntranceActivity")
                .withSerializable("sendType", entity)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }
    /** 打电话 */
    public static void startDialActivity(Context context,String phone_num) {
        // A null or empty number shows a toast and returns before any intent is built.
        if (TextUtils.isEmpty(phone_num)) {
            Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Uri uri = Uri.parse("tel:" + phone_num);
            // ACTION_DIAL opens the dialer with the number filled in but places no call.
            // ActivityNotFoundException means no app handles it. Any other exception is printed
            // and swallowed.
            context.startActivity(new Intent(Intent.ACTION_DIAL, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "不支持此操作", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /** 进入学习个人中心 */
    public static void startPersonalHomePage(Context context, int userId){
        ARouter.getInstance()
                .build("/personalpage/PersonalHomePage")
                .withString("uid", userId+"")
                .navigation();
    }
}
