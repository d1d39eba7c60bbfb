// Stand-in for ezy.boost.update.UpdateManager (czy1121 update library): check() fetches the check
// url with okhttp3 off the main thread, hands the text to the app's parser there, and acts on the
// UpdateInfo on the main thread: nothing when there is no update, else a dialog offering the new
// version (a forced one cannot be put off or closed); "立即更新" opens the package url for the system to
// download. Failures go to the OnFailureListener.
package ezy.boost.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateManager {

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        private OnFailureListener mOnFailureListener;
        private IUpdateParser mParser;
        private String mUrl;
        private boolean mWifiOnly;
        private boolean mManual;
        /** Id of the download notification; the download here is left to the system. */
        private int mNotifyId;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setOnFailureListener(OnFailureListener listener) {
            mOnFailureListener = listener;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        /**
         * An automatic check is skipped when not on Wi-Fi; a manual one always runs.
         */
        public Builder setWifiOnly(boolean wifiOnly) {
            mWifiOnly = wifiOnly;
            return this;
        }

        public Builder setManual(boolean manual) {
            mManual = manual;
            return this;
        }

        public Builder setNotifyId(int notifyId) {
            mNotifyId = notifyId;
            return this;
        }

        public Builder setParser(IUpdateParser parser) {
            mParser = parser;
            return this;
        }

        public void check() {
            if (mWifiOnly && !mManual && !onWifi()) {
                return;
            }
            Request request;
            try {
                request = new Request.Builder().url(mUrl).build();
            } catch (Exception e) {
                fail(new UpdateError("bad check url: " + mUrl));
                return;
            }
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(new UpdateError("check failed: " + e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            fail(new UpdateError("check failed: http " + response.code()));
                            return;
                        }
                        final UpdateInfo info = mParser.parse(response.body().string());
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onChecked(info);
                            }
                        });
                    } catch (Exception e) {
                        fail(new UpdateError("parse failed: " + e));
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private boolean onWifi() {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
        }

        private void onChecked(final UpdateInfo info) {
            if (info == null) {
                fail(new UpdateError("parse failed: no update info"));
                return;
            }
            // This stub ignores isSilent, isIgnorable and md5. The update library downloads a
            // silent update without asking, offers to ignore an ignorable version, checks the md5
            // of the package, and downloads and installs the package itself instead of handing the
            // url to another app.
            if (!info.hasUpdate) {
                return;
            }
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                return;
            }
            String message = info.updateContent == null ? "" : info.updateContent;
            if (info.size > 0) {
                message += "\n\n新版本大小：" + Formatter.formatShortFileSize(mContext, info.size);
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
                    .setTitle("发现新版本 " + (info.versionName == null ? "" : info.versionName))
                    .setMessage(message)
                    .setCancelable(!info.isForce)
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download(info);
                        }
                    });
            if (!info.isForce) {
                dialog.setNegativeButton("以后再说", null);
            }
            AlertDialog shown = dialog.show();
            if (info.isForce) {
                // a forced update stays on screen after the download is asked for
                shown.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> download(info));
            }
        }

        private void download(UpdateInfo info) {
            if (TextUtils.isEmpty(info.url)) {
                fail(new UpdateError("no download url"));
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                fail(new UpdateError("no app to download " + info.url));
            }
        }

        private void fail(final UpdateError error) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnFailureListener != null) {
                        mOnFailureListener.onFailure(error);
                    }
                }
            });
        }
    }
}
