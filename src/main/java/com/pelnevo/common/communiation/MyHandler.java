/*
 * Base Handler that routes request results by message code. Subclasses must supply failed and
 * success, and may override the onStart and cancleRetry no-ops. The request managers post
 * MSG_FAILED or MSG_SUCCESS with the body or error text under the "info" key.
 */
package com.pelnevo.common.communiation;

import android.os.Handler;
import android.os.Message;

/**描述 自定义 Handler
 *
 */
public abstract class MyHandler extends Handler {

    /**请求失败**/
    public static final int MSG_FAILED = 0;
    /**请求成功**/
    public static final int MSG_SUCCESS = 1;
    /**再试一次**/
    public static final int MSG_TRY_AGAIN = 2;
    /**取消**/
    public static final int MSG_CANCLE = 3;
    /**开始请求**/
    public static final int MSG_START =4;

    public abstract void failed(Message message);
    public abstract void success(Message message);
    public void onStart(Message message) {

    }
    public void cancleRetry() {

    }

    @Override
    public void handleMessage(Message msg) {
        // Exceptions from failed, success and onStart are printed and swallowed so one bad
        // callback does not crash the handler's thread. cancleRetry runs unguarded, and
        // MSG_TRY_AGAIN falls into default and does nothing.
        switch (msg.what) {
            case MSG_FAILED:
                try {
                    failed(msg);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
                break;
            case MSG_SUCCESS:
                try {
                    success(msg);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
                break;
            case MSG_CANCLE:
                cancleRetry();
                break;
            case MSG_START:
                try {
                    onStart(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
