/*
 * Stand-in for a ShareSDK platform (share and third-party sign-in), a service that can't be had
 * here. No account is ever signed in: asking for the user reports cancel to the listener on the
 * main thread, and the authorisation is never valid.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String mName;

    private final PlatformDb mDb = new PlatformDb();

    private PlatformActionListener mListener;

    private boolean mSSODisabled;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * true turns single sign-on through an installed client off.
     */
    public void SSOSetting(boolean disabled) {
        mSSODisabled = disabled;
    }

    public boolean isAuthValid() {
        return false;
    }

    public boolean isValid() {
        return false;
    }

    /**
     * There is no stored account to drop.
     */
    public void removeAccount(boolean removeCookie) {
    }

    /**
     * The sign-in can't take place here, so the listener set at this moment gets onCancel with
     * ACTION_USER_INFOR, posted to the main thread.
     */
    public void showUser(String account) {
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        // Real ShareSDK runs the sign-in and can report onComplete or onError. This stub always
        // reports onCancel.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(Platform.this, ACTION_USER_INFOR);
            }
        });
    }

    /**
     * The content of one share, handed to a ShareContentCustomizeCallback before sharing.
     */
    public static class ShareParams {
    }
}
