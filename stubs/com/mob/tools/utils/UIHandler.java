// Stand-in for com.mob.tools.utils.UIHandler (MobTools library): hands a message to a callback on the
// main thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Posts each callback, with msg unchanged, to one lazily made main-thread Handler.
 */
public class UIHandler {

    private static Handler sHandler;

    public static boolean sendMessage(final Message msg, final Handler.Callback callback) {
        return handler().post(new Runnable() {
            @Override
            public void run() {
                callback.handleMessage(msg);
            }
        });
    }

    public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
        Message msg = new Message();
        msg.what = what;
        return sendMessage(msg, callback);
    }

    private static synchronized Handler handler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
