/*
 * Stand-in for the push service SDK, a service that can't be had here. It gives a registration id
 * made once and kept in SharedPreferences, and keeps whether push is stopped there too. A push
 * reaches the app only as one of the broadcasts below, with the extras below, as the app's
 * receiver is registered for them.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static final String PREFS_NAME = "push_service";

    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static final String KEY_PUSH_STOPPED = "push_stopped";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The id is made on the first call and the same one is given from then on.
     */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }

    public static void stopPush(Context context) {
        // Real JPush stops its push service here; this stub only records a flag that nothing here
        // reads.
        prefs(context).edit().putBoolean(KEY_PUSH_STOPPED, true).commit();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_STOPPED, false).commit();
    }
}
