/*
 * Stand-in for the SMS verification SDK (sending and checking phone codes), a service that can't
 * be had here. There is no SMS service, so getting or submitting a code reports an error result
 * to every registered handler on the main thread, with a Throwable as the data.
 */
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;

    private static final int RESULT_ERROR = 0;

    private static final int EVENT_GET_VERIFICATION_CODE = 2;

    private static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final ArrayList<EventHandler> sHandlers = new ArrayList<EventHandler>();

    public static void registerEventHandler(EventHandler handler) {
        synchronized (sHandlers) {
            sHandlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (sHandlers) {
            sHandlers.remove(handler);
        }
    }

    public static void getVerificationCode(String country, String phone) {
        reportError(EVENT_GET_VERIFICATION_CODE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        reportError(EVENT_SUBMIT_VERIFICATION_CODE);
    }

    private static void reportError(final int event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A copy, since a handler may unregister itself while it is called.
                ArrayList<EventHandler> handlers;
                synchronized (sHandlers) {
                    handlers = new ArrayList<EventHandler>(sHandlers);
                }
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, RESULT_ERROR, new Throwable("短信验证服务不可用"));
                }
            }
        });
    }
}
