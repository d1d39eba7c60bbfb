/*
 * Wraps the Ximalaya SDK player in a process-wide singleton that turns player callbacks into
 * EventBus events. The constructor and initPlay register the same status and ads listeners.
 * initPlay then starts the SDK player with a notification and waits for a connection in two ways:
 * a one-shot connect listener and a 2-second polling task. Both check mIsConnectedNotified, so
 * whichever sees the connection first posts the connected event. Status callbacks post state,
 * index, progress and error events, and finished tracks are recorded in XmlyPlayHistoryDB. The
 * static init sets up the SDK in the main process, initNotification sets up the notification close
 * button in the ':player' process, and release tears everything down and asks the player process
 * to exit.
 */
package com.pelnevo.evaluations.ximalaya;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import com.pelnevo.evaluations.Application;
import com.pelnevo.evaluations.utils.LogUtils;
import com.pelnevo.evaluations.ximalaya.activity.XmlyPlayActivity;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayConnectedEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayErrorEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayIndexChangedEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayProgressEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayReleaseEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayStateChangedEvent;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.appnotification.NotificationColorUtils;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;

import org.greenrobot.eventbus.EventBus;

public class XmlyManager {
    private static final String TAG = "XmlyManager";
    private Context mContext;
    private XmPlayerManager mPlayManager;
    private XmlyPlayHistoryDB mPlayHistoryDb;
    private Handler mHandler;
    private static XmlyManager sInstance;
    /**
     * Reset by initPlay and set by onPlayConnectSuccess; it keeps the connect listener and the
     * polling task from both posting the connected event.
     */
    private boolean mIsConnectedNotified = false;

    /**
     * new Handler() binds to the Looper of the constructing thread, so mCheckConnectTask runs on
     * that thread. A thread without a Looper makes this constructor throw.
     */
    private XmlyManager(Context context) {
        mContext = context;
        mPlayManager = XmPlayerManager.getInstance(context);
        mHandler = new Handler();
        mPlayHistoryDb = XmlyPlayHistoryDB.getPlayHistoryDB(mContext);
        mPlayManager.addPlayerStatusListener(mPlayerStatusListener);
        mPlayManager.addAdsStatusListener(mAdsListener);
    }

    /**
     * Creates the instance from the first context passed; later contexts are ignored until release
     * sets sInstance back to null.
     */
    public static XmlyManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XmlyManager(context);
        }
        return sInstance;
    }

    public void initPlay() {
        mIsConnectedNotified = false;
        // On API 24 and higher the SDK's notification color flag is set before the notification
        // below is created.
        if (Build.VERSION.SDK_INT >= 24) {
            NotificationColorUtils.isTargerSDKVersion24More = true;
        }
        Notification mXmNotification = XmNotificationCreater.getInstanse(mContext).createNotification(mContext.getApplicationContext(), XmlyPlayActivity.class);
        // The first argument is the current millisecond time cast to int, which keeps only its low
        // 32 bits and can be negative.
        mPlayManager.init((int) System.currentTimeMillis(), mXmNotification);
        LogUtils.printE(TAG, "playManager init======");
        // The same listener objects that the constructor added are added again after init.
        mPlayManager.addPlayerStatusListener(mPlayerStatusListener);
        mPlayManager.addAdsStatusListener(mAdsListener);

        mPlayManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {

            public void onConnected() {
                // Removing itself on the first callback means this listener fires at most once per
                // initPlay.
                mPlayManager.removeOnConnectedListerner(this);
                LogUtils.printE(TAG, "OnConnectedListerner onConnected======");
                if (!mIsConnectedNotified) {
                    onPlayConnectSuccess();
                }
            }
        });
        // Starts the polling fallback, which checks the connection 2000 ms from now.
        mHandler.postDelayed(mCheckConnectTask, 2000);
    }

    /**
     * Reposts itself every 2000 ms while the player is disconnected. Once it sees a connection it
     * stops rescheduling, and it posts the connected event only if the connect listener has not
     * already done so.
     */
    final Runnable mCheckConnectTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayManager.isConnected() == false) {
                LogUtils.printE(TAG, "checkConnectTask isConnect fase");
                mHandler.postDelayed(mCheckConnectTask, 2000);
            } else {
                LogUtils.printE(TAG, "checkConnectTask isConnect true");
                if (!mIsConnectedNotified) {
                    onPlayConnectSuccess();

                }
            }
        }
    };

    /**
     * Forwards player callbacks as EventBus events; the buffering callbacks do nothing.
     */
    private IXmPlayerStatusListener mPlayerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onBufferProgress(int i) {

        }

        @Override
        public void onPlayStart() {
            LogUtils.printE(TAG, "onPlayStart==" + mPlayManager.getCurrentIndex());
            onPlayStateChanged(true);
        }

        @Override
        public void onPlayPause() {
            LogUtils.printE(TAG, "onPlayPause==");
            onPlayStateChanged(false);
        }

        @Override
        public void onPlayStop() {
            LogUtils.printE(TAG, "onPlayStop==");
            onPlayStateChanged(false);
        }

        @Override
        public void onSoundPlayComplete() {
            LogUtils.printE(TAG, "onSoundPlayComplete==");
            try {
                // Records the finished track with uid "0" and completed flag 1. Any exception,
                // including a ClassCastException if the current sound is not a Track, is only
                // printed.
                Track track = (Track) mPlayManager.getCurrSound();
                if (track != null) {
                    mPlayHistoryDb.setPlayComplete("0", track.getDataId() + "", 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSoundPrepared() {
            LogUtils.printE(TAG, "onSoundPrepared==");
            // If a sound is prepared but not playing and a track list exists, the list is replayed
            // from the current index, so preparing a sound leads straight into playing it.
            if (!mPlayManager.isPlaying() && mPlayManager.getCommonTrackList() != null) {
                LogUtils.printE(TAG, "isPlaying false, startPlay==" + mPlayManager.getCurrentIndex());
                mPlayManager.playList(mPlayManager.getCommonTrackList(), mPlayManager.getCurrentIndex());
            } else {
                LogUtils.printE(TAG, "isPlaying true");
            }
        }

        @Override
        public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel2) {
            // The posted event carries no payload, so the index passed here is not forwarded.
            onPlayIndexChanged(mPlayManager.getCurrentIndex());
            LogUtils.printE(TAG, "onSoundSwitch==");
        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }

        @Override
        public void onPlayProgress(int position, int duration) {
            // Every progress tick posts a new event; position and duration are not placed in it.
            onPlayProgressChanged();
        }

        @Override
        public boolean onError(XmPlayerException e) {
            // Posts an error event followed by a not-playing state event, then returns false to
            // the SDK.
            LogUtils.printE(TAG, "onError==" + e.getMessage());
            onPlayError();
            onPlayStateChanged(false);

            return false;
        }
    };

    /**
     * Ads callbacks are only logged; none of them post events.
     */
    private IXmAdsStatusListener mAdsListener = new IXmAdsStatusListener() {

        @Override
        public void onStartPlayAds(Advertis advertis, int i) {
            Log.i(TAG, "onStartPlayAds, Ad:" + advertis.getName() + ", pos:" + i);
        }

        @Override
        public void onStartGetAdsInfo() {
            Log.i(TAG, "onStartGetAdsInfo");
        }

        @Override
        public void onGetAdsInfo(AdvertisList advertisList) {
            Log.i(TAG, "onGetAdsInfo " + (advertisList != null));
        }

        @Override
        public void onError(int what, int extra) {
            Log.i(TAG, "onError what:" + what + ", extra:" + extra);
        }

        @Override
        public void onCompletePlayAds() {
            Log.i(TAG, "onCompletePlayAds");
        }

        @Override
        public void onAdsStopBuffering() {
            Log.i(TAG, "onAdsStopBuffering");
        }

        @Override
        public void onAdsStartBuffering() {
            Log.i(TAG, "onAdsStartBuffering");
        }
    };


    /**
     * SDK request setup runs only in the main process, and exceptions from it are logged.
     * initNotification is still called afterwards in every process.
     */
    public static void init(Application app) {

        try {
            if (BaseUtil.isMainProcess(app)) {
                LogUtils.printE(TAG, "init=========progress:" + BaseUtil.getCurProcessName(app) + ", " + Process.myPid());
                // Turns on SDK debug mode before the request client is configured and initialised.
                ConstantsOpenSdk.isDebug = true;

                CommonRequest mXimalaya = CommonRequest.getInstanse();
                mXimalaya.setAppkey("YOUR_APP_KEY");
                mXimalaya.setPackid("com.pelnevo.evaluations");
                mXimalaya.init(app, "YOUR_APP_SECRET");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.printE(TAG, "init error==" + e.getMessage());
        }

        initNotification(app);

    }

    //更新通知栏逻辑
    public static void initNotification(Context context) {
        // Acts only when the process name contains ':player'. It clears the next and previous
        // notification actions and points the close action at XmlyPlayerReceiver with
        // Action_Close, which leads to release.
        if (BaseUtil.getCurProcessName(context).contains(":player")) {
            LogUtils.printE(TAG, "initNotification=========progress:" + BaseUtil.getCurProcessName(context) + ", " + Process.myPid());
            XmNotificationCreater instanse = XmNotificationCreater.getInstanse(context);
            instanse.setNextPendingIntent(null);
            instanse.setPrePendingIntent(null);
            Intent intent = new Intent("com.pelnevo.evaluations.Action_Close");
            intent.setClass(context, XmlyPlayerReceiver.class);
            PendingIntent closePending = PendingIntent.getBroadcast(context, 0, intent, 0);
            //设置通知栏的关闭按钮
            instanse.setClosePendingIntent(closePending);
        }
    }


    private void onPlayConnectSuccess() {
        // The flag is set before posting, so a later check by the polling task or the connect
        // listener skips a second event.
        mIsConnectedNotified = true;
        LogUtils.printE(TAG, "onPlayConnectSuccess");
        EventBus.getDefault().post(new XmlyOnPlayConnectedEvent());
    }

    private void onPlayIndexChanged(int index) {
        LogUtils.printE(TAG, "onPlayIndexChanged==" + mPlayManager.getCurrentIndex());
        EventBus.getDefault().post(new XmlyOnPlayIndexChangedEvent());
    }

    private void onPlayStateChanged(boolean isPlaying) {
        // The isPlaying argument is only logged; the posted event has no payload.
        LogUtils.printE(TAG, "onPlayStateChanged==isPlaying:" + isPlaying + ", playManager isPlaying:" + mPlayManager.isPlaying());
        EventBus.getDefault().post(new XmlyOnPlayStateChangedEvent());
    }

    private void onPlayRelease() {
        LogUtils.printE(TAG, "onPlayRelease");
        EventBus.getDefault().post(new XmlyOnPlayReleaseEvent());
    }

    private void onPlayProgressChanged() {
        EventBus.getDefault().post(new XmlyOnPlayProgressEvent());
    }

    private void onPlayError() {
        LogUtils.printE(TAG, "onPlayError");
        EventBus.getDefault().post(new XmlyOnPlayErrorEvent());
    }


    /**
     * Teardown runs in this order: release the SDK player manager, post the release event through
     * the singleton, broadcast the close-process action, then clear sInstance so the next
     * getInstance builds a fresh manager. If sInstance is already null, getInstance here
     * constructs a new manager just to post the event.
     */
    public static void release(Context context) {
        XmPlayerManager.release();
        XmlyManager manager = XmlyManager.getInstance(context);
        manager.onPlayRelease();

        // 关闭播放器进程
        Intent intent = new Intent();
        intent.setAction("com.pelnevo.evaluations.ACTION_XMLY_CLOSE_PLAYER_PROCESS");
        // The broadcast reaches XmlyClosePlayerProcessReceiver, which kills the process it runs
        // in.
        context.sendBroadcast(intent);
        sInstance = null;
    }
}
